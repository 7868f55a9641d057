/*
 * Runs an account picker for an order. It loads either investment accounts or settlement accounts
 * for one market into the view. It then writes the chosen account into the order data and passes
 * the order back to the view for display. The constructor stores the market, list kind, order,
 * current selection, trade type and source page, then calls init() to fetch the two loaders.
 * loadAccounts() and showConfirmation() both branch on the same list kind. Every selection also
 * sends one click tracking event before the order changes.
 */
package com.brivarex.mobile.stocktrading.general.engine;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.OrderConfirmCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

/**
 * Account Selector
 */
public class AccountSelectPresenter extends BasePresenter<OrderConfirmCallbacks.OrderConfirmPresenter>
        implements OrderConfirmCallbacks.OrderConfirmView {
    /**
     * Loads account lists by wrapping the market account presenter. It is set in init() and stays
     * null if the context was already gone at that point.
     */
    private transient AccountPresenterProxy accountListLoader;
    /**
     * Fetches details for a chosen investment account and reports the settlement account linked to
     * it. It is set in init() under the same condition as the list loader.
     */
    private transient AccountSelectorProxy accountSettlementLoader;

    /**
     * Decides which list is loaded, which title is shown, where a selection is written in the
     * order and which tracking labels are used. For any value other than SETTLEMENT or INVESTMENT,
     * each of those switches does nothing or returns null.
     */
    private AccountListType accountListType;
    private MarketType marketType;
    /**
     * Selection the picker opened with; it is handed to the view so that account can be marked in
     * the list.
     */
    private AccountList.Account account;
    /**
     * Order being edited. Its investmentAccount must already be set before a SETTLEMENT list is
     * loaded.
     */
    private OrderInfoData orderInfo;
    private TradeType tradeType;
    private TrackingValueList.SourcePage sourcePage;

    public AccountSelectPresenter(Context context, OrderConfirmCallbacks.OrderConfirmPresenter view,
                                  MarketType marketType, AccountListType accountListType, OrderInfoData orderInfo,
                                  AccountList.Account selected, TradeType tradeType, TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.marketType = marketType;
        this.accountListType = accountListType;
        this.orderInfo = orderInfo;
        this.account = selected;
        this.tradeType = tradeType;
        this.sourcePage = sourcePage;

        // init() runs last, so the loaders exist before loadAccounts() or showConfirmation() can
        // be called.
        init();
    }

    @Override
    public void init() {
        // Without a context the singletons cannot be fetched, so both loaders stay null. attach()
        // reruns init() once a context is available.
        if (getContext() == null) {
            return;
        }


        // Each proxy's getInstance wraps a per-context singleton presenter.
        this.accountListLoader = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
        this.accountSettlementLoader = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));
    }


    @Override
    public void loadAccounts() {

        // The spinner is shown before the request and hidden again in the listener's onEnd.
        getView().setProgressVisible(true);

        // This one listener serves both load paths in the switch below.
        AccountPresenter.AccountsListener listener = new AccountPresenter.AccountsListener() {
            @Override
            public void onAccountsLoaded(List<AccountList.Account> accountInfoList) {
                // The response can arrive after the screen has closed, so results for a missing or
                // inactive view are dropped.
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                // The original selection goes along so the view can mark it.
                getView().showAccountList(accountInfoList, accountListType, account);
            }


            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                // Error responses from the server go straight to the view to display.
                getView().showErrorResponse(error);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onFailure(String requestCode, String responseCode) {

            }
        };


        // SETTLEMENT lists only the accounts tied to the order's investment account. INVESTMENT
        // lists every account for the market.
        switch (accountListType) {
            case SETTLEMENT:
                accountListLoader.loadAccountsFor(marketType, orderInfo.investmentAccount, listener);
                break;
            case INVESTMENT:
                accountListLoader.loadAccounts(marketType, listener);
                break;
            default:
                break;

        }
    }


    @Override
    public String getTitle() {
        // Titles are resource strings, so null is returned when no context is available. Null is
        // also returned for list kinds other than the two handled.
        if (getContext() == null) {
            return null;
        }

        switch (accountListType) {
            case SETTLEMENT:
                return getContext().getString(R.string.account_select_settlement_title);
            case INVESTMENT:
                return getContext().getString(R.string.account_select_securities_title);
            default:
                return null;
        }
    }


    @Override
    public AccountListType getAccountListType() {
        return accountListType;
    }


    @Override
    public void showConfirmation(final OrderInfoData orderInfo, AccountList.Account current, final OrderTypeContract.OrderInfoCallback callback) {

        // Tracking happens first, for every list kind, before the order is modified.
        trackSelection(current);

        switch (accountListType) {
            case SETTLEMENT:
                // A settlement pick completes the order, so it is displayed at once.
                orderInfo.settlementAccount = current;
                getView().displayOrder(orderInfo, callback);

                break;
            case INVESTMENT:
                // An investment pick changes which settlement account applies, so the order is
                // displayed only after the detail request answers.
                orderInfo.investmentAccount = current;

                // onAccountSelected and onFailure both end in displayOrder. onResult only shows
                // the error and does not display the order.
                accountSettlementLoader.requestAccountDetail(getContext(), marketType, orderInfo.investmentAccount,
                        new AccountSelector.AccountDetailListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(HSBCRespond.ErrorResponse2 error) {
                                getView().showErrorResponse(error);
                            }

                            @Override
                            public void onAccountSelected(AccountList.Account account) {
                                // The account returned by the detail request becomes the order's
                                // settlement account.
                                orderInfo.settlementAccount = account;
                                getView().displayOrder(orderInfo, callback);
                            }

                            @Override
                            public void onFailure(String requestCode, String responseCode) {
                                // Clearing it stops a settlement account chosen for the previous
                                // investment account from staying paired with the new one.
                                orderInfo.settlementAccount = null;
                                getView().displayOrder(orderInfo, callback);
                            }

                            @Override
                            public void onEnd() {
                                getView().setProgressVisible(false);

                            }
                        });
                break;
            default:

                break;
        }

    }


    /**
     * Builds a page path from the source page. When the source is FullTrade, the levels are
     * OrderInput, the trade type's track value and a fourth level chosen by list kind. Any other
     * source page gets only AccountSelection as the second level. The method then sends a click
     * event.
     */
    private void trackSelection(AccountList.Account current) {
        TrackingValueList.PageTrackingBuilder builder = new TrackingValueList.PageTrackingBuilder(sourcePage);
        // Example: opened from FullTrade to pick a settlement account gives OrderInput, the trade
        // type's value and TransferAccountSelection. tradeType is read only on this path, so it
        // must be non-null only when the source is FullTrade.
        if (sourcePage == TrackingValueList.SourcePage.FullTrade) {
            builder.setSecondLevel(TrackingValueList.PageSecondLevel.OrderInput);
            builder.setThirdLevel(tradeType.getTrackValue());

            switch (accountListType) {
                case SETTLEMENT:
                    builder.setFourthLevel(TrackingValueList.PageFourthLevel.TransferAccountSelection);
                    break;
                case INVESTMENT:
                    builder.setFourthLevel(TrackingValueList.PageFourthLevel.AccountSelection);
                    break;
                default:
                    break;
            }
        } else {
            builder.setSecondLevel(TrackingValueList.PageSecondLevel.AccountSelection);
        }

        // The event action text is looked up through StringDecoder using this code.
        int regCode = 1057;

        TrackingManager.TrackingEventBuilder eventBuilder = TrackingManager.TrackingEventBuilder.create(builder)
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                .asUserAction()
                .setEventAction(StringDecoder.decode(regCode));

        // A default label is looked up first. SETTLEMENT and INVESTMENT replace it with their own
        // label, and other kinds keep the default.
        regCode = 1058;
        String trackingTag = StringDecoder.decode(regCode);
        switch (accountListType) {
            case SETTLEMENT:
                regCode = 1060;
                trackingTag = StringDecoder.decode(regCode);
                break;
            case INVESTMENT:
                regCode = 1059;
                trackingTag = StringDecoder.decode(regCode);
                break;
            default:

                break;
        }

        // The label is attached only when the looked-up text is non-empty; the event is sent
        // either way.
        if (!android.text.TextUtils.isEmpty(trackingTag)) {
            eventBuilder.setEventLabel(trackingTag);
        }

        eventBuilder.build().send();
    }


    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}

/*
 * Lists a market's accounts for picking and passes the pick back to its view. The constructor
 * stores the title, market, current account and source page and calls init, which looks up the
 * shared account service; loadAccounts depends on that service having been set. Loaded accounts go
 * to the view together with the list type and the current account. refreshAccounts builds an
 * action bar whose close button calls the view's handleBack, and selectAccount sends a click
 * tracking event before showing the chosen account.
 */
package com.brivarex.mobile.stocktrading.orderstatus.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenterProxy;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.orderstatus.contract.AccountSelectContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.FdyyJv9r;

public class AccountSelectionPresenter extends BasePresenter<AccountSelectContract.View2> implements AccountSelectContract.Presenter {

    /**
     * Set only by init, and only when a context exists; with no context it stays null and
     * loadAccounts would throw a NullPointerException.
     */
    private transient AccountPresenterProxy accountService;
    MarketType market;
    /**
     * The account chosen before this screen opened, handed to showAccounts alongside the list;
     * selectAccount works on its own parameter and does not overwrite this field.
     */
    AccountList.Account account;
    String title;
    /**
     * Nothing in this class reassigns it, so the same value is the list type sent to showAccounts
     * and the case selectAccount switches on for its tracking detail.
     */
    AccountListType accountListType = AccountListType.INVESTMENT;
    TrackingValueList.SourcePage sourcePage;

    public AccountSelectionPresenter(Context context, AccountSelectContract.View2 view, String title, MarketType market, AccountList.Account account, TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.title = title;
        this.market = market;
        this.account = account;
        this.sourcePage = sourcePage;
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            accountService = AccountPresenterProxy.getInstance(MarketAccountPresenter.getInstance(getContext()));
        }
    }

    @Override
    public void loadAccounts() {
        // Progress is not turned on at start; onEnd hides it. Accounts arrive through
        // onAccountsLoaded and error responses through onResult, while onFailure leaves the view
        // as it is.
        accountService.loadAccounts(market, new AccountPresenter.AccountsListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onAccountsLoaded(List<AccountList.Account> accounts) {
                getView().showAccounts(accounts, accountListType, account);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback mEventListener) {

    }

    @Override
    public void refreshAccounts() {
        HsbcActionBar.BlurBuilder builder = new HsbcActionBar.BlurBuilder();
        // The close label comes from resources when a context exists, otherwise from a string of
        // FdyyJv9r.CG8wOp4p. Only the right-hand close button acts; the left click handler does
        // nothing.
        builder.setTitle(title).setRightButton(R.drawable.btn_general_close, getContext() != null ? getContext().getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(7891))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {

                    }

                    @Override
                    public void onRightClick(View v) {
                        getView().handleBack();
                    }
                });
        getView().setActionBar(builder);
    }

    @Override
    public void selectAccount(AccountList.Account account) {
        // The tracking page is the caller's source page with AccountSelection as its second level,
        // and the event is a click tagged with this presenter's market.
        TrackingValueList.TrackingPageBuilder pageBuilder = new TrackingValueList.TrackingPageBuilder(sourcePage);
        pageBuilder.setSecondLevel(TrackingValueList.PageSecondLevel.AccountSelection);
        TrackingManager.TrackingEventBuilder builder = TrackingManager.TrackingEventBuilder.create(pageBuilder)
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.TrackingMarketValue.of(market))
                .asEvent()
                .setAction(FdyyJv9r.CG8wOp4p(7887));

        // menu starts as a fallback string and is replaced for INVESTMENT or SETTLEMENT; any other
        // list type keeps the fallback. An empty result sets no action detail at all.
        String menu = FdyyJv9r.CG8wOp4p(7888);
        switch (accountListType) {
            case INVESTMENT:
                menu = FdyyJv9r.CG8wOp4p(7889);
                break;
            case SETTLEMENT:
                menu = FdyyJv9r.CG8wOp4p(7890);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(menu)) {
            builder.setActionDetail(menu);
        }
        // Tracking is sent before the view changes.
        builder.build().send();

        // Shows the account passed in, not the account field set by the constructor.
        getView().showAccount(account);
    }

    @Override
    public String getAccountTitle() {
        return title;
    }
}

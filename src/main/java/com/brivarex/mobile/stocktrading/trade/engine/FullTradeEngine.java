/*
 * Drives the order-input screen for a full trade: it wires up the trade, account, eligibility and
 * settings repositories in init(), then answers the view's callbacks by loading accounts, fetching
 * buying power and checking eligibility before the order is passed to verifyOrder. Account loading
 * runs as a chain: showOddLotHint() finds the investment account, selectSettlementAccount() finds
 * its settlement account, and both end in showOrderInfo(), which decides whether buying power must
 * be fetched again. The order data and the last buying-power result are shared by every callback
 * and are changed in place by the asynchronous listeners. Many overridden method names do not
 * match their bodies, so each is described by what it does.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradeRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradeSessionRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.remote.EligibilityRepository;
import com.brivarex.mobile.stocktrading.trade.entity.IcChecking;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.entity.ValidateEligibility;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * This class extends {@link BaseTradePresenter} for {@link OrderInputContract.OrderInputView} trade implementations
 * It holds data sources and implements callbacks.
 */
public class FullTradeEngine extends BaseTradePresenter implements OrderInputContract.OrderInputView {

    /**
     * Trade repository
     */
    private transient TradeRepository tradeDataSource;

    /**
     * Trade session repository
     */
    private transient TradeSessionRepository orderDataSource;

    /**
     * Loads the investment and settlement accounts
     */
    private transient AccountSelectorProxy accountSelector;

    /**
     * Validates eligibility and checks the IC status
     */
    private transient IcValidationRepository eligibilityRepository;

    /**
     * @inheritDoc
     */
    @Override
    protected OrderInputContract.OrderInputPresenter getView() {
        // Delegates to getTradeView(), which reads super.getView(); calling getView() there
        // instead would recurse without end.
        return getTradeView();
    }

    /**
     * Constructor for building FullTradeEngine
     *
     * @param context   android context
     * @param view      view fed by this presenter
     * @param market    market of the stock
     * @param stock     Stock to trade
     * @param action    trade action
     * @param type      buy and sell
     * @param investmentAccount investment/trading account in order
     * @param orderInfoData the data for order
     */
    public FullTradeEngine(Context context, OrderInputContract.OrderInputPresenter view, MarketType market, Stock stock, TradeAction action, TradeType type, AccountList.Account investmentAccount, OrderInfoData orderInfoData) {
        // The trade method is fixed to FULL_TRADE for this engine, and the same value is passed to
        // every verifyOrder call below.
        super(context, view, stock, market, action, type, OddLotCheckingHelper.TradeMethod.FULL_TRADE);
        order = null;
        this.orderInfoData = orderInfoData;
        // The passed orderInfoData must not be null, and it is kept by reference, so the caller's
        // object gets the investment account written into it and sees every later change the
        // engine makes.
        this.orderInfoData.investmentAccount = investmentAccount;
    }

    /**
     * Sets up the repositories before the base initialisation
     */
    @Override
    public void init() {
        // With no context the repositories stay unset, but super.init() still runs; the
        // repositories are assigned first so that they exist once base initialisation starts.
        if (getContext() != null) {
            // Both the trade repository and the trade session repository wrap the same remote
            // repository instance obtained from the context.
            tradeDataSource = TradeRepository.getInstance(com.brivarex.mobile.stocktrading.trade.data.source.remote.TradeRepository.getInstance(getContext()));
            orderDataSource = TradeSessionRepository.getInstance(
                    com.brivarex.mobile.stocktrading.trade.data.source.remote.TradeRepository.getInstance(getContext()));
            accountSelector = AccountSelectorProxy.getInstance(
                    SelectedAccountPresenter.getInstance(getContext()));
            eligibilityRepository = IcValidationRepository.getInstance(
                    EligibilityRepository.getInstance(getContext()));
            settingsWrapper = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
        }
        super.init();
    }

    /**
     * Resets and requests the buying power when the accounts differ from the current ones
     *
     * @param orderInfo      to be filled in order input form
     * @param buyingPower    buying power to show
     */
    @Override
    public void showOrderInfo(OrderInfoData orderInfo, BuyingPowerEnquiry buyingPower) {
        // A fetch is needed when either account is missing or differs from the stored order's.
        // When the engine passes its own orderInfoData here, as the account listeners do, both
        // sides are the same object, so equal non-null accounts skip the reset; only a null
        // account leads into this branch.
        if (orderInfo.investmentAccount == null || orderInfo.settlementAccount == null ||
                !orderInfo.investmentAccount.equals(this.orderInfoData.investmentAccount) ||
                !orderInfo.settlementAccount.equals(this.orderInfoData.settlementAccount)) {
            // A fresh empty enquiry replaces the old result so the form does not show buying power
            // from other accounts while the new request is pending.
            this.buyingPowerEnquiry = new BuyingPowerEnquiry();
            getTradeView().loadDefaults();
            requestBuyingPower(orderInfo.investmentAccount, orderInfo.settlementAccount);
        }
        super.showOrderInfo(orderInfo, this.buyingPowerEnquiry);
        // Reached with a null enquiry only when the reset branch was skipped, because that branch
        // always assigns a new object; this covers matching accounts for which no buying power has
        // been loaded yet.
        if (this.orderInfoData != null && this.buyingPowerEnquiry == null) {
            refreshBuyingPower();
        }
    }

    /**
     * Requests the buying power for the accounts of the current order
     */
    public void refreshBuyingPower() {
        requestBuyingPower(this.orderInfoData.investmentAccount, this.orderInfoData.settlementAccount);
    }

    /**
     * Fetches the buying power of a buy order
     *
     * @param investmentAccount  account for trading buy
     * @param settlementAccount  account for settlement buy
     */
    public void requestBuyingPower(AccountList.Account investmentAccount, AccountList.Account settlementAccount) {
        // Only buy orders fetch buying power; for any other trade type the call does nothing.
        if (tradeType == TradeType.Buy) {
            // The guard checks the engine's stored order data, not the parameters, and a missing
            // order type or account ends the call silently; the request itself uses the checksums
            // of the accounts passed in.
            if (orderInfoData == null || orderInfoData.orderType == null || orderInfoData.investmentAccount == null || orderInfoData.settlementAccount == null) {
                return;
            }
            buyingPowerRepository.fetchBuyingPower(new BuyingPowerEnquiryRequest(
                    new ProductId(stock, marketType), investmentAccount.checksum
                    , settlementAccount.checksum, orderInfoData.orderType), new BuyingPowerDataSource.BuyingPowerCallback() {
                @Override
                public String getAccountNumber() {
                    // Identifies this callback with the TRADE tag string rather than with an
                    // account number.
                    return BuyingPowerRepository.BuyingPowerCallbackTag.TRADE.toString();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                    getTradeView().showErrorResponse(error);
                }

                @Override
                public void onBuyingPowerLoaded(BuyingPowerEnquiry buyingPowerEnquiry) {
                    // A result that arrives after the view is gone or inactive is dropped and the
                    // stored enquiry is left unchanged.
                    if (getTradeView() != null && getTradeView().isActive()) {
                        FullTradeEngine.this.buyingPowerEnquiry = buyingPowerEnquiry;
                        getTradeView().onBuyingPower(buyingPowerEnquiry);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Passes the current buying power to the view
     */
    @Override
    public void showQuantityError() {
        // Sends the stored buying power, which may be null or an empty enquiry, to the view as a
        // refreshed value.
        getTradeView().onBuyingPowerRefreshed(buyingPowerEnquiry);
    }

    /**
     * Validates the eligibility of the investment account and passes the order on
     * when no blocking reason is returned.
     */
    @Override
    public void showEmptyState() {
        // Nothing happens, and no loading state is shown, until every order field is filled and
        // stock, quote detail and market are all known.
        if (orderInfoData.isAllFilled() && stock != null && quoteDetail != null && marketType != null) {
            getTradeView().setLoading(true);
            // A buy order selects the first decoded code; every other trade type selects the
            // second, and the chosen code is sent as the trade type in the eligibility request.
            String tradeType = (FullTradeEngine.this.tradeType == TradeType.Buy) ? StringDecoder.decode(12985) : StringDecoder.decode(12986);
            eligibilityRepository.validateEligibility(orderInfoData.investmentAccount.checksum, tradeType, ProductId.getProductIdFromStock(stock, IWatchListTableColumnBasicInfo.ProductTypeCode.P, marketType), new IcValidationDataSource.ValidateEligibilityCallback() {
                @Override
                public void onStart() {
                    getTradeView().setLoading(false);
                }

                @Override
                public void onEnd() {
                    getTradeView().setLoading(false);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                    // The error code of the error response is handed to the view through
                    // onPriceText.
                    getTradeView().onPriceText(error.errorCode);
                }

                @Override
                public void onFailure(String errorCode, String errorDescription) {
                    getTradeView().showMessageDialog(errorCode, errorDescription);
                }

                @Override
                public void onEligibilityValidated(ValidateEligibility response) {
                    String[] errorMsg = response.ineligibleReasonCodeList;
                    String headerTitle = getContext().getResources().getString(R.string.blocker_user_page_title);
                    String buttonCaption = getContext().getResources().getString(R.string.block_user_btn_text);
                    // pass stays true unless a known blocking code is found; any code outside the
                    // recognised sets is ignored. For example, a list holding only one
                    // unrecognised code leaves pass true.
                    boolean pass = true;
                    if (errorMsg != null && errorMsg.length != 0) {
                        // The loop does not stop at the first match, so each recognised code in
                        // the list raises its own dialog or text update.
                        for (int i = 0; i < errorMsg.length; i++) {
                            String code = errorMsg[i];
                            // The first two recognised codes each open a blocking dialog that
                            // shares one title and button caption and differs only in its message.
                            if (code.equals(StringDecoder.decode(2881))) {
                                String msg = getContext().getResources().getString(R.string.blocker_user_invalid_mobile_invalid_mail);
                                getTradeView().showMessageDialogWithButton(headerTitle, msg, buttonCaption);
                                pass = false;
                            } else if (code.equals(StringDecoder.decode(2873))) {
                                String msg = getContext().getResources().getString(R.string.blocker_user_invalid_mobile_valid_mail);
                                getTradeView().showMessageDialogWithButton(headerTitle, msg, buttonCaption);
                                pass = false;
                            } else if (code.equals(StringDecoder.decode(2880))
                                    || code.equals(StringDecoder.decode(2872))
                                    || code.equals(StringDecoder.decode(2871))
                                    || code.equals(StringDecoder.decode(2870))
                                    || code.equals(StringDecoder.decode(2869))
                                    || code.equals(StringDecoder.decode(2868))
                                    || code.equals(StringDecoder.decode(2867))
                                    || code.equals(StringDecoder.decode(2879))
                                    || code.equals(StringDecoder.decode(2878))
                                    || code.equals(StringDecoder.decode(2877))
                                    || code.equals(StringDecoder.decode(2876))
                                    || code.equals(StringDecoder.decode(2875))
                                    || code.equals(StringDecoder.decode(2874))) {
                                // Every code in this group is passed as is to the view through
                                // onPriceText instead of opening a dialog.
                                getTradeView().onPriceText(errorMsg[i]);
                                pass = false;
                            }
                        }
                        if (pass) {
                            // When nothing blocked, Hong Kong and US orders only have submit
                            // disabled, while other markets go on to verification.
                            if (marketType == MarketType.HONG_KONG || marketType == MarketType.US) {
                                getTradeView().setSubmitEnabled(false);
                            } else {
                                getTradeView().verifyOrder(orderInfoData, stock, quoteDetail, marketType, tradeAction, FullTradeEngine.this.tradeType,
                                        OddLotCheckingHelper.TradeMethod.FULL_TRADE, OrderVerifyType.TRADE, new Order());
                            }

                        }

                    } else {
                        // A null or empty reason list goes straight to verification whatever the
                        // market, so Hong Kong and US orders are handled differently here than
                        // when the list is non-empty but holds no recognised code.
                        getTradeView().verifyOrder(orderInfoData, stock, quoteDetail, marketType, tradeAction, FullTradeEngine.this.tradeType,
                                OddLotCheckingHelper.TradeMethod.FULL_TRADE, OrderVerifyType.TRADE, new Order());
                    }
                }
            });
        }
    }


    /**
     * Passes the order on to verification.
     */
    @Override
    public void showPriceWarning() {
        // Goes to verification directly, with no eligibility or IC check first.
        getTradeView().verifyOrder(orderInfoData, stock, quoteDetail, marketType, tradeAction, tradeType,
                OddLotCheckingHelper.TradeMethod.FULL_TRADE, OrderVerifyType.TRADE, new Order());
    }

    /**
     * Loads the investment account when none is set, then its settlement account
     */
    @Override
    public void showOddLotHint() {
        // With no investment account stored, one is requested for the market and stored before the
        // settlement step; otherwise the settlement step starts at once.
        if (orderInfoData.investmentAccount == null) {
            accountSelector.requestAccounts(getContext(), marketType, new AccountSelector.AccountDetailListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    getTradeView().setLoading(false);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                    getTradeView().showErrorResponse(error);
                }

                @Override
                public void onAccountSelected(AccountList.Account investmentAccount) {
                    orderInfoData.investmentAccount = investmentAccount;
                    selectSettlementAccount(investmentAccount);
                }

                @Override
                public void onFailure(String errorCode, String errorDescription) {
                    // On failure the account is cleared and the form is shown again; with a null
                    // account, showOrderInfo takes its reset branch.
                    orderInfoData.investmentAccount = null;
                    showOrderInfo(orderInfoData, buyingPowerEnquiry);
                }
            });
        } else {
            selectSettlementAccount(orderInfoData.investmentAccount);
        }
    }

    /**
     * Loads the settlement account of the given investment account
     * and shows the order info again.
     *
     * @param investmentAccount investment account for checking
     */
    protected void selectSettlementAccount(AccountList.Account investmentAccount) {
        // Settlement details are requested for the given investment account; success or failure
        // both end in showOrderInfo with the engine's own order data.
        accountSelector.requestAccountDetail(getContext(), marketType, investmentAccount, new AccountSelector.AccountDetailListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                getTradeView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                getTradeView().showErrorResponse(error);
            }

            @Override
            public void onAccountSelected(AccountList.Account settlementAccount) {
                // Because the same order object goes to showOrderInfo, the accounts compare equal
                // and no reset happens; buying power is only requested there if none is stored
                // yet.
                orderInfoData.settlementAccount = settlementAccount;
                showOrderInfo(orderInfoData, buyingPowerEnquiry);
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                // A cleared settlement account sends showOrderInfo into its reset branch, which
                // loads defaults, but the buy-power request then stops at its guard because the
                // stored settlement account is null.
                orderInfoData.settlementAccount = null;
                showOrderInfo(orderInfoData, buyingPowerEnquiry);
            }
        });
    }

    /**
     * Tells the view whether all fields of the order are filled
     */
    @Override
    public void clearInputs() {
        // Submit is enabled exactly when isAllFilled() is true and disabled otherwise.
        boolean status = orderInfoData.isAllFilled();
        getTradeView().setSubmitEnabled(status);
    }

    /**
     * @return the view as {@link OrderInputContract.OrderInputPresenter}
     */
    protected OrderInputContract.OrderInputPresenter getTradeView() {
        // The cast assumes the base class was given an OrderInputPresenter, which the constructor
        // guarantees by passing its view parameter to super.
        return (OrderInputContract.OrderInputPresenter) super.getView();
    }

    /**
     * In OrderInput page,
     * show the banner that warns about the market order type.
     */
    @Override
    public void enableSubmit() {
        // With a context the warning text comes from resources; without one a decoded fallback
        // string is shown. The false flag and the 4500 value are passed to showWarning unchanged.
        getTradeView().showWarning(getContext() != null ? getContext().getString(R.string.trade_input_warning_amount_bannermsg_changeordertype_market) : StringDecoder.decode(12987), false, 4500);

    }

    /**
     * In OrderInput page,
     * pass the market and the stock to the view.
     */
    @Override
    public void disableSubmit() {
        getTradeView().onMarketStock(marketType, stock);
    }

    /**
     * In OrderInput page,
     * pass the trade type to the view.
     */
    @Override
    public void showKeypad() {
        getTradeView().onTradeTypeChanged(tradeType);
    }

    /**
     * In OrderInput page,
     * clear the buying power cache.
     */
    @Override
    public void hideKeypad() {
        // Clears only the cached buying power kept under this engine's buyingPowerTag.
        buyingPowerRepository.clearAccountCache(buyingPowerTag);
    }

    /**
     * Checks the IC status, then passes the order on to verification
     */
    @Override
    public void resetForm() {
        getTradeView().setLoading(true);
        // The investment account must already be set, as its checksum is read here without a null
        // check.
        eligibilityRepository.checkIc(orderInfoData.investmentAccount.checksum, ProductId.getProductIdFromStock(stock, IWatchListTableColumnBasicInfo.ProductTypeCode.P, marketType),
                new IcValidationDataSource.IcCheckingCallback() {
                    @Override
                    public void onStart() {
                        getTradeView().setLoading(false);
                    }

                    @Override
                    public void onEnd() {
                        getTradeView().setLoading(false);
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 error) {
                        getTradeView().showErrorResponse(error);
                    }

                    // A failed IC check still leads to verification, the same as a successful one.
                    @Override
                    public void onFailure(String errorCode, String errorDescription) {

                        getTradeView().verifyOrder(orderInfoData, stock, quoteDetail, marketType, tradeAction, tradeType,
                                OddLotCheckingHelper.TradeMethod.FULL_TRADE,OrderVerifyType.TRADE, new Order());

                    }

                    @Override
                    public void onIcChecked(IcChecking result) {
                        // The IC result is not inspected; every completed check leads to
                        // verifyOrder with the same arguments.
                        getTradeView().verifyOrder(orderInfoData, stock, quoteDetail, marketType, tradeAction, tradeType,
                                OddLotCheckingHelper.TradeMethod.FULL_TRADE,OrderVerifyType.TRADE, new Order());

                    }
                });
    }

    /**
     * Does nothing for this engine.
     *
     * @param callback callback for consuming tracking result
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
    }

}

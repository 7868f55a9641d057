/*
 * Drives a quick buy order screen: it loads quote detail, order input options, account choices and
 * buying power through repositories, keeps the order being edited in orderInfoData, and pushes
 * every result to the view. The quote has to arrive first, through onValidityClicked, because
 * building the initial order reads the quote's lot size and most click handlers ignore input until
 * quoteDetail is set. onNextClicked then loads the order input data and the saved order type,
 * which together seed orderInfoData with defaults; onOrderTypeClicked picks the investment and
 * settlement accounts and ends in onLoadData, which fetches buying power. Each edit changes
 * orderInfoData in place, compares it with a clone taken just before to decide whether warnings
 * must be rebuilt, and reruns QuickTradeEngine. Warnings are rebuilt into pendingWarnings and
 * compared with warningBanners, so the view is repainted only when the list really changes.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.customer_finance.BuyingPowerEnquiryRequest;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.StringPair;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteRemainderBanner;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteRemainderBannerFromPage;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteDetailRepositoryImpl;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract2;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.IcValidationRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.remote.BuyingPowerRepository2;
import com.brivarex.mobile.stocktrading.trade.data.source.remote.EligibilityRepository;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderInputDataRequest;
import com.brivarex.mobile.stocktrading.trade.entity.IcChecking;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderPriceData;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.entity.ValidateEligibility;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import security.threat.StringDecoder;

public class QuickBuyPresenter extends BasePresenter<OrderInputContract2.OrderInputView> implements OrderInputContract2.OrderInputPresenter {
    /**
     * Every repository field is assigned only inside init, and only when a context is present, so
     * without a context they all stay null and each fetch method depends on them.
     */
    private transient BuyingPowerRepository buyingPowerRepository;

    private transient OrderInputRepository orderInputRepository;

    private transient CoachMarkStatusProxy coachMarkRepository;

    private transient QuoteDetailProxy quoteRepository;

    private transient SettingsViewWrapper portfolioOrderTypeRepository;

    private transient AccountSelectorProxy accountRepository;

    private transient IcValidationRepository eligibilityRepository;

    /**
     * Created lazily by onOrderInfoChanged the first time a quote exists, then reused; it keeps
     * the quoteDetail and orderInputData it was built with, even if a later quote reload replaces
     * the presenter's copies.
     */
    private transient QuickTradeEngine orderCalculator;

    private final MarketType marketType;
    private final Stock stock;

    /**
     * Set by the order input request in onNextClicked and read when defaults are filled, when
     * available order types are checked and when the engine is built.
     */
    private OrderInputData orderInputData;
    /**
     * Kept from the last buying power response so onFieldClicked can hand it to the order input
     * view.
     */
    private BuyingPowerEnquiry buyingPowerEnquiry;
    /**
     * The order being edited. The first successful prepareOrderInfo call creates it, edit handlers
     * change it in place, and onOrderReady replaces it with the engine's result.
     */
    private OrderInfoData orderInfoData;
    private QuoteDetail quoteDetail;
    private final TradeType tradeType;
    /**
     * Banners currently on screen; updateWarningViews compares the freshly built pendingWarnings
     * against this list before touching the view.
     */
    private List<StringPair> warningBanners = new ArrayList<>();
    /**
     * Rebuilt from scratch on every refreshWarnings call; it is only a scratch list and is copied
     * into warningBanners when a repaint happens.
     */
    private List<StringPair> pendingWarnings = new ArrayList<>();

    /**
     * Calls init at the end so the repositories are ready as soon as the constructor returns.
     */
    public QuickBuyPresenter(Context context, OrderInputContract2.OrderInputView view, MarketType marketType, Stock stock, TradeType tradeType) {
        super(context, view);
        this.marketType = marketType;
        this.stock = stock;
        this.tradeType = tradeType;
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            // Each repository is a shared instance wrapped around its context-backed
            // implementation, so other screens that use the same getInstance calls get the same
            // objects.
            quoteRepository = QuoteDetailProxy.getInstance(QuoteDetailRepositoryImpl.getInstance(getContext()));
            buyingPowerRepository = BuyingPowerRepository.getInstance(BuyingPowerRepository2.getInstance(getContext()));
            orderInputRepository = OrderInputRepository.getInstance(com.brivarex.mobile.stocktrading.trade.data.source.remote.OrderInputRepository.getInstance(getContext()));
            coachMarkRepository = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(getContext()));
            accountRepository = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));
            eligibilityRepository = IcValidationRepository.getInstance(EligibilityRepository.getInstance(getContext()));
            portfolioOrderTypeRepository = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
        }
    }

    @Override
    public void onLoadData() {
        // Buying power needs the order type and both account checksums, so the method returns
        // early, leaving the loading state as it was, until account selection has filled all of
        // them.
        if (orderInfoData == null || orderInfoData.orderType == null || orderInfoData.investmentAccount == null || orderInfoData.settlementAccount == null) {
            return;
        }

        getView().setLoading(true);

        // The request is keyed by a product id built from the stock and market, both account
        // checksums and the current order type.
        buyingPowerRepository.fetchBuyingPower(new BuyingPowerEnquiryRequest(new ProductId(this.stock, this.marketType), orderInfoData.investmentAccount.checksum, orderInfoData.settlementAccount.checksum, orderInfoData.orderType), new BuyingPowerDataSource.BuyingPowerCallback() {

            @Override
            public void onStart() {
                // onStart turns the loading indicator off again, so the loading set just before
                // only lasts until the repository reports that it has started.
                getView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                getView().showErrorResponse(errorResponse2);
            }

            @Override
            public void onEnd() {
                getView().setLoading(false);
            }

            @Override
            public void onBuyingPowerLoaded(BuyingPowerEnquiry buyingPowerEnquiry) {
                // The response can arrive after the screen has gone or become inactive; in that
                // case nothing is stored or drawn.
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                QuickBuyPresenter.this.buyingPowerEnquiry = buyingPowerEnquiry;
                BigDecimal value = NumberFormatter.toRoundedDecimal(getContext(), buyingPowerEnquiry.buyingPowerAmount, marketType);
                // Default currency label, used when the enquiry has no currency resource;
                // getCurrencyRes returns -1 to mean that none exists.
                String currencySymbol = StringDecoder.decode(2856);

                if (buyingPowerEnquiry != null && buyingPowerEnquiry.getCurrencyRes() != -1) {
                    if (getContext() != null) {
                        currencySymbol = getContext().getString(buyingPowerEnquiry.getCurrencyRes());
                    } else {
                        // Fallback label for a valid currency resource that cannot be resolved
                        // because there is no context.
                        currencySymbol = StringDecoder.decode(2857);
                    }
                }
                String balance = NumberFormatter.formatTwoDecimals(getContext(), value, marketType);

                // The text is the currency label, a separator and the formatted balance, and both
                // spans are placed by the label's length. With a three character label, span1
                // covers indexes 0 to 3 and span2 covers 3 to the end, so the separator takes the
                // second style along with the balance.
                String text = currencySymbol + StringDecoder.decode(2858) + balance;
                SpannableStringBuilder sb = new SpannableStringBuilder(text);

                CoachMarkFontSpan span1 = new CoachMarkFontSpan(getContext(), StringDecoder.decode(2859), R.style.TextViewStyle_Body1);

                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of a span become part of
                // that span's style.
                sb.setSpan(span1, 0, currencySymbol.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                CoachMarkFontSpan span2 = new CoachMarkFontSpan(getContext(), StringDecoder.decode(2860), R.style.TextViewStyle_Body2);

                sb.setSpan(span2, currencySymbol.length(), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                getView().showBuyingPower(buyingPowerEnquiry, sb);
            }

            @Override
            public String getAccountNumber() {
                // Returns the TRADE tag instead of an account number; onDismiss passes the same
                // tag to clearAccountCache, so the cache entry created here is the one that gets
                // cleared.
                return BuyingPowerRepository.BuyingPowerCallbackTag.TRADE.toString();
            }

            // Left empty, so failures reported through this path show nothing; error display
            // happens only in onResult.
            @Override
            public void onFailure(String errorCode, String errorDescription) {

            }
        });
    }

    @Override
    public void onNextClicked() {
        getView().setLoading(true);
        // The order input request depends only on the market, so it can run before any account or
        // order type is known.
        orderInputRepository.fetchOrderInput(new OrderInputDataRequest(this.marketType), new OrderInputDataSource.OrderInputCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                // A timeout is not shown as an error; it is turned into onFailure, which builds
                // local fallback data so the order form can still open.
                if (errorResponse2.error == HSBCRespond.HSBCError.TIME_OUT) {
                    onFailure(StringDecoder.decode(2901), StringDecoder.decode(2902));
                    return;
                }
                getView().showErrorResponse(errorResponse2);
            }

            @Override
            public void onEnd() {
                if (getView() != null) {
                    getView().setLoading(false);
                }
            }

            @Override
            public void onOrderInputLoaded(OrderInputData orderInputData) {
                // Stored before the saved order type is looked up, because that callback checks
                // its code against this data's order type list.
                QuickBuyPresenter.this.orderInputData = orderInputData;
                fetchPortfolioOrderTypes();
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                // Fallback order input that offers every order type code the market defines. No
                // other fields are filled, so later defaults cannot take a trade date from it.
                OrderInputData orderInputData = new OrderInputData();

                List<PortfolioOrderType> types = new ArrayList<>();

                for (PortfolioOrderTypeCode portfolioOrderTypeCode : PortfolioOrderTypeCode.getValues(marketType)) {
                    PortfolioOrderType portfolioOrderType = new PortfolioOrderType();

                    portfolioOrderType.portfolioOrderTypeCode = portfolioOrderTypeCode;
                    types.add(portfolioOrderType);
                }

                orderInputData.portfolioOrderTypeList = types;
                // Goes through the normal loaded path so both the fallback and the server data
                // reach fetchPortfolioOrderTypes the same way.
                onOrderInputLoaded(orderInputData);
            }

            @Override
            public void onStart() {
                getView().setLoading(false);
            }
        });
    }

    private void fetchPortfolioOrderTypes() {
        // Reads the order type saved in settings for this market, so the form can open with the
        // user's usual type.
        portfolioOrderTypeRepository.queryPortfolioOrderType(marketType, new SettingsView.PortfolioOrderTypeCallback() {
            @Override
            public void onPortfolioOrderType(PortfolioOrderTypeCode portfolioOrderTypeCode) {
                OrderInfoData orderInfoData = new OrderInfoData();

                // The saved type is kept only if the order input data lists it; otherwise it
                // becomes null and the defaults pick one.
                orderInfoData.orderType = findAvailableOrderType(portfolioOrderTypeCode);
                // prepareOrderInfo returns this.orderInfoData, which is this new object only on
                // the first call; after that the existing order is shown again and the new object
                // is dropped.
                getView().showOrderForm(prepareOrderInfo(orderInfoData), QuickBuyPresenter.this.orderInputData, marketType, quoteDetail);
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                // When no saved type is available, an empty order lets fillOrderInfoDefaults
                // choose every default.
                getView().showOrderForm(prepareOrderInfo(new OrderInfoData()), QuickBuyPresenter.this.orderInputData, marketType, quoteDetail);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Returns the given code only if it appears in the loaded order type list, and null when the
     * list does not have it or no order input data has been loaded. The list is iterated without a
     * null check, so it must exist.
     */
    protected PortfolioOrderTypeCode findAvailableOrderType(PortfolioOrderTypeCode orderType) {
        if (this.orderInputData != null) {
            for (PortfolioOrderType portfolioOrderType : this.orderInputData.portfolioOrderTypeList) {
                if (portfolioOrderType.portfolioOrderTypeCode == orderType) {
                    return orderType;
                }
            }
        }

        return null;
    }

    /**
     * Only the first call fills defaults and adopts the argument. For example, a second call with
     * a new object returns the order already held and leaves that object unused.
     */
    protected OrderInfoData prepareOrderInfo(OrderInfoData orderInfoData) {
        if (this.orderInfoData == null) {
            fillOrderInfoDefaults(orderInfoData);
        }

        return this.orderInfoData;
    }

    /**
     * Requires orderInputData and quoteDetail to be loaded: the order type list is read when no
     * type is set, and the lot size is read on every call.
     */
    private void fillOrderInfoDefaults(OrderInfoData orderInfoData) {
        if (orderInfoData.orderType == null) {
            orderInfoData.orderType = pickDefaultOrderType(this.orderInputData.portfolioOrderTypeList);
        }

        // ask price as default price for non-Limit orders
        if (!orderInfoData.isLimitOrder() && quoteDetail != null && quoteDetail.getAskPrice() != null) {
            orderInfoData.price = quoteDetail.getAskPrice();
        }

        // Quantity is always reset to one lot here, even if the caller passed an object that
        // already had a quantity.
        orderInfoData.quantity = this.quoteDetail.getLotSize(this.marketType);
        if (orderInfoData.expiryDate == null) {
            // Expiry starts as the current time and is replaced by the first trade date when the
            // order input data lists any.
            orderInfoData.expiryDate = new Date();

            if (orderInputData != null && orderInputData.orderTradeDateList != null && orderInputData.orderTradeDateList.size() > 0) {
                String tradeDateFormat = DateTimeUtils.getTimePattern(11);
                Date date = DateTimeUtils.parseDate(orderInputData.orderTradeDateList.get(0).orderTradeDate, tradeDateFormat, this.marketType.getTimeZone());
                // Setting and then reading the calendar returns the same instant as the parsed
                // date, so the expiry equals the first trade date as parsed in the market's time
                // zone.
                Calendar calendar = Calendar.getInstance(this.marketType.getTimeZone());

                calendar.setTime(date);
                orderInfoData.expiryDate = calendar.getTime();
            }
        }

        // Assigned last, so prepareOrderInfo returns the object only after all defaults are in
        // place.
        this.orderInfoData = orderInfoData;
    }

    private PortfolioOrderTypeCode pickDefaultOrderType(List<PortfolioOrderType> orderTypes) {
        PortfolioOrderTypeCode defaultOrderType = null;

        for (PortfolioOrderType orderType : orderTypes) {
            if (PortfolioOrderTypeCode.M == orderType.portfolioOrderTypeCode) {
                defaultOrderType = PortfolioOrderTypeCode.M;
                break;
            } else if (defaultOrderType == null && PortfolioOrderTypeCode.L == orderType.portfolioOrderTypeCode) {
                defaultOrderType = PortfolioOrderTypeCode.L;
            }
        }

        if (defaultOrderType == null) {
            defaultOrderType = PortfolioOrderTypeCode.I;
        }

        return defaultOrderType;
    }

    @Override
    public void onFieldClicked(View anchorView, OrderInputType orderInputType) {
        // Clicks are ignored until a quote has been loaded, including the empty quote that
        // onFailure substitutes.
        if (orderInputType == null || marketType == null || quoteDetail == null) {
            return;
        }

        // Expiry date is disabled for non-Limit orders
        if (orderInputType == OrderInputType.EXPIRY_DATE && !orderInfoData.isLimitOrder()) {
            return;
        }

        // The input view gets the full current state, including the last buying power, which may
        // still be null if no accounts were chosen.
        getView().showOrderInput(anchorView, orderInputType, marketType, quoteDetail, orderInputData, buyingPowerEnquiry, tradeType, orderInfoData, stock);
    }

    @Override
    public void onCancelClicked() {
        // Eligibility is only checked for a fully filled order with the stock, quote, market and
        // trade type known; otherwise the click does nothing.
        if (orderInfoData == null || !orderInfoData.isAllFilled() || stock == null || quoteDetail == null || marketType == null || tradeType == null) {
            return;
        }

        // The side code sent to validation depends only on whether the trade type is Buy.
        final String side = tradeType == TradeType.Buy ? StringDecoder.decode(13408) : StringDecoder.decode(13409);

        getView().setLoading(true);
        // Validation is keyed by the investment account checksum and a product id of type P for
        // this stock and market.
        eligibilityRepository.validateEligibility(orderInfoData.investmentAccount.checksum, side, ProductId.getProductIdFromStock(this.stock, IWatchListTableColumnBasicInfo.ProductTypeCode.P, this.marketType), new IcValidationDataSource.ValidateEligibilityCallback() {
            @Override
            public void onEligibilityValidated(ValidateEligibility validateEligibility) {
                boolean eligible = true;

                // Each returned reason code is matched against a fixed set. Two codes open
                // specific blocker dialogs, a group of thirteen shows the code as the title, and
                // any other code is skipped so it leaves eligible set to true.
                String[] reasonCodes = validateEligibility.ineligibleReasonCodeList;
                String title = getContext().getResources().getString(R.string.blocker_user_page_title);
                String buttonTitle = getContext().getResources().getString(R.string.block_user_btn_text);

                if (reasonCodes != null && reasonCodes.length != 0) {
                    // The loop does not stop at the first blocker, so each recognised code shows
                    // its own dialog or title in turn.
                    for (int i = 0; i < reasonCodes.length; i++) {
                        String reasonCode = reasonCodes[i];
                        if (reasonCode.equals(StringDecoder.decode(3019))) {
                            String message = getContext().getResources().getString(R.string.blocker_user_invalid_mobile_valid_mail);
                            getView().showMessageDialogWithButton(title, message, buttonTitle);
                        } else if (reasonCode.equals(StringDecoder.decode(3027))) {
                            String message = getContext().getResources().getString(R.string.blocker_user_invalid_mobile_invalid_mail);
                            getView().showMessageDialogWithButton(title, message, buttonTitle);
                        } else if (reasonCode.equals(StringDecoder.decode(3026))
                                || reasonCode.equals(StringDecoder.decode(3018))
                                || reasonCode.equals(StringDecoder.decode(3017))
                                || reasonCode.equals(StringDecoder.decode(3016))
                                || reasonCode.equals(StringDecoder.decode(3015))
                                || reasonCode.equals(StringDecoder.decode(3014))
                                || reasonCode.equals(StringDecoder.decode(3013))
                                || reasonCode.equals(StringDecoder.decode(3025))
                                || reasonCode.equals(StringDecoder.decode(3024))
                                || reasonCode.equals(StringDecoder.decode(3023))
                                || reasonCode.equals(StringDecoder.decode(3022))
                                || reasonCode.equals(StringDecoder.decode(3021))
                                || reasonCode.equals(StringDecoder.decode(3020))) {
                            getView().showTitle(reasonCodes[i]);
                        } else {
                            // unknown reason codes do not block the order
                            continue;
                        }
                        // Reached only for a recognised code, because unknown codes skip it with
                        // continue.
                        eligible = false;
                    }
                    // Reached when the list only held unknown codes. Hong Kong and US markets then
                    // disable the view instead of showing the summary; other markets go on to the
                    // summary.
                    if (eligible) {
                        if (marketType == MarketType.HONG_KONG || marketType == MarketType.US) {
                            getView().setEnabled(false);
                        } else {
                            getView().showOrderSummary(orderInfoData, stock, quoteDetail, marketType, tradeType);
                        }
                    }

                } else {
                    // A null or empty reason list counts as eligible and goes straight to the
                    // summary.
                    getView().showOrderSummary(orderInfoData, stock, quoteDetail, marketType, tradeType);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                getView().showMessageDialog(errorCode, errorDescription);
            }

            @Override
            public void onEnd() {
                getView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                // Server error responses are shown only as the view title, not as a dialog.
                getView().showTitle(errorResponse2.message);
            }

            @Override
            public void onStart() {
                getView().setLoading(false);
            }
        });
    }

    @Override
    public void onPreviewClicked() {
        // Shows the summary straight away, with no eligibility check and no null guards on the
        // order or quote.
        getView().showOrderSummary(orderInfoData, this.stock, this.quoteDetail, this.marketType, this.tradeType);
    }

    @Override
    public void onTradeTypeChanged() {
        getView().setLoading(true);
        // Needs orderInfoData and its investment account. The IC check result is not used: both
        // success and failure open the summary, and only an error response through onResult shows
        // something else.
        eligibilityRepository.checkIc(orderInfoData.investmentAccount.checksum, ProductId.getProductIdFromStock(this.stock, IWatchListTableColumnBasicInfo.ProductTypeCode.P, this.marketType), new IcValidationDataSource.IcCheckingCallback() {
            @Override
            public void onIcChecked(IcChecking icChecking) {
                getView().showOrderSummary(orderInfoData, stock, quoteDetail, marketType, tradeType);
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                getView().showOrderSummary(orderInfoData, stock, quoteDetail, marketType, tradeType);
            }

            @Override
            public void onEnd() {
                getView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                getView().showErrorResponse(errorResponse2);
            }

            @Override
            public void onStart() {
                getView().setLoading(false);
            }
        });
    }

    @Override
    public void onMarketChanged() {
        // Sets the loading state to whether every order field is filled, so it requires
        // orderInfoData to exist.
        boolean customizable = this.orderInfoData.isAllFilled();

        getView().setLoading(customizable);
    }

    @Override
    public void onOrderTypeClicked() {
        getView().setLoading(true);
        // Account choice happens in two stages: the investment account is picked first, then its
        // detail supplies the settlement account. Each path ends in onLoadData, which fetches
        // buying power only when both accounts and the order type are set.
        accountRepository.requestAccounts(getContext(), this.marketType, new AccountSelector.AccountDetailListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                getView().showErrorResponse(errorResponse2);
            }

            @Override
            public void onEnd() {
                getView().setLoading(false);
            }

            @Override
            public void onAccountSelected(AccountList.Account account) {
                QuickBuyPresenter.this.orderInfoData.investmentAccount = account;
                // The nested detail request shows its own loading indicator, which its onStart and
                // onEnd clear.
                getView().setLoading(true);
                accountRepository.requestAccountDetail(getContext(), marketType, account, new AccountSelector.AccountDetailListener() {
                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                        getView().showErrorResponse(errorResponse2);
                    }

                    @Override
                    public void onEnd() {
                        getView().setLoading(false);
                    }

                    @Override
                    public void onAccountSelected(AccountList.Account account) {
                        QuickBuyPresenter.this.orderInfoData.settlementAccount = account;
                        // With both accounts now set, onLoadData can go ahead provided an order
                        // type has already been chosen.
                        onLoadData();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorDescription) {
                        // Clearing the settlement account makes the following onLoadData return
                        // early, so stale buying power is not fetched for an incomplete pair.
                        QuickBuyPresenter.this.orderInfoData.settlementAccount = null;
                        onLoadData();
                    }

                    @Override
                    public void onStart() {
                        getView().setLoading(false);
                    }
                });

            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                // Clearing the investment account makes onLoadData skip the buying power fetch.
                QuickBuyPresenter.this.orderInfoData.investmentAccount = null;
                onLoadData();
            }

            @Override
            public void onStart() {
                getView().setLoading(false);
            }
        });
    }

    @Override
    public void onValidityClicked() {
        getView().setLoading(true);
        // The request asks for this stock's quote in the current market; the flag and the string
        // code are passed through to the request unchanged.
        quoteRepository.fetchQuoteDetail(new QuoteDetailRequest(this.marketType, StringDecoder.decode(13410), this.stock, true), new QuoteDetailApi.QuoteDetailCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {
                getView().showErrorResponse(errorResponse2);
            }

            @Override
            public void onEnd() {
                getView().setLoading(false);
            }

            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                // The stored quote feeds default filling, field clicks, the calculation engine and
                // every warning check.
                QuickBuyPresenter.this.quoteDetail = quoteDetail;

                getView().showQuote(quoteDetail, marketType, stock, tradeType);

                // The reminder banner needs price data, and an empty banner text is not shown.
                if (QuickBuyPresenter.this.quoteDetail.priceQuote != null) {
                    String bannerMessage = QuoteRemainderBanner.buildBannerText(getContext(), QuoteRemainderBannerFromPage.QuickTrade, marketType, QuickBuyPresenter.this.quoteDetail);

                    if (!TextUtils.isEmpty(bannerMessage)) {
                        getView().showMessage(bannerMessage, false, 5000);
                    }
                }

                // Rebuilds the action bar so its subtitle can switch from the stock name to the
                // company name given by the quote.
                onHelpClicked();

                // Warnings are rebuilt with animation on each quote load, while edits rebuild them
                // without animation.
                refreshWarnings(true);
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                // A failed load becomes an empty quote sent through the success path, so
                // quoteDetail stops being null and the field and edit handlers start to accept
                // input.
                onQuoteDetailLoaded(new QuoteDetail());
            }

            @Override
            public void onStart() {
                // Unlike the other callbacks, onStart checks that the view is still active before
                // changing the loading state.
                if (getView() != null && getView().isActive()) {
                    getView().setLoading(false);
                }
            }
        });
    }

    @Override
    public void onOrderInfoChanged(OrderInfoData orderInfoData) {
        // A missing quantity becomes one lot, or 1 if the quote gives no lot size; quoteDetail
        // must already be loaded for this step.
        if (orderInfoData.quantity == null) {
            orderInfoData.quantity = this.quoteDetail.getLotSize(this.marketType) != null ? this.quoteDetail.getLotSize(this.marketType) : BigDecimal.ONE;
        }

        // The engine is built only once a quote exists. Before that, edits change orderInfoData
        // but no price is worked out.
        if (orderCalculator == null && quoteDetail != null) {
            orderCalculator = new QuickTradeEngine(getContext(), quoteDetail, marketType, orderInputData, tradeType);
        }

        if (orderCalculator != null) {
            orderCalculator.start(orderInfoData, new QuickTradeEngine.OrderResultListener() {
                @Override
                public void onOrderReady(OrderPriceData orderPrice) {
                    // The clone keeps the old values because the next line replaces the field with
                    // the engine's result; comparing the two triggers a warning refresh whenever
                    // the engine changed anything.
                    OrderInfoData beforeInfo = QuickBuyPresenter.this.orderInfoData.clone();
                    QuickBuyPresenter.this.orderInfoData = orderPrice.orderInfoData;

                    checkOrderChanged(beforeInfo, QuickBuyPresenter.this.orderInfoData);
                    getView().showOrderPrice(orderPrice);
                }
            });
        }
    }

    @Override
    public void onStopPriceClicked() {
        // Reruns the engine on the current order; every edit handler ends here after changing
        // orderInfoData in place.
        onOrderInfoChanged(this.orderInfoData);
    }

    @Override
    public void onPriceChanged(BigDecimal bigDecimal) {
        // The clone is needed because the edit changes the same object; without it the before and
        // after values would be one instance and always equal, so warnings would never refresh.
        OrderInfoData beforeInfo = this.orderInfoData.clone();
        this.orderInfoData.price = bigDecimal;

        checkOrderChanged(beforeInfo, this.orderInfoData);

        onStopPriceClicked();
    }

    @Override
    public void onQuantityChanged(BigDecimal bigDecimal) {
        OrderInfoData beforeInfo = this.orderInfoData.clone();

        // Quantity is cleared first. If it stays null because the amount is missing or the price
        // is null or not above zero, onOrderInfoChanged later resets it to one lot.
        this.orderInfoData.quantity = null;

        if (bigDecimal != null && this.orderInfoData.price != null && DecimalUtils.isGreaterThan(this.orderInfoData.price, BigDecimal.ZERO)) {
            // Converts an amount into whole shares. divide keeps the amount's scale and rounds
            // down, then setScale drops the fraction. Example: 1000.00 divided by 3.30 gives
            // 303.03, which becomes 303.
            this.orderInfoData.quantity = bigDecimal.divide(this.orderInfoData.price, RoundingMode.DOWN).setScale(0, BigDecimal.ROUND_DOWN);
        }

        checkOrderChanged(beforeInfo, this.orderInfoData);

        onStopPriceClicked();
    }

    @Override
    public void onLimitChanged(BigDecimal bigDecimal) {
        OrderInfoData beforeInfo = this.orderInfoData.clone();

        // The value passed in is stored as the order quantity.
        this.orderInfoData.quantity = bigDecimal;

        checkOrderChanged(beforeInfo, this.orderInfoData);

        onStopPriceClicked();
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        OrderInfoData beforeInfo = this.orderInfoData.clone();

        // A null calendar clears the expiry date instead of keeping the previous one.
        if (calendar == null) {
            this.orderInfoData.expiryDate = null;
        } else {
            this.orderInfoData.expiryDate = calendar.getTime();
        }

        checkOrderChanged(beforeInfo, this.orderInfoData);

        onStopPriceClicked();
    }

    private void checkOrderChanged(OrderInfoData beforeInfo, OrderInfoData afterInfo) {
        // Relies on OrderInfoData.equals to detect a real change; warnings are rebuilt without
        // animation.
        if (!beforeInfo.equals(afterInfo)) {
            refreshWarnings(false);
        }
    }

    @Override
    public void onDetailsClicked() {
        getView().showStock(this.marketType, this.stock);
    }

    @Override
    public void onHelpClicked() {
        // The market supplies the title format, and the product code fills it in; the subtitle
        // uses the company name once a quote with price data is loaded, and the stock name before
        // that.
        String title = String.format(this.marketType.getTitleFormat(getContext()), this.stock.getProductCode());
        String subtitle = (this.quoteDetail != null && this.quoteDetail.priceQuote != null ? this.quoteDetail.priceQuote.companyName : this.stock.getName());
        // Each label falls back to a StringDecoder string when there is no context to resolve
        // resources.
        HsbcActionBar.NormalBuilder actionBarBuilder = new HsbcActionBar.NormalBuilder().setTitle(
                        new StringBuilder().append(getContext() != null ? getContext().getString(R.string.common_quickbuy) : StringDecoder.decode(13411)).append(StringDecoder.decode(13412)).append(title)
                                .toString()
                ).setSubtitle(subtitle)
                .setLeftIcon(R.drawable.btn_general_close, getContext() != null ? getContext().getString(R.string.label_common_btn_close) : StringDecoder.decode(13413))
                .setRightIcon(R.drawable.ico_help, getContext() != null ? getContext().getString(R.string.label_common_btn_help) : StringDecoder.decode(13414))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // The close icon only hides the loading state through the view.
                        getView().hideLoading();
                    }

                    @Override
                    public void onRightClick(View view) {
                        // The help icon passes the market's portfolio URL to the view's showError.
                        getView().showError(UrlFactory.getMarketPortfolioUrl(marketType));
                    }
                });
        if (getContext() != null) {
            // The background colour is set only when a context can resolve it; otherwise the
            // builder keeps its own default.
            actionBarBuilder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }
        getView().setActionBar(actionBarBuilder);
    }

    @Override
    public void onCoachMarkDismissed() {
        // Shows the quick buy coach mark only until it has been recorded: the first call saves the
        // dismissed status and shows it, and every later call hides it.
        coachMarkRepository.queryStatus(CoachMarkType.QUICK_BUY, new CoachMarkStatus.Callback() {
            @Override
            public void onStatusResult(CoachMarkType coachMarkType, boolean dismissed) {
                if (dismissed) {
                    getView().hideCoachMark();
                } else {
                    // The status is saved before the mark is shown, so it is recorded as seen even
                    // if the screen closes right away.
                    coachMarkRepository.saveStatus(coachMarkType, true);
                    getView().showCoachMark(coachMarkType);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse2) {

            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        // Reports a single page event for the quick buy source page with a product page type and
        // an empty value.
        trackingCallback.onTracking(TrackingManager.TrackingEventBuilder.create(
                new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.QuickBuy))
                .withSection().withPageType(TrackingValueList.PageType.Product)
                .withCategory().withValue(new TrackingValueList.EmptyTrackingValue())
                .build());
    }

    @Override
    public void onCalendarOpened() {
        // Falls back to a StringDecoder message when no context can resolve the string resource.
        getView().showToast(getContext() != null ? getContext().getString(R.string.trade_input_warning_amount_bannermsg_changeordertype_market) : StringDecoder.decode(13415), false, 4500);
    }

    @Override
    public void onDismiss() {
        // Clears the buying power cache under the same TRADE tag that getAccountNumber gives the
        // repository.
        buyingPowerRepository.clearAccountCache(BuyingPowerRepository.BuyingPowerCallbackTag.TRADE.toString());
    }

    /**
     * Rebuilds the banner list in a fixed order: suspended and risk, auction period, cooling-off
     * period, price limits, then the price range check for order type I. With no price data the
     * list stays empty, so any banners on screen are removed.
     */
    public void refreshWarnings(boolean animated) {
        // Before any quote is loaded, existing banners are left as they are.
        if (quoteDetail == null) {
            return;
        }

        this.pendingWarnings.clear();

        QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;
        if (priceQuote != null) {
            String notAvailable = getContext() != null ? getContext().getString(R.string.common_not_available) : StringDecoder.decode(13383);
            // currency and price range are shared by the auction, cooling-off and price limit banners
            String upperLimit = notAvailable;
            // Each of these starts as the not available text and is only overwritten when a later
            // branch has data.
            String lowerLimit = notAvailable;
            String currency = notAvailable;
            String vcmStart = notAvailable;
            String vcmEnd = notAvailable;

            if (priceQuote.isSuspended() || priceQuote.isRisk()) {
                // A stock that is both suspended and at risk gets two banners, with suspended
                // first.
                if (priceQuote.isSuspended() && priceQuote.isRisk()) {
                    String suspended = getContext() != null ? getContext().getString(R.string.stock_quote_suspended) : StringDecoder.decode(13384);
                    this.pendingWarnings.add(new StringPair(suspended, StringDecoder.decode(13385)));

                    String risk = getContext() != null ? getContext().getString(R.string.stock_quote_risk) : StringDecoder.decode(13386);
                    this.pendingWarnings.add(new StringPair(risk, StringDecoder.decode(13387)));
                } else if (priceQuote.isSuspended()) {
                    String suspended = getContext() != null ? getContext().getString(R.string.stock_quote_suspended) : StringDecoder.decode(13388);
                    this.pendingWarnings.add(new StringPair(suspended, StringDecoder.decode(13389)));
                } else if (priceQuote.isRisk()) {
                    String risk = getContext() != null ? getContext().getString(R.string.stock_quote_risk) : StringDecoder.decode(13390);
                    this.pendingWarnings.add(new StringPair(risk, StringDecoder.decode(13391)));
                }
            }

            if (priceQuote.isAtAuctionPeriod()) {
                // The auction range is shown only when both limits are above zero and the stock is
                // eligible; otherwise a generic auction banner is added.
                if (priceQuote.casUpperLimit != null && priceQuote.casLowerLimit != null && DecimalUtils.isGreaterThan(priceQuote.casUpperLimit, BigDecimal.ZERO) && DecimalUtils.isGreaterThan(priceQuote.casLowerLimit, BigDecimal.ZERO) && priceQuote.isCasEligible()) {
                    // A currency resource of -1 leaves the not available text in place.
                    if (priceQuote.getCurrencyRes() != -1) {
                        if (getContext() != null) {
                            currency = getContext().getString(priceQuote.getCurrencyRes());
                        } else {
                            currency = StringDecoder.decode(13392);
                        }
                    }

                    lowerLimit = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.casLowerLimit, this.marketType);
                    upperLimit = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.casUpperLimit, this.marketType);

                    this.pendingWarnings.add(new StringPair(getContext() != null ? getContext().getString(R.string.auction_period) : StringDecoder.decode(13393),
                            getContext() != null ? String.format(getContext().getString(R.string.acceptable_price_range_value_format), currency, lowerLimit, upperLimit) : StringDecoder.decode(13394)));
                } else {
                    this.pendingWarnings.add(new StringPair(getContext() != null ? getContext().getString(R.string.auction_period) : StringDecoder.decode(13395),
                            StringDecoder.decode(13396)));
                }
            }

            if (priceQuote.isCoolingOff(this.marketType)) {
                // Start and end times are parsed and formatted again with the same pattern before
                // display.
                final String format = DateTimeUtils.getDatePattern(getContext(), 8);
                if (priceQuote.vcmStartTime != null) {
                    vcmStart = DateTimeUtils.formatDate(DateTimeUtils.parseDate(priceQuote.vcmStartTime, format), format);
                }

                if (priceQuote.vcmEndTime != null) {
                    vcmEnd = DateTimeUtils.formatDate(DateTimeUtils.parseDate(priceQuote.vcmEndTime, format), format);
                }

                if (priceQuote.vcmLowPrice != null) {
                    // Bounds are overwritten only when present, so a missing cooling-off bound
                    // keeps the value from the auction branch. For example, an auction lower limit
                    // of 9.50 with no low price here shows 9.50 as the cooling-off lower bound.
                    lowerLimit = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmLowPrice, this.marketType);
                }

                if (priceQuote.vcmHighPrice != null) {
                    upperLimit = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmHighPrice, this.marketType);
                }

                if (priceQuote.getCurrencyRes() != -1) {
                    if (getContext() != null) {
                        currency = getContext().getString(priceQuote.getCurrencyRes());
                    } else {
                        currency = StringDecoder.decode(13397);
                    }
                }

                this.pendingWarnings.add(new StringPair(getContext() != null ? getContext().getString(R.string.cooling_off_period) : StringDecoder.decode(13398),
                        getContext() != null ? String.format(getContext().getString(R.string.cooling_off_period_value_format), vcmStart, vcmEnd, currency, lowerLimit, upperLimit) : StringDecoder.decode(13399)));
            }

            if (priceQuote.shouldShowPriceLimitBanner(this.marketType)) {
                // The lower bound stays local, but the upper bound is written into the shared
                // upperLimit, so it inherits any earlier auction or cooling-off value when no
                // trading limit is given.
                String lower;
                if (priceQuote.upperTradingLimit != null) {
                    upperLimit = NumberFormatter.formatDecimalForMarket(getContext(), new BigDecimal(priceQuote.upperTradingLimit), marketType);
                }

                if (priceQuote.lowerTradingLimit != null) {
                    lower = NumberFormatter.formatDecimalForMarket(getContext(), new BigDecimal(priceQuote.lowerTradingLimit), marketType);
                } else {
                    // Without its own lower trading limit, the banner reuses the last lower bound
                    // set above, or the not available text.
                    lower = lowerLimit;
                }

                this.pendingWarnings.add(new StringPair(getContext() != null ?
                        String.format(getContext().getString(R.string.stock_quote_up_low_limit), lower, upperLimit) :
                        StringDecoder.decode(13400),
                        StringDecoder.decode(13401)));
            }

            // The price range check applies only to order type I, and only after an order exists.
            if (this.orderInfoData != null && this.orderInfoData.orderType != null && this.orderInfoData.orderType == PortfolioOrderTypeCode.I && this.quoteDetail != null && quoteDetail.priceQuote != null) {
                if (priceQuote.casUpperLimit != null && priceQuote.casLowerLimit != null && DecimalUtils.isGreaterThan(priceQuote.casUpperLimit, BigDecimal.ZERO) && DecimalUtils.isGreaterThan(priceQuote.casLowerLimit, BigDecimal.ZERO)
                        && priceQuote.isAtAuctionPeriod() && priceQuote.isCasEligible()) {
                    // The order price is checked against the auction range and flagged if it is
                    // above the upper limit or below the lower one.
                    if (DecimalUtils.isGreaterThan(this.orderInfoData.price, priceQuote.casUpperLimit) || DecimalUtils.isLessThan(this.orderInfoData.price, priceQuote.casLowerLimit)) {
                        this.pendingWarnings.add(new StringPair(StringDecoder.decode(13402),
                                getContext() != null ? getContext().getString(R.string.trade_input_warning_price_errormsg_casoutofrange) : StringDecoder.decode(13403)
                        ));
                    }
                } else if (priceQuote.previousClosePrice != null && DecimalUtils.isGreaterThan(priceQuote.previousClosePrice, BigDecimal.ZERO)) {
                    // Both band edges are the previous close multiplied by factors read from
                    // StringDecoder.
                    BigDecimal upperTenLimit = priceQuote.previousClosePrice.multiply(new BigDecimal(StringDecoder.decode(13404)));
                    BigDecimal lowerTenLimit = priceQuote.previousClosePrice.multiply(new BigDecimal(StringDecoder.decode(13405)));

                    if (DecimalUtils.isGreaterThan(this.orderInfoData.price, upperTenLimit) || DecimalUtils.isLessThan(this.orderInfoData.price, lowerTenLimit)) {
                        this.pendingWarnings.add(new StringPair(
                                StringDecoder.decode(13406),
                                getContext() != null ? getContext().getString(R.string.trade_input_warning_price_errormsg_casoutof10precentofpreclosing) : StringDecoder.decode(13407)));
                    }
                }
            }
        }

        // Called whether or not price data exists, so an empty pending list still clears stale
        // banners.
        updateWarningViews(animated);
    }

    /**
     * Repaints when the counts differ or any pair differs in either text. Example: shown [A, B]
     * and pending [A, C] repaints because of index 1; pending [A] repaints because the sizes
     * differ; pending [A, B] makes no view calls.
     */
    protected void updateWarningViews(boolean animated) {
        boolean repaint = false;

        if (this.pendingWarnings.size() == this.warningBanners.size()) {
            for (int i = 0; i < this.pendingWarnings.size(); i++) {
                StringPair before = this.warningBanners.get(i);
                StringPair after = this.pendingWarnings.get(i);

                if (!before.first.equals(after.first) || !before.second.equals(after.second)) {
                    repaint = true;
                }
            }
        } else {
            repaint = true;
        }

        if (repaint) {
            // Every banner is dismissed and the full list is shown again, rather than changing
            // only the entries that differ.
            getView().dismiss();
            for (StringPair pair : this.pendingWarnings) {
                getView().showDialog(pair.first, pair.second, animated);
            }

            // The entries are copied instead of sharing the list, because pendingWarnings is
            // cleared at the start of the next refresh.
            this.warningBanners.clear();
            this.warningBanners.addAll(this.pendingWarnings);
        }
    }
}

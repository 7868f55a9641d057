/*
 * Base presenter for a stock order screen that keeps one order's state and pushes it to the view
 * through loadOrder. Order state is shared across the methods: the quote (quoteDetail), the user's
 * order details (orderInfoData), the market's order input options (orderInputData) and the buying
 * power result. A load starts in hideKeyboard, which fetches the quote, stores it through
 * setQuoteDetail, fetches order input data unless a refresh is under way, and then raises status
 * messages and alerts in showOrderType. For sell orders, showSuccess fetches the tradable
 * quantity, and showOrderInfo keeps that quantity when later order info replaces the current
 * object. Each text shown falls back to a decoded string when no Context is available.
 */
package com.brivarex.mobile.stocktrading.trade.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.engine.network.portfolio.TradableQuantityRequest;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteDetailRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteRemainderBanner;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteRemainderBannerFromPage;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract;
import com.brivarex.mobile.stocktrading.trade.data.source.BuyingPowerRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.OrderInputRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityDataSource;
import com.brivarex.mobile.stocktrading.trade.data.source.TradableQuantityRepository;
import com.brivarex.mobile.stocktrading.trade.data.source.remote.BuyingPowerRepository2;
import com.brivarex.mobile.stocktrading.trade.engine.network.OrderInputDataRequest;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.PortfolioOrderType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

/**
 * Acts as the OrderView for the given OrderPresenter, and calls the view back through getView().
 * Subclasses supply the screen-specific parts.
 */
public abstract class BaseTradePresenter extends BasePresenter<OrderContract.OrderPresenter> implements OrderContract.OrderView {
    /**
     * The market, action, trade type and stock are fixed at construction, and every request and
     * label built here depends on them.
     */
    protected final MarketType marketType;
    protected final TradeAction tradeAction;
    protected final TradeType tradeType;
    protected final Stock stock;
    /**
     * Starts as an empty OrderInfoData so that the null checks in showOrderInfo pass on the first
     * call; showOrderInfo later replaces it.
     */
    protected OrderInfoData orderInfoData;
    protected QuoteDetail quoteDetail;
    protected BuyingPowerEnquiry buyingPowerEnquiry;
    protected Order order;
    /**
     * The four repositories and the settings wrapper are set only in init, and only when a Context
     * is present; without one they stay null.
     */
    protected transient BuyingPowerRepository buyingPowerRepository;
    protected transient OrderInputRepository orderInputRepository;
    protected transient TradableQuantityRepository tradableQuantityRepository;
    protected transient QuoteDetailProxy quoteDetailRepository;
    protected OrderInputData orderInputData;
    /**
     * Set to true only by showMarketClosed and never cleared here, so once set, later quote
     * reloads skip loadOrderInputData.
     */
    protected boolean refreshing;

    private OddLotCheckingHelper.TradeMethod tradeMethod;
    protected static final String buyingPowerTag = BuyingPowerRepository.BuyingPowerCallbackTag.TRADE.toString();
    protected transient SettingsViewWrapper settingsWrapper;
    /**
     * init runs last, after the final fields and the empty orderInfoData are in place.
     */
    public BaseTradePresenter(Context context, OrderContract.OrderPresenter presenter, Stock stock, MarketType marketType, TradeAction tradeAction, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod) {
        super(context, presenter);
        this.stock = stock;
        this.marketType = marketType;
        this.tradeAction = tradeAction;
        this.tradeType = tradeType;
        this.tradeMethod = tradeMethod;
        this.orderInfoData = new OrderInfoData();
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            // Each repository is a singleton that wraps the matching remote source, built from the
            // same Context.
            buyingPowerRepository = BuyingPowerRepository.getInstance(BuyingPowerRepository2.getInstance(getContext()));
            quoteDetailRepository = QuoteDetailProxy.getInstance(QuoteDetailRepositoryImpl.getInstance(getContext()));
            orderInputRepository = OrderInputRepository.getInstance(com.brivarex.mobile.stocktrading.trade.data.source.remote.OrderInputRepository.getInstance(getContext()));
            tradableQuantityRepository = TradableQuantityRepository.getInstance(com.brivarex.mobile.stocktrading.trade.data.source.remote.TradableQuantityRepository.getInstance(getContext()));
            settingsWrapper = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
        }
    }

    @Override
    public void showConfirmation() {
        // Pushes the current state to the view unchanged, with no fetch.
        getView().loadOrder(quoteDetail, marketType, order, orderInfoData, tradeType, tradeMethod);
    }

    /**
     * The quote is stored before showLoading because showLoading reads
     * quoteDetail.priceQuote.companyName for the action bar subtitle.
     */
    public void setQuoteDetail(QuoteDetail quoteDetail) {
        this.quoteDetail = quoteDetail;
        showLoading();
        getView().loadOrder(this.quoteDetail, marketType, order, orderInfoData, tradeType, tradeMethod);
    }

    @Override
    public void showOrderInfo(OrderInfoData orderInfo, BuyingPowerEnquiry buyingPowerEnquiry) {
        this.buyingPowerEnquiry = buyingPowerEnquiry;
        // Keeps a tradable quantity already loaded for a sell order. The new orderInfo usually
        // arrives without one, so the saved quantity is copied onto the incoming object, which is
        // mutated in place. When showSuccess passes orderInfoData itself, the copy puts back the
        // same value.
        if (null != this.orderInfoData && null != this.orderInfoData.tradableQuantity) {
            TradableQuantity tmpTradableQuantity = this.orderInfoData.tradableQuantity;
            this.orderInfoData = orderInfo;
            this.orderInfoData.tradableQuantity = tmpTradableQuantity;
        } else {
            this.orderInfoData = orderInfo;
        }
        // The view is refreshed only when it exists and reports itself active, because this can
        // run from an asynchronous callback after the screen has gone.
        if (getView() != null)
            if (getView().isActive()) {
                getView().loadOrder(quoteDetail, marketType, order, orderInfoData, tradeType, tradeMethod);
            }
    }

    /**
     * Starts the loading indicator and requests the order input options for this market. Results
     * arrive through the callback below.
     */
    public void loadOrderInputData() {
        getView().setLoading(true);
        OrderInputDataRequest request = new OrderInputDataRequest(marketType);
        orderInputRepository.fetchOrderInput(request, new OrderInputDataSource.OrderInputCallback() {
            @Override
            public void onOrderInputLoaded(OrderInputData orderInputData) {
                // A response that arrives after the view is gone or inactive is dropped, and
                // orderInputData is left unchanged.
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                BaseTradePresenter.this.orderInputData = orderInputData;
                // A default order type is chosen only when none is set yet, so a choice made
                // earlier survives a reload.
                if (orderInfoData.orderType == null) {
                    // A response without an order type list is sent down the failure path, which
                    // builds a full local list and selects L.
                    if (null == BaseTradePresenter.this.orderInputData.portfolioOrderTypeList) {
                        onFailure(StringDecoder.decode(1514), StringDecoder.decode(1515));
                        return;
                    }
                    // Prefer the L order type when offered, otherwise fall back to I
                    for (PortfolioOrderType pot : BaseTradePresenter.this.orderInputData.portfolioOrderTypeList) {
                        if (PortfolioOrderTypeCode.L == pot.portfolioOrderTypeCode) {
                            BaseTradePresenter.this.orderInfoData.orderType = PortfolioOrderTypeCode.L;
                            break;
                        }
                    }
                    if (null == orderInfoData.orderType)
                        orderInfoData.orderType = PortfolioOrderTypeCode.I;
                }
                // Only a view that also implements OrderInputPresenter gets the input data; other
                // views just keep it in orderInputData.
                if (getView() instanceof OrderInputContract.OrderInputPresenter) {
                    ((OrderInputContract.OrderInputPresenter) getView()).onInputData(orderInputData);
                }
            }

            @Override
            public void onStart() {
                getView().setLoading(false);
            }

            @Override
            public void onFailure(String code, String msg) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                // Builds fallback input data with one PortfolioOrderType for every
                // PortfolioOrderTypeCode and sets the order type to L before reusing
                // onOrderInputLoaded. Because orderType is now non-null, the default-choice loop
                // is skipped there. This overrides any type chosen earlier.
                OrderInputData inputData = new OrderInputData();
                List<PortfolioOrderType> list = new ArrayList<>();
                for (PortfolioOrderTypeCode c : PortfolioOrderTypeCode.values()) {
                    list.add(new PortfolioOrderType(c));
                }
                inputData.portfolioOrderTypeList = list;
                BaseTradePresenter.this.orderInfoData.orderType = PortfolioOrderTypeCode.L;
                onOrderInputLoaded(inputData);
            }

            @Override
            public void onEnd() {
                getView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                // A timeout is handled like a failure, so the screen still gets the fallback order
                // types. Any other error is passed to the view as is.
                if ( respond.error == HSBCRespond.HSBCError.TIME_OUT ) {
                    onFailure(StringDecoder.decode(1512), StringDecoder.decode(1513));
                } else {
                    getView().showErrorResponse(respond);
                }
            }
        });
    }

    @Override
    public void showDatePicker() {
        // With a price known, the preferred input type comes from settings, and QUANTITY is used
        // if that lookup fails. Without a price, the first OrderInputType constant is used.
        if (orderInfoData.price != null) {
            settingsWrapper.queryOrderInputType(new SettingsView.OrderInputTypeCallback() {
                @Override
                public void onOrderInputType(OrderInputType type) {
                    showInputType(type);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 respond) {

                }

                @Override
                public void onFailure(String code, String msg) {
                    showInputType(OrderInputType.QUANTITY);
                }

                @Override
                public void onEnd() {

                }
            });
        } else {
            showInputType(OrderInputType.values()[0]);
        }
    }

    private void showInputType(OrderInputType type) {
        // Sell orders are always entered by quantity. Example: a stored preference of AMOUNT on a
        // Sell screen becomes QUANTITY before the view is told.
        if (tradeType == TradeType.Sell && type == OrderInputType.AMOUNT) {
            type = OrderInputType.QUANTITY;
        }
        getView().onInputTypeChanged(type);
    }

    @Override
    public void showInputPanel(View anchor, OrderInputType type) {
        // Any missing input leaves the panel closed without telling the view.
        if (type == null) return;
        if (marketType == null) return;
        // Amount input needs a known price, so AMOUNT is ignored until orderInfoData.price is set.
        if (type == OrderInputType.AMOUNT && (orderInfoData == null || orderInfoData.price == null)) {
            return;
        }
        getView().initInput(anchor, type, marketType, quoteDetail, orderInputData, buyingPowerEnquiry, tradeType, orderInfoData, tradeMethod, stock);
    }

    @Override
    public void showOrderType() {
        // Without a quote or its price quote there is no status to show, so the method returns
        // before any banner or alert.
        if (quoteDetail == null) return;
        QuoteDetail.PriceQuote priceQuote = this.quoteDetail.priceQuote;
        if (priceQuote == null) return;
        String notAvailable;
        // The "not available" text is the starting value for currency, min and max in all three
        // sections below.
        if ( getContext() != null ) {
            notAvailable = getContext().getString(R.string.common_not_available);
        } else {
            notAvailable = StringDecoder.decode(12971);
        }
        // The reminder banner is shown only when the helper returns non-empty text for this quote,
        // with 5000 passed as its duration argument.
        String remainderText = QuoteRemainderBanner.buildBannerText(getContext(), QuoteRemainderBannerFromPage.LongTrade, marketType, quoteDetail);
        if ( !TextUtils.isEmpty(remainderText) )
            getView().showWarning(remainderText, false, 5000);
        // Each of suspended and risk adds its own message through onCodeEntered, so a quote that
        // is both gets two messages, suspended first.
        if (priceQuote.isSuspended() || priceQuote.isRisk()) {
            if (priceQuote.isSuspended() && priceQuote.isRisk()) {
                String s = getContext() != null ? getContext().getString(R.string.stock_quote_suspended) : StringDecoder.decode(12972);
                getView().onCodeEntered(s);
                String r = getContext() != null ? getContext().getString(R.string.stock_quote_risk) : StringDecoder.decode(12973);
                getView().onCodeEntered(r);
            } else if (priceQuote.isSuspended()) {
                String s = getContext() != null ? getContext().getString(R.string.stock_quote_suspended) : StringDecoder.decode(12974);
                getView().onCodeEntered(s);
            } else if (priceQuote.isRisk()) {
                String r = getContext() != null ? getContext().getString(R.string.stock_quote_risk) : StringDecoder.decode(12975);
                getView().onCodeEntered(r);
            }
        }
        String currency = notAvailable;
        String min = notAvailable;
        String max = notAvailable;

        // During an auction, the acceptable range alert needs both CAS limits to be present and
        // above zero and the quote to be CAS-eligible. Otherwise only the auction period label is
        // posted.
        if (priceQuote.isAtAuctionPeriod()) {
            if (priceQuote.casUpperLimit != null
                    && priceQuote.casLowerLimit != null
                    && DecimalUtils.isGreaterThan(priceQuote.casUpperLimit, BigDecimal.ZERO)
                    && DecimalUtils.isGreaterThan(priceQuote.casLowerLimit, BigDecimal.ZERO)
                    && priceQuote.isCasEligible()) {
                // A currency resource of -1 keeps the "not available" text as the currency.
                if (priceQuote.getCurrencyRes() != -1) {
                    currency = getContext() != null ? getContext().getString(priceQuote.getCurrencyRes()) : StringDecoder.decode(12976);
                }
                min = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.casLowerLimit, marketType);
                max = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.casUpperLimit, marketType);
                String title = getContext() != null ? getContext().getString(R.string.auction_period) : StringDecoder.decode(12977);
                String msg = getContext() != null ? String.format(getContext().getString(R.string.acceptable_price_range_value_format), currency, min, max) : StringDecoder.decode(12978);
                getView().showAlert(title, msg);
            } else {
                String auction = getContext() != null ? getContext().getString(R.string.auction_period) : StringDecoder.decode(12979);
                getView().onCodeEntered(auction);
            }
        }

        // currency, min and max carry over from the auction section and are overwritten only by
        // non-null VCM values. Example: an auction quote with CAS limits and no vcmLowPrice shows
        // the CAS lower limit as the cooling-off minimum.
        if (priceQuote.isCoolingOff(marketType)) {
            // Start and end times are parsed and formatted again with the same pattern from
            // DateTimeUtils.
            String coolingDateFormat = DateTimeUtils.getDatePattern(getContext(), 8);
            String start = notAvailable;
            String end = notAvailable;
            if (priceQuote.vcmStartTime != null) {
                start = DateTimeUtils.formatDate(DateTimeUtils.parseDate(priceQuote.vcmStartTime, coolingDateFormat), coolingDateFormat);
            }
            if (priceQuote.vcmEndTime != null) {
                end = DateTimeUtils.formatDate(DateTimeUtils.parseDate(priceQuote.vcmEndTime, coolingDateFormat), coolingDateFormat);
            }
            if (priceQuote.vcmLowPrice != null) {
                min = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmLowPrice, marketType);
            }
            if (priceQuote.vcmHighPrice != null) {
                max = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmHighPrice, marketType);
            }
            if (priceQuote.getCurrencyRes() != -1) {
                currency = getContext() != null ? getContext().getString(priceQuote.getCurrencyRes()) : StringDecoder.decode(12980);
            }
            String title = getContext() != null ? getContext().getString(R.string.cooling_off_period) : StringDecoder.decode(12981);
            String msg = getContext() != null ? String.format(getContext().getString(R.string.cooling_off_period_value_format), start, end, currency, min, max) : StringDecoder.decode(12982);
            getView().showAlert(title, msg);
        }
        // The price limit message also reuses min and max from the sections above wherever a
        // trading limit is null.
        if (priceQuote.shouldShowPriceLimitBanner(marketType)) {
            if (priceQuote.upperTradingLimit != null) {
                max = NumberFormatter.formatDecimalForMarket(getContext(), new BigDecimal(priceQuote.upperTradingLimit), marketType);
            }
            if (priceQuote.lowerTradingLimit != null) {
                min = NumberFormatter.formatDecimalForMarket(getContext(), new BigDecimal(priceQuote.lowerTradingLimit), marketType);
            }

            String upLowLimitTxt = getContext() != null ? String.format(getContext().getString(R.string.stock_quote_up_low_limit), min, max) : StringDecoder.decode(12983);
            getView().onCodeEntered(upLowLimitTxt);
        }
    }

    @Override
    public boolean isInputValid() {
        // Only the presence of a settlement account is checked. Price and quantity are not checked
        // here.
        return this.orderInfoData != null && this.orderInfoData.settlementAccount != null;
    }

    @Override
    public void showSuccess() {
        // Only sell orders fetch a tradable quantity, keyed by the investment account checksum and
        // the stock's product id, so investmentAccount must be set by then. The result is stored
        // and pushed again through showOrderInfo, which keeps it.
        if (tradeType == TradeType.Sell) {
            tradableQuantityRepository.fetchTradableQuantity(new TradableQuantityRequest(orderInfoData.investmentAccount.checksum, new ProductId(stock, marketType)), new TradableQuantityDataSource.TradableQuantityCallback() {
                @Override
                public void onTradableQuantityLoaded(TradableQuantity tradableQuantity) {
                    orderInfoData.tradableQuantity = tradableQuantity;
                    showOrderInfo(orderInfoData, buyingPowerEnquiry);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(String code, String msg) {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 respond) {

                }
            });
        }
    }

    @Override
    public void hideKeyboard() {
        // Starts the whole load, despite its name: it fetches the quote with the indicator shown,
        // and a successful result then feeds setQuoteDetail, the order input load and
        // showOrderType, in that order.
        getView().setLoading(true);
        QuoteDetailRequest request = new QuoteDetailRequest(marketType, StringDecoder.decode(12970), stock, true);
        quoteDetailRepository.fetchQuoteDetail(request, new QuoteDetailApi.QuoteDetailCallback() {
            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                if ( getView() == null ) return;
                // Storing the quote first lets showOrderType and later inputs read the new price
                // quote.
                BaseTradePresenter.this.setQuoteDetail(quoteDetail);
                if (!refreshing)
                    loadOrderInputData();
                BaseTradePresenter.this.showOrderType();
            }

            @Override
            public void onStart() {
                if ( getView() == null ) return;
                getView().setLoading(false);
            }

            @Override
            public void onFailure(String code, String msg) {
                // An empty QuoteDetail replaces a missing quote even when the view is gone, so
                // later reads of quoteDetail find an object. Its null priceQuote makes
                // showOrderType return early.
                if (quoteDetail == null)
                    quoteDetail = new QuoteDetail();
                if ( getView() == null ) return;
                getView().showAlert(code, msg);
                // After a failed quote fetch, order input data is still loaded on a first load, so
                // the user can still pick an order type.
                if (!refreshing)
                    loadOrderInputData();
            }

            @Override
            public void onEnd() {
                if ( getView() == null ) return;
                getView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {
                getView().showErrorResponse(respond);
            }
        });
    }

    @Override
    public void showMarketClosed() {
        // The flag is set before the reload, so this refresh updates only the quote and its status
        // messages and leaves the order input data alone.
        this.refreshing = true;
        hideKeyboard();
    }

    @Override
    public void showLoading() {
        // The title comes from the market's title format filled with the product code. The
        // subtitle uses the quote's company name and falls back to the stock's own name before a
        // quote arrives.
        String title = String.format(marketType.getTitleFormat(getContext()), this.stock.getProductCode());
        String subtitle = quoteDetail != null && quoteDetail.priceQuote != null ? quoteDetail.priceQuote.companyName : stock.getName();

        HsbcActionBar.NormalBuilder builder = new HsbcActionBar.NormalBuilder();
        // This decoded default stays as the action text for any trade action other than Trade or
        // Cancel.
        String action = StringDecoder.decode(12963);
        switch (this.tradeAction) {
            case Trade:
                if (this.tradeType == TradeType.Buy) {
                    action = getContext() != null ? getContext().getString(R.string.common_buy_long) : StringDecoder.decode(12965);
                } else {
                    action = getContext() != null ? getContext().getString(R.string.common_sell_long) : StringDecoder.decode(12966);
                }
                break;
            case Cancel:
                action = getContext() != null ? getContext().getString(R.string.trade_action_cancel_instruction) : StringDecoder.decode(12964);
                break;
            default:
                break;
        }
        // The action text plus a decoded suffix is used as a format pattern, with the product
        // title as its argument.
        String tradeTitle = action + StringDecoder.decode(12967);
        builder.setTitle(String.format(tradeTitle, title)).setSubtitle(subtitle).setLeftIcon(R.drawable.btn_close, getContext() != null ? getContext().getString(R.string.label_common_btn_close) : StringDecoder.decode(12968)).setRightIcon(R.drawable.ico_help, getContext() != null ? getContext().getString(R.string.label_common_btn_help) : StringDecoder.decode(12969)).setClickListener(new HsbcActionBar.DefaultClickListener() {
            @Override
            public void onLeftClick(View customLayout) {
                // The left (close icon) button asks the view to reload its data, and the right
                // (help icon) button calls dismiss.
                getView().reloadData();
            }

            @Override
            public void onRightClick(View customLayout) {
                dismiss();
            }
        });
        // The black background is set only when a Context is available, since ContextCompat needs
        // one to resolve the colour.
        if (getContext() != null) {
            builder.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }
        getView().setActionBar(builder);
    }

    @Override
    public void dismiss() {
        // Reports this presenter's market to the view through onMarketChanged.
        getView().onMarketChanged(marketType);
    }
}

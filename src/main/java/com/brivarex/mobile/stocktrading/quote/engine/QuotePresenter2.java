/*
 * Runs one stock's quote screen. It holds the stock, its market and a cached quote detail, and
 * turns user actions into view calls, tracking events and asynchronous requests to chart,
 * quote-detail, settings, news-headline and coach-mark services. The constructor stores its
 * arguments and then calls init, which builds those services only when a context is present. Every
 * callback checks again that the view exists and is active before it touches it, because results
 * can arrive after the screen has gone. The quote detail loaded by onFavoriteChanged is shared
 * state: trade navigation, banners, the action bar subtitle, news codes, watch-list handling and
 * bid/ask price display all read it.
 */
package com.brivarex.mobile.stocktrading.quote.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.entity.MarketNewsLocation;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.ProductCodeIndicator;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsCategoryContract;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsHeadlineLoader;
import com.brivarex.mobile.stocktrading.news.data.repository.remote.NewsHeadlineManager;
import com.brivarex.mobile.stocktrading.news.data.repository.remote.NewsManager;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteRemainderBanner;
import com.brivarex.mobile.stocktrading.quote.contract.QuoteContract;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.BidAskQueueMode;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartDataIntervalType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteRemainderBannerFromPage;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataApi;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.impl.ChartDataRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteDetailRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

/**
 * Presenter for the quote contract. The stock and market are set once in the constructor, while
 * quoteDetail may start null and is replaced each time a quote detail loads.
 */
public class QuotePresenter2 extends BasePresenter<QuoteContract.QuoteView> implements QuoteContract.QuotePresenter {

    private Stock stock;
    private MarketType marketType;
    /**
     * Can be null until a load completes. The buy and sell entry points put an empty QuoteDetail
     * here first, so the trade screens always get a non-null object from them.
     */
    private QuoteDetail quoteDetail;

    /**
     * These service fields are transient, so Java serialization skips them. Only init assigns
     * them, and they stay null if init ran without a context.
     */
    private transient ChartDataProxy chartService;
    private transient QuoteDetailProxy quoteDetailService;
    private transient SettingsViewWrapper bidAskQueueService;
    private transient CachedNewsHeadlineLoader newsHeadlineService;
    private transient CachedNewsCategoryContract newsManager;
    private transient CoachMarkStatusProxy coachMarkService;
    /**
     * Only read by onShareClicked, which hands it to the view.
     */
    private TrackingValueList.SourcePage sourcePage;

    public QuotePresenter2(Context context, QuoteContract.QuoteView view, Stock stock, MarketType marketType, QuoteDetail quoteDetail,
                           TrackingValueList.SourcePage sourcePage) {
        super(context, view);
        this.stock = stock;
        this.marketType = marketType;
        this.sourcePage = sourcePage;
        this.quoteDetail = quoteDetail;
        // init runs after every field is assigned, so the services are created for a fully set-up
        // presenter.
        init();
    }

    @Override
    public void init() {
        // With no context every service field stays null. Chart loading, quote fetching, tab and
        // count queries, news loading and coach-mark queries then have nothing to call, so a
        // context is needed at construction.
        if (getContext() != null) {
            // Each service is a proxy obtained through getInstance, wrapping a repository that is
            // also obtained through getInstance from the same context.
            chartService = ChartDataProxy.getInstance(ChartDataRepositoryImpl.getInstance(getContext()));
            quoteDetailService = QuoteDetailProxy.getInstance(QuoteDetailRepositoryImpl.getInstance(getContext()));
            bidAskQueueService = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
            newsHeadlineService = CachedNewsHeadlineLoader.getInstance(NewsHeadlineManager.getInstance(getContext()));
            newsManager = CachedNewsCategoryContract.getInstance(NewsManager.getInstance(getContext()));
            coachMarkService = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(getContext()));
        }
    }

    @Override
    public void onRefresh() {
        // Passes null for both the amount and the order type, so onAmountEntered takes its plain
        // openTrade branch and opens a Buy trade with no prefilled amount.
        onAmountEntered(null, null);
    }

    @Override
    public void onChartTapped() {
        // Passes nulls to onSellAmountEntered. If the trade page is accessible, this tracks the
        // sell click and calls showOrderAmount with a null amount and a null order type.
        onSellAmountEntered(null, null);
    }

    @Override
    public void onAmountEntered(BigDecimal amount, PortfolioOrderTypeCode orderType) {
        // Returns before the placeholder step, so an inactive screen leaves quoteDetail untouched.
        if (getView() == null || !getView().isActive()) {
            return;
        }

        // An empty placeholder, so openTrade never receives null. A later onFavoriteChanged(false)
        // then counts this placeholder as cached and does not fetch.
        if (quoteDetail == null) {
            quoteDetail = new QuoteDetail();
        }
        // Sends a click event for the Quote page under FullTrade and OrderPlacement, tagged with
        // the market. Its action is a decoded prefix followed by the Buy track value.
        TrackingManager.Tracker.forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Quote)
                .setSecondLevel(TrackingValueList.PageSecondLevel.FullTrade).setThirdLevel(TrackingValueList.PageThirdLevel.OrderPlacement))
                .setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.from(marketType)).beginEvent()
                .setEventAction(StringDecoder.decode(6299) + TradeType.Buy.getTrackValue()).build().send();
        // Both values are needed for the prefilled variant. For example, an amount of 1000 with a
        // null order type still falls back to plain openTrade.
        if (amount == null || orderType == null) {
            getView().openTrade(marketType, stock, quoteDetail, TradeType.Buy, null);
        } else {
            getView().openTradeWithAmount(marketType, stock, quoteDetail, TradeType.Buy, null, amount, orderType);
        }
    }

    @Override
    public void onSellAmountEntered(BigDecimal amount, PortfolioOrderTypeCode orderType) {
        if (getView() == null || !getView().isActive()) {
            return;
        }

        if (quoteDetail == null) {
            quoteDetail = new QuoteDetail();
        }
        // If the trade page is not accessible for this market, nothing is tracked or shown, but
        // the placeholder quoteDetail has already been set.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, marketType, false)) {
            TrackingManager.Tracker.forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Quote)
                    .setSecondLevel(TrackingValueList.PageSecondLevel.FullTrade)
                    .setThirdLevel(TrackingValueList.PageThirdLevel.OrderPlacement)).setEventType(TrackingValueList.EventType.Click)
                    .setMarket(TrackingValueList.MarketTrackingValue.from(marketType)).beginEvent()
                    .setEventAction(StringDecoder.decode(6301) + TradeType.Sell.getTrackValue()).build().send();
            // The amount and order type go through unchanged and may be null, as they are when
            // called from onChartTapped.
            getView().showOrderAmount(marketType, stock, amount, orderType);
        }
    }

    @Override
    public void onOrderSubmitted(AccountList.Account account, BigDecimal amount, PortfolioOrderTypeCode orderType) {
        // Unlike the buy paths, this method does not replace a null quoteDetail, so openTrade can
        // receive null here.
        if (getView() == null || !getView().isActive()) {
            return;
        }

        // Same rule as the buy side: a Sell trade gets the amount only when both the amount and
        // the order type are present. The chosen account is passed in both branches.
        if (amount == null || orderType == null) {
            getView().openTrade(marketType, stock, quoteDetail, TradeType.Sell, account);
        } else {
            getView().openTradeWithAmount(marketType, stock, quoteDetail, TradeType.Sell, account, amount, orderType);
        }
    }

    @Override
    public void onClosed() {
        // Always reloads with the five-minute interval. That interval only travels to showChart;
        // the request itself is fixed to a one-day period.
        final ChartDataIntervalType interval = ChartDataIntervalType.MINUTE_5;
        loadChartData(interval);
    }

    public void loadChartData(final ChartDataIntervalType interval) {
        // Requests chart data for a single product code over one day. Only onChartDataLoaded does
        // anything, so start, end, error and failure events show no progress and no message.
        chartService.fetchChartData(new ChartDataRequest(marketType, new String[]{stock.getProductCode()}, ChartPeriodType.OneDay, 0, true, true,
                true, true, true, true), new ChartDataApi.ChartDataCallback() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override public void onChartDataLoaded(ChartData chartData) {
                // The chart can arrive after the screen has closed, so the view is checked before
                // drawing.
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().showChart(chartData, interval);
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onFavoriteChanged(final boolean force) {

        // Progress is shown at once, and getView() is not checked first here, unlike inside the
        // callbacks.
        getView().setProgressVisible(true);
        QuoteDetailApi.QuoteDetailCallback callback = new QuoteDetailApi.QuoteDetailCallback() {
            @Override
            public void onEnd() {
                // onEnd hides progress. The cached path below calls it directly.
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                // A server error response is handed to the view as is. Progress is cleared only by
                // onStart or onEnd.
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onFailure(String code, String message) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                // After showing the error, the header is still drawn from the stock with a null
                // quote detail, so the screen is not left blank.
                getView().showError(code, message);
                getView().showStockDetail(stock, null, marketType);
            }

            @Override
            public void onStart() {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                // onStart also hides the progress indicator, so the indicator shown before the
                // request is cleared when the request starts.
                getView().setProgressVisible(false);
            }

            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                // Stored before the view check, so a result that arrives after the screen is
                // inactive is still cached for later calls.
                QuotePresenter2.this.quoteDetail = quoteDetail;
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().showStockDetail(stock, quoteDetail, marketType);
                // Banners and the action bar are refreshed only when a price quote is present.
                // Otherwise only the stock detail is shown.
                if (quoteDetail.priceQuote != null) {
                    showPriceBanners(quoteDetail);
                    QuotePresenter2.this.onQuoteDetailLoaded();
                }
            }
        };
        // Fetches when forced or when nothing is cached. Otherwise it replays the cached detail
        // through the same callback at once. For example, force=false with a cached detail makes
        // no request: onEnd hides progress and onQuoteDetailLoaded draws again.
        if (force || quoteDetail == null) {
            quoteDetailService.fetchQuoteDetail(new QuoteDetailRequest(marketType, StringDecoder.decode(6300), stock, true), callback);
        } else {
            callback.onEnd();
            callback.onQuoteDetailLoaded(quoteDetail);
        }
    }

    private void showPriceBanners(QuoteDetail quoteDetail) {
        // All four strings start as the not-available text, so any part that cannot be filled in
        // later is shown with that text.
        String amountText, currencyStr, upperLimitString, lowerLimitString;
        QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;
        // Each label uses the string resource when a context exists and a decoded fallback
        // otherwise. The same pattern repeats below.
        if (getContext() != null) {
            amountText = getContext().getString(R.string.common_not_available);
        } else {
            amountText = StringDecoder.decode(6286);
        }
        currencyStr = amountText;
        upperLimitString = amountText;
        lowerLimitString = amountText;
        // The reminder banner text is built from the market and the quote detail. An empty or null
        // result shows nothing.
        String bannerMsg = QuoteRemainderBanner.buildBannerText(getContext(), QuoteRemainderBannerFromPage.QuotelDetail, marketType,
                quoteDetail);
        if (!TextUtils.isEmpty(bannerMsg)) {
            getView().showMessage(bannerMsg);
        }
        // With both flags set, the suspended title and then the risk title are shown as two
        // separate titles. With one flag set, only its title is shown. The nested branches give
        // the same result as two independent checks.
        if (priceQuote.isSuspended() || priceQuote.isRisk()) {
            if (priceQuote.isSuspended() && priceQuote.isRisk()) {
                final String suspendedTitle;
                if (getContext() != null) {
                    suspendedTitle = getContext().getString(R.string.stock_quote_suspended);
                } else {
                    suspendedTitle = StringDecoder.decode(6287);
                }
                getView().showTitle(suspendedTitle);
                final String riskTitle;
                if (getContext() != null) {
                    riskTitle = getContext().getString(R.string.stock_quote_risk);
                } else {
                    riskTitle = StringDecoder.decode(6288);
                }
                getView().showTitle(riskTitle);
            } else {
                if (priceQuote.isSuspended()) {
                    final String suspendedTitle;
                    if (getContext() != null) {
                        suspendedTitle = getContext().getString(R.string.stock_quote_suspended);
                    } else {
                        suspendedTitle = StringDecoder.decode(6289);
                    }
                    getView().showTitle(suspendedTitle);
                } else if (priceQuote.isRisk()) {
                    final String riskTitle;
                    if (getContext() != null) {
                        riskTitle = getContext().getString(R.string.stock_quote_risk);
                    } else {
                        riskTitle = StringDecoder.decode(6290);
                    }
                    getView().showTitle(riskTitle);
                }
            }

        }
        if (priceQuote.isAtAuctionPeriod()) {
            if (priceQuote.casUpperLimit != null && priceQuote.casLowerLimit != null &&
                    DecimalUtils.isGreaterThan(priceQuote.casUpperLimit, BigDecimal.ZERO) &&
                    DecimalUtils.isGreaterThan(priceQuote.casLowerLimit, BigDecimal.ZERO) &&
                    priceQuote.isCasEligible()) {
                // -1 means there is no currency resource, and the not-available text is kept.
                if (priceQuote.getCurrencyRes() != -1) {
                    if (getContext() != null) {
                        currencyStr = getContext().getString(priceQuote.getCurrencyRes());
                    } else {
                        currencyStr = StringDecoder.decode(6291);
                    }

                } else {
                    currencyStr = amountText;
                }
                lowerLimitString = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.casLowerLimit, marketType);
                upperLimitString = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.casUpperLimit, marketType);
                final String acceptablePriceRangeTitle;
                if (getContext() != null) {
                    acceptablePriceRangeTitle = getContext().getString(R.string.auction_period);
                } else {
                    acceptablePriceRangeTitle = StringDecoder.decode(6292);
                }
                final String acceptablePriceMsg;
                if (getContext() != null) {
                    // The format arguments go in the order currency, lower limit, upper limit.
                    acceptablePriceMsg = String.format(getContext().getString(R.string.acceptable_price_range_value_format), currencyStr,
                            lowerLimitString, upperLimitString);
                } else {
                    acceptablePriceMsg = StringDecoder.decode(6293);
                }
                getView().showTitledMessage(acceptablePriceRangeTitle, acceptablePriceMsg);
            } else {
                final String auctionTitle;
                if (getContext() != null) {
                    auctionTitle = getContext().getString(R.string.auction_period);
                } else {
                    auctionTitle = StringDecoder.decode(6294);
                }
                getView().showTitle(auctionTitle);
            }
        }
        // Each missing cooling-off value keeps its earlier text. Because the limit and currency
        // strings are shared with the auction block, a null VCM price can leave a CAS limit
        // formatted there in this message.
        if (priceQuote.isCoolingOff(marketType)) {
            String startDateStr = amountText;
            String endDateStr = amountText;
            // The same pattern is used to parse and then to format each VCM time, so the output
            // keeps that pattern's layout.
            String dateFormat = DateTimeUtils.getDatePattern(getContext(), 8);
            if (priceQuote.vcmStartTime != null) {
                startDateStr = DateTimeUtils.formatDate(DateTimeUtils.parseDate(priceQuote.vcmStartTime, dateFormat), dateFormat);
            }
            if (priceQuote.vcmEndTime != null) {
                endDateStr = DateTimeUtils.formatDate(DateTimeUtils.parseDate(priceQuote.vcmEndTime, dateFormat), dateFormat);
            }
            if (priceQuote.vcmLowPrice != null) {
                lowerLimitString = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmLowPrice, marketType);
            }
            if (priceQuote.vcmHighPrice != null) {
                upperLimitString = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.vcmHighPrice, marketType);
            }

            // With no currency resource, currencyStr is not reset and keeps whatever the auction
            // block set, or the not-available text.
            if (priceQuote.getCurrencyRes() != -1) {
                if (getContext() != null) {
                    currencyStr = getContext().getString(priceQuote.getCurrencyRes());
                } else {
                    currencyStr = StringDecoder.decode(6295);
                }
            }

            final String coolingPrefiodTitle;
            if (getContext() != null) {
                coolingPrefiodTitle = getContext().getString(R.string.cooling_off_period);
            } else {
                coolingPrefiodTitle = StringDecoder.decode(6296);
            }
            final String coolingPeriodMsg;
            if (getContext() != null) {
                coolingPeriodMsg = String.format(getContext().getString(R.string.cooling_off_period_value_format), startDateStr,
                        endDateStr, currencyStr, lowerLimitString, upperLimitString);
            } else {
                coolingPeriodMsg = StringDecoder.decode(6297);
            }
            getView().showTitledMessage(coolingPrefiodTitle, coolingPeriodMsg);
        }

        if (priceQuote.shouldShowPriceLimitBanner(marketType)) {
            // The defaults are whatever the CAS or VCM steps above left in the limit strings. Only
            // non-null trading limits replace them.
            String tmpUpper = upperLimitString;
            String tmpLower = lowerLimitString;
            if (priceQuote.upperTradingLimit != null) {
                tmpUpper = NumberFormatter.formatDecimalForMarket(getContext(), new BigDecimal(priceQuote.upperTradingLimit), marketType);
            }
            if (priceQuote.lowerTradingLimit != null) {
                tmpLower = NumberFormatter.formatDecimalForMarket(getContext(), new BigDecimal(priceQuote.lowerTradingLimit), marketType);
            }

            // Unlike the other banners, this one has no fallback text and reads the format
            // straight from the context, so it needs a non-null context. The lower limit comes
            // first, then the upper.
            final String priceLimitMsg = String.format(getContext().getString(R.string.stock_quote_up_low_limit), tmpLower, tmpUpper);
            getView().showTitle(priceLimitMsg);
        }
    }

    @Override
    public void onTradeClicked() {
        // Does nothing until a quote detail or a placeholder exists. Otherwise it tracks a
        // FullScreenChart click labelled with the product code and opens the quote detail view.
        if (quoteDetail != null) {
            TrackingManager.Tracker.forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Quote)
                            .setSecondLevel(TrackingValueList.PageSecondLevel.FullScreenChart))
                    .setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                    .beginEvent().setEventAction(StringDecoder.decode(6302)).setEventLabel(stock.getProductCode()).build().send();
            getView().showQuoteDetail(marketType, stock, quoteDetail);
        }
    }

    @Override
    public void onBuyClicked() {
        // Only navigates to the stock view. There is no tracking and no active-view check.
        getView().showStock(marketType, stock);
    }

    @Override
    public void onPageChanged(int pageNumber) {
        // US quotes have no bid/ask queue, so nothing is tracked and the tab index is not saved.
        if (marketType == MarketType.US) {
            return;
        }
        // The bound keeps values()[pageNumber] inside the enum. For example, with three modes page
        // 3 is saved as the tab index but not tracked.
        if (pageNumber < BidAskQueueMode.values().length) {
            TrackingManager.Tracker.forPage(new TrackingValueList
                    .PageTrackingBuilder(TrackingValueList.SourcePage.Quote).setSecondLevel(TrackingValueList
                    .PageSecondLevel.BidAskQueue)).setEventType(TrackingValueList.EventType.Click)
                    .setMarket(TrackingValueList.MarketTrackingValue.from(marketType)).beginEvent()
                    .setEventAction(BidAskQueueMode.values()[pageNumber].toString()).build().send();
        }
        // The tab index is saved even when the page is beyond the known modes.
        bidAskQueueService.setTabIndex(pageNumber);
    }

    @Override
    public void onSellClicked() {
        // Same US exclusion as onPageChanged.
        if (marketType == MarketType.US) {
            return;
        }
        getView().setProgressVisible(true);
        // Asks the settings service for a count and selects that tab. Failures are ignored
        // silently; progress is cleared by onStart or onEnd.
        bidAskQueueService.queryCount(new SettingsView.CountCallback() {
            @Override
            public void onEnd() {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onStart() {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().setProgressVisible(false);
            }

            @Override
            public void onCount(int count) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                // The count is used directly as the tab index to select.
                getView().selectTab(count);
            }
        });
    }

    @Override
    public void onQuoteDetailLoaded() {
        // The title applies the market's format to the product code. The subtitle prefers the
        // loaded company name and falls back to the stock's own name.
        String title = String.format(marketType.getTitleFormat(getContext()), stock.getProductCode());
        String subtitle = null;
        if(quoteDetail != null && quoteDetail.priceQuote != null){
            subtitle = quoteDetail.priceQuote.companyName;
        } else {
            subtitle = stock.getName();

        }

        // Back icon on the left, search on the right and help as the second right button, each
        // with a resource label or a decoded fallback.
        HsbcActionBar.NormalBuilder actionBar = new HsbcActionBar.NormalBuilder().setTitle(title).setSubtitle
                (subtitle).setLeftIcon(R.drawable.btn_general_back, getContext() !=
                null ?
                getContext().getString(R.string.label_common_btn_back) : StringDecoder
                .decode(6303)).setRightIcon(R.drawable.btn_general_search,
                getContext
                        () != null ? getContext().getString(R.string.label_common_btn_search)
                        : StringDecoder.decode(6304)).setSecondRightButton(R.drawable.ico_help, new
                View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button shows the error state without the active-view check the other
                // buttons use.
                getView().showErrorState();
            }
                }, getContext() != null ? getContext().getString(R.string.label_common_btn_help)
                : StringDecoder.decode(6305)).setClickListener(new HsbcActionBar
                .DefaultClickListener() {
            @Override
            public void onRightClick(View v) {
                // The right-hand search button refreshes the view, and the left button navigates
                // back. Both check the view first.
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().refreshView();
            }

            @Override
            public void onLeftClick(View v) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().navigateBack();
            }
        });
        // Without a context the bar keeps its default background colour.
        if (getContext() != null) {
            actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }
        getView().setActionBar(actionBar);
    }

    @Override
    public void onErrorDismissed() {
        // US headlines are matched by RIC code, and every other market by M code.
        ProductCodeIndicator productCodeIndicator = (marketType == MarketType.US) ?
                ProductCodeIndicator.RIC_CODE
                : ProductCodeIndicator.M_CODE;
        MarketNewsLocation newsLocation = MarketNewsLocation.getFromMarketType(marketType);
        NewsCategory newsCategory = null;
        // A market not listed here leaves newsCategory null, and the request below is still sent
        // with that null category.
        switch (marketType) {
            case HONG_KONG:
                newsCategory = NewsCategory.HK_NEWSSEARCH;
                break;
            case US:
                newsCategory = NewsCategory.US_ALL_TOPIC;
                break;
            case CHINA:
            case SHENZHEN:
            case SHANGHAI:
                newsCategory = NewsCategory.CN_LATEST_NEWS;
                break;
        }

        List<String> codes = new ArrayList<>();
        // For a CBBC or warrant, news is fetched for the underlying stock when its code is known.
        // In every case the list holds exactly one code.
        if (quoteDetail != null && quoteDetail.priceQuote != null && (quoteDetail.priceQuote.isCBBC() || quoteDetail.priceQuote.isWarrant())) {
            String underlyingCode = quoteDetail.priceQuote.getUnderlyingStockCode();
            if (underlyingCode != null) {
                codes.add(underlyingCode);
            } else {
                codes.add(stock.getProductCode());
            }
        } else {
            codes.add(stock.getProductCode());
        }
        // Progress is shown here and hidden by onStart or onEnd. Errors and failures are ignored.
        getView().setProgressVisible(true);

        NewsList.NewsListView listView = new NewsList.NewsListView() {
            @Override
            public void onEnd() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onStart() {
                if (getView() != null && getView().isActive()) {
                    getView().setProgressVisible(false);
                }
            }

            @Override
            public void showNewsListItems(NewsList newsList) {
                // Only the first headline is shown, and only when the list exists and is not
                // empty.
                if (getView() != null && getView().isActive() && newsList != null && newsList.getNewsList() != null && newsList
                        .getNewsList().size() > 0) {
                    getView().showNews(newsList.getNewsList().get(0));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        };
        // Builds the request from the market, the single code, its indicator, the location and the
        // category, plus a final fixed argument of 1.
        NewsHeadLineRequest request = new NewsHeadLineRequest(marketType, codes,
                productCodeIndicator, newsLocation, newsCategory, 1);
        newsHeadlineService.loadHeadlines(request, listView);
    }

    @Override
    public void onWatchListToggled() {
        // For a CBBC or warrant with a non-empty underlying code, every alternate-number segment
        // of the stock is overwritten in place with that code. This changes the shared Stock
        // object before trade availability is shown.
        if (quoteDetail != null && quoteDetail.priceQuote != null &&
                (quoteDetail.priceQuote.isCBBC() || quoteDetail.priceQuote.isWarrant())) {
            String underlyingCode = quoteDetail.priceQuote.getUnderlyingStockCode();
            if (!TextUtils.isEmpty(underlyingCode)){
                for (Stock.ProAltNumSeg seg : stock.proAltNumSegList){
                    seg.prodAltNum = underlyingCode;
                }
            }
        }
        getView().showTradeAvailability(marketType, stock);
    }

    @Override
    public void onNewsSelected(NewsList.NewsListItem newsListItem) {
        NewsCategory newsCategory = null;
        // As in onErrorDismissed, a market not listed here gets a null category, so selecting
        // news sends no tracking and does not navigate.
        switch (marketType) {
            case HONG_KONG:
                newsCategory = NewsCategory.HK_NEWSSEARCH;
                break;
            case US:
                newsCategory = NewsCategory.US_ALL_TOPIC;
                break;
            case CHINA:
            case SHENZHEN:
            case SHANGHAI:
                newsCategory = NewsCategory.CN_LATEST_NEWS;
                break;
        }
        // Tracking and navigation happen only for a known category, and the event is labelled with
        // the news id.
        if (newsCategory != null) {
            TrackingManager.Tracker.forPage(new TrackingValueList
                    .PageTrackingBuilder(TrackingValueList.SourcePage.Quote).setSecondLevel
                    (TrackingValueList.PageSecondLevel.RelatedNews)).setEventType(TrackingValueList.EventType.Click)
                    .setMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                    .beginEvent().setEventAction(StringDecoder.decode(6298)).setEventLabel(newsListItem.getNewsId())
                    .build().send();
            getView().showNewsCategory(newsListItem, newsCategory, marketType);
        }
    }

    @Override
    public void onDismiss() {
        // The QUOTE coach mark is shown only the first time. Once it has been shown it is hidden.
        // All other callbacks are ignored.
        coachMarkService.queryStatus(CoachMarkType.QUOTE, new CoachMarkStatus.Callback() {
            @Override
            public void onEnd() {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onStatusResult(CoachMarkType type, boolean coachMarksWasShown) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                if (coachMarksWasShown) {
                    getView().hideCoachMark();
                } else {
                    // The status is saved as shown before it is displayed, so a later query
                    // reports it as shown even if this display is interrupted.
                    coachMarkService.saveStatus(type, true);
                    getView().showCoachMark(type);
                }
            }
        });
    }

    @Override
    public void onShareClicked() {
        // Only passes the stored source page to the view for tracking.
        getView().trackSourcePage(sourcePage);
    }

    @Override
    public void onChartSettingsClicked() {
        // Only asks the view to show the stock header for this market.
        getView().showStockHeader(stock, marketType);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // Builds a page-type tracking record for QuoteDetails with an empty tracking value and
        // gives it to the caller's callback instead of sending it.
        TrackingValueList.PageTrackingBuilder pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder
                (TrackingValueList.SourcePage.QuoteDetails);
        callback.onTracking(TrackingManager.Tracker.forPage(pageTrackingBuilder).beginPage()
                .setPageType(TrackingValueList.PageType.Page).setTrackingValue(new TrackingValueList.EmptyTrackingValue()).endPage().build());
    }

    @Override
    public void onBidAskChartChanged(BidAskChart.TouchSelection selection) {
        // Needs a selection and a loaded price quote. The bid or ask price of the touched level is
        // shown with the quote's currency.
        if (selection != null && quoteDetail != null && quoteDetail.priceQuote != null) {
            BigDecimal price = selection.isBid ? selection.priceLevel.getBidPrice() :
                    selection.priceLevel.getAskPrice();
            getView().showPriceAndCurrency(marketType, price, quoteDetail.priceQuote.currency);
        }
    }


}

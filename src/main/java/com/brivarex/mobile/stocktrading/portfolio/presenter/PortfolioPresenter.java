/*
 * Drives the portfolio screen. For the selected market and account it fetches the portfolio, then
 * fetches quotes for its holdings and pairs each holding with its quote. It then totals market
 * value per currency and pushes results, disclaimers and refresh-time text to the view. A market
 * switch goes through showMarketClosed, which requests an account and stores it together with the
 * new marketType; loadPortfolio returns before any request while no account is stored. Shared
 * state is marketType, account, portfolio, holdings, filterText and realTimeEnabled, and only Hong
 * Kong and US can change realTimeEnabled. Index charts and details load on start, and paired
 * holdings are serialized with Gson to save and restore screen state.
 */
package com.brivarex.mobile.stocktrading.portfolio.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.data.repository.SharedUsageGate;
import com.brivarex.mobile.stocktrading.general.data.repository.UsageGate;
import com.brivarex.mobile.stocktrading.general.data.repository.local.UsageGateImpl;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesDetailService;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesDetailServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketIndicesDetailRepository;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Pagination;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioContract;
import com.brivarex.mobile.stocktrading.portfolio.repository.PortfolioDataSource;
import com.brivarex.mobile.stocktrading.portfolio.repository.PortfolioRepository;
import com.brivarex.mobile.stocktrading.portfolio.repository.PurchasePriceDataSource;
import com.brivarex.mobile.stocktrading.portfolio.repository.PurchasePriceRepository;
import com.brivarex.mobile.stocktrading.portfolio.repository.database.PurchasePriceDatabaseSource;
import com.brivarex.mobile.stocktrading.portfolio.repository.network.PortfolioNetworkSource;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.PortfolioSummaryText;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.CustomerPortfolioRequest;
import com.brivarex.mobile.stocktrading.portfolio.entity.network.MarketIndicesDetailRequest;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.portfolio.list.HoldingListAdapter;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataApi;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.impl.ChartDataRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteRemainderBannerFromPage;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteRemainderBanner;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * Presenter for the portfolio screen.
 */
public class PortfolioPresenter<V extends PortfolioContract.PortfolioPresenter> extends BasePresenter<V> implements PortfolioContract.PortfolioView {

    /**
     * Each service below is assigned only in init, and only when a context is available.
     */
    private transient AccountSelectorProxy accountService;
    private transient PortfolioRepository portfolioService;
    private transient IndicesDetailServiceProxy marketInfoService;
    private transient ChartDataProxy quoteService;
    private transient QuoteListPager quoteListService;
    private transient PurchasePriceRepository purchasePriceService;
    private transient CoachMarkStatusProxy coachMarkService;
    private transient SettingsViewWrapper watchListService;
    /**
     * Holds a persisted per-index flag; showCoachMarkIfNeeded reads and sets index 0 to show the
     * landscape reminder once.
     */
    private transient SharedUsageGate indicesService;
    /**
     * Stock built by the most recent showTradeAction; showAccountMenu reuses it for a sell request
     * on another account.
     */
    private Stock stock;
    /**
     * Result of the last coach mark status query in onDismiss; until that query answers it stays
     * false, so showCoachMarkIfNeeded does nothing.
     */
    private boolean coachMarkShown;
    /**
     * Index charts are always requested and reported with this one-day period.
     */
    private static final ChartPeriodType ONE_DAY_PERIOD = ChartPeriodType.OneDay;
    /**
     * Market type related to view.
     */
    protected MarketType marketType;

    /**
     * Portfolio data.
     */
    protected CustomerPortfolio portfolio;

    /**
     * Account for info.
     */
    protected AccountList.Account account;

    /**
     * Market type list that need to be loaded.
     */
    private List<MarketType> marketTypes = MarketType.getPredictiveSearchTypes();

    /**
     * flag for checking real time is enabled.
     */
    private boolean realTimeEnabled = true;

    /**
     * Prefilled holdings information.
     */
    protected transient List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings;

    /**
     * Last exchange update time text.
     */
    protected String filterText;

    /**
     * Constructor with parameters.
     *
     * @param context Context
     * @param view    The View
     */
    public PortfolioPresenter(Context context, V view) {
        // Services are obtained right after the base presenter stores the context and view, so
        // they are ready before any load call.
        super(context, view);
        init();
    }

    @Override
    public void init() {
        // The context is read once here, so the null check covers every service assignment below.
        Context context = getContext();

        if (context != null) {

            // Obtain Services
            this.accountService = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(context));
            this.portfolioService = PortfolioRepository.getInstance(PortfolioNetworkSource.getInstance(context));
            this.marketInfoService = IndicesDetailServiceProxy.getInstance(MarketIndicesDetailRepository.getInstance(context));
            this.coachMarkService = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(context));
            this.quoteService = ChartDataProxy.getInstance(ChartDataRepositoryImpl.getInstance(context));
            this.quoteListService = QuoteListPager.getInstance(QuoteListRepositoryImpl.getInstance(context));
            this.purchasePriceService = PurchasePriceRepository.getInstance(PurchasePriceDatabaseSource.getInstance(context));
            this.watchListService = SettingsViewWrapper.wrap(SettingsPresenter.create(context));
            this.indicesService = SharedUsageGate.getInstance(UsageGateImpl.getInstance(context));

        }
    }

    @Override
    public void start() {
        // Both loops run over marketTypes, so one chart request and one index request go out per
        // predictive-search market.
        loadAllCharts();
        loadAllMarketIndices();
    }

    /**
     * Loads watchlist order for market type.
     */
    @Override
    public void clearHoldings() {

        // Reads the saved holding sort order for the current market; showWatchListStatus is what
        // writes it.
        getView().showProgress(true);
        watchListService.queryWatchlistEntry(marketType, new SettingsView.WatchlistEntryCallback() {
            @Override
            public void onResult(WatchlistOrder watchlistOrder) {
                // Hands the stored order to the view, which applies it to the holding list.
                getView().handleRespond(watchlistOrder);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure, falls back to sorting by market value, not ascending, through the
                // same result path, so the view always gets an order.
                onResult(new WatchlistOrder(WatchListItemOrderType.MARKET_VALUE, false));
            }

            @Override
            public void onEnd() {
                // Progress is hidden at both start and end, so the spinner shown above is turned
                // off as soon as the request starts.
                getView().showProgress(false);
            }

            @Override
            public void onStart() {
                getView().showProgress(false);
            }
        });
    }

    /**
     * Entry point for a portfolio reload; hideProgress, showEmptyState, showNoAccount and
     * showMarketOpened all end up here.
     */
    public void loadPortfolio(final MarketType marketType) {

        // The market change and disclaimer reach the view before the account check, so the header
        // updates even when no account is stored yet.
        getView().onMarketChanged(marketType);
        updateDisclaimer(marketType);
        if (account == null) {
            return;
        }
        getView().showProgress(true);
        // Requests up to 150 holdings for the stored account, filtered by the market's exchange
        // code and display currency.
        portfolioService.fetchPortfolio(new CustomerPortfolioRequest(account.checksum, new Pagination(150, true), marketType.getCountryExchangeCode(ApiAction.Portfolio), marketType.getCurrencyDisplayCode()), new PortfolioDataSource.PortfolioCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
                getView().showProgress(false);
            }

            @Override
            public void onPortfolioLoaded(CustomerPortfolio customerPortfolio) {

                // Stored before quotes load so setLoading and updateHoldingPrice can save it with
                // the state.
                portfolio = customerPortfolio;

                if (portfolio != null) {
                    // A null portfolio skips the quote step, so the view keeps its previous
                    // holdings.
                    loadQuotes(portfolio.holdingList, marketType);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                getView().showErrorMessage(errorMessage);
                // Clearing portfolio makes setLoading skip saving state until a later load
                // succeeds.
                portfolio = null;
            }

            @Override
            public void onStart() {
                getView().showProgress(false);
            }
        });
    }

    /**
     * Picks the disclaimer shown as the view title. It starts from a fixed default, and Hong Kong
     * replaces it only when real-time quotes are off. Shanghai and Shenzhen share one string, and
     * US has its own. Any other market keeps the default.
     */
    public void updateDisclaimer(final MarketType marketType) {
        String disclaimer = FdyyJv9r.CG8wOp4p(4994);
        switch (marketType) {
            case HONG_KONG:
                if (!realTimeEnabled) {
                    // Without a context, each case falls back to a fixed string instead of a
                    // resource.
                    disclaimer = getContext() != null ? getContext().getString(R.string.user_portfolio_disclaimer_realtime_hk) : FdyyJv9r.CG8wOp4p(4997);
                }
                break;
            case SHANGHAI:
                disclaimer = getContext() != null ? getContext().getString(R.string.user_portfolio_disclaimer_sh) : FdyyJv9r.CG8wOp4p(4995);
                break;
            case SHENZHEN:
                disclaimer = getContext() != null ? getContext().getString(R.string.user_portfolio_disclaimer_sh) : FdyyJv9r.CG8wOp4p(4995);
                break;
            case US:
                disclaimer = getContext() != null ? getContext().getString(R.string.user_portfolio_disclaimer_us) : FdyyJv9r.CG8wOp4p(4996);
                break;
            default:
                break;
        }
        getView().onTitleChanged(disclaimer);
    }

    /**
     * Fetches quotes for the given holdings, pairs them off the calling path through
     * HoldingListAdapter, then runs the follow-up steps on the paired list.
     */
    public void loadQuotes(final List<CustomerPortfolio.Holding> holdings, final MarketType marketType) {

        QuoteListApi.QuoteListCallback callback = new QuoteListApi.QuoteListCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showProgress(false);
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
                getView().showProgress(false);
            }

            @Override
            public void onQuoteListLoaded(QuoteList quoteList) {

                // The callback can arrive after the screen is gone, so the result is dropped when
                // the view is missing or inactive.
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                // Updates the refresh-time text from the quote list's delay flag and exchange
                // update time before the list itself changes.
                showMessage(quoteList.isDelay(), quoteList.exchangeUpdatedTime);

                String quoteBannerStr = QuoteRemainderBanner.buildBannerText(getContext(), QuoteRemainderBannerFromPage.Portfolio, PortfolioPresenter.this.marketType, quoteList);
                if (!TextUtils.isEmpty(quoteBannerStr)) {
                    // The banner text is only sent when the builder returns something non-empty.
                    getView().onAccountTypeSelected(quoteBannerStr);
                }
                new HoldingListAdapter(holdings, quoteList) {
                    @Override
                    protected void onPostExecute(List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> newHoldings) {

                        // Checked again because the pairing finishes later than the quote
                        // callback.
                        if (getView() == null || !getView().isActive()) {
                            return;
                        }
                        getView().onHoldingsChanged(marketType, newHoldings);
                        // An empty paired list tells the view to show its empty state.
                        getView().onLoadingChanged(newHoldings.isEmpty());

                        // Order matters here. Holdings are stored first so later saves serialize
                        // this list. The saved sort order is fetched next, then purchase prices
                        // for the raw holdings, then the per-currency totals. The coach mark check
                        // runs last.
                        appendHoldings(newHoldings);
                        clearHoldings();
                        loadPurchasePrices(holdings);
                        showHoldings(newHoldings);
                        showCoachMarkIfNeeded();
                        getView().showProgress(false);
                    }
                }.execute();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                getView().showProgress(false);
                // A failed quote request still shows the holdings by running the same path with an
                // empty quote list.
                onQuoteListLoaded(new QuoteList());
            }
        };
        getView().showProgress(true);
        if (holdings != null && holdings.size() > 0) {
            // China markets always request delayed quotes; other markets follow realTimeEnabled.
            QuoteListRequest request = new QuoteListRequest(holdings, marketType.isChinaMarket() ? false : realTimeEnabled, marketType);
            quoteListService.fetchQuoteList(request, callback);
        } else {
            // No holdings means no request; the callback is driven directly with an empty quote
            // list, so the view still gets an empty holdings update.
            callback.onStart();
            callback.onQuoteListLoaded(new QuoteList());
        }

    }

    /**
     * Loads indices list.
     */
    public void loadAllMarketIndices() {
        for (MarketType marketType : marketTypes) {
            loadMarketIndices(marketType);
        }
    }

    /**
     * Requests index details for one market and always hands the view a result for it, using null
     * details when the request errors or fails.
     */
    public void loadMarketIndices(final MarketType marketType) {
        marketInfoService.loadIndicesDetail(new MarketIndicesDetailRequest(marketType), new IndicesDetailService.IndicesDetailCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                // Error responses are routed to the success handler with null so the view can
                // clear that market's index data.
                onIndicesDetailLoaded((MarketIndices.Details) null);
            }

            @Override
            public void onIndicesDetailLoaded(MarketIndices.Details details) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().onIndexSelected(marketType, details);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                onIndicesDetailLoaded((MarketIndices.Details) null);
            }

            @Override
            public void onEnd() {
            }
        }, false);
    }

    /**
     * Loads index charts.
     */
    public void loadAllCharts() {
        for (MarketType marketType : marketTypes) {
            this.loadChart(marketType);
        }
    }

    /**
     * Requests one-day chart data for the market's portfolio index symbol; errors are shown only
     * while the view is active, and failures are ignored.
     */
    public void loadChart(final MarketType marketType) {
        ChartDataRequest request = new ChartDataRequest(marketType, new String[] {marketType.getSymbolForPortfolio()},
                ONE_DAY_PERIOD, 1, true, true, true, true, true, true);
        quoteService.fetchChartData(request, new ChartDataApi.ChartDataCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onChartDataLoaded(ChartData chartData) {
                if (getView() != null && (getView() == null || getView().isActive())) {
                    // The chart is reported together with its market, so the view can match
                    // results that arrive in any order.
                    getView().onChartRequested(chartData, ONE_DAY_PERIOD, marketType);
                }
            }
        }, false);
    }

    @Override
    public void showAccount(AccountList.Account account) {

        // Stored for loadPortfolio, trade requests and saved state; the portfolio itself is not
        // reloaded here.
        this.account = account;

        // Both the display name and the number are taken from the account's investment entry.
        getView().onAccountDetailsChanged(account.getAccountDisplayName(getContext(), AccountListType.INVESTMENT), account.getAccountNumber(AccountListType.INVESTMENT));
    }

    @Override
    public void showProgress() {
        // Reports the current market and stored account to the view, which may receive a null
        // account if none has been selected yet.
        getView().onAccountSelected(marketType, account);
    }

    @Override
    public void updateHolding(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote) {
        // Send tracking
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Portfolio).setSecondLevel(TrackingValueList.PageSecondLevel.GainLossInput)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(marketType)).event().setEventAction(FdyyJv9r.CG8wOp4p(4992)).build().send();
        // The tracking event is sent before the view opens the purchase price input for this
        // holding.
        getView().onPriceTapped(holding, priceQuote, marketType);
    }

    /**
     * Sums price times tradable quantity per quote currency and sends the totals to the view as
     * summary text. For example, HKD holdings of 100 at 10 and 40 at 2.5 give 1000 + 100 = 1100
     * under the key HKD.
     */
    @Override
    public void showHoldings(List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings) {
        getView().showProgress(true);
        // Sum market value per currency
        Map<String, BigDecimal> marketTotal = new HashMap<>();
        if (holdings != null) {
            String key;

            for (GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote> holding : holdings) {

                // Holdings without a quote, or quotes without a holding, do not count toward any
                // total.
                if (holding.first == null || holding.second == null) {
                    continue;
                }

                BigDecimal priceQuantity = null;
                BigDecimal priceAtMarket = null;

                BigDecimal quantity = holding.first.getTradableQuantity();
                key = holding.second.currency;
                BigDecimal price = holding.second.getNominalPrice();

                if (marketTotal.containsKey(key)) {
                    priceAtMarket = marketTotal.get(key);
                }

                // A quote with no currency has no bucket to add to, so it is skipped.
                if (key == null) {
                    continue;
                }

                // A missing price or quantity adds nothing but still writes the key. If no holding
                // in that currency has both, its value stays null.
                if (price != null && quantity != null) {
                    if (priceAtMarket == null) {
                        priceAtMarket = new BigDecimal(0);
                    }
                    priceQuantity = price.multiply(quantity);
                    priceAtMarket = priceAtMarket.add(priceQuantity);
                }

                marketTotal.put(key, priceAtMarket);
            }

            List<String> entryToRemove = new ArrayList<>();

            for (Map.Entry<String, BigDecimal> entry : marketTotal.entrySet()) {
                // Null totals are dropped, except for the one key that case-insensitively equals a
                // fixed string from FdyyJv9r.CG8wOp4p; that key keeps its null total.
                if (entry.getValue() == null && !FdyyJv9r.CG8wOp4p(4993).equalsIgnoreCase(entry.getKey())) {
                    entryToRemove.add(entry.getKey());
                }
            }

            for (String key1 : entryToRemove) {
                marketTotal.remove(key1);
            }
        }
        getView().showProgress(false);
        // The totals are computed even when the view is gone; only the delivery is skipped.
        if (getView() == null || !getView().isActive()) {
            return;
        }

        PortfolioSummaryText summaryText = new PortfolioSummaryText(getContext(), marketType, marketTotal);

        // Show summary
        getView().onHoldingSelected(marketType, summaryText);
    }

    /**
     * Looks up stored purchase prices for the holdings and passes the map to the view; a null list
     * makes no request, and errors are ignored.
     */
    public void loadPurchasePrices(List<CustomerPortfolio.Holding> holdings) {

        if (holdings != null) {
            getView().showProgress(true);
            purchasePriceService.fetchPurchasePrices(holdings, new PurchasePriceDataSource.PriceMapCallback() {
                @Override
                public void onPricesLoaded(Map<String, CustomerInputPurchasePrice> stringCustomerInputPurchasePriceMap) {
                    getView().onPurchasePricesLoaded(stringCustomerInputPurchasePriceMap);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

                }

                @Override
                public void onStart() {
                    getView().showProgress(false);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                }

                @Override
                public void onEnd() {
                    getView().showProgress(false);
                }
            });
        }
    }

    @Override
    // Holding Trade
    public void showTradeAction(final CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote, final TradeType tradeType) {
        // Markets the user may not trade in get a market error, and no stock is built.
        if (!UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, marketType, false)) {
            getView().showMarketError(marketType);
            return;
        }
        // Kept in the stock field so showAccountMenu can reuse it for a sell on another account.
        stock = Stock.createStockFromPortfolioHolding(marketType, holding);
        getView().onTradeRequested(marketType, stock, tradeType, account);
    }

    @Override
    public void showAccountMenu(AccountList.Account account) {
        // Uses the stock from the most recent showTradeAction; before any trade action this is
        // null.
        getView().onTradeRequested(marketType, stock, TradeType.Sell, account);
    }

    @Override
    public void showHolding(CustomerPortfolio.Holding holding) {
        // Opens the stock detail for the holding, built the same way as for trading.
        getView().onStockSelected(marketType, Stock.createStockFromPortfolioHolding(marketType, holding));
    }

    @Override
    public void hideProgress() {
        // Does nothing while real-time quotes are on. Otherwise it turns them on, reloads the
        // portfolio and sends a toggle tracking event.
        if (realTimeEnabled) {
            return;
        }
        // Passes true, which setRealTime stores as realTimeEnabled for Hong Kong and US only.
        setDelayed(true);
        loadPortfolio(marketType);
        // Send Tracking: Real-time quotes toggle button
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Portfolio).setSecondLevel(TrackingValueList.PageSecondLevel.DelayedRealTimeQuoteToggle)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(marketType)).event().setEventAction(FdyyJv9r.CG8wOp4p(4998)).setEventLabel(FdyyJv9r.CG8wOp4p(4999)).build().send();
    }

    @Override
    public void showError() {
        // Acts only while real-time quotes are on; it notifies the view and sends a toggle
        // tracking event without changing the flag.
        if (!realTimeEnabled) {
            return;
        }
        getView().onViewAppeared();
        // Send Tracking: Real-time quotes toggle button
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Portfolio).setSecondLevel(TrackingValueList.PageSecondLevel.DelayedRealTimeQuoteToggle)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(marketType)).event().setEventAction(FdyyJv9r.CG8wOp4p(5000)).setEventLabel(FdyyJv9r.CG8wOp4p(5001)).build().send();
    }

    @Override
    public void showEmptyState() {
        // Turns real-time quotes off (Hong Kong and US only), then reloads so quotes are fetched
        // delayed.
        setDelayed(false);
        loadPortfolio(marketType);
    }

    private boolean showCondensedView() {
        // China, Shanghai and Shenzhen take their real-time state from the quote list, not from
        // realTimeEnabled.
        return marketType == MarketType.CHINA || marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN;
    }

    @Override
    public void showMessage(Boolean isDelay, String message) {
        boolean isRealTime;

        if (showCondensedView()) {
            // For these markets the flag from the quote list is used as is, and null counts as
            // true. For example, Shanghai with false gives a delayed title.
            isRealTime = (isDelay == null) ? true : isDelay;
        } else {
            isRealTime = realTimeEnabled;
        }

        boolean lastesPrice = !TextUtils.isEmpty(message);
        // Stored so saved screen state can restore the last update time text.
        this.filterText = message;

        String timeString = DateTimeUtils.formatRefreshTitle(getContext(), true, marketType, isRealTime, message);
        getView().onMarketDataChanged(marketType, lastesPrice, isRealTime, timeString);
    }

    @Override
    public void showContextMenu(TrackingValueList.ContextualMenuType menuType) {
        TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Portfolio).setSecondLevel(TrackingValueList.PageSecondLevel.ContextualMenu)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(marketType)).event().setEventAction(menuType.toString()).build().send();
    }

    @Override
    public void showWatchListStatus(WatchListItemOrderType order, boolean isAscending) {
        // Save the sort order
        WatchlistOrder watchlistOrder = new WatchlistOrder(order, isAscending);
        // Saves the chosen sort order for the current market, where clearHoldings reads it back on
        // the next load.
        watchListService.addWatchlistEntry(watchlistOrder, marketType);
    }

    @Override
    public void setLoading(boolean isFullScreen) {

        // There is nothing to restore without a loaded portfolio and account, so no state is
        // saved.
        if (portfolio == null || account == null) {
            return;
        }

        boolean fullScreen = isFullScreen;
        String text = filterText;
        Gson gson = new Gson();
        // The explicit TypeToken keeps the generic pair types, so showTitle-style parsing can
        // rebuild the same list.
        String json = gson.toJson(holdings, new TypeToken<List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>>>() {}.getType());
        Bundle arguments = BundleFactory.portfolioArgs(marketType, portfolio, account, fullScreen, text, json);
        getView().onSaveState(arguments);
    }

    /**
     * Builds the same saved-state bundle as setLoading, plus the tapped holding and its quote, and
     * hands it to the view with the selected row. It makes no null checks on portfolio or account.
     */
    @Override
    public void updateHoldingPrice(int holdingQuotesSelectedRow, CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote, boolean isFullScreen) {

        boolean fullScreen = isFullScreen;
        String text = filterText;
        Gson gson = new Gson();
        String json = gson.toJson(holdings, new TypeToken<List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>>>() {}.getType());
        Bundle arguments = BundleFactory.portfolioHoldingArgs(marketType, portfolio, account, fullScreen, text, json, holding, priceQuote);
        getView().restoreState(holdingQuotesSelectedRow, arguments);
    }

    public void setRealTime(Boolean isRealTime) {
        // Only Hong Kong and US have a real-time toggle; for other markets the flag keeps its last
        // value.
        if (marketType != MarketType.HONG_KONG && marketType != MarketType.US) {
            return;
        }
        // A null argument leaves realTimeEnabled unchanged.
        if (isRealTime != null) {
            realTimeEnabled = isRealTime;
        }

    }

    @Override
    public void setDelayed(Boolean isDelay) {
        // The argument becomes realTimeEnabled, so true means real-time quotes. The view is then
        // told which mode is in effect, which may be the old one if the market has no toggle.
        setRealTime(isDelay);

        if (realTimeEnabled) {
            getView().onRefresh();
        } else {
            getView().onViewDisappeared();
        }
    }

    @Override
    // switch market
    public void showMarketClosed(final MarketType marketType) {
        // Selecting the market already shown makes no request.
        if (marketType == this.marketType) {
            return;
        }
        getView().showProgress(true);
        // Request account for selected market type
        accountService.requestAccounts(getContext(), marketType.getParentMarketTypeIfPossible(), new AccountSelector.AccountDetailListener() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onAccountSelected(AccountList.Account account) {
                // The market type is set before the account is stored, so the view's account
                // update happens under the new market.
                setMarketType(marketType);
                showAccount(account);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().showErrorMessage(errorMessage);
            }

            @Override
            public void onEnd() {
                getView().showProgress(false);
            }

            @Override
            public void onStart() {
                getView().showProgress(false);
            }
        });
    }

    /**
     * Updates the current market type.
     *
     * @param type Market type
     */
    protected void setMarketType(MarketType type) {

        // Every presenter method that uses marketType reads this field, so it should change only
        // through here.
        marketType = type;

        UserManager.getInstance().setCurrentMarket(type);

        // The refresh toggle is enabled only for Hong Kong and US, the same markets setRealTime
        // accepts.
        getView().onRefreshToggled(type == MarketType.HONG_KONG || type == MarketType.US);
    }

    @Override
    public void appendHoldings(List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings) {
        // Replaces the list that setLoading, updateHoldingPrice and getTitle serialize.
        this.holdings = holdings;
    }

    @Override
    public void hideMenu() {
        // Switch to the user's current market
        switchMarket(UserManager.getInstance().getCurrentMarket());
    }

    /**
     * Asks the view to select a market only when it differs from the current one, so repeated
     * calls cause no extra switch.
     */
    public void switchMarket(final MarketType market) {
        if (market != marketType) {
            getView().onMarketSelected(market);
        }
    }

    @Override
    public void showMarketOpened(MarketType marketType) {
        // Indices, chart and portfolio are requested independently, and their callbacks can arrive
        // in any order.
        loadMarketIndices(marketType);
        loadChart(marketType);
        loadPortfolio(marketType);
    }

    @Override
    public void refreshView() {
        // Only a current market of China is moved to Hong Kong; any other market is left as is.
        if (UserManager.getInstance().getCurrentMarket() != MarketType.CHINA) {
            return;
        }
        UserManager.getInstance().setCurrentMarket(MarketType.HONG_KONG);
        switchMarket(MarketType.HONG_KONG);
    }

    @Override
    public void showMarketIndex(MarketType marketType) {
        // Switch back to current market
        if (this.marketType != null && this.marketType != marketType) {
            switchMarket(this.marketType);
        } else {
            // Reached when no market is set or the given market is the current one, and then asks
            // for Hong Kong.
            switchMarket(MarketType.HONG_KONG);
        }
    }

    @Override
    public void showNoAccount() {
        loadPortfolio(marketType);
    }

    @Override
    public void onDismiss() {
        // Query whether the portfolio coach mark was already shown
        coachMarkService.queryStatus(CoachMarkType.PORTFOLIO, new CoachMarkStatus.Callback() {
            @Override
            public void onStatusResult(CoachMarkType coachMarkType, boolean b) {
                // Stored for showCoachMarkIfNeeded, which only goes on once this is true.
                coachMarkShown = b;
                if (b) {
                    getView().hideCoachMark();
                } else {
                    // The status is saved before showing, so the portfolio coach mark appears once
                    // and later queries hide it.
                    coachMarkService.saveStatus(coachMarkType, true);
                    getView().showCoachMark(coachMarkType);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }

            @Override
            public void onEnd() {
            }
        });
    }


    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // The current market is preferred, and the user's saved market is the fallback; if both
        // are null no tracking event is built.
        MarketType marketType = this.marketType;
        if (this.marketType == null) {
            // Fall back to the user's current market
            marketType = UserManager.getInstance().getCurrentMarket();
        }
        if (marketType == null) {
            return;
        }
        callback.onTracking(TrackingManager.TrackingEventBuilder.create(
                new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Portfolio).setMarketType(marketType)).page().setPageType(TrackingValueList.PageType.Product).content().setContent(new TrackingValueList.EmptyTrackingValue()).build());
    }

    @Override
    public String getTitle() {
        Gson gson = new Gson();
        // Serialized without a TypeToken, unlike setLoading; showTitle parses this string back
        // into the holdings list.
        return gson.toJson(holdings);
    }

    @Override
    public void showTitle(String title) {
        // A null or empty string leaves holdings unchanged.
        if (!TextUtils.isEmpty(title)) {
            Gson gson = new Gson();
            holdings = gson.fromJson(title, new TypeToken<List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>>>() {}.getType());

        }
    }

    public void showCoachMarkIfNeeded() {
        // The landscape reminder is considered only after a coach mark query has reported that the
        // portfolio coach mark was already shown.
        if (!coachMarkShown) {
            return;
        }
        indicesService.check(0, new UsageGate.Listener() {
            @Override
            public void onResult(boolean b) {
                if (!b) {
                    // Flag 0 is set before the reminder is shown, so it appears only once.
                    indicesService.setFlag(0, true);
                    getView().showLandscapeReminder();
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }

            @Override
            public void onEnd() {

            }
        });
    }
}

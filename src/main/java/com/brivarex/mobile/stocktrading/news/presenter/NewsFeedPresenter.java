/*
 * Drives a news list screen. It keeps the current market, news type (FOR_YOU or ALL), category,
 * selected stock, search type and keyword, turns them into headline requests, and pushes the
 * results and empty-state texts to the view. A first page is loaded by showEmpty, which serves a
 * recent per-market FOR_YOU cache entry or calls fetchNews. fetchNews resolves stock codes,
 * directly or through the category loader, and passes them to fetchNewsForStocks, which builds the
 * request and hands it to the headline loader. The page and pendingRequests counters are shared by
 * those callbacks and zeroed by resetPaging whenever market, type, category, keyword, search type
 * or stock changes. Coach-mark status and tracking events are handled here too.
 */
package com.brivarex.mobile.stocktrading.news.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.contract2.NewsListContract;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsCategoryLoader;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsHeadlineLoader;
import com.brivarex.mobile.stocktrading.news.contract.NewsCategoryLoader;
import com.brivarex.mobile.stocktrading.news.data.repository.remote.NewsHeadlineManager;
import com.brivarex.mobile.stocktrading.news.data.repository.portfolio.PortfolioNewsPresenter;
import com.brivarex.mobile.stocktrading.news.entity.MarketNewsLocation;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsSearchType;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;
import com.brivarex.mobile.stocktrading.news.entity.ProductCodeIndicator;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;
import com.brivarex.mobile.stocktrading.search.presenter.SearchHistoryCache;
import com.brivarex.mobile.stocktrading.search.presenter.SearchResultApi;
import com.brivarex.mobile.stocktrading.search.repository.local.LocalSearchRepository;
import com.brivarex.mobile.stocktrading.search.repository.remote.RemoteSearchRepository;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import security.threat.StringDecoder;

public class NewsFeedPresenter extends BasePresenter<NewsListContract.NewsListCoachMarkPresenter> implements NewsListContract.NewsListCoachMarkView {

    /**
     * Count of headline responses received since the last reset, empty ones included; incremented
     * in showNewsListItems and read by the request guard in fetchNewsForStocks and the first-page
     * empty check.
     */
    private int page;

    /**
     * Set to page + 1 when a headline request is sent, decremented on headline failure, zeroed by
     * resetPaging and by a category-load failure; its value is also passed into each
     * NewsHeadLineRequest.
     */
    private int pendingRequests;
    /**
     * Latest stock suggestions from showKeyword, at most four; showLoading uses the first one.
     */
    private transient List<Stock> stocks;
    private transient CoachMarkStatusProxy coachMarkService;
    private transient SearchHistoryCache stockSearchService;
    private transient CachedNewsHeadlineLoader headlineService;
    private transient CachedNewsCategoryLoader newsRepository;
    /**
     * FOR_YOU news lists keyed by market with the time they arrived; showEmpty reuses an entry for
     * 60 seconds.
     */
    private HashMap<MarketType, CacheEntry> newsCache;
    /**
     * Starts as the given stock's product code, later replaced by typed text or by resetKeyword
     * and showMarket.
     */
    private String keyword;

    protected NewsCategory category;
    protected MarketType marketType;
    protected NewsType newsType;
    protected Stock stock;
    protected NewsSearchType searchType;


    /**
     * Example: a stock on US gives newsType ALL, searchType KEYWORD and keyword = its product
     * code; a null stock with null market gives FOR_YOU, the user's stored market and STOCK_CODE.
     */
    public NewsFeedPresenter(Context context, NewsListContract.NewsListCoachMarkPresenter view, MarketType market, Stock stock) {
        super(context, view);
        page = 0;
        pendingRequests = 0;
        newsCache = new HashMap<MarketType, CacheEntry>();
        this.stock = stock;
        if (stock != null) {
            keyword = stock.getProductCode();
        }

        if (stock == null) {
            newsType = NewsType.FOR_YOU;
        } else {
            newsType = NewsType.ALL;
        }

        // A null market falls back to the market stored in UserManager.
        marketType = (market == null) ? UserManager.getInstance().getMarketType() : market;
        searchType = NewsSearchType.STOCK_CODE;

        // Needs marketType already resolved above, so a US market given through UserManager also
        // switches a stock to keyword search.
        if (this.stock != null && marketType == MarketType.US) {
            searchType = NewsSearchType.KEYWORD;
        }

        init();
    }

    /**
     * Each service comes from a getInstance factory wrapping a context-based repository; with a
     * null context none of the four is assigned.
     */
    @Override
    public void init() {
        Context context = getContext();

        if (context != null) {
            headlineService = CachedNewsHeadlineLoader.getInstance(NewsHeadlineManager.getInstance(context));
            stockSearchService = SearchHistoryCache.create(RemoteSearchRepository.getInstance(context), LocalSearchRepository.getInstance(context));
            newsRepository = CachedNewsCategoryLoader.getInstance(PortfolioNewsPresenter.getInstance(context));
            coachMarkService = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(context));
        }
    }

    /**
     * The STOCK_CODE branch with a non-empty keyword but no suggestions does nothing.
     */
    @Override
    public void showLoading() {

        switch (searchType){

            case KEYWORD: {
                getView().openNewsDetailById(keyword);
                resetPaging(true);
                break;
            }
            case STOCK_CODE: {
                // A non-empty keyword with suggestions selects the first one through showStock,
                // which also resets paging, then opens its product code.
                if (!TextUtils.isEmpty(keyword)) { // keyword not empty
                    if (stocks != null && stocks.size() > 0) {
                        showStock(stocks.get(0));
                        getView().openNewsDetailById(stocks.get(0).getProductCode());
                    }
                } else {
                    // An empty keyword clears the suggestion cache, the selected stock and the
                    // suggestions, and sends a null list to the view.
                    stockSearchService.clearCache();

                    stock = null;
                    stocks = null;
                    getView().showStocks(stocks);

                    resetPaging(true);
                }

                break;
            }
        }
    }

    /**
     * Re-applies the news type from whether a stock is selected, then publishes the type titles,
     * the category name and the market, subject to page access.
     */
    @Override
    public void hideLoading() {
        if (stock == null) {
            applyNewsType(NewsType.FOR_YOU);
        } else {
            applyNewsType(NewsType.ALL);
        }

        int[] titles = NewsType.getTitles();
        // The selected index is newsType.ordinal(), so it follows the declaration order of
        // NewsType.
        getView().setSelectedIndexes(titles, newsType.ordinal());

        if (category != null) {
            // Uses the category's string resource, or a StringDecoder string when there is no
            // context.
            getView().openNewsUrl(getContext() != null ? getContext().getString(category.getName()) : StringDecoder.decode(2989));
        }

        // FOR_YOU needs Portfolio page access and every other type needs Default access;
        // showMarket and applyNewsType use the same rule.
        UserManager.PageType type = UserManager.PageType.Default;
        if (newsType == NewsType.FOR_YOU) {
            type = UserManager.PageType.Portfolio;
        }

        if (UserManager.getInstance().isPageAccessible(type, marketType, false)) {
            UserManager.getInstance().setMarketType(marketType);
            resetPaging(true);
            switchMarket(marketType, searchType);
            getView().trackNewsEvent(getDisclaimer());
        } else {
            UserManager.getInstance().setMarketType(MarketType.HONG_KONG);
            getView().changeMarket(MarketType.HONG_KONG);
            getView().showMarketError(marketType);
        }
    }

    @Override
    public void showEmpty() {
        // Nothing loads until a category is set, which only applyCategory and showCategory do.
        if (marketType == null || category == null || newsType == null) {
            return;
        }

        // Both cached loaders are refreshed before the cache check, so this happens even when a
        // cached list is served.
        newsRepository.refresh();
        headlineService.refresh();

        // cached "for you" news stays valid for one minute
        if (newsType == NewsType.FOR_YOU && newsCache.get(marketType) != null && newsCache.get(marketType).timestamp > System.currentTimeMillis() - 60000) {
            // Example: an entry stored at 1,000,000 ms is served at 1,050,000 ms (within 60,000
            // ms) but refetched at 1,070,000 ms; ALL results are never cached.
            CacheEntry entry = newsCache.get(marketType);
            getView().showNewsList(entry.newsList, marketType);
            // The follow-up null list matches what a fresh FOR_YOU result sends after its items,
            // so cached and fresh lists finish the same way.
            getView().showNewsList(null, marketType);
        } else {
            fetchNews();
        }
    }

    /**
     * ALL requests headlines at once, and FOR_YOU first loads the market's category codes and
     * requests headlines for those.
     */
    protected void fetchNews() {
        if (newsType == NewsType.ALL) {
            List<String> codes = null;
            // A stock symbol is sent only in stock-code search; in keyword search, or with no
            // stock, codes stay null and buildNewsRequest relies on the category and keyword
            // fields.
            if (stock != null && searchType == NewsSearchType.STOCK_CODE) {
                codes = new ArrayList<>();
                codes.add(stock.getSymbol());
            } else {
                codes = null;
            }

            fetchNewsForStocks(codes);
        } else {
            newsRepository.loadCategories(marketType, new NewsCategoryLoader.CategoryCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 result) {
                    getView().showErrorResponse(result);
                }

                @Override
                public void onCategoriesLoaded(List<String> codes) {
                    // A null or empty code list sends no headline request and shows the no-stock
                    // subtitle with the market filter flag set to true.
                    if (codes != null && codes.size() != 0) {
                        fetchNewsForStocks(codes);
                    } else {
                        Context context = getContext();
                        String subTitle = context != null ? context.getString(R.string.news_for_you_no_stock) : StringDecoder.decode(5011);
                        getView().selectNewsSource(subTitle);
                        getView().setMarketFilter(marketType, true);
                    }
                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onFailure(String code, String msg) {
                    // Zeroing the counter lets the guard in fetchNewsForStocks pass on the next
                    // attempt.
                    pendingRequests = 0;
                    getView().showNewsList(null, marketType);
                    Context context = getContext();
                    String subTitle = context != null ? context.getString(R.string.news_for_you_no_stock) : StringDecoder.decode(5010);
                    getView().selectNewsSource(subTitle);
                    getView().setMarketFilter(marketType, true);
                    getView().showErrorMessage(code, msg);
                }
            });
        }
    }

    protected void fetchNewsForStocks(final List<String> codes) {
        // Example: page 0, pending 0 sends and sets pending 1; a second call before the reply sees
        // 1 > 0 and is dropped; after a reply page is 1, so the next call passes and sets pending
        // 2.
        if (pendingRequests > page) {
            return;
        }

        // Set before requestNews because buildNewsRequest copies pendingRequests into the request.
        pendingRequests = page + 1;
        requestNews(codes, new NewsList.NewsListView() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 result) {
                getView().showErrorResponse(result);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void showNewsListItems(NewsList newsList) {
                if (newsList == null || newsList.getNewsList() == null) {
                    return;
                }

                // Only FOR_YOU results are cached, under the current market; CacheEntry copies the
                // items into its own list.
                if (newsType == NewsType.FOR_YOU) {
                    newsCache.put(marketType, new CacheEntry(System.currentTimeMillis(), newsList.getNewsList()));
                }

                getView().showNewsList(newsList.getNewsList(), marketType);

                // A FOR_YOU result, or a page under 10 items, is followed by a null list; example:
                // an ALL page of 7 items sends the items then null, while a page of 10 sends only
                // the items.
                if (newsType == NewsType.FOR_YOU || newsList.getNewsList() == null || newsList.getNewsList().size() < 10) {
                    getView().showNewsList(null, marketType);
                }

                //if currently have no news for all or for you and currently have not had try to request more news
                if (newsList.getNewsList().size() == 0 && page == 0) {
                    switch (newsType) {
                        case FOR_YOU:
                            final Context context = getContext();
                            String subTitle = context != null ? context.getString(R.string.news_for_you_no_stock) : StringDecoder.decode(4980);
                            getView().selectNewsSource(subTitle);
                            break;
                        case ALL:
                            Context sContext = getContext();
                            String sSubTitle = sContext != null ? sContext.getString(R.string.news_all_no_news) : StringDecoder.decode(4979);
                            getView().selectNewsSource(sSubTitle);
                            break;
                    }
                    getView().setMarketFilter(marketType, true);
                } else {
                    getView().setMarketFilter(marketType, false);
                }

                // Raising page lets fetchNewsForStocks send the next page.
                page = page + 1;
            }

            @Override
            public void onFailure(String code, String msg) {
                // Example: a first-page failure takes pending from 1 to 0 and shows the error
                // subtitle and message; a failure after one page takes it from 2 to 1 and only
                // sends a null list.
                pendingRequests = pendingRequests - 1;
                if (pendingRequests == 0) {
                    getView().showNewsList(null, marketType);
                    switch (newsType) {
                        case FOR_YOU:
                            final Context context = getContext();
                            String subTitle = context != null ? context.getString(R.string.news_for_you_no_stock) : StringDecoder.decode(4982);
                            getView().selectNewsSource(subTitle);
                            break;
                        case ALL:
                            Context sContext = getContext();
                            String sSubTitle = sContext != null ? sContext.getString(R.string.news_all_no_news) : StringDecoder.decode(4981);
                            getView().selectNewsSource(sSubTitle);
                            break;
                    }
                    getView().setMarketFilter(marketType, true);

                    getView().showErrorMessage(code, msg);
                } else {
                    getView().showNewsList(null, marketType);
                }
            }
        });
    }

    /**
     * The loader reports through the given NewsListView callback, which updates the counters and
     * the view.
     */
    private void requestNews(List<String> codes, NewsList.NewsListView callback) {
        NewsHeadLineRequest request = buildNewsRequest(codes);

        headlineService.loadHeadlines(request, callback);
    }

    /**
     * RIC codes are used for US and M codes for every other market, and the location comes from
     * MarketNewsLocation.getFromMarketType.
     */
    private NewsHeadLineRequest buildNewsRequest(List<String> codes) {
        ProductCodeIndicator type = marketType == MarketType.US ? ProductCodeIndicator.RIC_CODE : ProductCodeIndicator.M_CODE;
        MarketNewsLocation location = MarketNewsLocation.getFromMarketType(marketType);
        NewsCategory category = this.category;

        // For Hong Kong, a selected stock or any code list swaps in HK_NEWSSEARCH for this request
        // only; the category field is not changed.
        if (stock != null || codes != null) {
            switch (marketType) {
                case HONG_KONG:
                    category = NewsCategory.HK_NEWSSEARCH;
                    break;
            }
        }

        NewsHeadLineRequest request = new NewsHeadLineRequest(marketType, codes, type, location, category, pendingRequests);
        // Keyword fields are filled only for ALL in keyword search: China markets set headline and
        // content, US sets keyWord, and Hong Kong sets none.
        if (newsType == NewsType.ALL && searchType == NewsSearchType.KEYWORD && keyword != null) {
            switch (marketType) {
                case SHANGHAI:
                case SHENZHEN:
                case CHINA:
                    request.headline = keyword;
                    request.content = keyword;
                    break;
                case US:
                    request.keyWord = keyword;
                    break;
            }
        }
        return request;
    }

    /**
     * With access, the market is stored and the news reloads in stock-code search, then the
     * keyword is replaced with a StringDecoder value and sent to the view; without access only an
     * error is shown.
     */
    @Override
    public void showMarket(MarketType market) {
        UserManager.PageType type = UserManager.PageType.Default;
        if (newsType == NewsType.FOR_YOU) {
            type = UserManager.PageType.Portfolio;
        }

        if (UserManager.getInstance().isPageAccessible(type, market, false)) {
            UserManager.getInstance().setMarketType(market);

            resetPaging(true);
            // switchMarket sends searchNews with the keyword still held before this method
            // replaces it.
            switchMarket(market, NewsSearchType.STOCK_CODE);
            getView().trackNewsEvent(getDisclaimer());
            keyword = StringDecoder.decode(2985);
            getView().openNewsDetailById(keyword);
        } else {
            getView().showMarketError(market);
        }
    }

    /**
     * marketType becomes the parent market when getParentMarketTypeIfPossible yields one, and the
     * first entry of that market's category list is selected, so that list must not be empty.
     */
    private void switchMarket(MarketType market, NewsSearchType type) {
        marketType = market.getParentMarketTypeIfPossible();
        searchType = type;

        getView().searchNews(keyword, searchType);

        NewsCategory category = NewsCategory.getCategoryList(marketType).get(0);
        applyCategory(category);
        getView().changeMarket(marketType);
    }

    /**
     * Any open stock suggestions are cleared after the type change.
     */
    @Override
    public void showNewsType(NewsType type) {
        applyNewsType(type);
        getView().trackNewsEvent(getDisclaimer());
        getView().showStocks((List<Stock>) null);
    }

    /**
     * newsType changes only when the page is accessible; otherwise the error is shown and type,
     * category and paging stay as they were.
     */
    private void applyNewsType(NewsType type) {
        UserManager.PageType pageType = UserManager.PageType.Default;

        if (type == NewsType.FOR_YOU) {
            pageType = UserManager.PageType.Portfolio;
        }

        if (UserManager.getInstance().isPageAccessible(pageType, marketType, false)) {
            newsType = type;

            // Tracking and the category reset to the market's first category happen only when a
            // market is known.
            if (marketType != null) {
                TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.News);
                TrackingManager.TrackingEventBuilder.create(pageBuilder)
                        .setEventType(TrackingValueList.EventType.Click)
                        .setMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                        .event()
                        .setLabel(type.getTrackingValue())
                        .build().send();

                NewsCategory category = NewsCategory.getCategoryList(marketType).get(0);
                applyCategory(category);
            }

            getView().setMarketFilter(marketType, false);
            getView().selectNewsType(type.ordinal(), type);

            resetPaging(true);
        } else {
            getView().showMarketError(marketType);
        }
    }

    /**
     * Keeps the category field and the view filter in step; showCategory sets the field without
     * calling filterByCategory.
     */
    private void applyCategory(NewsCategory category) {
        this.category = category;
        getView().filterByCategory(category);
    }

    @Override
    public void showError() {
        // Hands the current market and category to the view's selectMarketCategory.
        getView().selectMarketCategory(marketType, category);
    }

    /**
     * A new category also clears the keyword, which sends searchNews, and resets paging.
     */
    @Override
    public void showCategory(NewsCategory category) {
        this.category = category;
        getView().openNewsUrl(getContext() != null ? getContext().getString(category.getName()) : StringDecoder.decode(2987));

        resetKeyword();
        resetPaging(true);
    }

    @Override
    public void showKeyword(String text) {
        // The keyword is stored and the stock cleared before the checks, so even the early returns
        // drop the selected stock.
        keyword = text;
        stock = null;

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Keyword search does not fetch stock suggestions.
        if (searchType == NewsSearchType.KEYWORD) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            stockSearchService.clearCache();

            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    getView().showStocks((List<Stock>) null);
                }
            };
            handler.postDelayed(r, 100);
        } else {
            stockSearchService.search(text, marketType, new SearchResultApi.SearchResultListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(List<Stock> stocks) {
                    // Suggestions are capped at four; example: seven results keep the first four.
                    if (stocks != null && stocks.size() > 4) {
                        stocks = stocks.subList(0, 4);
                    }

                    // Kept on the presenter so showLoading can pick the first suggestion.
                    NewsFeedPresenter.this.stocks = stocks;
                    getView().showStocks(stocks);
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 result) {
                    getView().showErrorResponse(result);
                }

                @Override
                public void onEnd() {
                    getView().setProgressVisible(false);
                }

                @Override
                public void onFailure(String code, String msg) {
                    getView().showErrorMessage(code, msg);
                }
            });
        }
    }

    @Override
    public void showNewsCoachMark(NewsList.NewsListItem newsList, Rect position) {
        NewsCategory category = this.category;
        if (newsType == NewsType.FOR_YOU) {
            switch (marketType) {
                case HONG_KONG:
                    category = NewsCategory.HK_COMPANYNEWS;
                    break;
                case US:
                    category = NewsCategory.US_ALL_TOPIC;
                    break;
            }
        }

        TrackingManager.TrackingEventBuilder
                .create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.News)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.Article))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                .event()
                .setLabel(StringDecoder.decode(2988))
                .setValue(newsList.getNewsId())
                .build().send();

        getView().showNewsTour(newsList, marketType, category, newsType, position);
    }

    @Override
    public void refreshList() {
        resetPaging(false);
        showEmpty();

    }

    /**
     * Zeroing both counters lets the next fetchNewsForStocks pass its guard and restarts page
     * counting.
     */
    private void resetPaging(boolean isRefresh) {
        page = 0;
        pendingRequests = 0;
        getView().setRefreshing(isRefresh);
    }

    /**
     * Replaces the keyword with a StringDecoder value and sends it to the view with the current
     * search type.
     */
    private void resetKeyword() {
        keyword = StringDecoder.decode(2984);
        getView().searchNews(keyword, searchType);
    }

    @Override
    public void showSearchType(NewsSearchType searchType) {
        this.searchType = searchType;
        getView().searchNews(keyword, searchType);
        resetPaging(true);
    }

    @Override
    public void showStock(Stock stock) {
        stockSearchService.selectStock(stock, marketType);
        stockSearchService.clearCache();

        this.stock = stock;

        switch (marketType) {
            case HONG_KONG:
                applyCategory(NewsCategory.HK_COMPANYNEWS);
                break;
            case SHANGHAI:
            case SHENZHEN:
            case CHINA:
                applyCategory(NewsCategory.CN_LATEST_NEWS);
                break;
            case US:
                applyCategory(NewsCategory.US_ALL_TOPIC);
                break;
        }

        TrackingValueList.PageTrackingBuilder pageBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.News);
        // The predictive-search click is tracked with the stock's product code as its value.
        TrackingManager.TrackingEventBuilder.create(pageBuilder.setSecondLevel(TrackingValueList.PageSecondLevel.PredictiveSearch))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.from(marketType))
                .event()
                .setLabel(StringDecoder.decode(2986))
                .setValue(stock.getProductCode())
                .build().send();

        getView().showStocks((List<Stock>) null);
        resetPaging(true);
    }

    @Override
    public void openSearch() {
        getView().setSearchType(searchType);
    }

    @Override
    public void openFilter() {
        Context context = getContext();

        HsbcActionBar.NormalBuilder actionBar = new HsbcActionBar.NormalBuilder().setTitle(context != null ? context.getString(R.string.news_header) : StringDecoder.decode(2990))
                .setLeftIcon(R.drawable.btn_sidemenu, context != null ? context.getString(R.string.label_common_btn_more_menu) : StringDecoder.decode(2991))
                .setRightIcon(R.drawable.btn_general_search, context != null ? context.getString(R.string.label_common_btn_search) : StringDecoder.decode(2992))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        getView().attachSearchView(v);
                    }

                    @Override
                    public void onRightClick(View v) {
                        getView().detachSearchView(v);
                    }
                })
                .setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_black), 0.3f));
        getView().setActionBar(actionBar);
    }

    @Override
    public void closeFilter() {
        MarketType type = UserManager.getInstance().getMarketType();

        // A null market is first defaulted to Hong Kong so the comparison can run.
        if (marketType == null) {
            marketType = MarketType.HONG_KONG;
        }

        if (marketType.getParentMarketTypeIfPossible() != type.getParentMarketTypeIfPossible()) {
            showMarket(type);
        }
    }

    /**
     * Chooses the landing disclaimer by news type and market; Shanghai, Shenzhen and China share
     * the cn text, and any other market gets the hk text.
     */
    protected String getDisclaimer() {
        Context context = getContext();
        if (context == null) {
            // Without a context a StringDecoder string is returned instead.
            return StringDecoder.decode(2993);
        }


        String res;
        if (newsType == NewsType.FOR_YOU) {
            switch (marketType) {
                case HONG_KONG:
                    res = context.getString(R.string.news_for_you_landing_disclaimer_hk);
                    break;
                case SHANGHAI:
                case SHENZHEN:
                case CHINA:
                    res = context.getString(R.string.news_for_you_landing_disclaimer_cn);
                    break;
                case US:
                    res = context.getString(R.string.news_for_you_landing_disclaimer_us);
                    break;
                default: // default HK
                    res = context.getString(R.string.news_for_you_landing_disclaimer_hk);
                    break;
            }
        } else {
            switch (marketType) {
                case HONG_KONG:
                    res = context.getString(R.string.news_all_landing_disclaimer_hk);
                    break;
                case SHANGHAI:
                case SHENZHEN:
                case CHINA:
                    res = context.getString(R.string.news_all_landing_disclaimer_cn);
                    break;
                case US:
                    res = context.getString(R.string.news_all_landing_disclaimer_us);
                    break;
                default: // default HK
                    res = context.getString(R.string.news_all_landing_disclaimer_hk);
                    break;
            }
        }

        return res;
    }

    @Override
    public void onDismiss() {
        coachMarkService.queryStatus(CoachMarkType.NEWS, new CoachMarkStatus.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 result) {

            }

            @Override
            public void onStatusResult(CoachMarkType type, boolean status) {
                if (status) {
                    getView().hideCoachMark();
                } else {
                    coachMarkService.saveStatus(type, true);
                    getView().showCoachMark(type);
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        if (callback == null) {
            return;
        }
        MarketType market = marketType;

        if (market == null) {
            market = UserManager.getInstance().getMarketType();
        }

        callback.onTracking(TrackingManager.TrackingEventBuilder.create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.News)
                .setMarket(market).setThirdLevel(newsType.getPageThirdLevel()))
                .screen()
                .setPageType(TrackingValueList.PageType.Article)
                .detail()
                .setDetail(new TrackingValueList.EmptyTrackingValue())
                .build());
    }

    /**
     * One cached FOR_YOU list with its arrival time in ms; the constructor copies the item
     * references into a new ArrayList, and a null source list would throw in addAll.
     */
    private class CacheEntry implements Serializable {
        public long timestamp = 0L;
        public ArrayList<NewsList.NewsListItem> newsList;

        public CacheEntry(long time, List<? extends NewsList.NewsListItem> newsItemList) {
            timestamp = time;
            newsList = new ArrayList<NewsList.NewsListItem>();
            newsList.addAll(newsItemList);
        }
    }
}

/*
 * Drives a news article detail screen: showEmptyState fetches the article body through the cached
 * content loader, and showNews then pulls ticker names and codes out of the raw text into
 * tickersByMarket, rewrites matching tickers in the displayed content and pushes the disclaimer,
 * topic, date and related-stocks visibility to the view. hideProgress later turns the tickers
 * collected for the news market into a quote list request, and showMessage loads one quote detail
 * from a symbol-and-market string. init must run first because it creates the three loaders the
 * other calls use, and the static block fills the market code table that these steps look up.
 */
package com.brivarex.mobile.stocktrading.news.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.news.contract2.NewsArticle;
import com.brivarex.mobile.stocktrading.news.contract.detail.DetailPresenter;
import com.brivarex.mobile.stocktrading.news.contract.detail.DetailView;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList.NewsListItem;
import com.brivarex.mobile.stocktrading.news.contract.CachedNewsContentLoader;
import com.brivarex.mobile.stocktrading.news.contract.NewsContentLoader;
import com.brivarex.mobile.stocktrading.news.data.repository.remote.NewsContentManager;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsContent;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsContentRequest;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteDetailLoader;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import security.threat.StringDecoder;

public class NewsDetailPresenter extends BasePresenter<DetailView> implements DetailPresenter {
    private static String hkTickerPattern;
    private static String cnTickerPattern;
    private static String usTickerPattern;
    private static String[] tickerPatterns;
    /**
     * Maps a decoded market code, as found in group 2 of a ticker match or after the separator in
     * showMessage, to its market; codes not in this table are ignored everywhere they are looked
     * up.
     */
    private static final Map<String, MarketType> marketByCode;
    private NewsListItem newsItem;
    /**
     * Ticker names per market gathered by collectTickers, each name kept once per list;
     * hideProgress reads it to build the quote request.
     */
    private Map<MarketType, List<String>> tickersByMarket = new HashMap<>();
    /**
     * Starts true and becomes false as soon as one ticker code maps to a known market; showNews
     * passes it to the view at the end.
     */
    private boolean tickerSectionHidden = true;
    private boolean initialized = false;

    private transient CachedNewsContentLoader newsApi;
    private transient QuoteListPager quoteApi;
    private transient QuoteDetailLoader quoteDetailHelper;

    private NewsArticle news;
    /**
     * Handed unchanged to the view's showCoachMark in navigateBack.
     */
    private transient Rect bounds;
    private MarketType market;
    private NewsCategory category;
    private NewsType newsType;

    /**
     * Only stores the arguments; nothing is loaded until init and then showEmptyState are called.
     */
    public NewsDetailPresenter(Context context, DetailView view, NewsListItem news,
                               NewsCategory category, MarketType market, NewsType newsType, Rect bounds) {
        super(context, view);
        this.newsItem = news;
        this.market = market;
        this.category = category;
        this.newsType = newsType;
        this.bounds = bounds;
    }

    @Override
    public void init() {
        // Without a context the loaders cannot be built, so the later calls that use newsApi,
        // quoteApi or quoteDetailHelper rely on init having run with a context.
        if (getContext() == null) {
            return;
        }
        if (!initialized) {
            // Both list loaders are shared instances obtained through getInstance, while the
            // detail loader is created for the view's host activity.
            newsApi = CachedNewsContentLoader.getInstance(NewsContentManager.getInstance(getContext()));
            quoteApi = QuoteListPager.getInstance(QuoteListRepositoryImpl.getInstance(getContext()));
            quoteDetailHelper = QuoteDetailLoader.create(getView().getHostActivity());
        }
    }

    @Override
    public void hideProgress() {
        // Turns refreshing on; the quote callback turns it off again in both onStart and onEnd.
        getView().setRefreshing(true);
        TrackingManager.EventBuilder.from(new TrackingValueList.PageLevel(TrackingValueList.SourcePage.News)
                .setSecondLevel(TrackingValueList.PageSecondLevel.Article)
                .setThirdLevel(TrackingValueList.PageThirdLevel.RelatedStocks))
                .setEventType(TrackingValueList.EventType.Click).setMarketValue(TrackingValueList.MarketValue.of
                (market)).eventDetail().setEventAction(StringDecoder.decode(2952))
                .setEventContent(news.getNewsId()).build().send();

        // Keyed by symbol, so a symbol listed under both Shanghai and Shenzhen ends up mapped to
        // SHENZHEN, the later put; the view receives this map to learn each row's market.
        Map<String, MarketType> symbolAndMarket = new HashMap<>();
        // A CHINA article merges the SHANGHAI and SHENZHEN lists, because collectTickers files
        // tickers only under the markets in marketByCode, and none of those is CHINA.
        switch (market) {
            case CHINA:
                if (tickersByMarket.containsKey(MarketType.SHANGHAI)) {
                    for (String symbol : tickersByMarket.get(MarketType.SHANGHAI)) {
                        symbolAndMarket.put(symbol, MarketType.SHANGHAI);
                    }
                }
                if (tickersByMarket.containsKey(MarketType.SHENZHEN)) {
                    for (String symbol : tickersByMarket.get(MarketType.SHENZHEN)) {
                        symbolAndMarket.put(symbol, MarketType.SHENZHEN);
                    }
                }
                break;
            default:
                if (tickersByMarket.containsKey(market)) {
                    for (String symbol : tickersByMarket.get(market)) {
                        symbolAndMarket.put(symbol, market);
                    }
                }
                break;
        }
        // With no collected tickers the symbol list is empty but the request is still sent; the
        // callbacks below decide what the view shows.
        quoteApi.fetchQuoteList(new QuoteListRequest(market, true, new ArrayList<>(symbolAndMarket.keySet())),
                new QuoteListApi.QuoteListCallback() {

                    @Override
                    public void onStart() {
                        getView().setRefreshing(false);
                    }

                    @Override
                    public void onQuoteListLoaded(QuoteList quotes) {
                        // A null or empty list shows the empty state. Loading is cleared by
                        // onEnd, not here.
                        if (quotes == null || quotes.priceQuoteList == null || quotes.priceQuoteList.size() <= 0) {
                            getView().showRelatedStocksNotFound();
                        } else {
                            getView().loadQuoteList(quotes, symbolAndMarket, NewsDetailPresenter.this.market);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        getView().showError(code, msg);
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 error) {
                        getView().showErrorRespond(error);
                    }

                    @Override
                    public void onEnd() {
                        getView().setRefreshing(false);
                    }
                });
    }

    @Override
    public void showEmptyState() {
        loadContent();
    }

    @Override
    public void showRetry() {
        // The title comes from the category's string resource, with a decoded fallback when there
        // is no context or no category.
        if (category != null) {
            getView().setTitle(getContext() == null ? StringDecoder.decode(2953) : getContext().getString(category.getName()));
        } else {
            getView().setTitle(StringDecoder.decode(2954));
        }
    }

    @Override
    public void showMessage(String symbolAndMarket) {
        // Expects the symbol and a market code around a decoded separator; fewer than two parts,
        // or a code missing from marketByCode, makes the call do nothing.
        String[] symbolMarketCode = symbolAndMarket.split(StringDecoder.decode(2950));
        if (symbolMarketCode.length > 1) {
            String symbol = symbolMarketCode[0];
            // This local shadows the field: it is the ticker's market, while the tracking event
            // below still reports the article's market through NewsDetailPresenter.this.market.
            MarketType market = marketByCode.get(symbolMarketCode[1]);
            if (market != null) {
                Stock stock = Stock.createStockFromCode(market, symbol);
                quoteDetailHelper.loadDetail(new QuoteDetailLoader.QuoteDetailCallback() {
                    @Override
                    public void onDetailLoaded(QuoteDetail detail, Object... args) {
                        // args carries the trailing stock and market passed to loadDetail below,
                        // in that order, so these casts depend on that argument order.
                        Stock symbolStock = (Stock) args[0];
                        MarketType symbolMarket = (MarketType) args[1];
                        TrackingManager.EventBuilder.from(new TrackingValueList.PageLevel(TrackingValueList.SourcePage.News)
                                .setSecondLevel(TrackingValueList.PageSecondLevel.Article)
                                .setThirdLevel(TrackingValueList.PageThirdLevel.RelatedStocks))
                                .setEventType(TrackingValueList.EventType.Click)
                                .setMarketValue(TrackingValueList.MarketValue.of(NewsDetailPresenter.this.market))
                                .eventDetail().setEventAction(StringDecoder.decode(7396))
                                .setEventContent(symbolStock.getProductCode()).build().send();
                        getView().loadQuoteDetail(symbolMarket, symbolStock, detail);
                    }
                }, new QuoteDetailRequest(market, StringDecoder.decode(2951), stock, true), stock, market);
            }
        }
    }

    @Override
    public void navigateBack() {
        getView().showCoachMark(market, bounds, newsItem);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
    }

    private void loadContent() {
        fetchNewsContent();
    }

    private int getDisclaimerResId() {
        // Hong Kong wording is the default, so HONG_KONG and any market other than US or the three
        // Chinese ones get it.
        int disclaimerResId = R.string.news_details_disclaimer_hk;
        switch (market) {
            case US:
                disclaimerResId = R.string.news_details_disclaimer_us;
                break;
            case CHINA:
            case SHANGHAI:
            case SHENZHEN:
                disclaimerResId = R.string.news_all_landing_disclaimer_cn;
                break;
        }
        return disclaimerResId;
    }

    private void showNews(NewsArticle newsArticle) {
        // The field must be set first because extractTickers and highlightTickers both read its
        // raw content.
        news = newsArticle;
        // Tickers are collected before the view is updated so that tickerSectionHidden is final
        // when setRelatedStocksHidden runs at the end.
        extractTickers();
        int disclaimerResId = getDisclaimerResId();
        String disclaimer = getContext() == null ? StringDecoder.decode(2948) : getContext().getString(disclaimerResId);
        getView().openNewsDetail(disclaimer);
        getView().openSearch(news.getNewsTopic());
        // Replaces only the displayed content; the raw content stays as loaded, so ticker
        // extraction does not depend on this step.
        highlightTickersInContent();
        getView().trackEvent(news.getNewsContent());
        // Formats the news time with date pattern 4 in the market's time zone; an empty result
        // becomes the not-available string, and the result is then wrapped together with the
        // market's time zone name.
        String candidate = DateTimeUtils.formatDate(news.getNewsTime(market), DateTimeUtils.getDatePattern(getContext(), 4), market.getTimeZone());
        if (TextUtils.isEmpty(candidate) && getContext() != null) {
            candidate = getContext().getString(R.string.common_na);
        }
        candidate = getContext() == null ? StringDecoder.decode(2949) : getContext().getString(R.string.news_time_format,
                candidate, market.getTimeZoneName(getContext()));
        getView().selectSymbol(candidate);
        getView().setRelatedStocksHidden(tickerSectionHidden);
        getView().setRefreshing(false);
    }

    private void fetchNewsContent() {
        getView().setRefreshing(true);
        // The request is keyed by the article's market plus the list item's id and source.
        newsApi.loadContent(NewsContentRequest.getRequest(market, newsItem.getNewsId(), newsItem.getNewsSource()), new NewsContentLoader.NewsContentCallback() {
            @Override
            public void onContentLoaded(NewsContent news) {
                // A null body is reported through the same onFailure path as a system error, which
                // also clears loading.
                if (news != null) {
                    showNews(news);
                } else {
                    APIError apiError = new APIError(APIError.ErrorType.SYSTEM);
                    onFailure(apiError.getErrorCode(getContext()), apiError.getErrorMessage(getContext()));
                }
            }

            @Override
            public void onStart() {
                // No result hides related stocks. Loading is left to onEnd.
                getView().setRelatedStocksHidden(true);
            }

            @Override
            public void onEnd() {
                getView().setRefreshing(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 error) {
                getView().showErrorRespond(error);
            }

            @Override
            public void onFailure(String code, String msg) {
                getView().setRefreshing(false);
                getView().showError(code, msg);
            }
        });
    }

    private void highlightTickersInContent() {
        highlightTickers(market);
    }

    /**
     * Picks a pattern and a replacement string per market: Hong Kong has its own replacement, the
     * Chinese markets, US and all other markets share another, and markets not listed reuse the
     * Hong Kong pattern.
     */
    private void highlightTickers(final MarketType market) {
        String group;
        String pattern;
        switch (market) {
            case HONG_KONG:
                pattern = hkTickerPattern;
                group = StringDecoder.decode(2947);
                break;
            case SHANGHAI:
            case SHENZHEN:
            case CHINA:
                pattern = cnTickerPattern;
                group = StringDecoder.decode(2946);
                break;
            case US:
                pattern = usTickerPattern;
                group = StringDecoder.decode(2946);
                break;
            default:
                pattern = hkTickerPattern;
                group = StringDecoder.decode(2946);
                break;
        }
        // Matching here is case-insensitive, unlike collectTickers.
        Pattern tickerPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

        try {
            Matcher matcher = tickerPattern.matcher(news.getRawNewsContent());
            StringBuffer sb = new StringBuffer();
            // Matches with an empty or unknown code, or from a market that does not fit the
            // article, skip appendReplacement; since the append position only moves on
            // appendReplacement, their text is copied unchanged by the next append call.
            while (matcher.find()) {
                String tickerCode = matcher.group(2);
                if (TextUtils.isEmpty(tickerCode)) {
                    continue;
                }
                MarketType tickerMarket = marketByCode.get(tickerCode);
                if (tickerMarket != null) {
                    if (isTickerMarketMatch(tickerMarket, market)) {
                        matcher.appendReplacement(sb, group);
                    }
                }
            }
            matcher.appendTail(sb);
            // Content is set only after appendTail succeeds, so any exception leaves the
            // previously shown content as it was.
            news.setNewsContent(sb.toString());
        } catch (Exception e) {

        }
    }

    // markets with ordinals 9, 10 and 14 all match one another; any other market only matches itself
    private boolean isTickerMarketMatch(MarketType tickerMarket, MarketType newsMarket) {
        boolean result = false;
        // A null on either side never counts as a match.
        if (tickerMarket == null || newsMarket == null) {
            return false;
        }
        switch (tickerMarket.ordinal()) {
            case 9:
            case 10:
            case 14:
                switch (newsMarket.ordinal()) {
                    case 9:
                    case 10:
                    case 14:
                        result = true;
                        break;
                }
                break;
            default:
                if (tickerMarket.equals(newsMarket)) {
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * Runs each pattern in turn; an exception from one pattern is dropped so the remaining
     * patterns still run. Results are added to tickersByMarket without clearing it first.
     */
    private void extractTickers() {

        for (String pattern : tickerPatterns) {
            try {
                collectTickers(pattern);
            } catch (Exception e) {

            }
        }
    }

    private void collectTickers(String pattern) {
        Pattern tickerPattern = Pattern.compile(pattern);
        Matcher matcher = tickerPattern.matcher(news.getRawNewsContent());
        while (matcher.find()) {
            // Group 1 is the name sent in the quote request, group 2 the code that picks the
            // market; for example two matches with the same name and code add the name only once.
            String tickerName = matcher.group(1);
            String tickerCode = matcher.group(2);
            if (!TextUtils.isEmpty(tickerCode)) {
                MarketType tickerMarket = marketByCode.get(tickerCode);
                if (tickerMarket != null) {
                    List<String> symbols = null;
                    if (tickersByMarket.containsKey(tickerMarket)) {
                        symbols = tickersByMarket.get(tickerMarket);
                    }
                    if (symbols == null) {
                        symbols = new ArrayList<>();
                    }
                    if (!symbols.contains(tickerName)) {
                        symbols.add(tickerName);
                    }
                    // The put is needed when the list was just created; for an existing list it
                    // stores the same reference again.
                    tickersByMarket.put(tickerMarket, symbols);
                    tickerSectionHidden = false;
                }
            }
        }
    }

    static {
        // Must run before any decode call in this block or elsewhere in the class.
        StringDecoder.init(NewsDetailPresenter.class);
        marketByCode = new HashMap<>();
        // The array holds the values the three pattern fields have at this point, not anything
        // assigned to them later.
        tickerPatterns = new String[]{hkTickerPattern, cnTickerPattern, usTickerPattern};
        // Four codes map to US and one each to SHANGHAI, SHENZHEN and HONG_KONG; no code maps to
        // CHINA.
        marketByCode.put(StringDecoder.decode(2939), MarketType.US);
        marketByCode.put(StringDecoder.decode(2940), MarketType.US);
        marketByCode.put(StringDecoder.decode(2941), MarketType.US);
        marketByCode.put(StringDecoder.decode(2942), MarketType.US);
        marketByCode.put(StringDecoder.decode(2943), MarketType.SHANGHAI);
        marketByCode.put(StringDecoder.decode(2944), MarketType.SHENZHEN);
        marketByCode.put(StringDecoder.decode(2945), MarketType.HONG_KONG);
    }
}

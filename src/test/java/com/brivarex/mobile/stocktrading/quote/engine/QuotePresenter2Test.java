package com.brivarex.mobile.stocktrading.quote.engine;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.contract.QuoteContract;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartDataIntervalType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsHeadLineList;
import com.brivarex.mobile.stocktrading.search.presenter.SearchResultApi;
import com.brivarex.mobile.stocktrading.search.repository.remote.RemoteSearchRepository;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The quote screen's presenter (QuotePresenter2, as QuoteFragment builds it) with the real
 * repositories and the server stand-in. QuoteFragment itself stops: it reads its stock under
 * decode(1681), which no caller writes, and its QuoteCondenseView asks for the layout inflater
 * under decode(976). The stock comes from the search and its price from the quote list, as the
 * watchlist hands both on. Loading a fresh quote detail stops at the GET parameters, which
 * VolleyManager.buildUrl encodes with the charset decode(3319): the server gets no stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuotePresenter2Test {

    private AppServer server;
    private Application app;
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    /** The presenter keeps its view weakly; the screen holds it, here the test does. */
    private final QuoteContract.QuoteView view = listener(QuoteContract.QuoteView.class, calls);

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        RemoteSearchRepository.getInstance(app).release();
        QuoteListRepositoryImpl.getInstance(app).release();
        ChartDataProxy.cancelAll();
        server.stop();
    }

    @Test
    public void showsPriceChangeTitleAndChart() throws Exception {
        Stock apple = searchUs(app, "AAPL");
        QuoteDetail detail = quoteOf(app, "AAPL");
        QuotePresenter2 presenter = new QuotePresenter2(app, view, apple,
                MarketType.US, detail, TrackingValueList.SourcePage.QuickBuy);
        assertSame(presenter, calls.get("setPresenter")[0]);

        presenter.onFavoriteChanged(false);
        QuoteDetail.PriceQuote price = ((QuoteDetail) calls.get("showStockDetail")[1]).priceQuote;
        assertEquals(new BigDecimal("189.30"), price.priceQuote);
        assertEquals(new BigDecimal("2.20"), price.changeAmount);
        assertEquals(new BigDecimal("1.18"), price.changePercent);
        HsbcActionBar bar = new HsbcActionBar(app);
        ((HsbcActionBar.BaseBuilder<?>) calls.get("setActionBar")[0]).bind(bar);
        assertTrue(texts(bar), texts(bar).contains("AAPL") && texts(bar).contains("Apple Inc"));

        presenter.onClosed();
        assertEquals(ChartDataIntervalType.MINUTE_5, waitFor(calls, "showChart")[1]);
    }

    @Test
    public void bannersFollowTheQuoteAndUsSkipsTheQueue() throws Exception {
        QuoteDetail detail = quoteOf(app, "TSLA");
        detail.priceQuote.isSuspended = true;
        detail.priceQuote.quoteRemaining = 99;
        detail.priceQuote.totalFreeQuote = 100;
        QuotePresenter2 presenter = new QuotePresenter2(app, view, searchUs(app, "TSLA"), MarketType.US, detail, TrackingValueList.SourcePage.QuickBuy);
        presenter.onFavoriteChanged(false);
        assertEquals(app.getString(R.string.stock_quote_suspended), calls.get("showTitle")[0]);
        assertEquals(app.getString(R.string.trade_stock_remaining_quote_sentense, 99, 100), calls.get("showMessage")[0]);

        // US has no bid/ask queue: no count query, no tab selected.
        presenter.onSellClicked();
        assertFalse(calls.containsKey("selectTab"));
    }

    /** Selecting the headline shown for a China stock opens the China latest-news category. */
    @Test
    public void chinaHeadlineOpensLatestNews() {
        NewsHeadLineList.MarketNews headline = new NewsHeadLineList.MarketNews();
        headline.newsId = "N3001";
        Stock moutai = new Stock();
        moutai.productCode = "600519";
        new QuotePresenter2(app, view, moutai, MarketType.CHINA, null, TrackingValueList.SourcePage.QuickBuy).onNewsSelected(headline);
        assertArrayEquals(new Object[]{headline, NewsCategory.CN_LATEST_NEWS, MarketType.CHINA}, calls.get("showNewsCategory"));
    }

    /** The product id of a stock that carries no alternative codes has no classification code. */
    @Test
    public void productIdOfStockWithoutAlternativeCodes() {
        Stock apple = new Stock();
        apple.productCode = "AAPL";
        assertNull(ProductId.getProductIdFromStock(apple, MarketType.US).productAlternativeClassificationCode);
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** A stock the search (RemoteSearchRepository) returns for the US market. */
    public static Stock searchUs(Application app, String code) throws InterruptedException {
        Map<String, Object[]> found = new ConcurrentHashMap<>();
        RemoteSearchRepository.getInstance(app).search(code, MarketType.US, listener(SearchResultApi.SearchResultListener.class, found));
        for (Object stock : (List<?>) waitFor(found, "onResult")[0]) {
            if (code.equals(((Stock) stock).getProductCode())) {
                return (Stock) stock;
            }
        }
        throw new AssertionError(code + " not found");
    }

    /** The US stock's price quote from the quote list, as the detail a caller hands on. */
    public static QuoteDetail quoteOf(Application app, String code) throws InterruptedException {
        Map<String, Object[]> got = new ConcurrentHashMap<>();
        QuoteListRepositoryImpl.getInstance(app).fetchQuoteList(new QuoteListRequest(MarketType.US, true, Collections.singletonList(code)),
                listener(QuoteListApi.QuoteListCallback.class, got));
        for (QuoteDetail.PriceQuote quote : ((QuoteList) waitFor(got, "onQuoteListLoaded")[0]).priceQuoteList) {
            if (code.equals(quote.symbol)) {
                return new QuoteDetail(quote);
            }
        }
        throw new AssertionError(code + " not quoted");
    }
}

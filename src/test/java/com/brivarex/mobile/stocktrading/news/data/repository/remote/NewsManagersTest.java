package com.brivarex.mobile.stocktrading.news.data.repository.remote;

import android.app.Application;

import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelector;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.general.engine.network.AccountApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.WatchListApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.news.contract.NewsCategoryLoader;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.data.repository.portfolio.PortfolioNewsPresenter;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsHeadLineList;
import com.brivarex.mobile.stocktrading.news.entity.ProductCodeIndicator;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stock news path of NewsHeadlineManager, which CachedNewsHeadlineLoader calls
 * for the FOR_YOU list's holdings (the screen stops before, see NewsFeedPresenterTest). The request
 * parameters never reach the server (VolleyManager.buildUrl encodes them with the charset named
 * decode(3319)), so every batch is answered with all of the server's articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsManagersTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        NewsHeadlineManager.getInstance(app).release();
        PortfolioNewsPresenter.getInstance(app).release();
        server.stop();
    }

    /** The stock news path: eleven symbols go out as two batches whose answers are merged once, duplicates dropped. */
    @Test
    public void symbolBatchesAreMergedWithoutDuplicates() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        List<String> symbols = Arrays.asList("00005", "00700", "00941", "00001", "00002", "00003", "00004", "00006", "00007", "00008", "00009");
        NewsHeadlineManager.getInstance(app).loadHeadlines(new NewsHeadLineRequest(MarketType.HONG_KONG, symbols,
                ProductCodeIndicator.M_CODE, null, NewsCategory.HK_COMPANYNEWS, 1), listener(NewsList.NewsListView.class, calls));
        NewsList merged = (NewsList) waitFor(calls, "showNewsListItems")[0];
        // each batch is answered with every article; the merge keeps one of each, newest first
        assertEquals(7, merged.getNewsList().size());
        for (int i = 1; i < merged.getNewsList().size(); i++) {
            NewsHeadLineList.MarketNews newer = (NewsHeadLineList.MarketNews) merged.getNewsList().get(i - 1);
            NewsHeadLineList.MarketNews older = (NewsHeadLineList.MarketNews) merged.getNewsList().get(i);
            assertTrue(newer.newsTime.compareTo(older.newsTime) >= 0);
        }
    }

    /** A batch that fails reaches the view as a failure, as a single request's does, not only as an empty list. */
    @Test
    public void failedBatchesAreReported() throws Exception {
        server.addHandler(call -> {
            if (call.getParams(new AccountApiModule(ApiAction.NewsHeadLine.toString(), APIModule.Target.NewsHeadLineAndContent, true)) == null) {
                return false;
            }
            call.reply(500, "");
            return true;
        });
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        NewsHeadlineManager.getInstance(app).loadHeadlines(new NewsHeadLineRequest(MarketType.HONG_KONG, Arrays.asList("00005"),
                ProductCodeIndicator.M_CODE, null, NewsCategory.HK_COMPANYNEWS, 1), listener(NewsList.NewsListView.class, calls));
        waitFor(calls, "showNewsListItems");
        assertTrue(calls.containsKey("onFailure"));
    }

    /**
     * The FOR_YOU list's holdings (PortfolioNewsPresenter) in the account the user chose: their
     * codes go out in product-name order, holdings without a name last. (The chosen account is
     * stored and read under different hidden keys, 5256 and 5247, so the selector here hands it over.)
     */
    @Test
    public void holdingCodesFollowTheirNamesWithUnnamedLast() throws Exception {
        PortfolioNewsPresenter.getInstance(app).release();
        AccountSelectorProxy.getInstance((AccountSelector) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AccountSelector.class}, (proxy, method, args) -> {
            if (method.getName().equals("requestAccounts")) {
                ((AccountSelector.AccountDetailListener) args[2]).onAccountSelected(new AccountList.Account());
            }
            return null;
        }));
        server.addHandler(call -> {
            if (call.getParams(new WatchListApiModule(ApiAction.Portfolio.toString(), APIModule.Target.Portfolio, true)) == null) {
                return false;
            }
            call.reply(200, "{\"holdingList\":[" + holding("B", "B1") + "," + holding(null, "N1") + "," + holding("A", "A1") + "]}");
            return true;
        });
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        PortfolioNewsPresenter.getInstance(app).loadCategories(MarketType.US, listener(NewsCategoryLoader.CategoryCallback.class, calls));
        assertEquals(Arrays.asList("A1", "B1", "N1"), waitFor(calls, "onCategoriesLoaded")[0]);
    }

    private static String holding(String name, String code) {
        return "{\"productName\":" + (name == null ? "null" : "\"" + name + "\"") + ",\"productId\":{\"productAlternativeNumber\":\"" + code + "\"}}";
    }
}

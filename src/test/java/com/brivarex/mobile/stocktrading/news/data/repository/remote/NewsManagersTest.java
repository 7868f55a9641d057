package com.brivarex.mobile.stocktrading.news.data.repository.remote;

import android.app.Application;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.news.contract.NewsContentLoader;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsHeadLineList;
import com.brivarex.mobile.stocktrading.news.entity.ProductCodeIndicator;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsContentRequest;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static com.brivarex.mobile.stocktrading.TestCalls.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 13 (J42, J44): headlines and article content as the NEWS tab's loaders fetch them from
 * the server stand-in, which answers from the articles it keeps. The tab (NewsLandingScreen, shown
 * by MainActivityTest) stops at its views' layout inflater asked for under a hidden name, so this
 * drives NewsHeadlineManager and NewsContentManager, which CachedNewsHeadlineLoader and
 * CachedNewsContentLoader call. The request parameters never reach the server (VolleyManager.buildUrl
 * encodes them with the charset named decode(3319)): headlines come unfiltered, and a content
 * request names no article, so the server refuses it.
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
        server.stop();
    }

    @Test
    public void headlinesFromTheServersArticles() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        NewsHeadlineManager.getInstance(app).loadHeadlines(new NewsHeadLineRequest(MarketType.HONG_KONG, null,
                ProductCodeIndicator.M_CODE, null, NewsCategory.HK_COMPANYNEWS, 1), listener(NewsList.NewsListView.class, calls));
        NewsList list = (NewsList) waitFor(calls, "showNewsListItems")[0];
        assertTrue(list.getNewsList().size() > 1);
        assertEquals("HSBC raises interim dividend", list.getNewsList().get(0).getNewsTopic());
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

    @Test
    public void contentRequestStopsAtItsHiddenCharset() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        NewsContentManager.getInstance(app).loadContent(NewsContentRequest.getRequest(MarketType.HONG_KONG, "N1001", "APPSERVER"),
                listener(NewsContentLoader.NewsContentCallback.class, calls));
        waitUntil(() -> calls.containsKey("onResult") || calls.containsKey("onFailure"));
        assertTrue("the refusal reaches the screen's callback: " + calls.keySet(), calls.containsKey("onResult") || calls.containsKey("onFailure"));
        assertNull(calls.get("onContentLoaded"));
    }
}

package com.brivarex.mobile.stocktrading.news.presenter;

import android.app.Application;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.contract2.NewsListContract;
import com.brivarex.mobile.stocktrading.news.data.repository.remote.NewsHeadlineManager;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static com.brivarex.mobile.stocktrading.TestCalls.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The news feed as NewsLandingFragment drives its presenter. The screen
 * itself stops at its first load: the default FOR_YOU list asks for the stored account, whose
 * hidden default (PreferenceStore.getAccount, 5248) is parsed as JSON and throws while the list
 * lays out. So this makes the fragment's calls on NewsFeedPresenter with a recording view: the
 * market tabs (hideLoading), the ALL tab (showNewsType), the load-more row (showEmpty) and a
 * chosen category (showCategory). The request's parameters don't reach the server
 * (VolleyManager.buildUrl's hidden charset), so it answers with all its articles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsFeedPresenterTest {

    private AppServer server;
    private Application app;
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private final List<List<?>> lists = new CopyOnWriteArrayList<>();
    private NewsFeedPresenter presenter;
    // held here: presenters keep their views weakly
    private NewsListContract.NewsListCoachMarkPresenter view;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        final NewsListContract.NewsListCoachMarkPresenter recorder = listener(NewsListContract.NewsListCoachMarkPresenter.class, calls);
        // the screen's view, also keeping every list it is shown (the items, then null for no more pages)
        view = (NewsListContract.NewsListCoachMarkPresenter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NewsListContract.NewsListCoachMarkPresenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showNewsList")) {
                        lists.add((List<?>) args[0]);
                    }
                    return method.invoke(recorder, args);
                });
        presenter = new NewsFeedPresenter(app, view, null, null);
        presenter.hideLoading();
        presenter.showNewsType(NewsType.ALL);
    }

    @After
    public void tearDown() {
        NewsHeadlineManager.getInstance(app).release();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void allNewsListsHeadlinesAndACategoryReloadsThem() throws Exception {
        presenter.showEmpty();
        waitUntil(() -> lists.size() >= 2);
        List<?> items = lists.get(0);
        assertEquals(7, items.size());
        assertEquals("Harbourline raises interim dividend", ((NewsList.NewsListItem) items.get(0)).getNewsTopic());
        // fewer than a page of ten: no more pages; the list is shown, not the empty state
        assertNull(lists.get(1));
        assertEquals(Boolean.FALSE, calls.get("setMarketFilter")[1]);

        // a category chosen in NewsSelectCategoryActivity: its name is the filter's label, the list starts over
        presenter.showCategory(NewsCategory.HK_MARKETNEWS);
        assertEquals(app.getString(NewsCategory.HK_MARKETNEWS.getName()), calls.get("openNewsUrl")[0]);
        assertEquals(Boolean.TRUE, calls.get("setRefreshing")[0]);
        lists.clear();
        presenter.showEmpty();
        waitUntil(() -> lists.size() >= 2);
        assertEquals(7, lists.get(0).size());
    }

    /** No answer from the server: the feed's own empty state with the error. */
    @Test
    public void failedLoadShowsTheEmptyState() throws Exception {
        server.stop();
        presenter.showEmpty();
        Object[] error = waitFor(calls, "showErrorMessage");
        assertTrue(error.length == 2);
        assertEquals(app.getString(R.string.news_all_no_news), calls.get("selectNewsSource")[0]);
        assertEquals(Boolean.TRUE, calls.get("setMarketFilter")[1]);
        assertNull(lists.get(lists.size() - 1));
    }
}

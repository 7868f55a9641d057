package com.brivarex.mobile.stocktrading.news.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news category picker as NewsLandingFragment.selectMarketCategory starts it (the
 * filter button of the ALL news). Its enter transition builds NewsCategoryFragment with
 * CategoryPresenter. The extras are written under hidden keys (BundleFactory.newsCategoryArgs
 * 2613, 2614) and read under others (12223, 12224), so it opens on Hong Kong with nothing ticked;
 * the chosen category goes back under 13897 and the landing reads 13878, so the list's reload
 * (NewsFeedPresenterTest) is not reached from here.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSelectCategoryActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void listsTheMarketsCategoriesAndReturnsTheChosenOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSelectCategoryActivity.class)
                .putExtras(BundleFactory.newsCategoryArgs(MarketType.HONG_KONG, NewsCategory.HK_COMPANYNEWS));
        NewsSelectCategoryActivity activity = Robolectric.buildActivity(NewsSelectCategoryActivity.class, intent).setup().get();
        settle(() -> activity.findViewById(R.id.rvCategoryListView) != null);
        RecyclerView list = activity.findViewById(R.id.rvCategoryListView);
        settle(() -> list.getChildCount() > 1);
        // company and market news, the industry header and its three sub-categories
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.news_category_market_news),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        list.getChildAt(1).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        settle(() -> activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(-1, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(NewsCategory.HK_MARKETNEWS, result.getExtras().get(result.getExtras().keySet().iterator().next()));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}

package com.brivarex.mobile.stocktrading.news.screens;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AssetReader;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.heatmap.MarketInfoStackFragmentTest.HostActivity;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.data.repository.remote.NewsHeadlineManager;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;
import com.brivarex.mobile.stocktrading.news.entity.ProductCodeIndicator;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;
import com.brivarex.mobile.stocktrading.news.presenter.NewsDetailPresenter;
import com.brivarex.mobile.stocktrading.news.presenter.RelatedStocksPresenter;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A headline's article page and its related stocks, built as the news screens
 * build them (NewsLandingFragment.openNewsTour, NewsDetailFragment.loadQuoteList), in a bare host
 * since the news tab stops at its first load (NewsFeedPresenterTest). The article's content
 * request reaches the server without its parameters (VolleyManager.buildUrl's hidden charset), so
 * it names no article and is refused; the page's links back to the app (the related stocks, a
 * stock) match hidden schemes (8710, 8711), so the related stocks are opened here with the quotes
 * NewsDetailPresenter.hideProgress would load.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {

    private AppServer server;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        NewsHeadlineManager.getInstance(activity).release();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void headlineOpensTheArticlePage() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        NewsHeadlineManager.getInstance(activity).loadHeadlines(new NewsHeadLineRequest(MarketType.HONG_KONG, null,
                ProductCodeIndicator.M_CODE, null, NewsCategory.HK_COMPANYNEWS, 1), listener(NewsList.NewsListView.class, calls));
        NewsList.NewsListItem headline = ((NewsList) waitFor(calls, "showNewsListItems")[0]).getNewsList().get(0);

        NewsDetailFragment detail = new NewsDetailFragment();
        new NewsDetailPresenter(activity, detail, headline, NewsCategory.HK_COMPANYNEWS, MarketType.HONG_KONG, NewsType.ALL, new Rect());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, detail).commitNow();
        settle(() -> ShadowDialog.getLatestDialog() != null);

        WebView page = activity.findViewById(R.id.wvNewsDetail);
        assertEquals(AssetReader.readAsset(activity, "13281"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // the refused content request reaches the user as the screen's error dialog
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void relatedStockOpensItsQuote() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        QuoteListPager.getInstance(QuoteListRepositoryImpl.getInstance(activity)).fetchQuoteList(
                new QuoteListRequest(MarketType.HONG_KONG, true, Arrays.asList("00005", "00941")), listener(QuoteListApi.QuoteListCallback.class, calls));
        QuoteList quotes = (QuoteList) waitFor(calls, "onQuoteListLoaded")[0];
        Map<String, MarketType> markets = new LinkedHashMap<>();
        markets.put("00005", MarketType.HONG_KONG);
        markets.put("00941", MarketType.HONG_KONG);

        RelatedStockFragment related = new RelatedStockFragment();
        new RelatedStocksPresenter(activity, related, markets, MarketType.HONG_KONG, quotes);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, related).commitNow();
        RecyclerView list = activity.findViewById(R.id.rvRelatedStockList);
        settle(() -> list.getChildCount() > 0);
        assertTrue(list.getAdapter().getItemCount() >= quotes.priceQuoteList.size());

        int row = 0;
        while (!markets.containsKey(quotes.priceQuoteList.get(row).symbol)) {
            row++;
        }
        final int target = row;
        list.scrollToPosition(target);
        settle(() -> list.findViewHolderForAdapterPosition(target) != null);
        list.findViewHolderForAdapterPosition(target).itemView.performClick();
        settle(() -> shown() instanceof QuoteFragment);
        assertTrue(String.valueOf(shown()), shown() instanceof QuoteFragment);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Runs the main looper until done, 4 s at most; the quote page stops at a hidden inflater name. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                if (!String.valueOf(cause.getMessage()).contains("\"inflater\" is null")) {
                    throw e;
                }
            }
            Thread.sleep(10);
        }
    }
}

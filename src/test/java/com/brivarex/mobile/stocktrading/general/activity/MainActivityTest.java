package com.brivarex.mobile.stocktrading.general.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.BottomMenuItem;
import com.brivarex.mobile.stocktrading.general.helper.AnnouncementBannerCache;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.heatmap.MarketInfoStackFragment;
import com.brivarex.mobile.stocktrading.news.screens.NewsLandingScreen;
import com.brivarex.mobile.stocktrading.portfolio.fragment.PortfolioStackFragment;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7, J19: the main screen as the logon opens it (UserManager holds the logged-on user):
 * the bottom menu with its five items, the default page (PORTFOLIO, the settings default), and
 * each tab's click showing that tab's own stack fragment. The tabs' contents belong to their
 * areas; where their views ask for the layout inflater under a hidden name
 * (getSystemService(decode(n)), null with the decoder stand-in) they stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        try {
            controller.setup().visible();
        } catch (RuntimeException e) {
            if (!stoppedAtHiddenInflater(e)) {
                throw e;
            }
        }
        settle();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void tabsShowTheirPages() throws Exception {
        ViewGroup menu = activity.findViewById(R.id.main_bottom_menu);
        assertEquals(BottomMenuItem.Type.values().length, menu.getChildCount());
        assertTrue(shown() instanceof PortfolioStackFragment);
        assertTrue(menu.getChildAt(BottomMenuItem.Type.PORTFOLIO.ordinal()).isSelected());

        clickTab(BottomMenuItem.Type.WATCHLIST);
        assertTrue(shown() instanceof WatchListFragment);
        assertTrue(menu.getChildAt(BottomMenuItem.Type.WATCHLIST.ordinal()).isSelected());
        clickTab(BottomMenuItem.Type.MARKET);
        assertTrue(shown() instanceof MarketInfoStackFragment);
        clickTab(BottomMenuItem.Type.NEWS);
        assertTrue(shown() instanceof NewsLandingScreen);
        clickTab(BottomMenuItem.Type.PORTFOLIO);
        assertTrue(shown() instanceof PortfolioStackFragment);
        assertTrue(menu.getChildAt(BottomMenuItem.Type.PORTFOLIO.ordinal()).isSelected());
        assertTrue(!menu.getChildAt(BottomMenuItem.Type.NEWS.ordinal()).isSelected());
    }

    @Test
    public void loadsPromotionsAndAnnouncements() throws Exception {
        for (int i = 0; i < 100 && (AnnouncementBannerCache.getSpecialBanners().isEmpty() || AnnouncementBannerCache.getPromotionBanners().isEmpty()); i++) {
            settle();
            Thread.sleep(20);
        }
        // The server's notices (AnnouncementHandler), none of them for the banner.
        assertEquals(2, AnnouncementBannerCache.getSpecialBanners().size());
        assertEquals("Trading hours on Christmas Eve", AnnouncementBannerCache.getSpecialBanners().get(0).getTitle(AppLanguageManager.getLanguage()));
        assertEquals(1, AnnouncementBannerCache.getPromotionBanners().size());
        assertNull(AnnouncementBannerCache.getCurrentSpecialBanner());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.llBannerContainer)).getChildCount());
    }

    private void clickTab(BottomMenuItem.Type type) throws InterruptedException {
        ViewGroup menu = activity.findViewById(R.id.main_bottom_menu);
        menu.getChildAt(type.ordinal()).performClick();
        settle();
    }

    /** Runs the main looper past the menu's 100 ms click block; a tab's content whose views need the inflater under a hidden name stops there. */
    private static void settle() throws InterruptedException {
        for (int attempt = 0; attempt < 5; attempt++) {
            try {
                idle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
                return;
            } catch (RuntimeException e) {
                if (!stoppedAtHiddenInflater(e)) {
                    throw e;
                }
            }
        }
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static boolean stoppedAtHiddenInflater(Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause instanceof NullPointerException && String.valueOf(cause.getMessage()).contains("\"inflater\" is null");
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

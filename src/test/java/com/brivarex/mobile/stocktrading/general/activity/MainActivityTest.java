package com.brivarex.mobile.stocktrading.general.activity;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.BottomMenuItem;
import com.brivarex.mobile.stocktrading.general.helper.AnnouncementBannerCache;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.LastLogonMessageFormatter;
import com.brivarex.mobile.stocktrading.general.ui.banner.LogonBanner;
import com.brivarex.mobile.stocktrading.general.ui.banner.SpecialAnnouncementBanner;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.MainMenuFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the logon opens it (UserManager holds the logged-on user):
 * the bottom menu with its five items, the default page (PORTFOLIO, the settings default), and
 * each tab's click showing that tab's own stack fragment, the last-logon banner, a promotion marked
 * for the banner, the market tab's menu icon opening the main menu, and back asking to log off.
 * The tabs' contents belong to their areas; where their views ask for the layout inflater under a
 * hidden name (getSystemService(decode(n)), null with the decoder stand-in) they stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** What the logon's verification step keeps as the user id: the last logon. */
    private static final String LAST_LOGON = "09:30 HKT 14/12/2026";

    private AppServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        UserManager.getInstance().setUserId(LAST_LOGON);
        controller = Robolectric.buildActivity(MainActivity.class);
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
        Fragment portfolio = shown();
        assertTrue(portfolio instanceof PortfolioStackFragment);
        assertTrue(menu.getChildAt(BottomMenuItem.Type.PORTFOLIO.ordinal()).isSelected());

        clickTab(BottomMenuItem.Type.WATCHLIST);
        assertTrue(shown() instanceof WatchListFragment);
        assertTrue(menu.getChildAt(BottomMenuItem.Type.WATCHLIST.ordinal()).isSelected());
        clickTab(BottomMenuItem.Type.MARKET);
        assertTrue(shown() instanceof MarketInfoStackFragment);
        clickTab(BottomMenuItem.Type.NEWS);
        assertTrue(shown() instanceof NewsLandingScreen);
        clickTab(BottomMenuItem.Type.PORTFOLIO);
        // Each page's fragment is kept and shown again.
        assertSame(portfolio, shown());
        assertTrue(menu.getChildAt(BottomMenuItem.Type.PORTFOLIO.ordinal()).isSelected());
        assertTrue(!menu.getChildAt(BottomMenuItem.Type.NEWS.ordinal()).isSelected());
    }

    @Test
    public void menuIconOpensMainMenu() throws Exception {
        // From the main screen to the main menu: the market tab's side-menu icon. The first page,
        // portfolio, stops at a hidden inflater and takes the next tab's set-up with it, so the
        // market tab is reached second.
        clickTab(BottomMenuItem.Type.WATCHLIST);
        clickTab(BottomMenuItem.Type.MARKET);
        for (int i = 0; i < 10 && activity.findViewById(R.id.ivActionBarLeftButton) == null; i++) {
            settle();
        }
        activity.findViewById(R.id.ivActionBarLeftButton).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().visible().get();
        settle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMenuFragment);
    }

    @Test
    public void showsLastLogonBanner() {
        // Checked on a freshly created screen: the banner slides out again after five seconds.
        MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
        ViewGroup banners = created.findViewById(R.id.llBannerContainer);
        assertTrue(banners.getChildAt(0) instanceof LogonBanner);
        TextView lastLogon = banners.getChildAt(0).findViewById(R.id.tvContent);
        assertEquals(LastLogonMessageFormatter.formatLastLogon(created, LAST_LOGON), lastLogon.getText().toString());
    }

    @Test
    public void bannerDragIsMeasuredFromItsOwnTouch() throws Exception {
        // A tap, then a new touch dragged 60 px sideways: the banner follows those 60 px, not
        // the distance from where the tap was.
        MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
        View banner = ((ViewGroup) created.findViewById(R.id.llBannerContainer)).getChildAt(0);
        touch(banner, MotionEvent.ACTION_DOWN, 100);
        touch(banner, MotionEvent.ACTION_UP, 100);
        touch(banner, MotionEvent.ACTION_DOWN, 300);
        touch(banner, MotionEvent.ACTION_MOVE, 360);
        settle();
        assertEquals(60, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).leftMargin);
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void backOnATabAsksToLogOff() throws Exception {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.android_on_main_screen_logout_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && UserManager.getInstance().isLoggedIn(); i++) {
            settle();
        }
        assertTrue(!UserManager.getInstance().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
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
        // No announcement banner: the container holds at most the last-logon banner.
        ViewGroup banners = activity.findViewById(R.id.llBannerContainer);
        for (int i = 0; i < banners.getChildCount(); i++) {
            assertTrue(banners.getChildAt(i) instanceof LogonBanner);
        }
    }

    @Test
    public void promotionOnTheBannerIsShown() throws Exception {
        server.addHandler(call -> {
            if (call.getParams(new ContentServiceModule(ApiAction.ContentServicePromotion.toString())) == null) {
                return false;
            }
            PromotionReponse response = new PromotionReponse();
            PromotionReponse.PromotionBanner promotion = response.new PromotionBanner();
            promotion.title = new HashMap<>();
            promotion.title.put(AppLanguageManager.getLanguage().getApiMessageKey(), "Zero brokerage on US stocks");
            promotion.show_on_banner = 1;
            response.promotion_banner = new ArrayList<>(Collections.singletonList(promotion));
            call.reply(200, response);
            return true;
        });
        MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
        ViewGroup banners = created.findViewById(R.id.llBannerContainer);
        View shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            settle();
            for (int c = 0; c < banners.getChildCount(); c++) {
                shown = banners.getChildAt(c) instanceof SpecialAnnouncementBanner ? banners.getChildAt(c) : shown;
            }
        }
        assertNotNull(shown);
        assertEquals("Zero brokerage on US stocks", ((TextView) shown.findViewById(R.id.tvContent)).getText().toString());
    }

    /**
     * The main screen listens for the app's messages once, however often it was paused and
     * resumed. Its receiver's actions are hidden names that its filter's hidden names don't match,
     * so this counts the receiver's registrations.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void screenListensOnceAfterPausesAndResumes() throws Exception {
        for (int i = 0; i < 2; i++) {
            step(controller::pause);
            step(controller::resume);
        }
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<BroadcastReceiver, List<?>> registered = (Map<BroadcastReceiver, List<?>>) receivers.get(LocalBroadcastManager.getInstance(activity));
        assertEquals(1, registered.get(activity.broadcastReceiver).size());
    }

    /** A lifecycle step; the default page, portfolio, stops at its hidden inflater on each. */
    private static void step(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            if (!stoppedAtHiddenInflater(e)) {
                throw e;
            }
        }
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

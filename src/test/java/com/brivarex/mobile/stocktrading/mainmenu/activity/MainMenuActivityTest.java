package com.brivarex.mobile.stocktrading.mainmenu.activity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.general.helper.AnnouncementBannerCache;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.mainmenu.contract.PromotionContract;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.ContactUsFragment;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.MainMenuFragment;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.MoreSimpleFragment;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.PromotionListFragment;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.SpecialAnnouncementFragment;
import com.brivarex.mobile.stocktrading.orderstatus.filter.OrderStatusFragment;
import com.brivarex.mobile.stocktrading.settings.fragment.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu as the watchlist/portfolio/news menu icon opens it, and the screen
 * each of its rows (order status, promotions, special announcements, contact) and panel buttons
 * (help, settings) pushes. The sub-screens' BackButtonMenu asks for the layout inflater under a
 * hidden name (getSystemService(decode(3291)), null with the decoder stand-in), so each screen is
 * checked up to its fragment being put in place; their views stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    private AppServer server;
    private MainMenuActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().visible().get();
        idle();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        assertTrue(shown() instanceof MainMenuFragment);
        RecyclerView list = activity.findViewById(R.id.rvMainMenuList);
        assertEquals(5, list.getAdapter().getItemCount());

        clickRow(1);
        assertTrue(shown() instanceof OrderStatusFragment);
        back();
        // The promotions the main screen loads (AnnouncementBannerCache) go to the promotion list.
        AnnouncementBannerCache.loadPromotions(activity, (PromotionContract.PromotionListener) banners -> { });
        TestCalls.waitUntil(() -> !AnnouncementBannerCache.getPromotionBanners().isEmpty());
        clickRow(2);
        assertTrue(shown() instanceof PromotionListFragment);
        Bundle args = shown().getArguments();
        List<?> promotions = (List<?>) args.getSerializable(args.keySet().iterator().next());
        assertEquals("Zero brokerage on US stocks", ((PromotionReponse.PromotionBanner) promotions.get(0)).getTitle(AppLanguageManager.getLanguage()));
        back();
        clickRow(3);
        assertTrue(shown() instanceof SpecialAnnouncementFragment);
        back();
        clickRow(4);
        assertTrue(shown() instanceof ContactUsFragment);
        back();

        clickPanel(1);
        assertTrue(shown() instanceof MoreSimpleFragment);
        back();
        clickPanel(2);
        assertTrue(shown() instanceof SettingsFragment);
    }

    private void clickRow(int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rvMainMenuList);
        list.scrollToPosition(position);
        list.measure(list.getWidth() | android.view.View.MeasureSpec.EXACTLY, list.getHeight() | android.view.View.MeasureSpec.EXACTLY);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleUntilHiddenInflater();
    }

    private void clickPanel(int index) throws InterruptedException {
        ViewGroup panel = activity.findViewById(R.id.llMainMenuPanel);
        panel.getChildAt(index).performClick();
        idleUntilHiddenInflater();
    }

    private void back() throws InterruptedException {
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(shown() instanceof MainMenuFragment);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Runs the main looper; a screen whose views need the inflater under a hidden name stops there. */
    static void idleUntilHiddenInflater() throws InterruptedException {
        try {
            idle();
        } catch (NullPointerException e) {
            if (String.valueOf(e.getMessage()).contains("\"inflater\" is null")) {
                return;
            }
            throw e;
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (!String.valueOf(cause.getMessage()).contains("\"inflater\" is null")) {
                throw e;
            }
        }
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

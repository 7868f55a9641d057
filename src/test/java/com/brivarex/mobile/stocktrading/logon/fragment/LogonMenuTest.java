package com.brivarex.mobile.stocktrading.logon.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.activity.WebViewActivity;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonTermsActivity;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.presenter.LogonPresenter;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.url.UrlFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logon screens' menus (opened from their action bar, which the hidden inflater
 * of BaseButtonLl keeps from being built), shown as those screens show them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonMenuTest {

    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void tearDown() {
        AppLanguageManager.applyLanguage(host, AppLanguageType.EN);
    }

    @Test
    public void moreMenuRowsOpenWebPagesAndTerms() {
        RecyclerView rows = show(new MoreMenuFragment(), R.id.rvMore);
        TextView tips = rows.getChildAt(1).findViewById(R.id.tvTitle);
        assertEquals(host.getString(R.string.logon_menu_item_security_tips), tips.getText().toString());
        rows.getChildAt(1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().keySet().stream().anyMatch(key -> UrlFactory.getSecurityTipsUrl().equals(web.getExtras().get(key))));

        rows.getChildAt(6).performClick();
        assertEquals(LogonTermsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** LogonUsernameFragment's language button: the chosen row goes to LogonPresenter.setLanguage. */
    @Test
    public void languageRowSetsAppLanguage() {
        ILogonContract.LogonViewContract view = listener(ILogonContract.LogonViewContract.class, new HashMap<>());
        LogonPresenter presenter = new LogonPresenter(host, view);
        LanguageDialogFragment dialog = new LanguageDialogFragment();
        dialog.setListener(presenter::setLanguage);
        RecyclerView rows = show(dialog, R.id.rvLanguage);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        assertEquals(AppLanguageType.SC, AppLanguageManager.getLanguage());
    }

    /** A tap on the page around the menu's rows closes the menu. */
    @Test
    public void tapOnPageClosesMenu() {
        MoreMenuFragment menu = new MoreMenuFragment();
        show(menu, R.id.rvMore);
        menu.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAdded());
    }

    private RecyclerView show(DialogFragment dialog, int listId) {
        dialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.getView().findViewById(listId);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }
}

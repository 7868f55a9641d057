package com.brivarex.mobile.stocktrading.onboarding.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.StickyHeaders;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.onboarding.adapter.FirstLaunchAccountAdapter;
import com.brivarex.mobile.stocktrading.onboarding.engine.DefaultSecuritiesAccountTracker;
import com.brivarex.mobile.stocktrading.onboarding.fragment.AccountSettingFragment;
import com.brivarex.mobile.stocktrading.settings.contract.AccountContract;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first launch's default-account screen stops while it is built (its save
 * button, a BaseButtonCell, asks for the inflater under a hidden name); this runs what its fragment
 * does with the presenter and adapter it creates, then the fragment's own step to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchAccountSettingActivityTest {

    private AppServer server;
    private Application app;
    // held here: the presenter keeps its view weakly
    private AccountContract.AccountPresenter view;

    @Before
    public void setUp() throws Exception {
        // a user of its own and fresh account stores: PreferenceStore and the repositories keep
        // the store of the app they were made in across tests
        AccountSelectorProxy.clearInstance();
        server = AppServer.start("newuser1", "password1");
        app = RuntimeEnvironment.getApplication();
        LogonManager.getInstance(app).reset();
        TestCalls.signOn(app, "newuser1", "password1");
        UserManager.getInstance().setUsername("newuser1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chosenAccountIsSavedAndMainScreenOpens() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        view = listener(AccountContract.AccountPresenter.class, calls);
        DefaultSecuritiesAccountTracker presenter = new DefaultSecuritiesAccountTracker(app, view, false);
        // the first launch has no close button
        presenter.showError();
        assertEquals(false, calls.get("setShowAllAccounts")[0]);
        // each market's accounts from the server (only Hong Kong's list is unfiltered: the others
        // keep the product accounts, whose type codes are hidden)
        presenter.hideLoading();
        Map<MarketType, List<AccountList.Account>> accounts = (Map<MarketType, List<AccountList.Account>>) TestCalls.waitFor(calls, "setAccountList")[0];
        List<AccountList.Account> hongKong = accounts.get(MarketType.HONG_KONG);
        assertEquals(3, hongKong.size());

        // the screen's list: a market header, then one row per account, the first one selected
        FirstLaunchAccountAdapter adapter = new FirstLaunchAccountAdapter(app, new StickyHeaders.StickyHeaderDecoration());
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        adapter.setAccounts(accounts);
        Map<MarketType, AccountList.Account> defaults = new HashMap<>();
        for (MarketType market : accounts.keySet()) {
            defaults.put(market, null);
        }
        adapter.setDefaultAccounts(defaults);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        assertEquals(4, list.getChildCount());
        assertEquals(app.getString(MarketType.HONG_KONG.getNameRes()), ((TextView) list.getChildAt(0).findViewById(R.id.tvMarketType)).getText().toString());
        // the user picks the second account
        list.getChildAt(2).performClick();
        Map<MarketType, AccountList.Account> chosen = adapter.getSelectedAccounts();
        assertEquals(hongKong.get(1), chosen.get(MarketType.HONG_KONG));

        // Done: the choice is stored for the user, and the screen is told to go on
        presenter.showAccounts(chosen);
        assertTrue(calls.containsKey("refreshAccounts"));
        assertEquals(false, calls.get("setProgressVisible")[0]);
        assertTrue(storedValues().contains("\"accountNickname\":\"" + hongKong.get(1).accountNickname + "\""));

        // the fragment's refreshAccounts opens the main screen in a new task
        ActivityController<FirstLaunchAccountSettingActivity> controller = Robolectric.buildActivity(FirstLaunchAccountSettingActivity.class);
        try {
            controller.setup();
        } catch (RuntimeException e) {
            // the save button's hidden inflater (BaseButtonCell)
        }
        ((AccountSettingFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container)).refreshAccounts();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(controller.get().isFinishing());
    }

    /** Every value the app keeps in its preference files, as text. */
    private String storedValues() {
        StringBuilder values = new StringBuilder();
        for (File file : new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles()) {
            String name = file.getName().replace(".xml", "");
            values.append(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().values());
        }
        return values.toString();
    }
}

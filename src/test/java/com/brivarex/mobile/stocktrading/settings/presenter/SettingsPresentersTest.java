package com.brivarex.mobile.stocktrading.settings.presenter;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.hsbclogon.logon.volley.VolleyClient;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.mobile.stocktrading.TestCalls;
import com.brivarex.mobile.stocktrading.account.data.source.AccountPresenter;
import com.brivarex.mobile.stocktrading.account.presenter.MarketAccountPresenter;
import com.brivarex.mobile.stocktrading.general.engine.network.StockApiModule;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.CacheResetter;
import com.brivarex.mobile.stocktrading.general.helper.PreferenceStore;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.logon.support.LogonManager;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.screenlogger.ScreenLogEntry;
import com.brivarex.mobile.stocktrading.screenlogger.ScreenLogger;
import com.brivarex.mobile.stocktrading.settings.adapter.AccountListAdapter;
import com.brivarex.mobile.stocktrading.settings.contract.AccountContract;
import com.brivarex.mobile.stocktrading.settings.contract.DefaultPageContract;
import com.brivarex.mobile.stocktrading.settings.contract.LanguageContract;
import com.brivarex.mobile.stocktrading.settings.contract.MarketContract;
import com.brivarex.mobile.stocktrading.settings.contract.SettingsContract;
import com.brivarex.mobile.stocktrading.settings.contract.UpDownColorContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.settings.entity.SettingsType;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings presenters that SettingsFragment.setSettingsType pairs with each
 * sub-page, driven with the calls their fragments make. The fragments themselves can't be shown:
 * BackButtonMenu/BaseButtonCell ask for the layout inflater under a hidden service name. Each test
 * ends at the stored value, since every PreferenceStore/AppPreferences setting is written under
 * one hidden key and read under another (see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPresentersTest {

    private Application app;
    private final List<String> calls = new ArrayList<>();
    private final List<Object> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserManager user = new UserManager();
        // A user of its own per test, so PreferenceStore opens a fresh per-user file.
        user.setUsername("user" + System.nanoTime());
        UserManager.setInstance(user);
        // As at log off: the cached repositories let go of the previous user's store.
        CacheResetter.clearAllCaches();
    }

    @After
    public void tearDown() {
        // The app-wide language and store outlive the test: back to English.
        LogonAuthenticatorImpl.create(app).saveLanguage(AppLanguageType.EN);
        AppLanguageManager.applyLanguage(app, AppLanguageType.EN);
        UserManager.setInstance(null);
    }

    @Test
    public void landingShowsEachSettingAndOpensLanguageWhenAsked() {
        SettingsContract.SettingsPresenter screen = view(SettingsContract.SettingsPresenter.class);
        // MainMenuFragment.setLoading passes the flag of MainMenuPresenter.
        SettingsPresenter presenter = new SettingsPresenter(app, screen, true);
        presenter.showAccountSelector();
        presenter.showLanguageSelector();
        presenter.showUpDownColorSelector();
        presenter.showDefaultPageSelector();

        assertTrue(calls.toString(), calls.contains("setSettingsType(" + SettingsType.LANGUAGE + ")"));
        assertTrue(calls.toString(), calls.contains("setLanguage(EN)"));
        assertTrue(calls.toString(), calls.contains("setDefaultPage(" + AppDefaultPage.getDefaultAppDefaultPage() + ")"));
        assertTrue(calls.toString(), calls.contains("setDefaultMarket(HONG_KONG)"));
    }

    @Test
    public void languageIsSavedAndRestartsIntoChineseTexts() throws Exception {
        LanguagePresenter presenter = new LanguagePresenter(app, view(LanguageContract.LanguagePresenter.class));
        presenter.showLanguageList();
        assertTrue(calls.toString(), calls.contains("setLanguage(EN)"));

        // LanguageFragment's save button: the second radio button.
        presenter.showSelectedLanguage(1);
        assertTrue(calls.toString(), calls.contains("applyLanguage(TC,true)"));
        assertTrue(stored(AppPreferences.getInstance(app)).contains("TC"));

        // LanguageFragment.applyLanguage, then the restarted main menu.
        AppLanguageManager.applyLanguage(app, AppLanguageType.TC);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = menu.findViewById(R.id.llMainMenuPanel);
        TextView settingsRow = ((ViewGroup) panel.getChildAt(2)).findViewById(R.id.tvTitle);
        assertEquals("設定", settingsRow.getText().toString());
    }

    @Test
    public void defaultPageIsSaved() throws Exception {
        AppDefaultPagePresenter presenter = new AppDefaultPagePresenter(app, view(DefaultPageContract.DefaultPagePresenter.class));
        presenter.showDefaultPageList();
        assertTrue(calls.toString(), calls.contains("setDefaultPage(PORTFOLIO)"));

        presenter.showDefaultPage(AppDefaultPage.NEWS);
        assertTrue(stored(store()).contains("NEWS"));

        // Going back to the page first shown is saved too.
        presenter.showDefaultPage(AppDefaultPage.PORTFOLIO);
        assertTrue(stored(store()).contains("PORTFOLIO"));
        assertFalse(stored(store()).contains("NEWS"));
    }

    @Test
    public void upDownColourIsSaved() throws Exception {
        UpDownColorPresenter presenter = new UpDownColorPresenter(app, view(UpDownColorContract.UpDownColorPresenter.class));
        presenter.showColorOptions();
        assertTrue(calls.toString(), calls.contains("setUpDownColor(UP_AS_GREEN)"));

        presenter.showUpDownColor(UpDownColorType.UP_AS_RED);
        assertTrue(stored(store()).contains("UP_AS_RED"));

        // Going back to the colour first shown is saved too.
        presenter.showUpDownColor(UpDownColorType.UP_AS_GREEN);
        assertTrue(stored(store()).contains("UP_AS_GREEN"));
        assertFalse(stored(store()).contains("UP_AS_RED"));
    }

    @Test
    public void defaultMarketIsSaved() throws Exception {
        MarketTypePresenter presenter = new MarketTypePresenter(app, view(MarketContract.MarketPresenter.class));
        presenter.showMarketList();
        assertTrue(calls.toString(), calls.contains("setMarket(HONG_KONG)"));

        presenter.showMarketDetail(MarketType.US);
        assertTrue(stored(store()).contains("US"));
    }

    @Test
    public void defaultAccountIsSavedFromTheUsersAccounts() throws Exception {
        AppServer server = AppServer.start("user1", "password1");
        try {
            signOn();
            final Map<?, ?>[] lists = new Map<?, ?>[1];
            DefaultAccountPresenter presenter = new DefaultAccountPresenter(app, view(AccountContract.AccountPresenter.class, lists));
            // SecuritiesAccountFragment.setupContent loads the account lists and the stored
            // defaults; the latter stop at PreferenceStore.getAccount, whose hidden default value
            // is no JSON, so only the lists are loaded here.
            presenter.hideLoading();
            if (!waitUntil(() -> calls.stream().anyMatch(call -> call.startsWith("setAccountList(")))) {
                fail("setAccountList not called: " + calls);
            }

            // AccountLoadHandler asks the markets one after another, in MarketType's order.
            assertEquals("[HONG_KONG, CHINA, US]", lists[0].keySet().toString());
            AccountList.Account account = ((List<AccountList.Account>) lists[0].get(MarketType.HONG_KONG)).get(0);
            int before = stored(store()).size();
            Map<MarketType, AccountList.Account> choice = new HashMap<>();
            choice.put(MarketType.HONG_KONG, account);
            presenter.showAccounts(choice);
            assertTrue(calls.toString(), calls.contains("refreshAccounts()"));
            assertEquals(before + 1, stored(store()).size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void accountListsOfMarketsThatFailStayEmpty() throws Exception {
        AppServer server = AppServer.start("user1", "password1");
        try {
            // Not signed on: the server refuses each market, and the handler goes on to the next.
            final Map<?, ?>[] lists = new Map<?, ?>[1];
            AccountContract.AccountPresenter screen = view(AccountContract.AccountPresenter.class, lists);
            new DefaultAccountPresenter(app, screen).hideLoading();
            assertTrue(calls.toString(), waitUntil(() -> lists[0] != null));
            assertEquals("{HONG_KONG=null, CHINA=null, US=null}", lists[0].toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyAccountListFailsEachMarketsLoad() throws Exception {
        AppServer server = AppServer.start("user1", "password1");
        try {
            // The user holds no accounts: each market's load fails, so the lists end empty.
            server.addHandler(call -> {
                if (call.getParams(new StockApiModule(ApiAction.Account.toString(), APIModule.Target.Account, true)) == null) {
                    return false;
                }
                call.reply(200, new AccountList());
                return true;
            });
            final Map<?, ?>[] lists = new Map<?, ?>[1];
            new DefaultAccountPresenter(app, view(AccountContract.AccountPresenter.class, lists)).hideLoading();
            assertTrue(calls.toString(), waitUntil(() -> lists[0] != null));
            assertEquals("{HONG_KONG=null, CHINA=null, US=null}", lists[0].toString());

            // The settlement accounts of an investment account fail the same way.
            Map<String, Object[]> settlement = new ConcurrentHashMap<>();
            MarketAccountPresenter.getInstance(app).loadAccountsFor(MarketType.HONG_KONG, new AccountList.Account(),
                    TestCalls.listener(AccountPresenter.AccountsListener.class, settlement));
            TestCalls.waitFor(settlement, "onFailure", "onAccountsLoaded", "onResult");
            assertTrue(settlement.keySet().toString(), settlement.containsKey("onFailure"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void accountListShowsBeforeTheDefaultAccountsArrive() {
        // SecuritiesAccountFragment.setAccountList: the lists come before the stored defaults.
        Map<MarketType, List<AccountList.Account>> accounts = new LinkedHashMap<>();
        accounts.put(MarketType.HONG_KONG, Collections.singletonList(new AccountList.Account()));
        AccountListAdapter adapter = new AccountListAdapter();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        adapter.setAccounts(accounts);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        // The header, the market and its account.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void privacyRowTracksItsClickForTheScreenLogger() {
        // SettingsFragment.setSettingsType(PRIVACY) calls showAboutSettings before opening the
        // privacy page; the page itself stops at BackButtonMenu's hidden inflater.
        ScreenLogger.getInstance().clear();
        new SettingsPresenter(app, view(SettingsContract.SettingsPresenter.class), false).showAboutSettings();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenLogger.getInstance().getEntries().stream().map(ScreenLogEntry::getDescription).anyMatch(data ->
                data.contains("\"page_name\":\"more:settings:privacy\"") && data.contains("\"event_type\":\"click\"")));
    }

    /** LogonPresenter's steps: the credentials, the verification and the trading token. */
    private void signOn() throws Exception {
        TestCalls.signOn(app, "user1", "password1");
        Map<String, Object[]> token = new ConcurrentHashMap<>();
        LogonManager.getInstance(app).loginFlow(TestCalls.listener(VolleyClient.LoginCallback.class, token));
        TestCalls.waitFor(token, "onSuccess");
    }

    private PreferenceStore store() {
        return PreferenceStore.getInstance(UserManager.getCurrentUser(), app);
    }

    /** The values a store has written, whatever their (hidden) keys. */
    private static Collection<?> stored(Object store) throws Exception {
        Field prefs = store.getClass().getDeclaredField("prefs");
        prefs.setAccessible(true);
        return ((SharedPreferences) prefs.get(store)).getAll().values();
    }

    /** A screen that records the calls its presenter makes, as "name(arg,arg)". */
    private <T> T view(Class<T> type) {
        return view(type, new Map<?, ?>[1]);
    }

    /**
     * The same, keeping the last map handed to the screen. Presenters hold their view weakly, so
     * the test keeps each screen, as its fragment would be kept while shown.
     */
    private <T> T view(Class<T> type, final Map<?, ?>[] map) {
        T screen = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i > 0 ? "," : "").append(args[i] instanceof java.lang.reflect.Proxy ? "presenter" : args[i]);
            }
            calls.add(call.append(')').toString());
            if (method.getName().equals("setAccountList")) {
                map[0] = (Map<?, ?>) args[0];
            }
            if (method.getReturnType() == boolean.class) {
                return method.getName().equals("isActive");
            }
            return method.getReturnType().isPrimitive() ? 0 : null;
        }));
        screens.add(screen);
        return screen;
    }
}

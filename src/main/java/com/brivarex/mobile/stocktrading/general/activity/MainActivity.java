/*
 * Runs the main screen. A bottom menu switches between page fragments in a single container, and
 * the screen also shows banners, a last-logon message and a log-off prompt on back. onCreate may
 * check the session, then hides the menu and asks settings for the default page. selectPage turns
 * that answer into a built menu with one item selected. Menu clicks go through openPage,
 * requestPage and showPage, which keep defaultPage, currentFragment and fragmentCache in step. New
 * intents and local broadcasts can force the NEWS page with extras. The loading flag makes
 * onRestoreState and initDefaults leave the saved default page alone.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.entity.BottomMenuItem;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AnnouncementBannerCache;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.FeatureFlags;
import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.helper.LastLogonMessageFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.banner.SpecialAnnouncementBanner;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcBottomMenu;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.general.util.SuccessBannerManager;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MessageDetailActivity;
import com.brivarex.mobile.stocktrading.mainmenu.contract.PromotionContract;
import com.brivarex.mobile.stocktrading.mainmenu.contract.SpecialAnnouncementContract;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;
import com.brivarex.mobile.stocktrading.mainmenu.entity.SpecialAnnouncementReponse;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.search.activity.SearchActivity;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

public class MainActivity extends BaseActivity {

    /**
     * Page that showPage last switched to. getExtraState saves it and onRestoreState reads it
     * back. While it is null, initDefaults asks the settings for the default page.
     */
    private AppDefaultPage defaultPage;
    private HsbcBottomMenu bottomMenu;

    /**
     * Fragment that showPage last committed. It is hidden on the next switch, gets the first
     * chance at a back press, and has its back stack cleared before another page opens.
     */
    private StackFragment currentFragment;

    /**
     * Holds one fragment per page, so returning to a page reuses its fragment. An entry is rebuilt
     * only when showPage receives a non-null bundle. The broadcast receiver notifies every entry,
     * whether shown or not.
     */
    private Map<AppDefaultPage, StackFragment> fragmentCache = new HashMap<>();

    /**
     * Extras of the newest intent. The deferred runnable reads this field when it runs, so it uses
     * whatever extras are current then, not the ones present when it was created.
     */
    Bundle pendingExtras = null;
    /**
     * Page switch held back because state was already saved. onPostResume runs it once and then
     * clears it.
     */
    Runnable pendingRunnable = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * @param page open specified page
     */
    private synchronized void openPage(final AppDefaultPage page) {
        // Bottom-menu clicks arrive here. Passing no bundle lets showPage reuse the cached
        // fragment for the page.
        requestPage(page, null);
    }

    /**
     * If the current page has screens pushed on its stack, they are cleared first and the switch
     * runs only in the cleared callback. Otherwise the switch runs at once. Either way, the page
     * left behind is at its root when it is shown again from the cache.
     */
    private synchronized void requestPage(final AppDefaultPage page, final Bundle bundle) {
        if (currentFragment != null && currentFragment.getBackStackCount() > 0) {
            currentFragment.clearBackStack(new StackFragment.StackClearedListener() {
                @Override
                public void onFinished() {
                    showPage(page, bundle);
                }
            });
        } else {
            showPage(page, bundle);
        }
    }

    /**
     * @param page   show specified page
     * @param bundle argument
     */
    private synchronized void showPage(AppDefaultPage page, Bundle bundle) {
        // NEWS is the only page that can be shown again while it is already showing, for example
        // when restoreUserState requests it with new extras. Repeating any other page returns at
        // once with no change.
        boolean reloadNews = defaultPage == AppDefaultPage.NEWS && page == AppDefaultPage.NEWS;

        if (defaultPage == page && !reloadNews) {
            return;
        }
        defaultPage = page;
        // A cached fragment is reused unless a bundle is supplied. With a bundle, the page builds
        // a new fragment carrying the new arguments, and that fragment replaces the cache entry.
        StackFragment fragment = fragmentCache.get(page);
        if (fragment == null || bundle != null) {
            fragment = page.getFragment();
            // If the page supplies no fragment, the method stops before any transaction, so the
            // container keeps the fragment it had.
            if (fragment == null) {
                return;
            }
            fragment.setArguments(bundle);
            fragmentCache.put(page, fragment);
        }
        FeatureFlags.setFlag(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The tag is a fixed prefix plus the enum name, so each page gets its own tag.
        transaction.replace(R.id.main_container, fragment, FdyyJv9r.CG8wOp4p(5637) + page.name());
        transaction.show(fragment);
        // commitAllowingStateLoss lets the switch commit even after the activity has saved its
        // state, for example when the clear-stack callback fires late. In that case the change may
        // be lost on restore.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;

    }


    @Override
    public boolean allowBack() {
        // Back goes to the current page first. Only when there is no page, or the page does not
        // consume the press, does the log-off confirmation appear. The method returns false in
        // every case.
        if (currentFragment == null || !currentFragment.handleBackPressed()) {
            new DialogBuilder(this, this).setTitle(FdyyJv9r.CG8wOp4p(5643))
                    .setMessage(getString(R.string.android_on_main_screen_logout_message))
                    .setOkButton(getString(R.string.more_landing_logoff), new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            // Log-off reuses the error path: a LOG_OFF error is built here and
                            // handed to handleRespond.
                            HSBCRespond.ErrorResponse2 error = new HSBCRespond.ErrorResponse2();
                            error.error = HSBCRespond.HSBCError.LOG_OFF;
                            handleRespond(error);
                        }
                    }).setCancelButton(getString(R.string.common_cancel), new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog) {

                }
            }).createSimpleDialog();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Extras decide the outcome here. One key sends the screen to NEWS through
        // restoreUserState, and another opens a quote screen on top of the current page. Both set
        // loading, which makes onRestoreState and initDefaults skip the saved default page.
        super.onNewIntent(intent);

        pendingExtras = intent.getExtras();

        if (pendingExtras != null) {
            if (pendingExtras.containsKey(FdyyJv9r.CG8wOp4p(5641))) {
                // Once state has been saved, the NEWS switch is wrapped in pendingRunnable for
                // onPostResume, which also resets stateSaved when it runs.
                if (!this.stateSaved) {
                    loading = true;
                    restoreUserState(pendingExtras);
                } else {
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {

                            loading = true;
                            restoreUserState(pendingExtras);
                            stateSaved = false;
                        }
                    };
                }
            }
            if (pendingExtras.containsKey(FdyyJv9r.CG8wOp4p(5642))) {
                loading = true;
                // With no current page yet, the quote request is dropped, although loading stays
                // set.
                if (currentFragment != null) {
                    currentFragment.openFragment(QuoteFragment.class, pendingExtras);
                }
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Running after resume means fragment transactions are allowed again. Clearing the field
        // afterwards makes the deferred work run only once.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A refresh-token extra skips the session check and the account, announcement and
        // promotion loads. The session is checked only on a fresh start, not when the activity is
        // re-created from saved state.
        final boolean needRefreshToken = getIntent().getBooleanExtra(FdyyJv9r.CG8wOp4p(5640), false);
        if (savedInstanceState == null && !needRefreshToken) {
            checkSession();
        }


        bottomMenu = (HsbcBottomMenu) findViewById(R.id.main_bottom_menu);

        // The menu stays hidden until selectPage builds it with an item selected.
        if (bottomMenu != null) {
            bottomMenu.setVisibility(View.GONE);
        }

        // default state
        initDefaults();

        // periods 0 and 1 use the day background, 2 the night one
        switch (GreetingHelper.getCurrentPeriod()) {
            case 0:
            case 1:
                setBackgroundResourceId(R.drawable.day_inner);
                break;
            // A period value other than 0, 1 or 2 matches no case and sets no background.
            case 2:
                setBackgroundResourceId(R.drawable.night_inner);
                break;
        }


        if (!needRefreshToken) {
            loadAccountInfo();
            loadSpecialAnnouncementBanner();
            loadPromotionBanner();
        }


    }


    /**
     * Loads promotions through the banner cache. When the cache then holds a current promotion, a
     * banner view is added to the banner container showing its title in the app language. Tapping
     * the banner hides it and opens the message detail screen with a fixed extra.
     */
    private void loadPromotionBanner() {
        AnnouncementBannerCache.loadPromotions(this, new PromotionContract.PromotionListener() {
            @Override
            public void onPromotionsLoaded(List<PromotionReponse.PromotionBanner> s) {
                try {
                    if (AnnouncementBannerCache.getCurrentPromotionBanner() == null) {
                        return;
                    }
                    final SpecialAnnouncementBanner banner = new SpecialAnnouncementBanner(getActivity());
                    ViewGroup container = (ViewGroup) findViewById(R.id.llBannerContainer);
                    if (container != null) {
                        container.addView(banner);
                        banner.showMessage(AnnouncementBannerCache.getCurrentPromotionBanner().getTitle(AppLanguageManager.getLanguage()));
                        i.a(banner, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                banner.setVisible(false);
                                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                                intent.putExtra(FdyyJv9r.CG8wOp4p(920), FdyyJv9r.CG8wOp4p(921));
                                startActivity(intent);
                                // Passing 0, 0 turns off the transition animation when the detail
                                // screen opens.
                                getActivity().overridePendingTransition(0, 0);
                            }
                        });
                    }
                } catch (Exception ex) {

                }

            }
        });
    }

    /**
     * Follows the same steps as loadPromotionBanner but for the current special announcement, with
     * its own extra. The listener type selects the cache overload. Both banners can end up in the
     * same container, each added when its own load finishes.
     */
    private void loadSpecialAnnouncementBanner() {
        AnnouncementBannerCache.loadPromotions(this, new SpecialAnnouncementContract.SpecialAnnouncementListener() {
            @Override
            public void onSpecialAnnouncementsLoaded(List<SpecialAnnouncementReponse.SpecialAnnouncementBanner> s) {
                try {
                    if (AnnouncementBannerCache.getCurrentSpecialBanner() == null) {
                        return;
                    }
                    final SpecialAnnouncementBanner banner = new SpecialAnnouncementBanner(getActivity());
                    ViewGroup container = (ViewGroup) findViewById(R.id.llBannerContainer);
                    if (container != null) {
                        container.addView(banner);
                        banner.showMessage(AnnouncementBannerCache.getCurrentSpecialBanner().getTitle(AppLanguageManager.getLanguage()));
                        i.a(banner, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                banner.setVisible(false);
                                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                                intent.putExtra(FdyyJv9r.CG8wOp4p(4267), FdyyJv9r.CG8wOp4p(4268));
                                startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                            }
                        });
                    }
                } catch (Exception ex) {

                }

            }
        });
    }

    private void checkSession() {
        // Builds a new authenticator and asks it to validate the session. No callback is passed,
        // so nothing here reacts to the outcome.
        LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(this)).validateSession();

    }


    private void loadAccountInfo() {

        // Requests data for the stored user id. Only onUserId acts: it formats the received
        // message as a last-logon text and shows it in a success banner. The start, error, failure
        // and end callbacks do nothing.
        LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(this))
                .loadUserId(this, UserManager.getInstance().getUserId(), new LogonAuthenticator.UserIdCallback() {
                    @Override
                    public void onUserId(String message) {
                        new SuccessBannerManager(getSelf()).show(LastLogonMessageFormatter.formatLastLogon(MainActivity.this, message));

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 error) {
                    }

                    @Override
                    public void onFailure(String code, String message) {
                    }

                    @Override
                    public void onEnd() {
                    }

                });


    }

    /**
     * Maps a page to its menu type and shows the menu with that item selected. Any page other than
     * the four listed selects PORTFOLIO. The type's ordinal is used as the index, which only
     * matches when createBottomMenuItems lists items in the enum's order.
     */
    public void selectPage(AppDefaultPage page) {
        BottomMenuItem.Type type;
        switch (page) {
            case PORTFOLIO:
                type = BottomMenuItem.Type.PORTFOLIO;
                break;
            case WATCHLIST:
                type = BottomMenuItem.Type.WATCHLIST;
                break;
            case MARKETS:
                type = BottomMenuItem.Type.MARKET;
                break;
            case NEWS:
                type = BottomMenuItem.Type.NEWS;
                break;
            default:
                type = BottomMenuItem.Type.PORTFOLIO;
                break;
        }
        showBottomMenu(type.ordinal());
    }

    public void showBottomMenu(int selectedIndex) {
        // Builds a new item list on every call, then shows the menu. If the layout has no menu
        // view, nothing happens.
        if (bottomMenu != null) {
            new HsbcBottomMenu.BottomMenuBuilder().setSelectedIndex(selectedIndex)
                    .setItems(createBottomMenuItems())
                    .applyTo(bottomMenu);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }


    public void selectBottomMenuItem(int index) {
        // Moves the selection without rebuilding the items. Without a menu view, the call does
        // nothing.
        if (bottomMenu == null) {
            return;
        }
        bottomMenu.setSelectedItem(index);
    }

    private ArrayList<BottomMenuItem> createBottomMenuItems() {
        // Lists five items in this order: portfolio, watchlist, quick buy, market and news. Four
        // of them switch pages and quick buy starts a stock search.
        ArrayList<BottomMenuItem> list = new ArrayList<>();

        list.add(new BottomMenuItem(BottomMenuItem.Type.PORTFOLIO, new BottomMenuItem.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openPage(AppDefaultPage.PORTFOLIO);
            }
        }));

        list.add(new BottomMenuItem(BottomMenuItem.Type.WATCHLIST, new BottomMenuItem.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openPage(AppDefaultPage.WATCHLIST);
            }
        }));

        list.add(new BottomMenuItem(BottomMenuItem.Type.QUICKBUY, new BottomMenuItem.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // If the main fragment is a stack fragment, the search starts from its top
                // fragment using the stack's source page, and does nothing when there is no top
                // fragment. Otherwise a navigation click is tracked and the search screen opens
                // for a result with request code 50000, without a transition animation.
                if (getMainFragment() instanceof StackFragment) {
                    StackFragment stackFragment = (StackFragment) getMainFragment();
                    BaseFragment fragment = stackFragment.getTopFragment();
                    if (fragment != null) {
                        fragment.searchStock(stackFragment.getSourcePage());
                    }
                } else {
                    TrackingManager.TrackingEventBuilder
                            .forPage(new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.QuickBuy).setSecondLevel(TrackingValueList.PageSecondLevel.PredictiveSearch))
                            .event().setEventType(TrackingValueList.EventType.Click).setCategory(TrackingValueList.EventCategory.navigation())
                            .withDefaults().setLabel(FdyyJv9r.CG8wOp4p(11229)).build().send();
                    startActivityForResult(SearchActivity.newIntent(MainActivity.this,
                            false, TrackingValueList.SourcePage.QuickBuy),
                            50000);
                    overridePendingTransition(0, 0);
                }
            }
        }));

        list.add(new BottomMenuItem(BottomMenuItem.Type.MARKET, new BottomMenuItem.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openPage(AppDefaultPage.MARKETS);
            }
        }));
        list.add(new BottomMenuItem(BottomMenuItem.Type.NEWS, new BottomMenuItem.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openPage(AppDefaultPage.NEWS);
            }
        }));
        return list;
    }

    /**
     * Init default state if not created
     */
    private void initDefaults() {

        // The market type is fetched only when the user manager has none, and the answer is stored
        // there. The settings are asked for the default page only while defaultPage is still null.
        // Otherwise the known page is selected, unless loading is set.
        final SettingsViewWrapper settingsView = SettingsViewWrapper.wrap(SettingsPresenter.create(getApplicationContext()));

        // if not got market type, query first
        if (UserManager.getInstance().getMarketType(true) == null) {
            settingsView.queryMarketType(new SettingsView.MarketTypeCallback() {
                @Override
                public void onMarketType(MarketType marketType) {
                    UserManager.getInstance().setMarketType(marketType);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                }

                @Override
                public void onFailure(String code, String message) {
                }

                @Override
                public void onEnd() {
                }

            });
        }
        if (defaultPage == null) {
            settingsView.queryAppDefaultPage(new SettingsView.AppDefaultPageCallback() {
                @Override
                public void onAppDefaultPage(AppDefaultPage defaultPage) {
                    // This parameter hides the field of the same name. The call selects the menu
                    // item and leaves the defaultPage field unchanged.
                    selectPage(defaultPage);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(HSBCRespond.ErrorResponse2 error) {
                }

                @Override
                public void onFailure(String code, String message) {
                }

                @Override
                public void onEnd() {
                }
            });
        } else {
            // While loading is set, no page is selected here, so the menu stays hidden until
            // something else shows it.
            if (!loading) {
                selectPage(defaultPage);
            }
        }
    }


    private void restoreUserState(Bundle extras) {
        // Selects the news item, then requests NEWS with the extras. Non-null extras build a new
        // news fragment from them. Because NEWS may be shown again, this works even when news is
        // already on screen.
        selectBottomMenuItem(BottomMenuItem.Type.NEWS.ordinal());
        requestPage(AppDefaultPage.NEWS, extras);
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        // The saved page is restored only when loading is not set, so a page requested by an
        // intent takes precedence.
        if (!loading) {
            if (bundle.containsKey(FdyyJv9r.CG8wOp4p(5638))) {
                defaultPage = (AppDefaultPage) bundle.getSerializable(FdyyJv9r.CG8wOp4p(5639));
            }
        }
        super.onRestoreState(bundle);
    }

    @Override
    protected Bundle getExtraState() {
        Bundle bundle = new Bundle();
        // Saves defaultPage, which may be null, for onRestoreState to read back.
        bundle.putSerializable(FdyyJv9r.CG8wOp4p(5644), defaultPage);
        return bundle;
    }

    /*
    BroadcastReceiver to handle messages sent by the application
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two local actions. The first switches to NEWS through restoreUserState. The
            // second calls onPageShown on every cached fragment.
            String action = intent.getAction();
            if (action.equals(FdyyJv9r.CG8wOp4p(11290))) {
                Bundle extras = intent.getExtras();
                // With extras present, defaultPage is cleared so the NEWS request cannot be
                // short-circuited and builds a new fragment from them. Without extras, the request
                // still runs and reuses the cached fragment.
                if (extras != null) {
                    defaultPage = null;
                }
                restoreUserState(extras);
            } else if (action.equals(FdyyJv9r.CG8wOp4p(11291))) {
                for (StackFragment fragment : fragmentCache.values()) {
                    if (fragment != null) {
                        fragment.onPageShown();
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        // The filter covers each action in AppConstants.messages. Unregistering first means
        // repeated calls from onResume never leave the receiver registered twice.
        IntentFilter intentFilter = new IntentFilter();
        for (String message : AppConstants.messages) {
            intentFilter.addAction(message);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only onDestroy unregisters the receiver, so broadcasts keep arriving while the activity
        // is paused or stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private Activity getActivity() {
        // Gives the anonymous listeners a short way to reach this activity.
        return this;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}

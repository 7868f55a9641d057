/*
 * Shows the settings landing list and opens a sub-page for the chosen entry. setupContent requests
 * the account selector and binds a SettingsAdapter to the RecyclerView. onDataReady requests the
 * language, colour, market and default page, and the set* callbacks each update one adapter row. A
 * row tap reaches setSettingsType, which builds the sub-page fragment, pairs it with its presenter
 * and places it into R.id.main_container with slide animations.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.engine.ActionBarPresenter2;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.mainmenu.fragment.PrivacyPolicyFragment;
import com.brivarex.mobile.stocktrading.settings.adapter.SettingsAdapter;
import com.brivarex.mobile.stocktrading.settings.contract.SettingsContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.settings.entity.SettingsType;
import com.brivarex.mobile.stocktrading.settings.presenter.AppDefaultPagePresenter;
import com.brivarex.mobile.stocktrading.settings.presenter.DefaultAccountPresenter;
import com.brivarex.mobile.stocktrading.settings.presenter.LanguagePresenter;
import com.brivarex.mobile.stocktrading.settings.presenter.MarketTypePresenter;
import com.brivarex.mobile.stocktrading.settings.presenter.UpDownColorPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class SettingsFragment extends ActionBarFragment implements SettingsContract.SettingsPresenter {

    private SettingsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Typed by the SettingsContract view interface and filled by setPresenter. setupContent and
     * reloadData both dereference it, so it must be set before either runs.
     */
    private SettingsContract.SettingsView presenter;
    private BackButtonMenu backButtonMenu;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void initViews(View rootView) {
        backButtonMenu = (BackButtonMenu) rootView.findViewById(R.id.backButtonMenu);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvSettings);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The account is requested only once, at setup; the other four values are requested on
        // every onDataReady through reloadData.
        presenter.showAccountSelector();
        backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
        adapter = new SettingsAdapter();
        // Row taps go through setSettingsType, which is also the contract's entry point for
        // opening a sub-page.
        adapter.setListener(new SettingsAdapter.SettingsListener() {
            @Override
            public void onSettingSelected(SettingsType settingsType) {
                setSettingsType(settingsType);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        reloadData();
    }

    /**
     * Requests four of the displayed values. The account is left out because setupContent already
     * asks for it.
     */
    private void reloadData() {
        presenter.showLanguageSelector();
        presenter.showUpDownColorSelector();
        presenter.showMarketSelector();
        presenter.showDefaultPageSelector();
    }

    @Override
    public void loadContent() {
        // The close icon finishes the activity rather than popping a fragment, so it leaves
        // settings entirely.
        setActionBar(new HsbcActionBar.NormalBuilder().setTitle(getContext() != null ? getString(R.string.more_landing_settings) : StringDecoder.decode(8819))
            .setLeftIcon(R.drawable.btn_close, getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.decode(8820))
            .setClickListener(new HsbcActionBar.DefaultClickListener() {
                @Override
                public void onLeftClick(View view) {
                    getActivity().finish();
                }

                @Override
                public void onRightClick(View view) {
                }
            })
            .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public void setLanguage(AppLanguageType languageType) {
        // Each setter turns its value into display text with the current context before passing it
        // to the adapter. The market is the exception: the adapter receives it as a MarketType.
        adapter.setLanguageName(languageType.getContent(getContext()));
    }

    @Override
    public void setDefaultPage(AppDefaultPage defaultPage) {
        adapter.setAppDefaultPage(defaultPage.getContent(getContext()));
    }

    @Override
    public void setDefaultAccount(AccountList.Account selectedAccount) {
        // The account is shown with its INVESTMENT display name.
        adapter.setSecuritiesAccount(selectedAccount.getAccountDisplayName(getContext(), AccountListType.INVESTMENT));
    }

    @Override
    public void setDefaultMarket(MarketType marketType) {
        adapter.setDefaultMarket(marketType);
    }

    @Override
    public void setPresenter(SettingsContract.SettingsView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSettingsType(SettingsType settingsType) {
        ActionBarFragment settingsContentPage = null;

        // Every case except ACCESSIBILITY builds the fragment and then a presenter given that
        // fragment. The presenter is not stored here, so linking the two is left to the
        // presenter's constructor.
        switch (settingsType) {
            case LANGUAGE:
                settingsContentPage = new LanguageFragment();
                new LanguagePresenter(getActivity(), (LanguageFragment) settingsContentPage);
                break;
            case APP_DEFAULT:
                settingsContentPage = new AppDefaultPageFragment();
                new AppDefaultPagePresenter(getActivity(), (AppDefaultPageFragment) settingsContentPage);
                break;
            case UP_DOWN_COLOR:
                settingsContentPage = new UpDownColorFragment();
                new UpDownColorPresenter(getActivity(), (UpDownColorFragment) settingsContentPage);
                break;
            case SECURITIES_ACCOUNT:
                settingsContentPage = new SecuritiesAccountFragment();
                new DefaultAccountPresenter(getActivity(), (SecuritiesAccountFragment) settingsContentPage);
                break;
            case ACCESSIBILITY:
                settingsContentPage = new AccessibilityFragment();
                break;
            case PRIVACY:
                // Only the privacy entry sends a tracking event here: a navigation click on More,
                // Settings, Privacy with the current market. It also calls
                // presenter.showAboutSettings before opening the page.
                TrackingManager.TrackingEventBuilder.from(
                    new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.More)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.Settings)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.Privacy)
                ).markNavigation().setEventType(TrackingValueList.EventType.Click)
                    .setMarket(TrackingValueList.TrackingMarketValue.current())
                    .markInteraction()
                    .setEventName(StringDecoder.decode(8817))
                    .build()
                    .send();

                presenter.showAboutSettings();
                settingsContentPage = new PrivacyPolicyFragment();
                // The privacy page is a PrivacyPolicyFragment driven by ActionBarPresenter2, which
                // receives the privacy URL from UrlFactory and a title with a StringDecoder
                // fallback. The remaining arguments are passed as null and three false values.
                new ActionBarPresenter2(getActivity(), (PrivacyPolicyFragment) settingsContentPage, UrlFactory.getPrivacyUrl(), getContext() != null ? getContext().getString(R.string.more_settings_privacy) : StringDecoder.decode(8818),
                    null, false, false, false);
                break;
            case DEFAULT_MARKET:
                settingsContentPage = new DefaultMarketFragment();
                new MarketTypePresenter(getActivity(), (DefaultMarketFragment) settingsContentPage);
                break;
        }

        // The chosen page goes into R.id.main_container through ScreenNavigator with four slide
        // animations, in the order enter, exit, and then the reverse pair used when going back.
        new ScreenNavigator(getFragmentManager()).add(settingsContentPage)
            .into(R.id.main_container)
            .withAnimations(R.anim.slide_right_in_without_alpha, R.anim.slide_left_out_without_alpha,
                R.anim.slide_left_in_without_alpha, R.anim.slide_right_out_without_alpha).commit();
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.more_landing_settings) : StringDecoder.decode(8821);
    }
}

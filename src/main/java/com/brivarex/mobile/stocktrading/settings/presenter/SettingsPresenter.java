/*
 * Loads the values shown on the settings page and passes each to the view: the current language,
 * the app default page, the default account and the stored market type. Each value comes from its
 * own source built in init, and each reports back through its own callback. Progress is turned on
 * before the language, default-page and account loads, and their callbacks turn it off. The
 * constructor stores openLanguageOnStart after init, and showAccountSelector reads it to decide
 * whether to switch the view to the language section. About and page-view tracking are also sent
 * or built here.
 */
package com.brivarex.mobile.stocktrading.settings.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.account.data.source.AccountSelectorProxy;
import com.brivarex.mobile.stocktrading.account.presenter.SelectedAccountPresenter;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.settings.contract.SettingsContract;
import com.brivarex.mobile.stocktrading.settings.handler.AccountLoadHandler;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.settings.entity.SettingsType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.List;

import security.threat.StringDecoder;

/**
 * This is the presenter of the settings page: language, default page, default account and market.
 */
public class SettingsPresenter extends BasePresenter<SettingsContract.SettingsPresenter> implements SettingsContract.SettingsView {

    private static final String TAG = null;

    private transient SettingsViewWrapper settingsManager;
    private transient AccountSelectorProxy accountRepository;
    private transient AccountLoadHandler predictiveSearchHandler;
    private transient LogonAuthenticatorHolder logonManager;

    /**
     * Read only by showAccountSelector. Because it is assigned after init, init cannot depend on
     * it.
     */
    private boolean openLanguageOnStart;

    static {
        StringDecoder.initStrings(SettingsPresenter.class);
    }

    public SettingsPresenter(Context context, SettingsContract.SettingsPresenter settingsView, boolean openLanguage) {
        super(context, settingsView);
        init();

        openLanguageOnStart = openLanguage;
    }

    @Override
    public void init() {
        if (getContext() != null) {

            // Written with its full package name because this class shares the simple name
            // SettingsPresenter with the settings data source.
            settingsManager = SettingsViewWrapper.wrap(com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter.create(getContext()));

            accountRepository = AccountSelectorProxy.getInstance(SelectedAccountPresenter.getInstance(getContext()));

            List<MarketType> marketTypeList = MarketType.getPredictiveSearchTypes();

            predictiveSearchHandler = new AccountLoadHandler(getContext(), marketTypeList);
            // Only a loader is attached, with a single-account callback. Each loaded account
            // becomes the view's default account, and failures are only logged.
            predictiveSearchHandler.setAccountLoader(accountRepository, new AccountLoadHandler.AccountCallback() {

                @Override
                public void onLoadStart() {
                    getView().setProgressVisible(false);
                }

                @Override
                public void onAccountLoaded(AccountList.Account account) {
                    getView().setDefaultAccount(account);
                }

                @Override
                public void onFailure(String tag, String message) {
                    Logger.debug(TAG, StringDecoder.decode(3517));
                }
            });

            logonManager = LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(getContext()));
        }
    }

    @Override
    public void showAccountSelector() {
        // When the flag is false this method does nothing.
        if (openLanguageOnStart) {
            // Open the language selector when requested at creation
            getView().setSettingsType(SettingsType.LANGUAGE);
        }
    }

    @Override
    public void showLanguageSelector() {
        // Progress is turned off again by the callback's onStart or onEnd.
        getView().setProgressVisible(true);

        logonManager.loadLanguage(new LogonAuthenticator.LanguageCallback() {
            @Override
            public void onLanguage(AppLanguageType language) {
                getView().setLanguage(language);
            }

            @Override
            public void onFailure(String tag, String message) {
                Logger.debug(TAG, StringDecoder.decode(3565));
                // On failure the OS locale's language is used, so the view still gets a value when
                // the stored one cannot be read.
                getView().setLanguage(AppLanguageType.getLanguageTypeFromOSLocale());
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }
        });
    }

    @Override
    public void showUpDownColorSelector() {
        getView().setProgressVisible(true);
        // Load app default page
        settingsManager.queryAppDefaultPage(new SettingsView.AppDefaultPageCallback() {

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onAppDefaultPage(AppDefaultPage appDefaultPage) {
                AppDefaultPage page = appDefaultPage;
                // A null stored page becomes the built-in default, the same value used on failure
                // below.
                if (page == null) {
                    page = AppDefaultPage.getDefaultAppDefaultPage();
                }
                getView().setDefaultPage(page);
            }

            @Override
            public void onFailure(String tag, String message) {
                Logger.debug(TAG, StringDecoder.decode(3578));
                getView().setDefaultPage(AppDefaultPage.getDefaultAppDefaultPage());
            }
        });
    }

    @Override
    public void showMarketSelector() {
        getView().setProgressVisible(true);
        // The account arrives later through the AccountCallback attached in init, because
        // sendToTarget only queues the message.
        predictiveSearchHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void showDefaultPageSelector() {
        // Loads the stored market type, not a page. Only onMarketType reaches the view, and no
        // progress is shown for this load.
        settingsManager.queryMarketType(new SettingsView.MarketTypeCallback() {

            @Override
            public void onMarketType(MarketType marketType) {
                getView().setDefaultMarket(marketType);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {

            }

            @Override
            public void onFailure(String tag, String message) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Sends a click event under More, Settings, Privacy, with no label.
     */
    @Override
    public void showAboutSettings() {
        // Tracking
        TrackingManager.TrackingEventBuilder
                .create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.More)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.Settings)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.Privacy))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketTrackingValue.getValue())
                .setScreen()
                .setAction(StringDecoder.decode(9930))
                .setOptional()
                .send();
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // Gives the callback a page-view event builder for the Setting page with an empty market
        // value. No send() is called here, and callback must be non-null.
        callback.onTracking(
                // Page tracking
                TrackingManager.TrackingEventBuilder
                        .create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Setting))
                        .withDefaults()
                        .setPageType(TrackingValueList.PageType.Product)
                        .setDefaultLayout()
                        .setMarketValue(new TrackingValueList.EmptyTrackingValue())
                        .setOptional());
    }
}

/*
 * Loads the app language through the logon authenticator and shows it, then saves a newly chosen
 * language, tracks the choice and tells the view to apply it. Both helpers are built in init only
 * when a context exists. currentLanguage is set by the load callbacks and is what saveLanguage and
 * showSelectedLanguage compare against. Before a load finishes it is null, so any choice is saved
 * and reported to the view as a change.
 */
package com.brivarex.mobile.stocktrading.settings.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.settings.contract.LanguageContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class LanguagePresenter extends BasePresenter<LanguageContract.LanguagePresenter> implements LanguageContract.LanguageView {

    private transient SettingsViewWrapper settingsManager;
    private transient LogonAuthenticatorHolder logonManager;

    /**
     * Language from the last load, or the OS-locale fallback after a failure. It is an enum value,
     * so != compares constants. saveLanguage does not update it.
     */
    private AppLanguageType currentLanguage;

    public LanguagePresenter(Context context, LanguageContract.LanguagePresenter view) {
        super(context, view);
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            settingsManager = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
            logonManager = LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(getContext()));
        }
    }

    @Override
    public void showLanguageList() {
        // Progress is turned off again by the callback's onStart or onEnd.
        getView().setProgressVisible(true);

        logonManager.loadLanguage(new LogonAuthenticator.LanguageCallback() {
            @Override
            public void onLanguage(AppLanguageType language) {
                currentLanguage = language;
                getView().setLanguage(language);
            }

            @Override
            public void onFailure(String tag, String message) {
                // On failure the OS locale's language is used, so the view still receives a
                // language.
                currentLanguage = AppLanguageType.getLanguageTypeFromOSLocale();
                getView().setLanguage(currentLanguage);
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

    /**
     * Saves only when the language differs from the loaded one, but tracks every call. The switch
     * below needs a non-null language and throws NullPointerException on null.
     */
    public void saveLanguage(AppLanguageType language) {
        if (currentLanguage != language) {
            logonManager.saveLanguage(language);
        }

        String label;

        // SC and TC each get their own label; every other value, EN included, shares the default
        // label.
        switch (language) {
            case SC:
                label = StringDecoder.decode(9895);
                break;
            case TC:
                label = StringDecoder.decode(9896);
                break;
            default:
                label = StringDecoder.decode(9894);
                break;
        }
        // Tracking
        TrackingManager.TrackingEventBuilder
                .create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.More)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.Settings)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.Language))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketTrackingValue.getValue())
                .setScreen()
                .setAction(StringDecoder.decode(9897))
                .setLabel(label)
                .setOptional()
                .send();
    }

    @Override
    public void showSelectedLanguage(int position) {
        // position indexes the list from getAppLanguageTypeList. A position outside it throws
        // IndexOutOfBoundsException before anything is saved.
        AppLanguageType language = AppLanguageType.getAppLanguageTypeList().get(position);
        saveLanguage(language);

        AppLanguageType newLanguage;
        // newLanguage comes from position alone, not from the list above: 1 gives TC, 2 gives SC
        // and any other position gives EN. For example, position 2 gives SC.
        switch (position) {
            case 1: // traditional chinese
                newLanguage = AppLanguageType.TC;
                break;
            case 2: // simplified chinese
                newLanguage = AppLanguageType.SC;
                break;
            default:
                newLanguage = AppLanguageType.EN;
                break;
        }

        // Since currentLanguage still holds the loaded value, this is true whenever the choice
        // differs from it. For example, with EN loaded, position 1 gives TC and true, while
        // position 0 gives EN and false.
        boolean sessionInvalid = newLanguage != currentLanguage;

        getView().applyLanguage(newLanguage, sessionInvalid);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}

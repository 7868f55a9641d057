/*
 * Loads the stored app default page through a settings wrapper, hands it to the attached view, and
 * saves the page the user picks, sending a click tracking event for each pick. The defaultPage
 * field is shared by the load callbacks and showDefaultPage. Picking the page already held is
 * therefore not saved again. init runs from the constructor and builds the wrapper only when a
 * context exists, so both load and save need a non-null context.
 */
package com.brivarex.mobile.stocktrading.settings.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.settings.contract.DefaultPageContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class AppDefaultPagePresenter extends BasePresenter<DefaultPageContract.DefaultPagePresenter> implements DefaultPageContract.DefaultPageView {
    private static final String logTag = null;

    /**
     * Last page loaded, defaulted or saved. It is null until a load ends or a page is chosen, and
     * showDefaultPage compares it by reference.
     */
    private AppDefaultPage defaultPage;

    private transient SettingsViewWrapper settingsManager;

    static {
        // Runs once when the class loads, before any method here calls StringDecoder.decode.
        StringDecoder.initStrings(AppDefaultPagePresenter.class);
    }

    public AppDefaultPagePresenter(Context context, DefaultPageContract.DefaultPagePresenter view) {
        super(context, view);
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            settingsManager = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
        }
    }

    @Override
    public void showDefaultPageList() {
        // Progress turned on here is turned off by the callback's onStart or onEnd.
        getView().setProgressVisible(true);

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
                // When the settings store returns null, the built-in default page is used, so a
                // missing stored value still produces a page for the view.
                if (page == null) {
                    page = AppDefaultPage.getDefaultAppDefaultPage();
                }
                defaultPage = page;
                getView().setDefaultPage(defaultPage);
            }

            @Override
            public void onFailure(String tag, String message) {
                Logger.debug(logTag, StringDecoder.decode(9908));
                // On failure the built-in default replaces any page held from an earlier load, so
                // a later showDefaultPage compares against it.
                defaultPage = AppDefaultPage.getDefaultAppDefaultPage();
                getView().setDefaultPage(defaultPage);
            }
        });
    }

    @Override
    public void showDefaultPage(AppDefaultPage page) {
        // This compares references: a page is saved only if it is not the one last loaded or saved, and
        // before any load defaultPage is null, so any page is saved. The click is tracked either
        // way, and the label reads page.getContent, so page must be non-null.
        if (defaultPage != page) {
            settingsManager.setAppDefaultPage(page);
            defaultPage = page;
        }

        // Tracking

        TrackingManager.TrackingEventBuilder
                .create(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.More)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.Settings)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.AppDefaultPage))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.MarketTrackingValue.getValue())
                .setScreen()
                .setAction(StringDecoder.decode(10155))
                .setLabel(page.getContent(getContext()))
                .setOptional()
                .send();
    }

    /**
     * Left empty, so this presenter gives the callback no page tracking data.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }
}

/*
 * Loads and saves the up/down colour choice for the colour settings view. The constructor runs
 * init, which wraps a SettingsPresenter in a SettingsViewWrapper when a context exists.
 * showColorOptions queries the stored colour and hands it to the view. showUpDownColor writes a
 * new choice through the same wrapper and sends a click tracking event. Both methods go through
 * wrapper, so init must have found a context.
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
import com.brivarex.mobile.stocktrading.settings.contract.UpDownColorContract;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

/**
 * Presenter for the up/down colour setting. It keeps the last loaded or saved colour in selectedColorType,
 * so saving an unchanged choice skips the write.
 */
public class UpDownColorPresenter extends BasePresenter<UpDownColorContract.UpDownColorPresenter> implements UpDownColorContract.UpDownColorView {
    /**
     * Assigned only in init and only when getContext is non-null; otherwise it stays null.
     */
    private transient SettingsViewWrapper wrapper;

    /**
     * Null until the first query answers or a save runs. A null never equals a real choice, so the
     * first save after construction always writes.
     */
    private UpDownColorType selectedColorType;

    public UpDownColorPresenter(Context context, UpDownColorContract.UpDownColorPresenter view) {
        super(context, view);
        init();
    }

    @Override public void init() {
        if (getContext() != null)
            wrapper = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
    }

    @Override public void showColorOptions() {
        // The progress indicator is shown before the query, and the onEnd callback hides it.
        getView().setProgressVisible(true);
        wrapper.queryUpDownColor(new SettingsView.UpDownColorCallback() {
            // Error responses go to the view for display and leave selectedColorType unchanged.
            @Override public void onResult(HSBCRespond.ErrorResponse2 responseInfo) {
                getView().showErrorResponse(responseInfo);
            }

            @Override public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override public void onStart() {
                getView().setProgressVisible(false);
            }

            @Override public void onUpDownColor(UpDownColorType upDownColor) {
                // A stored null falls back to the default type, so the view always gets a concrete
                // choice and selectedColorType matches what is shown.
                if (upDownColor == null) {
                    upDownColor = UpDownColorType.getDefaultUpDownColorType();
                }

                selectedColorType = upDownColor;
                getView().setUpDownColor(upDownColor);
            }

            @Override public void onFailure(String errorCode, String stringError) {
                // No error is shown on failure; as in the null case, the default type is both
                // recorded and displayed.
                selectedColorType = UpDownColorType.getDefaultUpDownColorType();
                getView().setUpDownColor(selectedColorType);
            }
        });
    }

    /**
     * Writes only when the choice differs from the last loaded or saved one. The click is tracked either
     * way, with one event value for UP_AS_GREEN and another for any other type.
     */
    @Override public void showUpDownColor(UpDownColorType upDownColorType) {
        // Enum constants are single instances, so != compares choices exactly. For example, after
        // loading UP_AS_GREEN, saving UP_AS_GREEN writes nothing, while saving any other type
        // writes and updates the field.
        if (selectedColorType != upDownColorType) {
            wrapper.setUpDownColor(upDownColorType);
            selectedColorType = upDownColorType;
        }

        // The event is built for the More, Settings, DefaultColorSelection page with the current
        // market. Unlike the privacy event in SettingsFragment, it does not call markNavigation.
        TrackingManager.TrackingEventBuilder.from(
            new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.More)
                .setSecondLevel(TrackingValueList.PageSecondLevel.Settings)
                .setThirdLevel(TrackingValueList.PageThirdLevel.DefaultColorSelection)
        ).setEventType(TrackingValueList.EventType.Click)
            .setMarket(TrackingValueList.TrackingMarketValue.current())
            .markInteraction()
            .setEventName(StringDecoder.decode(9842))
            .setEventValue(upDownColorType == UpDownColorType.UP_AS_GREEN ? StringDecoder.decode(9843) : StringDecoder.decode(9844))
            .build()
            .send();
    }

    /**
     * Left empty: this presenter sends its event straight through TrackingManager and does not use
     * a tracking callback.
     */
    @Override public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {

    }
}

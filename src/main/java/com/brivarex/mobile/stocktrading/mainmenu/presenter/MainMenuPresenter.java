/*
 * Drives the More menu: each user action sends a click tracking event for its section and then may
 * update the view, and onBack fetches the user id to show a last logon message. A logon
 * authenticator wrapper created in init serves that lookup. The settingsEnabled flag decides both
 * whether onRetry leads to onStart and what onStart passes to setLoading. setTrackingCallback
 * supplies the page-view event for the More page.
 */
package com.brivarex.mobile.stocktrading.mainmenu.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.helper.LastLogonMessageFormatter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticator;
import com.brivarex.mobile.stocktrading.logon.data.repository.LogonAuthenticatorHolder;
import com.brivarex.mobile.stocktrading.logon.data.repository.impl.LogonAuthenticatorImpl;
import com.brivarex.mobile.stocktrading.mainmenu.contract.StateContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

/**
 * Presenter for the more menu
 */
public class MainMenuPresenter extends BasePresenter<StateContract.StateView> implements StateContract.StatePresenter {

    /**
     * Set once in the constructor; read by onRetry and onStart.
     */
    private boolean settingsEnabled;
    /**
     * Stays null when init runs without a context; transient keeps it out of Java serialization.
     */
    private transient LogonAuthenticatorHolder loader;

    /**
     * constructor
     *
     * @param settingsEnabled whether the settings page is opened on retry.
     */
    public MainMenuPresenter(Context context, StateContract.StateView view, boolean settingsEnabled) {
        super(context, view);
        // init does not read settingsEnabled, so calling it before the field is set does not
        // change its outcome.
        init();
        this.settingsEnabled = settingsEnabled;
    }

    @Override
    public void init() {
        if (getContext() != null) {
            loader = LogonAuthenticatorHolder.wrap(LogonAuthenticatorImpl.create(getContext()));
        }
    }

    @Override
    public void onRetry() {
        // When the flag is false, retry does nothing at all, not even tracking.
        if (settingsEnabled) {
            onStart();
        }
    }

    @Override
    public void onBack() {
        // The lookup uses the current logon id from UserManager; only onUserId acts, and failure,
        // start, end and error results are ignored, so nothing is shown on failure.
        loader.loadUserId(getContext(), UserManager.getInstance().getLogonId(), new LogonAuthenticator.UserIdCallback() {
            @Override
            public void onUserId(String userId) {
                // A null user id shows nothing; otherwise the formatted last logon message goes to
                // the view's showError.
                if (userId != null) {
                    getView().showError(LastLogonMessageFormatter.formatLastLogon(getContext(), userId));
                }
            }

            @Override
            public void onFailure(String errorMessage, String errorCode) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 respond) {

            }
        });
    }

    @Override
    public void onEmptyClick() {
        // The event is sent before the empty state is shown, under the More then Help path.
        TrackingManager.TrackingEventBuilder.of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.Help))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(StringDecoder.decode(13320))
                .build()
                .send();
        getView().showEmptyState();
    }

    @Override
    public void onStart() {
        TrackingManager.TrackingEventBuilder.of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.Settings))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(StringDecoder.decode(13321))
                .build()
                .send();
        // Reached from onRetry the flag is true, so this is setLoading(true); called directly with
        // the flag false it passes false.
        getView().setLoading(settingsEnabled);
    }

    @Override
    public void onStop() {
        // onStop and onPause both track under the LogOff level and differ only in their event and
        // target names.
        TrackingManager.TrackingEventBuilder.of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.LogOff))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(StringDecoder.decode(13322))
                .targetName(StringDecoder.decode(13323))
                .build()
                .send();
    }

    @Override
    public void onPause() {
        TrackingManager.TrackingEventBuilder.of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.LogOff))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(StringDecoder.decode(13324))
                .targetName(StringDecoder.decode(13325))
                .build()
                .send();

    }

    @Override
    public void onResume() {
        // Only this handler switches the view to content, after sending its order status event.
        TrackingManager.TrackingEventBuilder.of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.OrderStatus))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(StringDecoder.decode(13326))
                .build()
                .send();

        getView().showContent();
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        // As in the help page, the event is passed to the callback unsent; the callback must not
        // be null.
        trackingCallback.onTracking(TrackingManager.TrackingEventBuilder
                                                 .of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More))
                                                 .pageInfo()
                                                 .pageType(TrackingValueList.PageType.Product)
                                                 .details()
                                                 .detailValue(new TrackingValueList.EmptyTrackingValue())
                                                 .build());
    }
}

/*
 * Sends tracking for the help page: setTrackingCallback hands back a product page-view event,
 * while onRetry and onCancel send click events for the FAQ and legal entries through
 * trackHelpPage. Initialisation is empty and no state is kept.
 */
package com.brivarex.mobile.stocktrading.mainmenu.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.mainmenu.contract.ErrorContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

/**
 * Presenter for the help page
 */
public class HelpPresenter extends BasePresenter<ErrorContract.ErrorView> implements ErrorContract.ErrorPresenter {

    /**
     * constructor
     */
    public HelpPresenter(Context context, ErrorContract.ErrorView view) {
        super(context, view);
    }

    @Override
    public void init() {

    }

    /**
     * The callback is called at once and must not be null; the event is built but not sent here,
     * so sending is left to the callback.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        trackingCallback.onTracking(TrackingManager.TrackingEventBuilder
                                                 .of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.Help))
                                                 .pageInfo()
                                                 .pageType(TrackingValueList.PageType.Product)
                                                 .details()
                                                 .detailValue(new TrackingValueList.EmptyTrackingValue())
                                                 .build());
    }

    @Override
    public void onRetry() {
        // Retry is mapped to the FAQ entry, and cancel below to the legal entry, each with its own
        // fixed event name.
        trackHelpPage(TrackingValueList.PageThirdLevel.FAQ, StringDecoder.decode(13363));
    }

    @Override
    public void onCancel() {
        trackHelpPage(TrackingValueList.PageThirdLevel.Legal, StringDecoder.decode(13364));
    }

    /**
     * handle help page track
     *
     * @param targetPage target page level3
     * @param targetId   target id value
     */
    public void trackHelpPage(TrackingValueList.PageThirdLevel targetPage, String targetId) {
        // A null level or id sends nothing, so a missing value never produces a partial event.
        if (targetPage == null || targetId == null) {
            return;
        }

        // The path is More, then Help, then the given third level, e.g. More, Help, FAQ for
        // onRetry; the id becomes the event name.
        TrackingManager.TrackingEventBuilder.of(
                new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.Help)
                        .withLevel(targetPage))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(targetId)
                .build()
                .send();
    }
}

/*
 * Turns a selected contact-us entry into a click tracking event: the item's string resource id
 * picks a target name, and the event is sent under the More then ContactUs page path for the
 * current market. init and setTrackingCallback do nothing.
 */
package com.brivarex.mobile.stocktrading.mainmenu.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.mainmenu.contract.IndexSelectionContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Presenter for contact us
 */

public class ContactUsPresenter extends BasePresenter<IndexSelectionContract.IndexSelectionView>
        implements IndexSelectionContract.IndexSelectionListener {

    /**
     * constructor
     */
    public ContactUsPresenter(Context context, IndexSelectionContract.IndexSelectionView contractUsView) {
        super(context, contractUsView);
    }

    /**
     * Nothing to set up; the presenter keeps no state.
     */
    @Override
    public void init() {

    }

    @Override
    public void onIndexSelected(int itemId) {
        String targetPageName;
        // Only the personal banking, advance and fraud alert ids get their own target names; any
        // other id falls to the default name.
        switch (itemId) {
            case R.string.more_contactus_personal_banking:
                targetPageName = StringDecoder.decode(13379);
                break;

            case R.string.more_contactus_advance:
                targetPageName = StringDecoder.decode(13381);
                break;

            case R.string.more_contactus_fraud_alert:
                targetPageName = StringDecoder.decode(13380);
                break;

            default:
                targetPageName = StringDecoder.decode(13378);
                break;
        }
        // The event name is the same for every entry; only targetName differs by selection.
        TrackingManager.TrackingEventBuilder
                .of(new TrackingValueList.PagePath(TrackingValueList.SourcePage.More)
                        .withLevel(TrackingValueList.PageSecondLevel.ContactUs))
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.Market.current())
                .eventInfo()
                .eventName(StringDecoder.decode(13382))
                .targetName(targetPageName)
                .build()
                .send();

    }

    /**
     * The passed callback is ignored, so this page reports no page-view event through it.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
    }
}

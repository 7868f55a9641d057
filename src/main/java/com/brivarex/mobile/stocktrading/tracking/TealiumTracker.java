/*
 * Sends each tracked event or view both to a named Tealium instance and, as JSON, through
 * BroadcastHelper. initialize must run first: it creates the Tealium instance and its lifecycle
 * tracking from one config, and stores the application context that the broadcasts use. Until
 * then, context is null and calls skip Tealium whenever getTealium returns null.
 */
package com.brivarex.mobile.stocktrading.tracking;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.brivarex.hsbcnetwork.general.util.BroadcastHelper;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.tealium.library.Tealium;

import java.util.Map;

import security.threat.StringDecoder;

public class TealiumTracker implements TrackingManager.Tracker {

    /**
     * Application context set at the end of initialize; null before then, and passed to every
     * broadcast.
     */
    private Context context;

    @Override
    public void trackEvent(String eventName, Map<String, ?> data) {
        // A null map drops the call completely, so neither Tealium nor the broadcast sees it.
        if (data == null) {
            return;
        }

        Tealium tealium = getTealium();
        if (tealium != null) {
            tealium.trackEvent(eventName, data);
        }

        String json = new Gson().toJson(data);

        // If the map has the decoded key, its value, cast to String, becomes the broadcast's
        // screen name; otherwise the event name is used.
        String screenName = data.containsKey(StringDecoder.decode(12995)) ? (String) data.get(StringDecoder.decode(12996)) : eventName;
        BroadcastHelper.sendBroadcast(context, screenName, StringDecoder.decode(12997), json);
    }

    @Override
    public void trackView(String viewName, Map<String, ?> data) {
        if (data == null) {
            return;
        }

        Tealium tealium = getTealium();
        if (tealium != null) {
            tealium.trackView(viewName, data);
        }

        String json = new Gson().toJson(data);

        // Picks the screen name the same way as trackEvent, falling back to the view name.
        String screenName = data.containsKey(StringDecoder.decode(12998)) ? (String) data.get(StringDecoder.decode(12999)) : viewName;
        BroadcastHelper.sendBroadcast(context, screenName, StringDecoder.decode(13000), json);
    }

    private Tealium getTealium() {
        return Tealium.getInstance(StringDecoder.decode(12989));
    }

    @Override
    public void initialize(Application application) {
        if (application == null) {
            return;
        }

        Tealium.Config config = Tealium.Config.create(
                application,
                StringDecoder.decode(12990),
                StringDecoder.decode(12991),
                StringDecoder.decode(12992)
        );

        Tealium.createInstance(StringDecoder.decode(12993), config);
        // Lifecycle tracking is attached to the same config only after the instance exists.
        com.tealium.lifecycle.LifeCycle.setupInstance(StringDecoder.decode(12994), config, true);
        context = application.getApplicationContext();
    }
}

// Stand-in for the AppDynamics agent's byte-code hooks (com.appdynamics.eumagent.runtime.i).
// The app calls them from its activities (a..g = onCreate, onStart, onResume, onPause, onStop,
// onDestroy, onRestart), for its click listeners, and around HttpURLConnection calls. Each hook
// does the original work (sets the listener, opens the stream) and hands an event to
// Instrumentation.
package com.appdynamics.eumagent.runtime;

import android.app.Activity;
import android.view.View;

import com.appdynamics.eumagent.runtime.e.ActivityLifecycleEvent;
import com.appdynamics.eumagent.runtime.e.CustomTimerEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class i {

    public static final int ON_CREATE = 1;
    public static final int ON_START = 2;
    public static final int ON_RESUME = 3;
    public static final int ON_PAUSE = 4;
    public static final int ON_STOP = 5;
    public static final int ON_DESTROY = 6;
    public static final int ON_RESTART = 7;

    /** Start of each connection still in flight. */
    private static final Map<URLConnection, Timestamp> requests =
            Collections.synchronizedMap(new WeakHashMap<URLConnection, Timestamp>());

    private i() {
    }

    /** A click on an instrumented view: the view's class and id name. */
    public static final class ClickEvent {
        public final String viewClass;
        public final String viewId;
        public final Timestamp timestamp = new Timestamp();

        ClickEvent(View view) {
            viewClass = view.getClass().getName();
            String id = null;
            if (view.getId() != View.NO_ID) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    id = String.valueOf(view.getId());
                }
            }
            viewId = id;
        }

        @Override
        public String toString() {
            return "ClickEvent{viewClass=" + viewClass + ", viewId=" + viewId + '}';
        }
    }

    /** A failed request: the URL and the exception. */
    public static final class NetworkErrorEvent {
        public final String url;
        public final IOException exception;

        NetworkErrorEvent(String url, IOException exception) {
            this.url = url;
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "NetworkErrorEvent{url=" + url + ", exception=" + exception + '}';
        }
    }

    private static void lifecycle(Activity activity, int step) {
        Instrumentation.report(new ActivityLifecycleEvent(activity.getClass().getName(), step));
    }

    public static void a(Activity activity) {
        lifecycle(activity, ON_CREATE);
    }

    public static void b(Activity activity) {
        lifecycle(activity, ON_START);
    }

    public static void c(Activity activity) {
        lifecycle(activity, ON_RESUME);
    }

    public static void d(Activity activity) {
        lifecycle(activity, ON_PAUSE);
    }

    public static void e(Activity activity) {
        lifecycle(activity, ON_STOP);
    }

    public static void f(Activity activity) {
        lifecycle(activity, ON_DESTROY);
    }

    public static void g(Activity activity) {
        lifecycle(activity, ON_RESTART);
    }

    /** Sets the listener on the view; each click is reported before the listener runs. */
    public static void a(View view, final View.OnClickListener listener) {
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Instrumentation.report(new ClickEvent(v));
                listener.onClick(v);
            }
        });
    }

    /** Before a connection call: marks the request's start. */
    public static void a(URLConnection connection) {
        if (!requests.containsKey(connection)) {
            requests.put(connection, new Timestamp());
        }
    }

    /** After a connection call returned. */
    public static void b(URLConnection connection) {
        // the request stays open until c()
    }

    /** The request is finished: reports it as a timed event named by its URL. */
    public static void c(URLConnection connection) {
        Timestamp start = requests.remove(connection);
        if (start != null) {
            Instrumentation.report(new CustomTimerEvent(String.valueOf(connection.getURL()), start, new Timestamp()));
        }
    }

    /** A connection call failed with e; the caller rethrows it. */
    public static void a(URLConnection connection, IOException e) {
        requests.remove(connection);
        Instrumentation.report(new NetworkErrorEvent(String.valueOf(connection.getURL()), e));
    }

    /** connection.getInputStream(), instrumented. */
    public static InputStream d(URLConnection connection) throws IOException {
        a(connection);
        try {
            InputStream stream = connection.getInputStream();
            b(connection);
            return stream;
        } catch (IOException e) {
            a(connection, e);
            throw e;
        }
    }

    /** connection.getErrorStream(), instrumented. */
    public static InputStream a(HttpURLConnection connection) {
        a((URLConnection) connection);
        InputStream stream = connection.getErrorStream();
        b(connection);
        return stream;
    }
}

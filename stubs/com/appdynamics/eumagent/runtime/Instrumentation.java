// Stand-in for the AppDynamics agent's public entry point (com.appdynamics.eumagent.runtime.
// Instrumentation). start() switches the agent on; from then on the hooks in {@link i} hand it
// events, which it keeps in memory (nothing is sent anywhere) so they can be read back.
package com.appdynamics.eumagent.runtime;

import android.content.Context;

import com.appdynamics.eumagent.runtime.e.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Instrumentation {

    private static volatile boolean started;
    private static String appKey;
    private static AppInfo appInfo;
    private static final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

    private Instrumentation() {
    }

    public static void start(String key, Context context) {
        appKey = key;
        AppInfo info = new AppInfo();
        info.appVersion = "";
        if (context != null) {
            try {
                android.content.pm.PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.appVersion = packageInfo.versionName;
                info.appVersionCode = packageInfo.versionCode;
            } catch (Exception ignored) {
                // the version stays unknown
            }
        }
        info.deviceManufacturer = android.os.Build.MANUFACTURER;
        info.deviceModel = android.os.Build.MODEL;
        info.osVersion = android.os.Build.VERSION.RELEASE;
        info.cpuCount = Runtime.getRuntime().availableProcessors();
        appInfo = info;
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /** Records an event when the agent has been started; events before start() are dropped. */
    static void report(Object event) {
        if (started) {
            events.add(event);
        }
    }

    /** A copy of the events received so far, oldest first. */
    public static List<Object> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        events.clear();
    }
}

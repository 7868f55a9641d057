/*
 * Sets up app-wide state at process start in a fixed order: language, time zone, database tables,
 * certificate pinning, the network request queue, tracking, screen logging and the instrumentation
 * agent. restartApp ends the current process, and onTerminate tears down the runtime monitor.
 */
package com.brivarex.mobile.stocktrading;

import android.app.ActivityManager;
import android.app.Application;

import com.appdynamics.eumagent.runtime.Instrumentation;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.CertKeyLoader;
import com.brivarex.mobile.stocktrading.general.helper.CertificatePinner;
import com.brivarex.mobile.stocktrading.general.helper.TimeZoneHelper;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.helper.rasp.RaspMonitor;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.screenlogger.ScreenLogger;
import com.brivarex.mobile.stocktrading.tracking.TealiumTracker;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.TimeZone;

import security.threat.ProtectionLoader;
import security.threat.StringDecoder;

public class StockTradingApplication extends Application {
    static {
        // Runs when the class is loaded, before onCreate or any other method here.
        ProtectionLoader.load();
    }

    public synchronized void restartApp() {
        // Each step has its own try block, so a failure in the first one still lets the process
        // kill run.
        try {
            ((ActivityManager) getSystemService(StringDecoder.decode(3133))).restartPackage(getPackageName());
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(3134), e);
        }
        try {
            // Killing its own pid ends this process, so nothing after this line runs when it
            // succeeds.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e2) {
            Logger.error(StringDecoder.decode(3135), e2);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLanguageManager.applyLanguage(getApplicationContext(), AppPreferences.getInstance(this).getLanguage());
        // The device's default zone is handed over before the next line replaces the JVM default;
        // swapping the two lines would pass on the replaced zone instead.
        TimeZoneHelper.setTimeZone(TimeZone.getDefault());
        TimeZone.setDefault(TimeZone.getTimeZone(StringDecoder.decode(3136)));
        DatabaseInitializer.createTables(this);
        // Pins loaded from the app's certificate keys are added before installPinning is called.
        CertificatePinner.getInstance().addPins(CertKeyLoader.loadCertKeyList(this));
        CertificatePinner.getInstance().installPinning();
        NetworkHelper.getRequestQueue(this);
        // The tracker is set before init; then the page channel is picked from the isTablet
        // resource and the device id is read from stored preferences.
        TrackingManager.setTracker(new TealiumTracker());
        TrackingManager.init(this);
        TrackingManager.setPageChannel(getResources().getBoolean(R.bool.isTablet) ? TrackingManager.PageChannel.tabletApp
                : TrackingManager.PageChannel.mobileApp);
        TrackingManager.setDeviceId(AppPreferences.getInstance(getApplicationContext()).getDeviceId());
        ScreenLogger.getInstance().register(this);
        Instrumentation.start(getString(R.string.app_dynamic_key), getApplicationContext());
    }

    @Override
    public void onTerminate() {
        RaspMonitor.getInstance().destroy();
        super.onTerminate();
    }
}

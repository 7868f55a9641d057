/*
 * Singleton that receives detector results through the NativeCallback once init has started
 * NativeBridge, and turns each ThreatType into error state or a one-off warning for its registered
 * handlers. Error results are stored in errorStates. dispatchPendingErrors then reports every true
 * state to each handler whose monitored blocker types all have a recorded result. Keyboard and
 * screen reader warnings bypass errorStates and go straight to handlers through notifyHandlers,
 * unless stored ids mark them as already seen. init also registers lifecycle callbacks and
 * attaches a default RaspErrorDisplayer. destroy stops the bridge, cancels every handler and
 * clears the singleton, so the next getInstance builds a fresh one.
 */
package com.brivarex.mobile.stocktrading.general.helper.rasp;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.brivarex.mobile.stocktrading.general.helper.DeviceIdHelper;
import com.brivarex.mobile.stocktrading.general.helper.StringSetStore;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import raspsdk.ScreenReaderCheck;
import security.threat.StringDecoder;
import raspsdk.RootingCheck;
import raspsdk.DebuggerCheck;
import security.threat.ThreatType;
import raspsdk.FilesystemScanningCheck;
import raspsdk.EmulatorCheck;
import raspsdk.RepackagingCheck;
import raspsdk.NativeCodeHooksCheck;
import security.threat.NativeCallback;
import raspsdk.KeyboardCheck;
import security.threat.DetectorBase;
import security.threat.NativeBridge;
import security.threat.HookingFrameworkCheck;

public class RaspMonitor implements Application.ActivityLifecycleCallbacks, NativeCallback {

    /**
     * Created lazily by getInstance and set back to null by destroy.
     */
    private static RaspMonitor instance;

    // Handlers remove themselves from within show/onNothingToShow, so dispatch iterates a snapshot.
    private final List<RaspErrorHandler> handlers = new CopyOnWriteArrayList<RaspErrorHandler>();
    /**
     * Default displayer created by init. It is reused if init runs again and is dropped only by
     * destroy.
     */
    private RaspErrorHandler handler;
    private Context appContext;

    /**
     * Incremented on start and decremented on stop, so it counts activities that are started but
     * not yet stopped.
     */
    private int startedActivityCount = 0;

    /**
     * Set once dispatchPendingErrors reports a blocker. After that, filesystem-scanning results no
     * longer report ERROR_ROOTED.
     */
    private boolean blockerReported = false;
    private boolean initialized;
    /**
     * Latches the first positive rooting result. Once it is set, later ROOTING callbacks are
     * ignored, so ERROR_ROOTED stays true.
     */
    private boolean rootingReported = false;

    /**
     * A missing key means that detector has not reported yet. allBlockersAllowed uses this to hold
     * back reports until every blocker type has a result.
     */
    private final Map<RaspErrorType, Boolean> errorStates = new HashMap<RaspErrorType, Boolean>();

    private RaspMonitor() {
    }

    /**
     * Receiver for errors and warnings. getMonitoredTypes decides which types a handler gets, and
     * which blocker results must exist before it gets any.
     */
    public interface RaspErrorHandler {

        void show(RaspErrorType errorType);

        void onNothingToShow();

        void cancel();

        List<RaspErrorType> getMonitoredTypes();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Created on first use and then reused, so adding it again is ignored by the contains check in
     * addHandler.
     */
    private RaspErrorHandler getOrCreateHandler(Application application) {
        if (handler == null) {
            handler = new RaspErrorDisplayer(application);
        }
        return handler;
    }

    private void attachHandler(Application application) {
        addHandler(getOrCreateHandler(application));
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onThreatDetected(DetectorBase raspDetector) {
        ThreatType type = raspDetector.getThreatType();

        Logger.debug(StringDecoder.decode(6986), StringDecoder.decode(6987) + type.name());

        switch (type) {

            case FILESYSTEM_SCANNING:
                FilesystemScanningCheck filesystemScanningDetector = (FilesystemScanningCheck) raspDetector;
                boolean susbpath = filesystemScanningDetector.hasSuspiciousPath();

                Logger.debug(StringDecoder.decode(7008), StringDecoder.decode(7009) + susbpath);

                // A suspicious path reports ERROR_ROOTED straight to each handler that monitors
                // it, without touching errorStates, and only until a blocker has been dispatched.
                if (susbpath) {
                    for (RaspErrorHandler handler : handlers) {
                        if (handler.getMonitoredTypes().contains(RaspErrorType.ERROR_ROOTED)) {
                            if (!blockerReported) {
                                reportError(handler, RaspErrorType.ERROR_ROOTED);
                            }
                        }
                    }
                }
                break;

            case ROOTING:
                RootingCheck rootingDetector = (RootingCheck) raspDetector;

                int result = rootingDetector.getResultCode();

                final boolean rooted = rootingDetector.isRooted();

                Logger.debug(StringDecoder.decode(7002), StringDecoder.decode(7003) + result);
                Logger.debug(StringDecoder.decode(7004), StringDecoder.decode(7005) + rooted);
                Logger.debug(StringDecoder.decode(7006), StringDecoder.decode(7007) + rootingReported);

                // Trace: rooted=true first time sets the latch and records true; rooted=false
                // before any latch records false; any call after the latch breaks out before
                // recording.
                if (rooted && !rootingReported) {
                    rootingReported = true;
                }
                else if (rootingReported) {
                    break;
                }

                setErrorState(RaspErrorType.ERROR_ROOTED, rooted);
                dispatchPendingErrors();

                break;

            case HOOKING_FRAMEWORKS:
                HookingFrameworkCheck hookingCheckDetector = (HookingFrameworkCheck) raspDetector;

                Logger.debug(StringDecoder.decode(7000), StringDecoder.decode(7001) + hookingCheckDetector.isHookingDetected());

                // The state follows the latest result, so a later false result clears the error;
                // dispatch reports only true states.
                setErrorState(RaspErrorType.ERROR_FRAMEWORKS_HOOKS, hookingCheckDetector.isHookingDetected());
                dispatchPendingErrors();

                break;

            case DEBUGGER:
                DebuggerCheck debuggerDetector = (DebuggerCheck) raspDetector;

                Logger.debug(StringDecoder.decode(6996), StringDecoder.decode(6997) + debuggerDetector.isDebuggerAttached());

                setErrorState(RaspErrorType.ERROR_DEBUGGER, debuggerDetector.isDebuggerAttached());
                dispatchPendingErrors();
                break;

            case REPACKAGING:
                RepackagingCheck repackagingDetector = (RepackagingCheck) raspDetector;

                Logger.debug(StringDecoder.decode(6998), StringDecoder.decode(6999) + repackagingDetector.isRepackaged());

                setErrorState(RaspErrorType.ERROR_REPACKAGING, repackagingDetector.isRepackaged());
                dispatchPendingErrors();
                break;

            case NATIVE_CODE_HOOKS:
                NativeCodeHooksCheck nativeCodeHooksDetector = (NativeCodeHooksCheck) raspDetector;

                Logger.debug(StringDecoder.decode(6988), StringDecoder.decode(6989) + nativeCodeHooksDetector.isNativeHookDetected());

                setErrorState(RaspErrorType.ERROR_NATIVE_CODE_HOOKS, nativeCodeHooksDetector.isNativeHookDetected());
                dispatchPendingErrors();
                break;

            case EMULATOR:
                EmulatorCheck emulatorDetector = (EmulatorCheck) raspDetector;

                Logger.debug(StringDecoder.decode(6994), StringDecoder.decode(6995) + emulatorDetector.isEmulator());

                setErrorState(RaspErrorType.ERROR_EMULATOR, emulatorDetector.isEmulator());
                dispatchPendingErrors();

                break;

            case SCREENREADER:
                ScreenReaderCheck screenReaderDetector = (ScreenReaderCheck) raspDetector;

                Logger.debug(StringDecoder.decode(6990), StringDecoder.decode(6991) + screenReaderDetector.isScreenReaderDetected());

                // Warnings are sent again on every positive detection unless isSuppressed says
                // otherwise; RaspErrorDisplayer itself limits the screen reader warning to once.
                if (screenReaderDetector.isScreenReaderDetected()) {
                    notifyHandlers(RaspErrorType.WARNING_SCREEN_READER);
                }
                break;
            case KEYBOARD:
                KeyboardCheck keyboardDetector = (KeyboardCheck) raspDetector;

                Logger.debug(StringDecoder.decode(6992), StringDecoder.decode(6993) + keyboardDetector.isKeyboardDetected());

                if (keyboardDetector.isKeyboardDetected()) {
                    notifyHandlers(RaspErrorType.WARNING_KEYBOARD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not synchronized, unlike init and destroy.
     */
    public static RaspMonitor getInstance() {
        if (instance == null) {
            instance = new RaspMonitor();
        }
        return instance;
    }

    /**
     * A second call returns at once until destroy resets the flag.
     */
    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        Logger.debug(StringDecoder.decode(6981), StringDecoder.decode(6982));
        initialized = true;
        // If the native library cannot be linked, the error is logged and init goes on, so
        // lifecycle callbacks and the default handler are still set up.
        try {
            NativeBridge.start(application.getApplicationContext(), this);
        }
        catch (UnsatisfiedLinkError err) {
            Logger.error(StringDecoder.decode(6983), err.getMessage());
            Logger.error(StringDecoder.decode(6984), StringDecoder.decode(6985));
        }
        application.registerActivityLifecycleCallbacks(this);
        attachHandler(application);
        // Set after attachHandler; isKeyboardWarningIgnored and isScreenReaderWarningIgnored need
        // it through notifyHandlers.
        appContext = application.getApplicationContext();
    }

    public synchronized void destroy() {
        // Cancels every handler before clearing, and resets the singleton so a later getInstance
        // and init start from empty state.
        NativeBridge.stop();
        removeAllHandlers();
        handler = null;
        appContext = null;
        instance = null;
        initialized = false;
    }

    /**
     * A new handler is immediately replayed the current states in the same way as
     * dispatchPendingErrors, but this path never sets blockerReported.
     */
    public void addHandler(RaspErrorHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
            List<RaspErrorType> monitoredTypes = handler.getMonitoredTypes();
            // If any monitored blocker has no result yet, the handler gets neither reports nor
            // onNothingToShow, and waits for a later dispatch.
            if (allBlockersAllowed(monitoredTypes)) {
                boolean any = false;
                // True states are reported in the handler's list order, and reporting stops after
                // the first blocker. Example: with MonitoredErrorTypes, if ERROR_ROOTED and
                // ERROR_DEBUGGER are both true and ERROR_ROOTED is a blocker, only ERROR_ROOTED is
                // shown.
                for (RaspErrorType errorType : monitoredTypes) {
                    if (errorStates.containsKey(errorType) && errorStates.get(errorType)) {
                        reportError(handler, errorType);
                        any = true;
                        if (errorType.isBlocker()) {
                            break;
                        }
                    }
                }
                if (!any) {
                    handler.onNothingToShow();
                }
            }
        }
    }

    private void removeAllHandlers() {
        // Each handler is cancelled before the list is cleared, so displayers drop their scheduled
        // activity launches.
        for (RaspErrorHandler handler : handlers) {
            handler.cancel();
        }
        handlers.clear();
    }

    public void removeHandler(RaspErrorHandler handler) {
        if (handlers.contains(handler)) {
            handler.cancel();
            handlers.remove(handler);
        }
    }

    private void dispatchPendingErrors() {
        // Runs after each error-state update. Every ready handler is re-sent all currently true
        // states, not just the one that changed.
        for (RaspErrorHandler handler : handlers) {
            List<RaspErrorType> monitoredTypes = handler.getMonitoredTypes();
            if (allBlockersAllowed(monitoredTypes)) {
                boolean any = false;
                for (RaspErrorType errorType : monitoredTypes) {
                    if (errorStates.containsKey(errorType) && errorStates.get(errorType)) {
                        reportError(handler, errorType);
                        any = true;
                        if (errorType.isBlocker()) {
                            // Once set, this stays true until destroy creates a new instance. It
                            // stops later filesystem-scanning reports of ERROR_ROOTED.
                            blockerReported = true;
                            break;
                        }
                    }
                }
                if (!any) {
                    handler.onNothingToShow();
                }
            }
        }
    }

    private void reportError(RaspErrorHandler handler, RaspErrorType errorType) {
        handler.show(errorType);
    }

    /**
     * Only blocker types need a recorded result, and any value counts, false included. Example: a
     * handler monitoring ERROR_DEBUGGER as a blocker is not ready until a DEBUGGER callback has
     * arrived.
     */
    private boolean allBlockersAllowed(List<RaspErrorType> monitoredTypes) {
        for (RaspErrorType errorType : monitoredTypes) {
            if (errorType.isBlocker() && !errorStates.containsKey(errorType)) {
                return false;
            }
        }
        return true;
    }

    private void notifyHandlers(RaspErrorType errorType) {
        if (!isSuppressed(errorType)) {
            for (RaspErrorHandler handler : handlers) {
                if (handler.getMonitoredTypes().contains(errorType)) {
                    reportError(handler, errorType);
                }
            }
        }
    }

    private void setErrorState(RaspErrorType errorType, boolean state) {
        // Only the two warning types can be suppressed, so for the error types passed here the
        // detector result is stored unchanged.
        state &= !isSuppressed(errorType);
        errorStates.put(errorType, state);
    }

    private boolean isSuppressed(RaspErrorType errorType) {
        if (errorType == null) {
            return true;
        }
        switch (errorType) {
            case WARNING_KEYBOARD:
                if (isKeyboardWarningIgnored()) {
                    return true;
                }
                break;
            case WARNING_SCREEN_READER:
                if (isScreenReaderWarningIgnored()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The device id is added to the recent-symbols set on every call. The check returns whether
     * the id was already there, so the first detection shows and later ones are suppressed. An
     * empty id never suppresses.
     */
    private boolean isKeyboardWarningIgnored() {
        StringSetStore store = StringSetStore.getInstance(appContext);
        Set<String> recentSymbols = store.getRecentSymbols();
        String deviceId = DeviceIdHelper.getAndroidId(appContext);
        if (!TextUtils.isEmpty(deviceId)) {
            boolean contains = recentSymbols.contains(deviceId);
            store.addRecentSymbol(deviceId);
            return contains;
        }
        return false;
    }

    /**
     * Suppressed only when every installed accessibility service id is already in the
     * favorite-symbols set. Example: installed {X, Y} with stored {X} shows the warning and stores
     * Y; the next check with {X, Y} suppresses it. No installed services never suppresses.
     */
    private boolean isScreenReaderWarningIgnored() {
        StringSetStore store = StringSetStore.getInstance(appContext);
        Set<String> favs = store.getFavoriteSymbols();
        Set<String> installedAccessibilityServices = getInstalledAccessibilityServiceIds();
        if (!installedAccessibilityServices.isEmpty()) {
            boolean match = true;
            for (String installedId : installedAccessibilityServices) {
                if (!favs.contains(installedId)) {
                    match = false;
                    break;
                }
            }
            if (!match) {
                // remember the currently installed services
                store.addFavoriteSymbols(installedAccessibilityServices);
            }
            return match;
        } else {
            // no accessibility services installed
            return false;
        }
    }

    private Set<String> getInstalledAccessibilityServiceIds() {
        // The result is cast to AccessibilityManager; the ids collected from it are the ones
        // compared with the stored set.
        AccessibilityManager manager =
                (AccessibilityManager) appContext.getSystemService(StringDecoder.decode(6980));
        List<AccessibilityServiceInfo> list = manager.getInstalledAccessibilityServiceList();
        Set<String> ids = new HashSet<String>();
        for (AccessibilityServiceInfo info : list) {
            ids.add(info.getId());
        }
        return ids;
    }
}

/*
 * Stand-in for the protection SDK's native library (the side behind NativeBridge's native
 * methods). On start it reports one result per detector to the callback, later on the main thread
 * as the SDK's detector thread would; every detector reports no threat unless a test's own call
 * to setThreat set one.
 */
package security.threat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.EnumSet;
import java.util.Set;

import raspsdk.DebuggerCheck;
import raspsdk.EmulatorCheck;
import raspsdk.FilesystemScanningCheck;
import raspsdk.KeyboardCheck;
import raspsdk.NativeCodeHooksCheck;
import raspsdk.RepackagingCheck;
import raspsdk.RootingCheck;
import raspsdk.ScreenReaderCheck;

public final class NativeSide {
    private static final Set<ThreatType> threats = EnumSet.noneOf(ThreatType.class);
    private static NativeCallback callback;

    private NativeSide() {
    }

    /** For tests: makes the detector of this type report a threat (or none) from now on. */
    public static synchronized void setThreat(ThreatType type, boolean detected) {
        if (detected) {
            threats.add(type);
        } else {
            threats.remove(type);
        }
    }

    /** For tests: clears every threat set through setThreat. */
    public static synchronized void reset() {
        threats.clear();
    }

    static synchronized void start(Context context, final NativeCallback nativeCallback) {
        callback = nativeCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(nativeCallback);
            }
        });
    }

    private static void report(NativeCallback nativeCallback) {
        for (ThreatType type : ThreatType.values()) {
            DetectorBase detector;
            synchronized (NativeSide.class) {
                // Stopped (or restarted with another callback) before the results came in.
                if (callback != nativeCallback) {
                    return;
                }
                detector = detectorFor(type, threats.contains(type));
            }
            nativeCallback.onThreatDetected(detector);
        }
    }

    static synchronized void stop() {
        callback = null;
    }

    private static DetectorBase detectorFor(ThreatType type, boolean detected) {
        switch (type) {
            case FILESYSTEM_SCANNING:
                return new FilesystemScanningCheck(detected);
            case ROOTING:
                return new RootingCheck(detected);
            case HOOKING_FRAMEWORKS:
                return hookingCheck(detected);
            case DEBUGGER:
                return new DebuggerCheck(detected);
            case REPACKAGING:
                return new RepackagingCheck(detected);
            case NATIVE_CODE_HOOKS:
                return new NativeCodeHooksCheck(detected);
            case EMULATOR:
                return new EmulatorCheck(detected);
            case SCREENREADER:
                return new ScreenReaderCheck(detected);
            default:
                return new KeyboardCheck(detected);
        }
    }

    /** HookingFrameworkCheck's constructor is private; the native side builds it as JNI would. */
    private static DetectorBase hookingCheck(boolean detected) {
        try {
            Constructor<HookingFrameworkCheck> constructor =
                    HookingFrameworkCheck.class.getDeclaredConstructor(boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(detected);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

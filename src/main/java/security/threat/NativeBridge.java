package security.threat;

import android.content.Context;

public final class NativeBridge {
    public static native void MUTAqDUs();

    public static native void dEVxsvA6(Context context, NativeCallback callback);

    /**
     * Starts the detectors; their results come back through the callback. Without the native
     * library the SDK stand-in (NativeSide) reports the results.
     */
    public static void start(Context context, NativeCallback callback) {
        try {
            dEVxsvA6(context, callback);
        } catch (UnsatisfiedLinkError err) {
            NativeSide.start(context, callback);
        }
    }

    public static void stop() {
        try {
            MUTAqDUs();
        } catch (UnsatisfiedLinkError err) {
            NativeSide.stop();
        }
    }

    /**
     * The adapter turns the listener into the NativeCallback that dEVxsvA6 expects.
     */
    @Deprecated
    public static void registerListener(Context context, DetectionListener listener) {
        start(context, new DetectionListenerAdapter(listener));
    }
}

package security.threat;

import android.content.Context;

public final class NativeBridge {
    public static native void MUTAqDUs();

    public static native void dEVxsvA6(Context context, NativeCallback callback);

    /**
     * The adapter turns the listener into the NativeCallback that dEVxsvA6 expects.
     */
    @Deprecated
    public static void registerListener(Context context, DetectionListener listener) {
        dEVxsvA6(context, new DetectionListenerAdapter(listener));
    }
}

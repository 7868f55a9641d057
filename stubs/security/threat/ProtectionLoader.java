/*
 * Stand-in for the protection SDK's ProtectionLoader (outside code). The real one loads the SDK's
 * native library; there is no native library here, so NativeBridge runs the Java stand-in of the
 * native side (NativeSide) instead.
 */
package security.threat;

public final class ProtectionLoader {
    private ProtectionLoader() {
    }

    public static void load() {
    }
}

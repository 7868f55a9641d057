/*
 * Stand-in for the protection SDK's NativeCallback (outside code): the native side calls it once
 * per detector result.
 */
package security.threat;

public interface NativeCallback {
    void onThreatDetected(DetectorBase detector);
}

/*
 * Stand-in for the protection SDK detector NativeCodeHooksCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class NativeCodeHooksCheck extends DetectorBase {
    private final boolean detected;

    public NativeCodeHooksCheck(boolean detected) {
        super(ThreatType.NATIVE_CODE_HOOKS);
        this.detected = detected;
    }

    public boolean isNativeHookDetected() {
        return detected;
    }
}

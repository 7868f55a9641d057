/*
 * Stand-in for the protection SDK detector KeyboardCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class KeyboardCheck extends DetectorBase {
    private final boolean detected;

    public KeyboardCheck(boolean detected) {
        super(ThreatType.KEYBOARD);
        this.detected = detected;
    }

    public boolean isKeyboardDetected() {
        return detected;
    }
}

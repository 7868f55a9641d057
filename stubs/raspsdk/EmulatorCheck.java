/*
 * Stand-in for the protection SDK detector EmulatorCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class EmulatorCheck extends DetectorBase {
    private final boolean detected;

    public EmulatorCheck(boolean detected) {
        super(ThreatType.EMULATOR);
        this.detected = detected;
    }

    public boolean isEmulator() {
        return detected;
    }
}

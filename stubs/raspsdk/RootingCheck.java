/*
 * Stand-in for the protection SDK detector RootingCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class RootingCheck extends DetectorBase {
    private final boolean detected;

    public RootingCheck(boolean detected) {
        super(ThreatType.ROOTING);
        this.detected = detected;
    }

    public boolean isRooted() {
        return detected;
    }

    /** 1 when rooted, 0 otherwise. */
    public int getResultCode() {
        return detected ? 1 : 0;
    }
}

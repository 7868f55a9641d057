/*
 * Stand-in for the protection SDK detector RepackagingCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class RepackagingCheck extends DetectorBase {
    private final boolean detected;

    public RepackagingCheck(boolean detected) {
        super(ThreatType.REPACKAGING);
        this.detected = detected;
    }

    public boolean isRepackaged() {
        return detected;
    }
}

/*
 * Stand-in for the protection SDK detector ScreenReaderCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class ScreenReaderCheck extends DetectorBase {
    private final boolean detected;

    public ScreenReaderCheck(boolean detected) {
        super(ThreatType.SCREENREADER);
        this.detected = detected;
    }

    public boolean isScreenReaderDetected() {
        return detected;
    }
}

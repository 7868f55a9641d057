/*
 * Stand-in for the protection SDK detector DebuggerCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class DebuggerCheck extends DetectorBase {
    private final boolean detected;

    public DebuggerCheck(boolean detected) {
        super(ThreatType.DEBUGGER);
        this.detected = detected;
    }

    public boolean isDebuggerAttached() {
        return detected;
    }
}

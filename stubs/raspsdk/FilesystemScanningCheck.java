/*
 * Stand-in for the protection SDK detector FilesystemScanningCheck (outside code): carries the result the native side
 * reports; no threat unless a test set one (security.threat.NativeSide.setThreat).
 */
package raspsdk;

import security.threat.DetectorBase;
import security.threat.ThreatType;

public class FilesystemScanningCheck extends DetectorBase {
    private final boolean detected;

    public FilesystemScanningCheck(boolean detected) {
        super(ThreatType.FILESYSTEM_SCANNING);
        this.detected = detected;
    }

    public boolean hasSuspiciousPath() {
        return detected;
    }
}

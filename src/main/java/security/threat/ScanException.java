/*
 * Unchecked DetectionException subtype for failures raised while scanning.
 */
package security.threat;

public class ScanException extends DetectionException {
    public ScanException(String message) {
        super(message);
    }
}

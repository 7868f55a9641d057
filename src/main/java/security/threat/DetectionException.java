/*
 * Unchecked base for detection errors, so callers need not declare or catch them.
 */
package security.threat;

public class DetectionException extends RuntimeException {
    public DetectionException(String message) {
        super(message);
    }
}

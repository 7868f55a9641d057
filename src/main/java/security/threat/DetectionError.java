/*
 * Reports a detection failure as a separate unchecked subtype of DetectionException.
 */
package security.threat;

public class DetectionError extends DetectionException {
    public DetectionError(String message) {
        super(message);
    }
}

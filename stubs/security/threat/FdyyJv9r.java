/*
 * Stand-in for the protection SDK's second string decoder (outside code, not served by any
 * registry). It decodes nothing: each call returns a placeholder, the number it was given, and
 * the class registration does nothing.
 */
package security.threat;

public final class FdyyJv9r {
    private FdyyJv9r() {
    }

    public static String CG8wOp4p(int id) {
        return String.valueOf(id);
    }

    public static void FVbcFwfK(Class<?> owner) {
    }
}

/*
 * Stand-in for the protection SDK's string decoder (outside code, not served by any registry).
 * The app hides its own strings behind numbers; this stand-in decodes none of them: each call
 * returns a placeholder, the number it was given, and the class registrations do nothing.
 */
package security.threat;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(int id) {
        return String.valueOf(id);
    }

    public static String CG8wOp4p(int id) {
        return String.valueOf(id);
    }

    public static void decode(Class<?> owner) {
    }

    public static void decodeFields(Class<?> owner) {
    }

    public static void init(Class<?> owner) {
    }

    public static void initClass(Class<?> owner) {
    }

    public static void initStrings(Class<?> owner) {
    }

    public static void initialize(Class<?> owner) {
    }

    public static void register(Class<?> owner) {
    }

    public static void registerClass(Class<?> owner) {
    }
}

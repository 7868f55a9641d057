/*
 * Stand-in for the protection SDK's ThreatType (outside code, not served by any registry):
 * the kinds of threat its detectors report through NativeCallback.
 */
package security.threat;

public enum ThreatType {
    FILESYSTEM_SCANNING,
    ROOTING,
    HOOKING_FRAMEWORKS,
    DEBUGGER,
    REPACKAGING,
    NATIVE_CODE_HOOKS,
    EMULATOR,
    SCREENREADER,
    KEYBOARD
}

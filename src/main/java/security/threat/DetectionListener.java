/*
 * Receives one callback per monitored condition, each saying whether it is now active; the
 * foreground-override callback also passes an integer reason.
 */
package security.threat;

public interface DetectionListener {
    void onDebuggerChanged(boolean active);

    void onEmulatorChanged(boolean active);

    void onForegroundOverrideChanged(boolean active, int reason);

    void onKeyboardChanged(boolean active);

    void onNativeCodeHooksChanged(boolean active);

    void onRepackagingChanged(boolean active);

    void onRootingChanged(boolean active);

    void onScreenReaderChanged(boolean active);
}

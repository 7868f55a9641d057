/*
 * Stand-in for the protection SDK's DetectionListenerAdapter (outside code): turns detector
 * results into the per-kind callbacks of a DetectionListener.
 */
package security.threat;

import raspsdk.DebuggerCheck;
import raspsdk.EmulatorCheck;
import raspsdk.KeyboardCheck;
import raspsdk.NativeCodeHooksCheck;
import raspsdk.RepackagingCheck;
import raspsdk.RootingCheck;
import raspsdk.ScreenReaderCheck;

class DetectionListenerAdapter implements NativeCallback {
    private final DetectionListener listener;

    DetectionListenerAdapter(DetectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThreatDetected(DetectorBase detector) {
        switch (detector.getThreatType()) {
            case DEBUGGER:
                listener.onDebuggerChanged(((DebuggerCheck) detector).isDebuggerAttached());
                break;
            case EMULATOR:
                listener.onEmulatorChanged(((EmulatorCheck) detector).isEmulator());
                break;
            case KEYBOARD:
                listener.onKeyboardChanged(((KeyboardCheck) detector).isKeyboardDetected());
                break;
            case NATIVE_CODE_HOOKS:
                listener.onNativeCodeHooksChanged(((NativeCodeHooksCheck) detector).isNativeHookDetected());
                break;
            case REPACKAGING:
                listener.onRepackagingChanged(((RepackagingCheck) detector).isRepackaged());
                break;
            case ROOTING:
                listener.onRootingChanged(((RootingCheck) detector).isRooted());
                break;
            case SCREENREADER:
                listener.onScreenReaderChanged(((ScreenReaderCheck) detector).isScreenReaderDetected());
                break;
            default:
                break;
        }
    }
}

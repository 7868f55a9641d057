/*
 * Stores one hooking flag under HOOK_FRAMEWORK_KEY when constructed and exposes it read-only; the
 * private constructor allows creation only inside this class.
 */
package security.threat;

public class HookingFrameworkCheck extends DetectorBase {
    private HookingFrameworkCheck(boolean hooked) {
        super(ThreatType.HOOKING_FRAMEWORKS);
        this.settings.put(Integer.valueOf(HOOK_FRAMEWORK_KEY), Boolean.valueOf(hooked));
    }

    public boolean isHookingDetected() {
        return getBooleanSetting(HOOK_FRAMEWORK_KEY);
    }
}

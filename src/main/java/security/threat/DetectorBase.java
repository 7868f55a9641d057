/*
 * Holds a threat type plus a map of settings keyed by integer codes, and reads them back as
 * boolean, int or string values. Subclasses fill the shared settings map, here in their
 * constructors, and read it through the typed getters using the CODE constants as keys. Each
 * getter falls back to a default when a key is absent, so an unset setting reads as false, 0 or an
 * empty string. The threat type is fixed by the protected constructor and is exposed only through
 * getThreatType.
 */
package security.threat;

import java.util.HashMap;
import java.util.Map;

public class DetectorBase {
    protected static final int CODE_1285 = 1285; // 0x0505
    protected static final int CODE_4 = 4;
    protected static final int CODE_8706 = 8706; // 0x2202
    protected static final int CODE_1283 = 1283; // 0x0503
    protected static final int CODE_8705 = 8705; // 0x2201
    protected static final int CODE_1025 = 1025; // 0x0401
    protected static final int CODE_1284 = 1284; // 0x0504
    protected static final int CODE_1 = 1;
    protected static final int CODE_1028 = 1028; // 0x0404
    protected static final int CODE_1027 = 1027; // 0x0403
    protected static final int CODE_1537 = 1537; // 0x0601
    protected static final int CODE_8194 = 8194; // 0x2002
    protected static final int CODE_8193 = 8193; // 0x2001
    protected static final int CODE_3 = 3;
    protected static final int CODE_257 = 257; // 0x0101
    protected static final int CODE_1282 = 1282; // 0x0502
    protected static final int CODE_8196 = 8196; // 0x2004
    protected static final int CODE_513 = 513; // 0x0201
    protected static final int HOOK_FRAMEWORK_KEY = 5633; // 0x1601
    protected static final int CODE_6146 = 6146; // 0x1802
    protected static final int CODE_2 = 2;
    protected static final int CODE_1281 = 1281; // 0x0501
    protected static final int CODE_8195 = 8195; // 0x2003
    protected static final int CODE_8707 = 8707; // 0x2203
    protected static final int CODE_769 = 769; // 0x0301
    protected static final int CODE_1026 = 1026; // 0x0402
    protected static final int CODE_1029 = 1029; // 0x0405
    protected static final int CODE_8450 = 8450; // 0x2102
    protected static final int CODE_6145 = 6145; // 0x1801
    protected static final int CODE_8451 = 8451; // 0x2103
    /**
     * Each getter casts the stored object, so a value must match the getter used to read it; a
     * Boolean read through getIntSetting throws ClassCastException.
     */
    protected Map<Integer, Object> settings = new HashMap();
    protected ThreatType threatType;

    public ThreatType getThreatType() {
        return this.threatType;
    }

    protected DetectorBase(ThreatType threatType) {
        this.threatType = threatType;
    }

    /**
     * HashMap.get returns null both for a missing key and for a key mapped to null, so both cases
     * give false.
     */
    protected boolean getBooleanSetting(int code) {
        Object settingObj = this.settings.get(Integer.valueOf(code));
        if (settingObj != null) {
            return ((Boolean) settingObj).booleanValue();
        }
        return false;
    }

    /**
     * An absent code gives 0, which cannot be told apart from a stored 0.
     */
    protected int getIntSetting(int code) {
        Object settingObj = this.settings.get(Integer.valueOf(code));
        if (settingObj != null) {
            return ((Integer) settingObj).intValue();
        }
        return 0;
    }

    /**
     * An absent code gives an empty string rather than null, so callers can use the result without
     * a null check.
     */
    protected String getStringSetting(int code) {
        Object settingObj = this.settings.get(Integer.valueOf(code));
        return settingObj != null ? (String) settingObj : "";
    }
}

package com.brivarex.mobile.stocktrading.logon.entity;

import security.threat.StringDecoder;

/**
 * The logon requests whose failures the app reports. Each carries the tag that VolleyClient and
 * LogonManager put on a respond error of that request; {@link #getErrorRefCode()} is the reference
 * shown to the user with the error message.
 */
public enum LogonRepositoryType {
    Password(12877),
    Profile(12677),
    Confirm(13554),
    Contact(13529),
    Recovery(6947),
    Logon(6935),
    Detail(742),
    Credential(732),
    Status(827),
    Token(12832),
    Account(12869),
    Logout(12615),
    Alert(12585),
    Verify(12720),
    AccountData(10231),
    AccountPresenter(10168),
    AccountFilter(10092),
    MarketAccount(537),
    MarketAccountRetry(539);

    private final int tagCode;

    LogonRepositoryType(int tagCode) {
        this.tagCode = tagCode;
    }

    public String getTag() {
        return StringDecoder.decode(tagCode);
    }

    /** "LGN" followed by the two-digit number of the request, e.g. LGN01 for Password. */
    public String getErrorRefCode() {
        return String.format(java.util.Locale.US, "LGN%02d", ordinal() + 1);
    }

    /**
     * The request that put this tag on an error, or null.
     */
    public static LogonRepositoryType getTypeByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (LogonRepositoryType type : values()) {
            if (tag.equals(type.getTag())) {
                return type;
            }
        }
        return null;
    }
}

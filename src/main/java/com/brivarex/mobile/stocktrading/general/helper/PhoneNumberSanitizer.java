/*
 * Rewrites a phone number by replacing every match of a regular expression; null gives a fixed
 * string instead of throwing.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import security.threat.FdyyJv9r;

public class PhoneNumberSanitizer {
    public static String sanitizeNumber(String number) {
        if (number == null)
            return FdyyJv9r.CG8wOp4p(2476);
        else
            return number.replaceAll(FdyyJv9r.CG8wOp4p(2477), FdyyJv9r.CG8wOp4p(2478));
    }
}

/*
 * Reports whether Class.forName can find the class named by the decoded string, returning false
 * instead of throwing when the class is absent.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import security.threat.StringDecoder;

public class ClassChecker {

    public static boolean isClassPresent() {
        boolean result ;

        try {
            Class.forName(StringDecoder.decode(2433));
            result = true;
        }
        catch (ClassNotFoundException e) {
            result = false;
        }

        return result;
    }

}

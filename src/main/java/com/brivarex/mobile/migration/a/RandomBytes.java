/*
 * Returns a new array of the requested length filled by a fresh SecureRandom; a length of zero
 * gives an empty array.
 */
package com.brivarex.mobile.migration.a;

import java.security.SecureRandom;

public final class RandomBytes {

    public static byte[] generate(int i) {
        SecureRandom random = new SecureRandom();
        byte[] bArr = new byte[i];
        random.nextBytes(bArr);
        return bArr;
    }
}

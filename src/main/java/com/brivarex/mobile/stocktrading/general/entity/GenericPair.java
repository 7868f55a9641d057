package com.brivarex.mobile.stocktrading.general.entity;

import android.support.v4.util.Pair;

import java.io.Serializable;

/**
 * Adds the Serializable marker to the support Pair so it can be used where Serializable is
 * required.
 */
public class GenericPair<F, S> extends Pair<F, S> implements Serializable {

    public GenericPair(F first, S second) {
        super(first, second);
    }

    /**
     * Pair itself is not Serializable, so its fields would not be written; a pair is written as
     * its two values instead and read back as a new GenericPair.
     */
    private Object writeReplace() {
        return new SerializedPair(first, second);
    }

    private static class SerializedPair implements Serializable {
        private final Object first;
        private final Object second;

        SerializedPair(Object first, Object second) {
            this.first = first;
            this.second = second;
        }

        private Object readResolve() {
            return new GenericPair<>(first, second);
        }
    }

}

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

}

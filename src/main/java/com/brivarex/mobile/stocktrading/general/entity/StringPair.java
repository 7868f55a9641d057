/*
 * Mutable serializable pair of strings; the constructor stores its key as first and its value as
 * second.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import java.io.Serializable;

public class StringPair implements Serializable {
    public String first;
    public String second;

    public StringPair(String key, String value) {
        this.first = key;
        this.second = value;
    }
}

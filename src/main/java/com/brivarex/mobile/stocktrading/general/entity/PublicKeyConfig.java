/*
 * Gson-mapped holder for the publicKey JSON object, where each string key maps to a set of
 * strings.
 */
package com.brivarex.mobile.stocktrading.general.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class PublicKeyConfig implements Serializable {
    @SerializedName("publicKey")public HashMap<String, HashSet<String>> publicKey;
}

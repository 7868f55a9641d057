/*
 * Converts JSON text to objects and back with a fresh Gson instance per call, returning null
 * instead of throwing on failure.
 */
package com.brivarex.mobile.stocktrading.general.engine.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brivarex.hsbcnetwork.general.JsonConverter;

public class GsonConverter implements JsonConverter {
    @Override
    public <RESPONSE> RESPONSE fromJson(String rawJsonString, Class<RESPONSE> dstClass) {
        try {
            return new Gson().fromJson(rawJsonString, dstClass);
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is mapped to null here; any other runtime exception from Gson
            // still reaches the caller.
            return null;
        }
    }

    @Override
    public String toJson(Object response) {
        try {
            return new Gson().toJson(response);
        } catch (Exception e) {
            return null;
        }
    }
}

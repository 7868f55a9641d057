/*
 * Serializable two-way JSON mapping; fromJson yields an instance of the requested class.
 */
package com.brivarex.hsbcnetwork.general;

import java.io.Serializable;

public interface JsonConverter extends Serializable {

    String toJson(Object src);

    <RESPONSE> RESPONSE fromJson(String json, Class<RESPONSE> responseClass);
}

/*
 * Serializable type with no fields, so Gson writes it as an empty JSON object.
 */
package com.brivarex.hsbclogon.logon.entity;

import java.io.Serializable;

public class EmptyPayload implements Serializable {
}

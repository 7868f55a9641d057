/*
 * Logon request that adds no fields to its parent.
 */
package com.brivarex.hsbclogon.logon.entity.network;

public class SimpleLogonRequest extends LogonCommandRequest {}

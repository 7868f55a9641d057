/*
 * Response with no fields or overrides of its own; all of its behaviour comes from
 * LogonCommonRespond.
 */
package com.brivarex.hsbclogon.logon.entity;

public class EmptyRespond extends LogonCommonRespond{}

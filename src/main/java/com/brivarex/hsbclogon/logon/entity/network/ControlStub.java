/*
 * Class with no fields or methods, so an instance carries no data.
 */
package com.brivarex.hsbclogon.logon.entity.network;

public class ControlStub {
}

package com.brivarex.hsbclogon.logon.callback;

/**
 * Declares no request of its own and only inherits the BaseCallback contract.
 */
public interface SessionApi extends BaseCallback {
}

/*
 * Error payload contract; AbstractApiRequest.parseError matches getErrorCode against the ignored
 * codes.
 */
package com.brivarex.hsbcnetwork.general;

public interface ApiErrorInfo {

    String getErrorCode();
    String getMessage();
}

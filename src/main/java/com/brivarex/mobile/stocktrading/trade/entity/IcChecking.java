/*
 * Response type that adds nothing to ErrorResponse, so only the inherited fields are parsed.
 */
package com.brivarex.mobile.stocktrading.trade.entity;

import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;

public class IcChecking extends ErrorResponse {
}

/*
 * Base for quote requests. It passes the response and error classes up to GenericRequest and
 * reports QuoteCountError.SPECIAL_ERROR_CODE as the error codes to ignore. Each subclass returns
 * that same shared array instance.
 */
package com.brivarex.mobile.stocktrading.quote.engine.network;

import com.brivarex.hsbcnetwork.general.ApiErrorInfo;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteCountError;

public abstract class QuoteBaseRequest<RESPONSE, ERROR extends ApiErrorInfo>
        extends GenericRequest<RESPONSE, ERROR> {

    public QuoteBaseRequest(Class<RESPONSE> responseClass, Class<ERROR> errorClass) {
        super(responseClass, errorClass);
    }

    @Override
    public String[] getIgnoredErrorCodes() {
        return QuoteCountError.SPECIAL_ERROR_CODE;
    }
}

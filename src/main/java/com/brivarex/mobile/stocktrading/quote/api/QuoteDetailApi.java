/*
 * Contract for loading one quote's detail: a request plus a callback that receives either the
 * QuoteDetail or a failure with an error id and message. Release comes from the extended base
 * type.
 */
package com.brivarex.mobile.stocktrading.quote.api;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

public interface QuoteDetailApi extends BaseCallback {

    void fetchQuoteDetail(QuoteDetailRequest quoteKey, QuoteDetailCallback callback);

    interface QuoteDetailCallback extends BaseListener {
        void onQuoteDetailLoaded(QuoteDetail quoteDetail);

        @Override
        void onFailure(String errorId, String errorMsg);
    }
}

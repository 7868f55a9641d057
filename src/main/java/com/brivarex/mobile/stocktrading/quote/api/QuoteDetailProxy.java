/*
 * Shared single instance that forwards quote detail requests to its delegate, wrapping the
 * caller's callback so that each of the five callback events is passed straight through. Calling
 * release releases the delegate and clears the instance, after which getInstance builds a new
 * proxy around the delegate it is then given.
 */
package com.brivarex.mobile.stocktrading.quote.api;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

public class QuoteDetailProxy implements QuoteDetailApi {

    private static QuoteDetailProxy instance;

    private final QuoteDetailApi delegate;

    private QuoteDetailProxy(QuoteDetailApi delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is used only when no instance exists. Later calls ignore their argument until
     * release clears the instance.
     */
    public static QuoteDetailProxy getInstance(QuoteDetailApi delegate) {
        if (null == instance) {
            instance = new QuoteDetailProxy(delegate);
        }
        return instance;
    }

    @Override
    public void fetchQuoteDetail(QuoteDetailRequest request, final QuoteDetailCallback callback) {
        // The wrapper adds no behaviour of its own. Result, start, end, loaded detail and failure
        // events all reach the caller's callback unchanged, in the order the delegate raises them.
        delegate.fetchQuoteDetail(request, new QuoteDetailCallback() {

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                callback.onResult(errorResponse);
            }

            @Override
            public void onEnd() {
                callback.onEnd();
            }

            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                callback.onQuoteDetailLoaded(quoteDetail);
            }

            @Override
            public void onFailure(String errorId, String errorMsg) {
                callback.onFailure(errorId, errorMsg);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }

    @Override
    public void release() {
        delegate.release();
        instance = null;
    }

    /**
     * No-op when nothing has been created since the last release.
     */
    public static void cancelAll() {
        if (null != instance) {
            instance.release();
        }
    }
}

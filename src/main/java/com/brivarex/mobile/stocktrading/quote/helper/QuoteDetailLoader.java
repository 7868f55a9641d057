/*
 * Fetches a quote detail through the proxy engine and turns the outcome into either a dialog or a
 * callback. The activity shows progress, receives the raw response through handleRespond, and
 * hides progress when the request ends. On success, the detail's message list is checked for two
 * specific codes. On failure, the error code is normalised and compared with two codes. A match in
 * either case shows a "related stocks not found" dialog and skips the callback. Otherwise the
 * callback receives the detail, or null on failure, along with the caller's extra data.
 */
package com.brivarex.mobile.stocktrading.quote.helper;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteDetailProxy;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteDetailRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class QuoteDetailLoader {

    private BaseActivity activity;
    /**
     * Obtained once in the constructor and shared by every loadDetail call on this loader.
     */
    private QuoteDetailProxy engine;

    /**
     * Private, so instances are made only through create.
     */
    private QuoteDetailLoader(BaseActivity activity) {
        this.activity = activity;
        this.engine = QuoteDetailProxy.getInstance(QuoteDetailRepositoryImpl.getInstance(activity));
    }

    public static QuoteDetailLoader create(BaseActivity activity) {
        return new QuoteDetailLoader(activity);
    }

    /**
     * data is an opaque varargs array handed back unchanged to the callback, so callers can match
     * each result to the request that produced it.
     */
    public void loadDetail(final QuoteDetailCallback callback, QuoteDetailRequest request, final Object... data) {
        activity.setProgressVisible(true);
        engine.fetchQuoteDetail(request, new QuoteDetailApi.QuoteDetailCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                activity.handleRespond(response);
            }



            @Override
            public void onEnd() {
                activity.setProgressVisible(false);
            }

            @Override
            public void onQuoteDetailLoaded(QuoteDetail quoteDetail) {
                // Matching is case-insensitive only on the message side, because item.code is
                // upper-cased before the comparison. A null detail or a null message list skips
                // the scan and goes straight to the callback.
                boolean hasErrorCodes = false;
                if (quoteDetail != null && quoteDetail.messageList != null) {
                    for (ErrorResponse.Message item : quoteDetail.messageList) {
                        if (StringDecoder.decode(8547).equals(item.code.toUpperCase()) || StringDecoder.decode(8548).equals(item.code.toUpperCase())) {
                            hasErrorCodes = true;
                            // One match is enough to trigger the dialog, so the scan stops at the
                            // first hit.
                            break;
                        }
                    }
                }
                if (hasErrorCodes) {
                    // When the dialog is shown, the callback is never called, so the caller gets
                    // no result for this request.
                    DialogBuilder dialogBuilder = new DialogBuilder(activity, activity);
                    String message = activity.getString(R.string.error_related_stocks_not_found);
                    dialogBuilder.setTitle(message)
                            .setButtons(true, null, activity.getString(R.string.common_close))
                            .createLeftRightDialog();
                } else {
                    if (callback != null) {
                        callback.onDetailLoaded(quoteDetail, data);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Replaces one substring in the code before comparing, so variants that differ
                // only in that part map to the same value.
                String tempCode = errorCode.replace(StringDecoder.decode(8549), StringDecoder.decode(8550));

                if (StringDecoder.decode(8551).equals(tempCode.toUpperCase())||StringDecoder.decode(8552).equals(tempCode.toUpperCase())) {
                    DialogBuilder dialogBuilder = new DialogBuilder(activity, activity);
                    String message = activity.getString(R.string.error_related_stocks_not_found);
                    dialogBuilder.setTitle(message)
                            .setButtons(true, null, activity.getString(R.string.common_close))
                            .createLeftRightDialog();
                } else{
                    if (callback != null) {
                        // A failure that is not one of the two codes still reaches the callback,
                        // with a null detail, so callers must handle null.
                        callback.onDetailLoaded(null, data);
                    }
                }
            }

            @Override
            public void onStart() {
                activity.setProgressVisible(false);
            }
        });
    }

    /**
     * Receives the loaded detail, or null after a failure, together with the varargs passed to
     * loadDetail.
     */
    public interface QuoteDetailCallback {

        void onDetailLoaded(QuoteDetail detail, Object... data);
    }

}

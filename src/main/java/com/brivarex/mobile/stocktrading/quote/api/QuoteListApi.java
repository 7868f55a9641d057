/*
 * Contract for loading quotes for a request's product keys and delivering them to the callback as
 * a QuoteList. Release and the base listener events come from the extended types.
 */
package com.brivarex.mobile.stocktrading.quote.api;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

public interface QuoteListApi extends BaseCallback {

    void fetchQuoteList(QuoteListRequest object, QuoteListCallback callback);

    interface QuoteListCallback extends BaseListener {
        void onQuoteListLoaded(QuoteList quoteList);
    }
}

/*
 * Shared single wrapper around a quote list delegate. It splits large requests into pages of at
 * most pageSize product keys, sends each page to the delegate and merges the pages into one
 * QuoteList. A per-request counter, advanced in each page's onStart, decides when the merged
 * result is handed to the caller. Smaller requests go to the delegate unchanged, and release
 * releases the delegate and clears the instance.
 */
package com.brivarex.mobile.stocktrading.quote.api;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

import java.util.concurrent.atomic.AtomicInteger;

public class QuoteListPager implements QuoteListApi {

    private static QuoteListPager instance;

    private final QuoteListApi delegate;
    private final int pageSize = 20;

    private QuoteListPager(QuoteListApi delegate) {
        this.delegate = delegate;
    }

    public static QuoteListPager getInstance(QuoteListApi delegate) {
        if (null == instance) {
            instance = new QuoteListPager(delegate);
        }
        return instance;
    }

    // Requests with more than pageSize product keys are split into pages and the results merged
    @Override
    public void fetchQuoteList(QuoteListRequest request, QuoteListCallback callback) {
        int count = request.productKeys.size();
        if (count > pageSize) {
            // One per paged request, shared by every page callback of that request.
            final AtomicInteger completedCount = new AtomicInteger(0);
            // For example, 45 keys give ceil(45 / 20) = 3 pages.
            final int pageCount = (int) Math.ceil(count * 1.0 / pageSize);
            final QuoteList result = new QuoteList();

            for (int i = 0; i < pageCount; i++) {
                // Page i covers keys from start up to but not including end; for 45 keys these are
                // 0–20, 20–40 and 40–45, with the last page shorter.
                int start = i * pageSize;
                int end = Math.min(start + pageSize, count);

                delegate.fetchQuoteList(new QuoteListRequest(request, start, end), new QuoteListCallback() {
                    @Override
                    public void onQuoteListLoaded(QuoteList quoteList) {
                        // Each page's quotes are merged into the shared result as they arrive.
                        result.update(quoteList);

                        // Only a page callback that sees every page counted delivers, and the
                        // caller then gets one onStart followed by the merged list.
                        if (completedCount.get() == pageCount) {
                            callback.onStart();
                            callback.onQuoteListLoaded(result);
                        }
                    }

                    @Override
                    public void onFailure(String errorId, String errorMsg) {
                        // A failed page adds nothing to the result but still counts, so the caller
                        // receives the partial merged list through onQuoteListLoaded rather than a
                        // failure.
                        if (completedCount.get() == pageCount) {
                            callback.onStart();
                            callback.onQuoteListLoaded(result);
                        }
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                        // Error responses are forwarded for every page, so the caller may see
                        // several for one request.
                        callback.onResult(errorResponse);
                    }

                    @Override
                    public void onStart() {
                        // The delegate raises onStart when the page's response arrives, before its data or failure.
                        completedCount.incrementAndGet();
                    }

                    // Page ends are not passed on to the caller.
                    @Override
                    public void onEnd() {
                    }

                });
            }
        } else {
            // With 20 keys or fewer, a single delegate call is made with the caller's own
            // callback.
            delegate.fetchQuoteList(request, callback);
        }
    }

    @Override
    public void release() {
        delegate.release();
        instance = null;
    }

    public static void cancelAll() {
        if (null != instance) {
            instance.release();
        }
    }
}

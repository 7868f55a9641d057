/*
 * A background task that pairs each watchlist row with its price quote by comparing the row's
 * product code to each quote's symbol. The result keeps the order of the rows and holds one pair
 * per row accepted by shouldPair, with a null quote when no symbol matches. Subclasses override
 * shouldPair to leave rows out of the result entirely.
 */
package com.brivarex.mobile.stocktrading.watchlist.task;

import android.os.AsyncTask;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.interfaces.IWatchListTableColumnBasicInfo;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail.PriceQuote;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;

import java.util.ArrayList;
import java.util.List;

public class QuotePairingTask<C extends IWatchListTableColumnBasicInfo> extends AsyncTask<Void, Void, List<GenericPair<C, PriceQuote>>> {

    private final List<C> infos;
    private final QuoteList quoteList;

    /**
     * Either argument may be null: null infos yields an empty list, and a null quoteList pairs
     * every accepted row with a null quote.
     */
    public QuotePairingTask(List<C> infos, QuoteList quoteList) {
        super();
        this.infos = infos;
        this.quoteList = quoteList;
    }

    @Override
    protected List<GenericPair<C, PriceQuote>> doInBackground(Void... unused) {
        return pairQuotes(unused);
    }

    // Override to enable precheck on pairing target
    protected boolean shouldPair(C source) {
        // Returning false drops the row from the result; it is not paired with null.
        return true;
    }

    /**
     * Worked example: rows with codes "A", "B", "A" and quotes with symbols "B", "A", "A" give (A,
     * second quote), (B, first quote), (A, second quote). Only the first matching quote is used,
     * one quote can serve several rows, and each row scans the quote list from its start.
     */
    protected List<GenericPair<C, PriceQuote>> pairQuotes(Void... unused) {
        // pair each item with the first price quote of the same symbol
        List<GenericPair<C, PriceQuote>> monitoredList = new ArrayList<>();
        PriceQuote quote;
        if (infos != null) {
            for (C stock : infos) {
                // Reset for each row, so a row with no match does not keep the previous row's
                // quote.
                quote = null;
                if (shouldPair(stock)) {
                    if (quoteList != null && quoteList.priceQuoteList != null) {
                        for (PriceQuote item : quoteList.priceQuoteList) {
                            // Exact, case-sensitive string equality between the row's product code
                            // and the quote symbol.
                            if (stock.getProductCode().equals(item.symbol)) {
                                quote = item;
                                break;
                            }
                        }
                    }
                    monitoredList.add(new GenericPair<>(stock, quote));
                }
            }
        }
        return monitoredList;
    }

}

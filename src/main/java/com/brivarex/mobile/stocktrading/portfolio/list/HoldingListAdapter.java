/*
 * Pairs a list of portfolio holdings with a quote list through QuotePairingTask, adding no
 * behaviour and passing both arguments straight to the superclass.
 */
package com.brivarex.mobile.stocktrading.portfolio.list;

import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.watchlist.task.QuotePairingTask;

import java.util.List;

public class HoldingListAdapter extends QuotePairingTask<CustomerPortfolio.Holding> {

    public HoldingListAdapter(List<CustomerPortfolio.Holding> list, QuoteList quoteList) {
        super(list, quoteList);
    }
}

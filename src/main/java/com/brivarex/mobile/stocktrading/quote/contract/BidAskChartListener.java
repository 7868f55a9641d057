/*
 * Receives the touch selection a user makes on the bid/ask chart.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;

public interface BidAskChartListener {

    void setBidAskChart(BidAskChart.TouchSelection selection);
}

/*
 * Contract for turning a possibly null Double into display text.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

public interface ValueFormatter {

    String formatValue(Double value);
}

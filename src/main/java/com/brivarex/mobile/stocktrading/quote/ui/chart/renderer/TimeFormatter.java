/*
 * Contract for turning a long time value into display text.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

public interface TimeFormatter {

    String formatTime(long time);
}

/*
 * Shared single instance that forwards every chart data call unchanged to the delegate it was
 * built with. Calling release releases the delegate and clears the instance, so the next
 * getInstance call builds a new proxy around whatever delegate it is given.
 */
package com.brivarex.mobile.stocktrading.quote.api;

import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;

public class ChartDataProxy implements ChartDataApi {

    /**
     * Shared by every getInstance caller until release sets it back to null.
     */
    private static ChartDataProxy instance;

    private final ChartDataApi delegate;

    private ChartDataProxy(ChartDataApi delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is used only when no instance exists. Later calls ignore their argument until
     * release clears the instance.
     */
    public static ChartDataProxy getInstance(ChartDataApi delegate) {
        if (null == instance) {
            instance = new ChartDataProxy(delegate);
        }
        return instance;
    }

    @Override
    public void fetchChartData(ChartDataRequest request, ChartDataCallback callback) {
        delegate.fetchChartData(request, callback);
    }

    @Override
    public void fetchChartData(ChartDataRequest request, ChartDataCallback callback, boolean showPopup) {
        delegate.fetchChartData(request, callback, showPopup);
    }

    @Override
    public void release() {
        delegate.release();
        instance = null;
    }

    /**
     * Does nothing when no instance exists; otherwise it has the same effect as calling release on
     * the instance.
     */
    public static void cancelAll() {
        if (null != instance) {
            instance.release();
        }
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }
}

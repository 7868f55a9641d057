/*
 * Configures a Chart with one main renderer chosen by ChartType and, when history data is
 * supplied, three moving-average line overlays. Callers chain setters and then call build, which
 * sets both axes, normalises the point count, adds the main renderer, an optional VolumeRenderer
 * and the averages, and then redraws. The averages computed during build are kept in fields so
 * that getValueAt can read them afterwards. Before build, or when build ran without chart data,
 * getValueAt returns null.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.BarRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.BaseRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.CandleStickRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.LineRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.ValueFormatter;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.VolumeRenderer;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChartBuilder {

    private Context context;
    /**
     * Defaults to -1. build passes it to the line renderer's setLineColor.
     */
    private int markerIndex = -1;
    /**
     * Defaults to Integer.MAX_VALUE. build passes it to the line renderer's setFillColor.
     */
    private int maxCount;
    private List<? extends IRenderer.DataPoint> values;
    private String title;
    private int strokeWidth;
    /**
     * Set only by setMarketTypeAndTitle and consumed by the x-axis setup.
     */
    private boolean hasMarketType;
    private MarketType marketType;
    private IRenderer.NullPointStyle nullPointStyle;
    /**
     * Stays -1 until it is set. build raises it to at least the number of values, or sets it to 0
     * when there are none.
     */
    private int pointCount;
    private boolean fillArea;
    private ValueFormatter formatter;
    /**
     * Set by both setMarketType and setRenderer, and consumed by the y-axis setup.
     */
    private boolean hasMarketTypeSet;

    private boolean showMovingAverages;

    /**
     * Filled by build and read by getValueAt. Each list holds one entry per visible value, with
     * null where the average is undefined.
     */
    private List<IRenderer.DataPoint> movingAverage10, movingAverage20, movingAverage50;
    private boolean hasValues;
    private ChartData chartData;

    public ChartBuilder(Context context) {
        this.context = context;
        maxCount = Integer.MAX_VALUE;
        strokeWidth = 2; // default 2
        pointCount = -1;
        fillArea = false;

        nullPointStyle = IRenderer.NullPointStyle.NONE;
        // Replaces the initial 2 with the pixel size of the general_1px dimension. This is the
        // width the main line and every average line receive.
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.general_1px);
    }

    public ChartBuilder setMarkerIndex(int markerIndex) {
        this.markerIndex = markerIndex;
        return this;
    }

    public ChartBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * A null list is ignored and keeps any earlier values. Otherwise the caller's own list is
     * kept, and points with a null value are removed from it in place, so the list must support
     * Iterator.remove.
     */
    public ChartBuilder setValues(List<? extends IRenderer.DataPoint> values) {

        if( values == null ) {
            return this;
        }

        this.values = values;
        // Remove null values
        Iterator<? extends IRenderer.DataPoint> iterator = this.values.iterator();
        while( iterator.hasNext() ) {
            IRenderer.DataPoint point = iterator.next();
            if( point.getValue() == null ) {
                iterator.remove();
            }
        }

        return this;
    }

    public ChartBuilder setPointCount(int count) {
        this.pointCount = count;
        return this;
    }

    public ChartBuilder setFillArea(boolean fillArea) {
        this.fillArea = fillArea;
        return this;
    }

    public ChartBuilder showMovingAverages() {
        showMovingAverages = true;
        return this;
    }

    public ChartBuilder setMarketType(MarketType marketType) {
        hasMarketTypeSet = true;
        this.marketType = marketType;
        return this;
    }

    /**
     * Also sets hasMarketTypeSet, so the y-axis flag is true once either this method or
     * setMarketType has been called.
     */
    public ChartBuilder setRenderer(ValueFormatter formatter) {
        hasMarketTypeSet = true;
        this.formatter = formatter;
        return this;
    }


    public ChartBuilder setMarketTypeAndTitle(MarketType marketType, String title) {
        hasMarketType = true;
        this.title = title;
        this.marketType = marketType;
        return this;
    }

    /**
     * Moving averages are drawn only when both this and non-null values are set. The chart data
     * supplies the earlier points that the averages look back on.
     */
    public ChartBuilder setChartData(ChartData data) {
        this.hasValues = true;
        chartData = data;
        return this;
    }

    public void build(Chart chart, ChartType type) {
        BaseRenderer mainRenderer;

        // Any ChartType other than the three handled here returns before the chart is touched, so
        // its axes and renderers stay as they were.
        switch (type) {
            case Candlestick:
                mainRenderer = new CandleStickRenderer(context);
                break;
            case Line:
                LineRenderer mainLineRenderer = new LineRenderer(context);
                mainLineRenderer.setLineColor(markerIndex);
                mainLineRenderer.setLineWidth(strokeWidth);
                mainLineRenderer.setNullPointStyle(nullPointStyle);
                mainLineRenderer.setFillEnabled(fillArea);
                mainLineRenderer.setFillColor(maxCount);
                mainRenderer = mainLineRenderer;
                break;
            case Bar:
                mainRenderer = new BarRenderer(context);
                break;
            default:
                return;
        }

        chart.setXAxis(hasMarketType, marketType, title);
        // A formatter, when set, takes the place of the market-type-based y-axis.
        if( formatter != null ) {
            chart.setYAxisFormatter(hasMarketTypeSet, formatter);
        } else {
            chart.setYAxis(hasMarketTypeSet, marketType);
        }

        // pointCount never ends below values.size(). For example, a count of 20 with 30 values
        // becomes 30, and the default -1 with 5 values becomes 5. With no values it is 0. The
        // main, volume and average renderers all receive this count.
        if( values == null ) {
            pointCount = 0;
        } else if( pointCount < values.size() ) {
            pointCount = values.size();
        }

        mainRenderer.setPointCount(pointCount);

        chart.addRenderer(mainRenderer, values);

        if( showMovingAverages ) {
            VolumeRenderer volumeRenderer = new VolumeRenderer(context);
            volumeRenderer.setPointCount(pointCount);

            chart.addRendererWithVolume(true, volumeRenderer, values);
        }

        // Builds one series: the first result's fielded data, minus the element read from its end
        // (dropped with List.remove(Object), which removes the first equal element), followed by
        // the visible values. This lets the averages for the first visible points look back into
        // history. The history list must be non-empty, since its last index is read.
        if( hasValues && values != null && chartData != null) {
            List<IRenderer.DataPoint> allPoints = new ArrayList<>();
            allPoints.addAll(chartData.resultList.get(0).fieldedDataList);
            allPoints.remove(allPoints.get(allPoints.size() - 1));
            allPoints.addAll(values);

            movingAverage10 = new ArrayList<>();
            movingAverage20 = new ArrayList<>();
            movingAverage50 = new ArrayList<>();

            // Each call yields exactly values.size() entries, aligned with the visible points.
            computeMovingAverage(allPoints, values.size(), movingAverage10, 10);
            computeMovingAverage(allPoints, values.size(), movingAverage20, 20);
            computeMovingAverage(allPoints, values.size(), movingAverage50, 50);

            drawMovingAverage(chart, movingAverage10, 10);
            drawMovingAverage(chart, movingAverage20, 20);
            drawMovingAverage(chart, movingAverage50, 50);
        }

        chart.invalidate();
    }

    /**
     * Computes a sliding-window average over allValues, with output covering only the last
     * visibleGridCount entries. The first loop pre-sums the days-1 points before the first visible
     * one and skips negative indices. Each step then drops the point that left the window and adds
     * the new visible point. Example: 30 points, 5 visible, days 10 give firstVisibleGridIndex 25
     * and firstAverageDayIndex 16, so indices 16 to 24 are pre-summed, step 0 adds 25, and step 1
     * drops 16 and adds 26.
     */
    private void computeMovingAverage(List<IRenderer.DataPoint> allValues, int visibleGridCount,
            List<IRenderer.DataPoint> out, int days) {
        double total = 0;
        int validDayCount = 0;

        int firstVisibleGridIndex = allValues.size() - visibleGridCount;
        int firstAverageDayIndex = firstVisibleGridIndex - days + 1;

        // Calculate the first one
        for (int index = firstAverageDayIndex; index < firstVisibleGridIndex; index++) {
            if( index >= 0 ) {
                IRenderer.DataPoint dataPoint = allValues.get(index);
                Double value = dataPoint.getValue();
                if( value != null ) {
                    total += value;
                    validDayCount++;
                }
            }
        }

        int firstValidIndex = firstVisibleGridIndex;

        for (int index = 0; index < visibleGridCount; index++) {

            // At step 0 this index is one before the window start and fails the second test, so
            // nothing is dropped until step 1.
            int leftSideDayIndex = firstAverageDayIndex + index - 1;

            if( leftSideDayIndex >= 0 && leftSideDayIndex >= firstAverageDayIndex ) {
                IRenderer.DataPoint dataPoint = allValues.get(leftSideDayIndex);
                Double value = dataPoint.getValue();
                if( value != null ) {
                    total -= value;
                    validDayCount--;
                }
            }

            IRenderer.DataPoint dataPoint = allValues.get(firstValidIndex);
            Double value = dataPoint.getValue();
            if( value != null ) {
                total += value;
                validDayCount++;
            }

            // An average is produced only when all days points in the window had values. A window
            // reaching before index 0 or holding a null value adds null, which keeps the output
            // aligned one-to-one with the visible points.
            if( validDayCount == days ) {
                // This day is valid
                Double avg = total / (double) days;
                Long date = allValues.get(firstValidIndex).getDate();

                IRenderer.DataPoint averageData = new IRenderer.SimpleDataPoint(avg, date);
                out.add(averageData);
            } else {
                // Average is not valid for this set
                out.add(null);
            }
            firstValidIndex++;
        }
    }


    /**
     * Only 10, 20 and 50 have colours, so any other day count leaves the line colour at 0. The
     * renderer shares the stroke width, null-point style and point count of the main line.
     */
    private void drawMovingAverage(Chart chart, List<IRenderer.DataPoint> movingAverage10, int days) {
        LineRenderer movingAverageRenderer = new LineRenderer(context);


        int lineColor = 0;
        switch (days) {
            case 10:
                lineColor = ContextCompat.getColor(context, R.color.hsbc_sma10);
                break;
            case 20:
                lineColor = ContextCompat.getColor(context, R.color.hsbc_sma20);
                break;
            case 50:
                lineColor = ContextCompat.getColor(context, R.color.hsbc_sma50);
                break;
        }
        movingAverageRenderer.setLineColor(lineColor);
        movingAverageRenderer.setLineWidth(strokeWidth);
        movingAverageRenderer.setNullPointStyle(nullPointStyle);
        movingAverageRenderer.setPointCount(pointCount);

        chart.addRenderer(movingAverageRenderer, movingAverage10);
    }

    /**
     * Returns the average at a visible position for the 10, 20 or 50 day series. The result is
     * null for any other day count, for a position past the end, for an undefined average, or when
     * build has not run with chart data.
     */
    public Double getValueAt(int days, int index) {
        List<IRenderer.DataPoint> dataPoints = null;

        switch (days) {
            case 10:
                dataPoints = movingAverage10;
                break;
            case 20:
                dataPoints = movingAverage20;
                break;
            case 50:
                dataPoints = movingAverage50;
                break;
        }

        if( dataPoints != null && dataPoints.size() > index && dataPoints.get(index) != null ) {
            return dataPoints.get(index).getValue();
        }

        return null;
    }
}

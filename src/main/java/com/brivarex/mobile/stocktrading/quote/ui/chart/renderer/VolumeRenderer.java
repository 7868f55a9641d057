/*
 * Draws trading volume as vertical bars in a band at the bottom of the canvas, each rising from
 * the canvas bottom to a height proportional to the point's volume. computeRange sets the value
 * bounds itself, from 0 up to the largest volume. updateChartBounds only sets the band's size and
 * position, so computeRange must run before drawing. Volume bars give no touch point.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

public class VolumeRenderer extends BaseRenderer {

    private int volumeColor;
    private int barWidth;

    private int volumeTopY;
    private int bottomY;

    private Paint volumePaint;

    public VolumeRenderer(Context context) {
        super(context);
    }

    @Override
    public ValueRange computeRange(List<? extends DataPoint> points) {
        // Only non-null points that have a volume count, and the bounds are written straight into
        // chartMax and chartMin.
        Double max = Double.MIN_VALUE;
        for (DataPoint point : points) {
            if (point != null && point.getVolume() != null && point.getVolume() > max) {
                max = point.getVolume();
            }
        }
        chartMax = max;
        chartMin = 0;
        return new ValueRange(max, 0);
    }

    @Override
    public void updatePaints() {
        volumeColor = ContextCompat.getColor(context, R.color.hsbc_volume);
        barWidth = context.getResources().getDimensionPixelSize(R.dimen.general_3px);
        volumePaint = new Paint();
        volumePaint.setColor(volumeColor);
        volumePaint.setStrokeWidth(barWidth);
    }

    @Override
    public float getBarOffset() {
        return barWidth / 2f;
    }

    @Override
    protected void drawData(Canvas canvas, List<? extends DataPoint> points, float startX) {
        for (int i = 0; i < points.size(); i++) {
            DataPoint point = points.size() > i ? points.get(i) : null;
            // A point missing any price or its volume is skipped.
            if (point == null || point.getOpen() == null || point.getLow() == null || point.getHigh() == null || point.getClose() == null || point.getVolume() == null) {
                handleNullPoint(i, nullPointStyle);
                continue;
            }
            double x = i * stepWidth + startX;
            // toY maps the volume within the band's height, and volumeTopY moves it onto the
            // canvas. Example: a 500px canvas, a 100px band, chartMax 1000 and volume 250 give 75
            // + 400 = 475, a 25px bar rising from 500.
            double topY = toY(point.getVolume()) + volumeTopY;
            canvas.drawLine((float) x, bottomY, (float) x, (float) topY, volumePaint);
        }
    }

    /**
     * The volume bars are drawn at the bottom of the given canvas,
     * within the volume chart height.
     */
    @Override
    protected void updateChartBounds(Canvas canvas, Chart chart) {
        chartHeight = chart.getVolumeChartHeight();
        chartWidth = (int) chart.getChartWidth();
        volumeTopY = canvas.getHeight() - chartHeight;
        bottomY = canvas.getHeight();
    }

    @Override
    float toY(double value) {
        return (int) super.toY(value);
    }

    private void handleNullPoint(int i, NullPointStyle nullPointStyle) {
    }

    @Override
    public ChartTouchPoint hitTest(float touchX, float touchY, float startX, List<? extends DataPoint> points) {
        return null;
    }
}

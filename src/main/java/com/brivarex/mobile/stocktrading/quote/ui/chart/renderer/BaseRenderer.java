package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;

import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;

import java.util.List;

/**
 * Holds the shared bounds and drawing order. Subclasses supply bounds, range and per-point
 * drawing.
 */
public abstract class BaseRenderer implements IRenderer {

    Context context;

    /**
     * The min value of the current chart bounds
     */
    double chartMin;
    /**
     * The max value of the current chart bounds
     */
    double chartMax;

    /**
     * The max value of all available data points
     */
    double maxValue;
    /**
     * The min value of all available data points
     */
    double minValue;

    /**
     * The width/height of the current chart view
     */
    int chartHeight;
    int chartWidth;

    int pointCount;
    NullPointStyle nullPointStyle = NullPointStyle.NONE;
    double stepWidth;

    public BaseRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    @Override
    public int getPointCount() {
        return pointCount;
    }

    @Override
    public void draw(Canvas canvas, List<? extends DataPoint> points, Chart chart) {
        // Bounds come first because the step width uses chartWidth, and drawData uses both.
        updateChartBounds(canvas, chart);
        computeStepWidth();

        drawData(canvas, points, chart.getChartStartX());
    }

    private void computeStepWidth() {
        // Spreads points so the last lands at startX + chartWidth. For example, a width of 300 and
        // 4 points give 100. A single point gets a step of 0.
        if (pointCount != 1) {
            stepWidth = (chartWidth * 1.0d / (pointCount - 1));
        } else {
            stepWidth = 0f;
        }
    }

    protected abstract void updateChartBounds(Canvas canvas, Chart chart);

    /**
     * chartMax maps to 0 and chartMin to chartHeight. For example, with min 10, max 20 and height
     * 200, the value 15 maps to 100. A flat range puts everything at mid-height.
     */
    float toY(double value) {
        double height = chartMax - chartMin;
        if (height == 0d) {
            return chartHeight / 2;
        }
        return (float) (chartHeight * (1 - (value - chartMin) / height));
    }

    protected abstract void drawData(Canvas canvas, List<? extends DataPoint> points, float startX);

    public void setNullPointStyle(NullPointStyle nullPointStyle) {
        this.nullPointStyle = nullPointStyle;
    }
}

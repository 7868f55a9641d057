/*
 * Draws candlesticks: for each point, a thin wick runs from high to low and a thick body runs from
 * open to close. Each candle is colored by whether the close is above, below or equal to the same
 * point's open. The body's stroke width is recalculated on every draw from the chart width and the
 * number of points, within limits that updatePaints sets, and getBarOffset reports half of it.
 * Range, bounds and touch handling follow the same steps as the bar renderer.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

public class CandleStickRenderer extends BaseRenderer {

    private int upColor;
    private int neutralColor;
    private int downColor;
    private int wickLineWidth;
    private int bodyLineWidth;

    private int bodyWidth;
    private int maxBodyWidth;
    private int minBodyWidth;
    private Paint bodyPaint;
    private Paint wickPaint;

    public CandleStickRenderer(Context context) {
        super(context);
    }

    @Override
    public ValueRange computeRange(List<? extends DataPoint> points) {
        // This returns the span of highs and lows over points with high, low and value all
        // present, and keeps the extremes of getValue for the flags set in hitTest.
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        double high = Double.MIN_VALUE;
        double low = Double.MAX_VALUE;
        for (DataPoint point : points) {
            if (point.getHigh() != null && point.getLow() != null && point.getValue() != null) {
                if (point.getHigh() > max) {
                    max = point.getHigh();
                }
                if (point.getLow() < min) {
                    min = point.getLow();
                }
                if (point.getValue() > high) {
                    high = point.getValue();
                }
                if (point.getValue() < low) {
                    low = point.getValue();
                }
            }
        }
        maxValue = high;
        minValue = low;
        return new ValueRange(max, min);
    }

    @Override
    public void updatePaints() {
        upColor = StockColorHelper.getColor(context, StockColorHelper.BackgroundType.DarkBg, StockColorHelper.ValueChange.INCREASE);
        neutralColor = StockColorHelper.getColor(context, StockColorHelper.BackgroundType.DarkBg, StockColorHelper.ValueChange.NA);
        downColor = StockColorHelper.getColor(context, StockColorHelper.BackgroundType.DarkBg, StockColorHelper.ValueChange.DECREASE);

        // The wick and body line widths read the same dimension. The body may not grow beyond its
        // dimension or shrink below twice the wick width; drawData reads these limits, so this
        // method must run first.
        wickLineWidth = context.getResources().getDimensionPixelSize(R.dimen.quote_chart_candle_stick_line_width);
        bodyLineWidth = context.getResources().getDimensionPixelSize(R.dimen.quote_chart_candle_stick_line_width);
        bodyWidth = context.getResources().getDimensionPixelSize(R.dimen.quote_chart_candle_stick_body_width);
        maxBodyWidth = bodyWidth;
        minBodyWidth = wickLineWidth * 2;
        if (bodyPaint == null) {
            bodyPaint = new Paint();
        }
        bodyPaint.setStrokeWidth(bodyWidth);
        if (wickPaint == null) {
            wickPaint = new Paint();
        }
        wickPaint.setStrokeWidth(wickLineWidth);
    }

    @Override
    public float getBarOffset() {
        // This reflects the body width from the latest draw, since drawData overwrites bodyWidth.
        return bodyWidth / 2f;
    }

    @Override
    protected void drawData(Canvas canvas, List<? extends DataPoint> points, float startX) {
        // This local count is the list size and shadows the field pointCount, which sets
        // stepWidth, so body width follows the list while spacing follows the field.
        int pointCount = (points == null ? 0 : points.size());
        if (pointCount > 0) {
            // Integer division gives each point's share of the width minus one wick. Example: a
            // width of 300, 20 points and a 2px wick give 15 - 2 = 13, which is then clamped
            // between minBodyWidth and maxBodyWidth.
            bodyWidth = (chartWidth / pointCount) - wickLineWidth;
            if (bodyWidth > maxBodyWidth) {
                bodyWidth = maxBodyWidth;
            }
            if (bodyWidth < minBodyWidth) {
                bodyWidth = minBodyWidth;
            }
        }
        bodyPaint.setStrokeWidth(bodyWidth);
        for (int i = 0; i < pointCount; i++) {
            int color;
            DataPoint point = i < points.size() ? points.get(i) : null;
            if (point == null || point.getOpen() == null || point.getLow() == null || point.getHigh() == null || point.getClose() == null) {
                handleNullPoint(i, nullPointStyle);
                continue;
            }
            float x = (float) (i * stepWidth + startX);
            float open = toY(point.getOpen());
            float close = toY(point.getClose());
            float high = toY(point.getHigh()) - bodyLineWidth / 2f;
            float low = toY(point.getLow()) + bodyLineWidth / 2f;
            float bodyHigh;
            float bodyLow;

            // Screen y grows downward, so open > close here means a rising candle. Either branch
            // stretches the open-to-close segment half a line width beyond each end, so equal open
            // and close still draw a body one line width tall.
            if (open > close) {
                bodyHigh = open + bodyLineWidth / 2f;
                bodyLow = close - bodyLineWidth / 2f;
            } else {
                bodyHigh = open - bodyLineWidth / 2f;
                bodyLow = close + bodyLineWidth / 2f;
            }
            Double p1 = point.getClose();
            Double p2 = point.getOpen();
            // Unlike the bar renderer, the color compares the close with this point's own open,
            // not with the previous close.
            if (p1 > p2) {
                color = upColor;
            } else if (p1 < p2) {
                color = downColor;
            } else {
                color = neutralColor;
            }

            bodyPaint.setColor(color);
            wickPaint.setColor(color);
            // The wick is drawn before the body, so the body covers it where they overlap.
            canvas.drawLine(x, high, x, low, wickPaint);
            canvas.drawLine(x, bodyHigh, x, bodyLow, bodyPaint);
        }
    }

    private void handleNullPoint(int i, NullPointStyle nullPointStyle) {
        // No style has a case here, so a missing point is skipped and leaves no candle.
        switch (nullPointStyle) {
            default:
                break;
        }
    }

    @Override
    protected void updateChartBounds(Canvas canvas, Chart chart) {
        chartMax = chart.getChartMax();
        chartMin = chart.getChartMin();
        chartHeight = (int) chart.getChartHeight();
        chartWidth = (int) chart.getChartWidth();
    }

    @Override
    public ChartTouchPoint hitTest(float touchX, float touchY, float startX, List<? extends DataPoint> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        // This relies on stepWidth and bounds from the last draw. Touches up to four steps past
        // the last point snap to it, further ones return null, and a negative index clamps to 0.
        int index = (int) Math.round((touchX - startX) / stepWidth);
        if (index >= points.size() + 5) {
            return null;
        }
        if (index >= points.size()) {
            index = points.size() - 1;
        } else if (index < 0) {
            index = 0;
        }

        // snap to the exact point at the index
        double x = startX + (pointCount > 1 ? index * stepWidth : 0);
        DataPoint point = points.get(index);
        if (point == null || point.getClose() == null) {
            return null;
        }
        double y = toY(point.getClose());

        return new ChartTouchPoint(x, y, point, point.getValue() == maxValue, point.getValue() == minValue, index);
    }
}

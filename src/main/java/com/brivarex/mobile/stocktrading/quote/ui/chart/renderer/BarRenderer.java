/*
 * Draws an OHLC bar chart in which each point becomes a vertical high-to-low line, with a left
 * tick at the open and a right tick at the close. Each bar is colored by comparing its close with
 * the previous point's close. computeRange finds the data's span, and updatePaints creates the
 * paints. BaseRenderer's draw calls updateChartBounds and then drawData. hitTest reads the
 * stepWidth and bounds left by the last draw to snap a touch to a point.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

public class BarRenderer extends BaseRenderer {

    private int upColor;
    private int neutralColor;
    private int downColor;
    private int barLineWidth;
    private int horizontalLineWidth;

    private Paint barPaint;
    private Paint horizontalPaint;

    public BarRenderer(Context context) {
        super(context);
    }

    @Override
    public float getBarOffset() {
        // This is how far the drawing reaches on each side of a point's x: half the bar line plus
        // one tick, so a 2px line with 6px ticks gives 1 + 6 = 7.
        return barLineWidth / 2f + horizontalLineWidth;
    }

    @Override
    public ValueRange computeRange(List<? extends DataPoint> points) {
        // Only points with high, low and value all present count. The returned range spans the
        // highest high and lowest low, while maxValue and minValue keep the extremes of getValue
        // for the flags set in hitTest.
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
        barLineWidth = context.getResources().getDimensionPixelSize(R.dimen.quote_chart_bar_line_width);
        horizontalLineWidth = context.getResources().getDimensionPixelSize(R.dimen.quote_chart_bar_horizontal_line_width);

        // Only this method creates the paints, so it must run before the first draw; later calls
        // reuse them and refresh the stroke widths.
        if (barPaint == null) {
            barPaint = new Paint();
        }
        barPaint.setStrokeWidth(barLineWidth);

        if (horizontalPaint == null) {
            horizontalPaint = new Paint();
        }
        horizontalPaint.setStrokeWidth(horizontalLineWidth);
    }

    @Override
    protected void drawData(Canvas canvas, List<? extends DataPoint> points, float startX) {
        for (int i = 0; i < points.size(); i++) {
            int color;
            DataPoint point = points.size() > i ? points.get(i) : null;
            if (point == null || point.getOpen() == null || point.getLow() == null || point.getHigh() == null || point.getClose() == null) {
                handleNullPoint(i, nullPointStyle);
                continue;
            }
            // Points sit stepWidth apart from startX; stepWidth comes from the renderer's point
            // count, not from the list size.
            float x = (float) (i * stepWidth + startX);
            float openY = toY(point.getOpen());
            float closeY = toY(point.getClose());
            float highY = toY(point.getHigh());
            float lowY = toY(point.getLow());


            Double close = point.getClose();
            // compare against the previous close, falling back to this point's open
            Double open = i > 0 ? points.get(i - 1).getClose() : null;
            if (open == null) {
                open = point.getOpen();
            }
            // Example: a previous close of 10.0 and a close of 10.5 give upColor; equal values
            // give neutralColor.
            if (close > open) {
                color = upColor;
            } else if (close < open) {
                color = downColor;
            } else {
                color = neutralColor;
            }

            barPaint.setColor(color);
            horizontalPaint.setColor(color);

            // Screen y grows downward, so lowY is the larger value. Each tick is held half its
            // thickness inside the high-to-low span so its stroke stays within the bar; with highY
            // 100, lowY 200 and 4px ticks, both ticks stay within 102 to 198.
            if (openY > lowY - horizontalLineWidth / 2f) {
                openY = lowY - horizontalLineWidth / 2f;
            }
            if (closeY > lowY - horizontalLineWidth / 2f) {
                closeY = lowY - horizontalLineWidth / 2f;
            }
            if (openY < highY + horizontalLineWidth / 2f) {
                openY = highY + horizontalLineWidth / 2f;
            }
            if (closeY < highY + horizontalLineWidth / 2f) {
                closeY = highY + horizontalLineWidth / 2f;
            }

            canvas.drawLine(x, highY, x, lowY, barPaint);
            canvas.drawLine(x - barLineWidth / 2f, openY, x - barLineWidth / 2f - horizontalLineWidth, openY, horizontalPaint);
            canvas.drawLine(x + barLineWidth / 2f, closeY, x + barLineWidth / 2f + horizontalLineWidth, closeY, horizontalPaint);
        }
    }

    private void handleNullPoint(int i, NullPointStyle nullPointStyle) {
        // No style has a case here, so a missing point is skipped and leaves no bar.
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
        // The touch x is rounded to the nearest point index. Up to four steps past the end snap to
        // the last point, five or more give null, and negative indexes clamp to 0. With 10 points,
        // index 12 becomes 9 and index 15 gives null.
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
        // The y marks the close, so a point without a close gives no touch point.
        if (point == null || point.getClose() == null) {
            return null;
        }
        double y = toY(point.getClose());

        // The flags compare the point's value with the extremes stored by computeRange.
        return new ChartTouchPoint(x, y, point, point.getValue() == maxValue, point.getValue() == minValue, index);
    }
}

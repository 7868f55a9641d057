/*
 * Draws one polyline through each point's value, optionally filling the area beneath it down to
 * the chart's bottom edge. The color, width and fill flag come from setters and are applied when
 * updatePaints builds the paints and paths, so the setters must run first. drawData walks the
 * points, carries the last y over points without a value, and extends linePath (and fillPath when
 * filling) according to nullPointStyle. hitTest maps a touch to the nearest point using the
 * stepWidth from the last draw.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;

import java.util.List;

import security.threat.FdyyJv9r;

public class LineRenderer extends BaseRenderer {

    private int lineColor;
    private int fillColor;
    private int lineWidth;
    private boolean fillEnabled;

    private Path linePath;
    private Path fillPath;
    private Paint linePaint;
    private Paint fillPaint;

    public LineRenderer(Context context) {
        super(context);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setFillEnabled(boolean enableFill) {
        this.fillEnabled = enableFill;
    }

    @Override
    public ValueRange computeRange(List<? extends DataPoint> points) {
        // Null points and null values are skipped; the same extremes are both returned and kept
        // for the max and min flags set in hitTest.
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for (DataPoint point : points) {
            if (point == null || point.getValue() == null) {
                continue;
            }
            if (point.getValue() > max) {
                max = point.getValue();
            }
            if (point.getValue() < min) {
                min = point.getValue();
            }
        }
        maxValue = max;
        minValue = min;
        return new ValueRange(max, min);
    }

    @Override
    public void updatePaints() {
        // This reads the setter values, so a setter called afterwards has no effect until this
        // method runs again.
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
        fillPath = new Path();
    }

    @Override
    protected void updateChartBounds(Canvas canvas, Chart chart) {
        chartMax = chart.getChartMax();
        chartMin = chart.getChartMin();
        // The height is reduced by the line width and drawData adds half of it back, so the full
        // stroke fits. With a 200px chart and a 4px line, values map to 0 to 196 and are then
        // shifted to 2 to 198.
        chartHeight = (int) (chart.getChartHeight() - lineWidth);
        chartWidth = (int) chart.getChartWidth();
    }

    @Override
    protected void drawData(Canvas canvas, List<? extends DataPoint> points, float startX) {
        PointF previousPoint = null;
        for (int pointIndex = 0; pointIndex < points.size(); pointIndex++) {
            DataPoint point = pointIndex < points.size() ? points.get(pointIndex) : null;
            double x = pointIndex * stepWidth + startX;
            double y = resolveY(point, previousPoint);

            y = y + lineWidth / 2;
            PointF currentPoint = new PointF((float) x, (float) y);

            //adding the path
            if (previousPoint != null) {
                // A missing value after the line has started goes to nullPointStyle with the
                // previous point: NONE moves the pen there without drawing, and FILLED draws a
                // segment to it.
                if (point == null || point.getValue() == null) {
                    if (pointIndex < points.size()) {
                        handleStyledPoint(previousPoint, this.nullPointStyle);
                    }
                } else {
                    addPoint(currentPoint);
                }
            } else {
                // With no previous point the pen only moves, so no segment leads into a point that
                // comes before the line starts.
                handleStyledPoint(currentPoint, NullPointStyle.NONE);
            }
            //end adding the path

            //moving to the next point
            if ((point != null && point.getValue() != null && point.getValue() != 0) ||
                    previousPoint != null) {
                // previousPoint is set only once a point has a nonzero value, and after that for
                // every point. Values null, 0, 5, 6 therefore start the line at the 5: the first
                // three only move the pen, and the 6 is the first lineTo.
                if (pointIndex < points.size()) {
                    previousPoint = currentPoint;
                }
            }
        }
        canvas.drawPath(linePath, linePaint);
        // filling the area
        if (fillEnabled && points != null && points.size() > 1) {
            if (previousPoint != null) {
                // The fill is closed by dropping to the baseline at chartHeight under the last
                // point and running back to x 0; the FILL style closes the remaining edge.
                fillPath.lineTo(previousPoint.x, chartHeight);
            } else {
                fillPath.lineTo(0, chartHeight);
            }

            fillPath.lineTo(0, chartHeight);
            canvas.drawPath(fillPath, fillPaint);
        }
        // end filling the area

    }

    /**
     * A missing value takes the previous point's y, or 0 when there is none. hitTest passes null
     * as the previous point, so a missing value there gives y 0.
     */
    private double resolveY(DataPoint point, PointF previousPoint) {
        double y;
        if (point == null || point.getValue() == null) {
            if (previousPoint == null) {
                // no point and no previous point
                y = 0f;
            } else {
                y = previousPoint.y;
            }
        } else {
            y = toY(point.getValue());
        }
        return y;
    }

    private void addPoint(PointF currentPoint) {
        linePath.lineTo(currentPoint.x, currentPoint.y);
        // Logs the coordinates of each added point at verbose level.
        Logger.verbose(FdyyJv9r.CG8wOp4p(11173), FdyyJv9r.CG8wOp4p(11174), currentPoint.x, currentPoint.y);
        if (fillEnabled) {
            fillPath.lineTo(currentPoint.x, currentPoint.y);
        }
    }

    private void handleStyledPoint(PointF point, NullPointStyle nullPointStyle) {
        switch (nullPointStyle) {
            case NONE: {
                linePath.moveTo(point.x, point.y);
                Logger.verbose(FdyyJv9r.CG8wOp4p(11175), FdyyJv9r.CG8wOp4p(11176), point.x, point.y);
                if (fillEnabled) {
                    fillPath.lineTo(point.x, point.y);
                }
                break;
            }
            case FILLED: {
                addPoint(point);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public float getBarOffset() {
        return 0;
    }

    @Override
    public ChartTouchPoint hitTest(float touchX, float touchY, float startX, List<? extends DataPoint> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        // This snaps like the bar renderer, but x is not guarded for a single point and y comes
        // from the value rather than the close; both flags need a value to be present.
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
        double x = startX + index * stepWidth;
        DataPoint point = points.get(index);
        double y = resolveY(point, null);
        boolean hasValue = point != null && point.getValue() != null;

        return new ChartTouchPoint(x, y, point, hasValue && point.getValue() == maxValue, hasValue && point.getValue() == minValue, index);
    }
}

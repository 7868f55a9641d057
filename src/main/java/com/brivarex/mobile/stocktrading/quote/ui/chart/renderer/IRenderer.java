package com.brivarex.mobile.stocktrading.quote.ui.chart.renderer;

import android.graphics.Canvas;

import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;

import java.util.List;

/**
 * One layer of a chart: it measures its points, draws them into the chart bounds and finds the
 * point under a touch.
 */
public interface IRenderer {

    void setPointCount(int pointCount);

    int getPointCount();

    void draw(Canvas canvas, List<? extends DataPoint> points, Chart chart);

    ValueRange computeRange(List<? extends DataPoint> points);

    void updatePaints();

    float getBarOffset();

    ChartTouchPoint hitTest(float touchX, float touchY, float startX, List<? extends DataPoint> points);

    /**
     * How a point without a value is drawn: NONE leaves a gap, FILLED joins the line across it.
     */
    enum NullPointStyle {
        NONE,
        FILLED
    }

    /**
     * A plotted value; getValue is the value the line follows.
     */
    interface DataPoint {
        Double getValue();

        Long getDate();

        Double getVolume();

        Double getOpen();

        Double getClose();

        Double getHigh();

        Double getLow();
    }

    /**
     * A point with only a value and a date, as the moving averages produce.
     */
    class SimpleDataPoint implements DataPoint {
        private final Double value;
        private final Long date;

        public SimpleDataPoint(Double value, Long date) {
            this.value = value;
            this.date = date;
        }

        @Override
        public Double getValue() {
            return value;
        }

        @Override
        public Long getDate() {
            return date;
        }

        @Override
        public Double getVolume() {
            return null;
        }

        @Override
        public Double getOpen() {
            return value;
        }

        @Override
        public Double getClose() {
            return value;
        }

        @Override
        public Double getHigh() {
            return value;
        }

        @Override
        public Double getLow() {
            return value;
        }
    }

    class ValueRange {
        public final double max;
        public final double min;

        public ValueRange(double max, double min) {
            this.max = max;
            this.min = min;
        }
    }

    /**
     * The point found under a touch, with its position in the chart.
     */
    class ChartTouchPoint {
        public final double x;
        public final double y;
        public final DataPoint point;
        public final DataPoint item;
        public final int index;
        private final boolean maxPoint;
        private final boolean minPoint;

        public ChartTouchPoint(double x, double y, DataPoint point, boolean maxPoint, boolean minPoint, int index) {
            this.x = x;
            this.y = y;
            this.point = point;
            this.item = point;
            this.maxPoint = maxPoint;
            this.minPoint = minPoint;
            this.index = index;
        }

        public boolean isMaxPoint() {
            return maxPoint;
        }

        public boolean isMinPoint() {
            return minPoint;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ChartTouchPoint)) {
                return false;
            }
            ChartTouchPoint other = (ChartTouchPoint) o;
            return index == other.index && point == other.point;
        }

        @Override
        public int hashCode() {
            return index;
        }
    }
}

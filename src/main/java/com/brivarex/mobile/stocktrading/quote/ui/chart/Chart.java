/*
 * Draws a multi-series chart on a canvas: each added renderer paints its own data list, while the
 * view reserves space for right-side value labels, bottom date labels, an optional grid and a
 * volume strip at the bottom. invalidate() is the refresh path. It rebuilds paints, recomputes the
 * value range in computeRange() and then measures label sizes, because measureLabels() formats the
 * new maximums. onDraw() then runs measureLayout(), so plot sizes are only valid after a draw.
 * Renderers and their data sit in two parallel lists read by the same index, and the first pair
 * drives the date labels and touch hit tests. Touch and hover events select a point through the
 * first renderer and report it to a listener, with an optional 5-second timer that clears
 * long-touch selections.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer.ChartTouchPoint;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer.DataPoint;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer.ValueRange;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.TimeFormatter;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.ValueFormatter;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.VolumeRenderer;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class Chart extends StyledTextView {
    /**
     * Left inset of the plot area: reset to 0 on each layout pass, then raised to the largest
     * renderer bar offset and taken off both sides of layoutWidth.
     */
    private float chartStartX;
    /**
     * Width and height of the area renderers draw into, after the label, margin and volume space
     * are taken out in measureLayout().
     */
    private float layoutWidth;
    private float layoutHeight;
    private float yAxisWidth;
    private float xAxisLabelHeight;
    /**
     * Y position just below the price plot where date label baselines sit; the volume label area
     * starts labelMargin below it.
     */
    private float layoutBottom;
    private float volumeLabelTop;
    /**
     * Total pixel height reserved for the volume label, divider and bars; getVolumeChartHeight()
     * subtracts the label parts to get the height left for bars.
     */
    private int volumeChartHeight;
    private int canvasWidth;
    private int canvasHeight;
    private int backgroundLineColor;
    private int labelMargin;
    private int volumeLabelColor;
    private int volumeLabelTextStyle;
    private int volumeLabelMargin;
    private int gridlineColor;
    private int gridlineWidth;
    private int volumeSpacing;
    private String volumeLabelText;
    private Paint backgroundLinePaint;
    private Paint labelPaint;
    private Paint gridlinePaint;
    /**
     * Recorded only in dispatchTouchAction() when a long touch starts; package-private so other
     * chart classes can read it.
     */
    float touchDownX;
    private Paint volumeLabelPaint;
    private TouchPointListener touchListener;
    float touchDownY;
    /**
     * Parallel to rendererData: renderers.get(i) draws rendererData.get(i), so both lists must
     * only grow together through addRenderer or addRendererWithVolume.
     */
    private List<IRenderer> renderers;
    private List<List<? extends DataPoint>> rendererData;
    private boolean longTouchEnabled;
    private boolean touchSelecting;
    /**
     * Price range set by computeRange(): the raw max and min over non-volume renderers, or
     * grid-aligned values when drawBackground is on; both 0 when there is no data.
     */
    private double chartMax;
    private double chartMin;
    /**
     * Only written when showVolume is on and a VolumeRenderer is present; otherwise it keeps its
     * last value, 0 at first.
     */
    private double volumeMax;
    private int backgroundLineWidth;
    private boolean showXAxis;
    private MarketType marketType;
    private boolean showYAxis;
    private String datePattern;
    private int xAxisMargin;
    private int yAxisMargin;
    private int labelTextStyle;
    private int labelColor;
    private TimeFormatter xFormatter;
    private ValueFormatter yFormatter;
    private ValueFormatter volumeFormatter;
    /**
     * Last point sent to the listener, compared against new hit-test results so the same point is
     * not reported again on every move.
     */
    private ChartTouchPoint selectedPoint = null;
    /**
     * Created with the constructing thread's looper, so clearSelectionTask runs on that thread.
     */
    private Handler handler = new Handler();

    // clears the selection when a long touch times out
    private Runnable clearSelectionTask = new Runnable() {
        @Override
        public void run() {
            // touchSelecting is reset even when nothing is selected; the listener is told and
            // selectedPoint dropped only when a point is still held.
            touchSelecting = false;
            if (touchListener != null && selectedPoint != null) {
                touchListener.onPointCleared(selectedPoint);
                selectedPoint = null;
            }
        }
    };
    private boolean drawBackground = false;
    private boolean showVolume = false;
    /**
     * Used by the grid and value labels; stays 5 unless computeRange() with drawBackground picks
     * 4.
     */
    private int horizontalLineCount = 5;

    public Chart(Context context) {
        this(context, null);
    }
    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * All constructors end here; defaults are set only after the parent view is built.
     */
    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /**
     * Initialize the quote chart with display areas, attributes and default data.
     */
    private void initialize() {
        // Disable accessibility event for chart
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // reload() also runs initialize(), so these fresh lists drop any renderers added earlier,
        // and any formatter set through setYAxisFormatter is replaced.
        renderers = new ArrayList<>();
        rendererData = new ArrayList<>();

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initPaints();

        xAxisMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
        yAxisMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_large_margin_20px);
        volumeChartHeight = getContext().getResources().getDimensionPixelSize(R.dimen.quote_full_chart_volume_chart_height);

        labelTextStyle = R.style.TextViewStyle_Body3;
        labelColor = ContextCompat.getColor(getContext(), R.color.hsbc_divider);

        // datePattern and marketType are read at format time, so setXAxis must run before any date
        // is formatted; a null marketType throws here.
        xFormatter = new TimeFormatter() {
            @Override
            public String formatTime(long time) {
                return DateTimeUtils.formatDate(new Date(time), datePattern, marketType.getTimeZone());
            }
        };

        yFormatter = new ValueFormatter() {
            @Override
            public String formatValue(Double value) {
                return NumberFormatter.formatDoubleForMarket(getContext(), value, marketType);
            }
        };

        // Null values go to the abbreviating formatter as a null BigDecimal, exactly zero returns
        // a fixed string from FdyyJv9r, and anything else is abbreviated from a BigDecimal of the
        // double.
        volumeFormatter = new ValueFormatter() {
            @Override
            public String formatValue(Double value) {
                if (value == null) {
                    return NumberFormatter.formatAbbreviatedForMarket(getContext(), (BigDecimal) null, marketType);
                }

                if (value == 0) {
                    return FdyyJv9r.CG8wOp4p(6234);
                }

                return NumberFormatter.formatAbbreviatedForMarket(
                        getContext(), new BigDecimal(value), marketType);
            }
        };


        labelMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);

        volumeLabelColor = ContextCompat.getColor(getContext(), R.color.hsbc_white);
        volumeLabelTextStyle = R.style.TextViewStyle_Body3;
        volumeLabelText = getContext().getString(R.string.common_volume);

        gridlineColor = ContextCompat.getColor(getContext(), R.color.hsbc_gridline);
        gridlineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);

        volumeLabelMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
        volumeSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.general_2px);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        invalidate();
    }

    @Override
    public void invalidate() {
        // Resets the content description to a base string, because drawDateLabels() and
        // drawYAxisLabels() append to the current one during drawing.
        setContentDescription(FdyyJv9r.CG8wOp4p(13835));

        // update appearance
        initPaints();

        // Renderers refresh their own paints too, so colour or style changes reach every series on
        // the next redraw.
        for (IRenderer renderer : renderers) {
            renderer.updatePaints();
        }

        // refresh range of data
        computeRange();

        measureLabels();
        super.invalidate();
    }

    /**
     * Initialize painters
     */
    private void initPaints() {
        // Each paint is created once and reconfigured on every call, so values from setters such
        // as setBackgroundLineColor apply at the next invalidate(); before any setter runs, the
        // colour and width are 0.
        if (backgroundLinePaint == null) {
            backgroundLinePaint = new Paint();
        }

        backgroundLinePaint.setColor(backgroundLineColor);
        backgroundLinePaint.setStrokeWidth(backgroundLineWidth);

        if (labelPaint == null) {
            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }

        applyTextStyle(labelPaint, labelTextStyle);
        labelPaint.setColor(labelColor);

        if (gridlinePaint == null) {
            gridlinePaint = new Paint();
        }
        gridlinePaint.setColor(gridlineColor);
        gridlinePaint.setStrokeWidth(gridlineWidth);

        if (volumeLabelPaint == null) {
            volumeLabelPaint = new Paint();
        }
        volumeLabelPaint.setColor(volumeLabelColor);
        applyTextStyle(volumeLabelPaint, volumeLabelTextStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputes the layout from the canvas size and the label sizes measured in invalidate(),
        // before anything that reads layoutWidth or layoutHeight.
        measureLayout(canvas);

        // Drawing order is date labels, value labels, grid, volume label, then the renderers, so
        // series are painted over the grid.
        if (showXAxis && renderers.size() > 0) {
            drawDateLabels(canvas);
        }
        if (showYAxis && renderers.size() > 0) {
            drawYAxisLabels(canvas);
        }
        if (drawBackground && renderers.size() > 0) {
            drawGrid(canvas);
        }

        // volume label above the volume bars
        if (showVolume) {
            drawVolumeLabel(canvas);
        }

        for (int i = 0; i < renderers.size(); i++) {
            IRenderer renderer = renderers.get(i);
            List<? extends DataPoint> data = rendererData.get(i);

            // A null renderer or data list at an index is skipped, and the other series still
            // draw.
            if (renderer == null || data == null) {
                continue;
            }

            renderer.draw(canvas, data, Chart.this);
        }
    }

    /**
     * Measure chart metrics for drawing time and value labels.
     */
    private void measureLabels() {
        if (showXAxis && renderers.size() > 0) {
            // The date label height is measured only when the first data list has points;
            // otherwise xAxisLabelHeight keeps its previous value.
            List<? extends DataPoint> data = rendererData.get(0);
            if (data != null && data.size() > 0) {
                // estimate height of date labels
                String sampleDateLabel = xFormatter.formatTime(new Date().getTime());
                xAxisLabelHeight = measureText(labelPaint, sampleDateLabel).height();
            }
        }
        if (showYAxis && renderers.size() > 0) {
            // estimate width of value labels
            String sampleValue = yFormatter.formatValue(chartMax);
            yAxisWidth = measureText(labelPaint, sampleValue).width();
        }
        if (showVolume) {
            // estimate length of volume labels
            String sampleVolumeLabel = volumeFormatter.formatValue(volumeMax);
            Rect bounds = measureText(labelPaint, sampleVolumeLabel);

            if (bounds.width() > yAxisWidth) {
                yAxisWidth = bounds.width();
            }
        }
    }

    /**
     * Measure area metrics. Should be called after measureLabels().
     */
    private void measureLayout(Canvas canvas) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // move chart area to the left
        chartStartX = 0;

        // width of area for drawing the lines
        layoutWidth = canvasWidth;

        // shrink chart width after reserved space for right Y axis labels
        if (showYAxis && renderers.size() > 0) {
            // Example: canvas 1000 wide, yAxisMargin 20 and yAxisWidth 60 give layoutWidth 920
            // before padding.
            layoutWidth -= yAxisMargin + yAxisWidth;
        }
        // height of the area for drawing the lines
        layoutHeight = canvasHeight;

        // reserve area for volume label and volume chart
        if (showVolume) {
            // Example: canvas height 600, volumeChartHeight 150 and labelMargin 10 give
            // layoutHeight 440, which becomes layoutBottom.
            layoutHeight -= volumeChartHeight + labelMargin;
        }

        // bottom of chart area
        layoutBottom = layoutHeight;

        // reserve area for date labels under chart lines
        if (showXAxis && renderers.size() > 0) {
            // Continuing, xAxisMargin 5 and a 25-pixel label leave a plot height of 410, while
            // date labels still sit at layoutBottom 440.
            layoutHeight -= xAxisMargin + xAxisLabelHeight;
        }

        // top position of volume label view, considering margins
        volumeLabelTop = layoutBottom + labelMargin;

        // add padding for all renderers
        for (IRenderer renderer : renderers) {
            float rendererPadding = renderer.getBarOffset();
            if (rendererPadding > chartStartX) {
                chartStartX = rendererPadding;
            }
        }

        // left and right padding shrink the width of drawing canvas
        layoutWidth -= 2 * chartStartX;
    }

    /**
     * Restores default settings with empty renderer lists, then refreshes; renderers must be added
     * again afterwards.
     */
    public void reload() {
        initialize();
        invalidate();
    }

    public void drawGrid(Canvas canvas) {
        float height = layoutHeight;
        float width = layoutWidth;

        // The line width is taken off so the lowest grid position stays inside the plot height.
        float baseHeight = height - backgroundLineWidth * 1f;

        // draw horizontal lines from top to bottom
        int horizontalLineCount = getHorizontalLineCount();
        // Example: height 410, line width 1 and 5 lines give a span of 409 / 4 = 102.25, so inner
        // lines fall at 102.25, 204.5 and 306.75; the top and bottom edges are not drawn.
        float verticalSpan = baseHeight / (horizontalLineCount - 1);
        float horizontalSpan = (width - backgroundLineWidth * 1f) / 5f;

        for (int i = 1; i < getHorizontalLineCount() - 1 ; i++) {
            float y = verticalSpan * i;
            canvas.drawLine(0, y, width, y, backgroundLinePaint);
        }

        // Vertical grid lines always split the width into five columns, drawing only the four
        // inner lines.
        for (int i = 1; i < 5; i++) {
            float x = horizontalSpan * i;
            canvas.drawLine(x, 0, x, height, backgroundLinePaint);
        }
    }

    /**
     * Draw date labels on the bottom of the chart. Six labels are evenly spaced along the chart
     * from left to right.
     */
    private void drawDateLabels(Canvas canvas) {
        IRenderer renderer = renderers.get(0);
        List<? extends DataPoint> data = rendererData.get(0);

        // Six labels cover five steps. Example: 101 points give a step of 20, so labels come from
        // indexes 0, 20, 40, 60, 80 and 100.
        float dataSpan = (renderer.getPointCount() - 1) * 1f / 5f;
        float pixelSpan = layoutWidth * 1f / 5f;

        // draw equal steps of date/time labels from left to right
        float x;
        String contentDescription = getContentDescription().toString();
        for (int i = 0; i < 6; i++) {
            int dataPosition = (int) (dataSpan * i);
            if (data != null && dataPosition < data.size()) {
                DataPoint point = data.get(dataPosition);
                // Points with a null or zero date are skipped, leaving a gap at that label slot.
                if (point.getDate() == null || point.getDate() == 0) {
                    continue;
                }
                String label = xFormatter.formatTime(point.getDate());

                Rect bounds = measureText(labelPaint, label);

                x = i * pixelSpan;
                // The first label starts at the left edge, middle labels are centred on their
                // slot, and the last label is shifted by its full width so it ends at the right
                // edge of the plot.
                if (i > 0) {
                    x -= bounds.width() / 2f;
                }
                if (i == 5) {
                    x -= bounds.width() / 2f;
                }

                drawText(canvas, labelPaint, labelTextStyle, label, x, layoutBottom);

                // Each label is appended to the content description with a separator string from
                // FdyyJv9r.
                contentDescription += label + FdyyJv9r.CG8wOp4p(13826);
            }
        }
        setContentDescription(contentDescription);
    }

    /**
     * Draw value labels near Y-axis of the chart. Labels are evenly spaced
     * along the chart from top to bottom for getHorizontalLineCount() times.
     */
    private void drawYAxisLabels(Canvas canvas) {
        // Also stops when either bound is NaN or the range is flat, such as the 0 and 0 set when
        // there is no data.
        if (!(chartMax > chartMin)) {
            return;
        }
        // Example: chartMax 110, chartMin 90 and 5 lines give a value step of 5, so labels read
        // 110, 105, 100, 95 and 90 from top to bottom, each layoutHeight / 4 apart.
        double dataSpan = (chartMax - chartMin) / (getHorizontalLineCount() - 1);
        float pixelSpan = layoutHeight * 1 / (float) (getHorizontalLineCount() - 1);

        String contentDescription = getContentDescription().toString();
        for (int i = 0; i < getHorizontalLineCount(); i++) {
            // flip the label list for top-to-bottom vertical positioning
            double value = chartMax - i * dataSpan;
            String label = yFormatter.formatValue(value);
            Rect bounds = measureText(labelPaint, label);
            float y = i * pixelSpan;

            // The top label moves down by its full height so it fits below the top edge, middle
            // labels by half a height to centre on their grid lines, and the bottom label keeps
            // its baseline on the bottom line.
            if (i < getHorizontalLineCount() - 1) {
                y += bounds.height() / 2f;
            }
            if (i == 0) {
                y += bounds.height() / 2f;
            }

            // Placing x at canvasWidth - bounds.right lines the text's right edge up with the
            // canvas edge.
            drawText(canvas, labelPaint, labelTextStyle, label, canvasWidth - bounds.right, y);
            contentDescription += label + FdyyJv9r.CG8wOp4p(13827);
        }
        setContentDescription(contentDescription);

        // The volume maximum is drawn near the top of the volume bars, half a bar-area height
        // higher when the app language is not English; the zero label sits on the canvas bottom.
        if (showVolume) {
            String sampleVolumeLabel = volumeFormatter.formatValue(volumeMax);
            Rect bounds = measureText(labelPaint, sampleVolumeLabel);

            boolean isNotEnglish = AppLanguageManager.getLanguage() != AppLanguageType.EN;
            if (isNotEnglish) {
                drawText(canvas, labelPaint, labelTextStyle,
                        sampleVolumeLabel, canvasWidth - bounds.right, canvasHeight - getVolumeChartHeight() + bounds.height() - getVolumeChartHeight() / 2);
            } else {
                drawText(canvas, labelPaint, labelTextStyle,
                        sampleVolumeLabel, canvasWidth - bounds.right, canvasHeight - getVolumeChartHeight() + bounds.height());
            }

            // Goes through the formatter's zero branch, so it shows that fixed string.
            sampleVolumeLabel = volumeFormatter.formatValue((double) 0);
            bounds = measureText(labelPaint, sampleVolumeLabel);
            drawText(canvas, labelPaint, labelTextStyle,
                    sampleVolumeLabel, canvasWidth - bounds.right, canvasHeight);
        }

    }

    /**
     * Draw the volume label and a divider line above the volume bar chart.
     */
    private void drawVolumeLabel(Canvas canvas) {
        Rect bounds = measureText(volumeLabelPaint, volumeLabelText);
        // The label baseline sits one text height below volumeLabelTop; the divider goes
        // volumeLabelMargin lower, plus half the stroke so the whole stroke lies below the margin.
        float labelY = volumeLabelTop + bounds.height();
        float lineY = labelY + volumeLabelMargin + gridlineWidth / 2f;

        drawText(canvas, volumeLabelPaint, volumeLabelTextStyle, volumeLabelText, 0, labelY);
        canvas.drawLine(0, lineY, layoutWidth, lineY, gridlinePaint);
    }

    private void computeRange() {
        chartMax = Double.MIN_VALUE;
        chartMin = Double.MAX_VALUE;

        // Empty or all-empty data gives a flat 0 to 0 range, which drawYAxisLabels() treats as
        // nothing to label.
        if (rendererData.size() == 0 || hasNoData(rendererData)) {
            chartMax = 0;
            chartMin = 0;
            return;
        }

        for (int i = 0; i < renderers.size(); i++) {
            IRenderer renderer = renderers.get(i);
            List<? extends DataPoint> points = rendererData.get(i);

            if (points == null) {
                continue;
            }

            ValueRange range = renderer.computeRange(points);

            // keep the volume maximum apart from the price range
            if (renderer instanceof VolumeRenderer) {
                if (showVolume) {
                    volumeMax = renderer.computeRange(points).max;
                }
            } else {
                if (range.max > chartMax) {
                    chartMax = range.max;
                }

                if (range.min < chartMin) {
                    chartMin = range.min;
                }
            }
        }

        // Fixes both bounds at five decimal places, half-up, before any grid arithmetic.
        BigDecimal maxValue = new BigDecimal(chartMax).setScale(5, BigDecimal.ROUND_HALF_UP);
        BigDecimal minValue = new BigDecimal(chartMin).setScale(5,BigDecimal.ROUND_HALF_UP);

        if (drawBackground) {
            // pick a price interval to align the grid lines to
            BigDecimal priceInterval;
            // The interval is a fixed value above a threshold; otherwise it is the Hong Kong price
            // step for maxValue scaled by a constant factor.
            if (DecimalUtils.isGreaterThan(maxValue, new BigDecimal(FdyyJv9r.CG8wOp4p(13828)))) {
                priceInterval = new BigDecimal(FdyyJv9r.CG8wOp4p(13829));
            } else {
                priceInterval = MarketType.HONG_KONG.getPriceIntervalValue(maxValue)
                        .multiply(new BigDecimal(FdyyJv9r.CG8wOp4p(13830)));
            }

            // get number of intervals from origin to the max/min price
            BigDecimal maxIntervals = maxValue.divide(priceInterval, 4)
                    .setScale(0, BigDecimal.ROUND_UP);
            BigDecimal minIntervals = minValue.divide(priceInterval, 4)
                    .setScale(0, BigDecimal.ROUND_DOWN);

            // choose a display option for horizontal line count
            if (DecimalUtils.isEqual(
                    maxIntervals.subtract(minIntervals).divide(new BigDecimal(3), 4),
                    priceInterval)) {
                horizontalLineCount = 4;
            } else {
                horizontalLineCount = 5;
            }

            // recalculate max/min limits based on intervals
            BigDecimal approxMax = maxIntervals.multiply(priceInterval);
            BigDecimal approxMin = minIntervals.multiply(priceInterval);

            chartMax = approxMax.doubleValue();
            chartMin = approxMin.doubleValue();
        }

        Logger.debug(FdyyJv9r.CG8wOp4p(13831), FdyyJv9r.CG8wOp4p(13832) + chartMax);
        Logger.debug(FdyyJv9r.CG8wOp4p(13833), FdyyJv9r.CG8wOp4p(13834) + chartMin);
    }

    /**
     * Returns true when every list is null or empty, and also when the outer list is empty.
     */
    private boolean hasNoData(List<List<? extends DataPoint>> points) {
        for (List<? extends DataPoint> pointList : points) {
            if (pointList != null && pointList.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does not refresh the chart; call invalidate() afterwards to recompute the range. The first
     * renderer added drives date labels and touch hit tests.
     */
    void addRenderer(IRenderer renderer, List<? extends DataPoint> data) {
        renderers.add(renderer);
        rendererData.add(data);
    }

    void addRendererWithVolume(boolean showVolume, IRenderer renderer, List<? extends DataPoint> data) {
        // showVolume applies to the whole chart, so the last call decides it.
        this.showVolume = showVolume;
        renderers.add(renderer);
        rendererData.add(data);
    }

    public double getChartMax() {
        return chartMax;
    }

    public double getChartMin() {
        return chartMin;
    }

    /**
     * Set touch event listener on the chart view, and also enable touch display.
     */
    public void setOnTouchPointDetectedListener(TouchPointListener listener) {
        // The listener is ignored while no renderer has been added, so renderers must be added
        // first.
        if (renderers.size() == 0) {
            return;
        }
        this.touchListener = listener;

        setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                return handleTouch(view, motionEvent);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return handleTouch(view, motionEvent);
            }
        });
    }

    /**
     * DOWN and HOVER_ENTER start selecting and fall through into the move handling. While
     * selecting, a move runs a hit test and breaks; when not selecting, moves fall through to the
     * end branch, which reports null. Every event is consumed.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_DOWN:
                touchSelecting = true;
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_MOVE:
                if (touchSelecting) {
                    float currentX = motionEvent.getX();

                    // hit test to get the currently selected data point
                    if (renderers.size() > 0) {
                        ChartTouchPoint newPoint = renderers.get(0).hitTest(
                                currentX, layoutWidth, chartStartX, rendererData.get(0));

                        // Also true when both are null, so a missing point is reported again on
                        // each move.
                        boolean isInvalidate = selectedPoint == null || newPoint == null || !newPoint.equals(selectedPoint);
                        // notify the listener only when the selected point changes
                        if (touchListener != null && isInvalidate) {
                            selectedPoint = newPoint;
                            touchListener.onPointSelected(selectedPoint);
                            if (longTouchEnabled) {
                                // Each change of selected point restarts the 5-second clear timer.
                                scheduleClearSelection();
                            }
                        }
                    }
                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_HOVER_EXIT:
                // hide popup on ending the interaction
                if (touchListener != null) {
                    touchListener.onPointSelected(null);
                }
                selectedPoint = null;
                break;
        }

        if (longTouchEnabled) {
            dispatchTouchAction(view, motionEvent);
        }
        return true;
    }

    private void dispatchTouchAction(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_HOVER_ENTER:
                if (longTouchEnabled && renderers.size() > 0) {
                    if (!touchSelecting) {
                        touchSelecting = true;

                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();

                        scheduleClearSelection();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_HOVER_EXIT:
                // cancel the upcoming clear selection if the user release finger in time
                if (handler != null) {
                    // Releasing cancels any pending clear, so the timeout only fires while a touch
                    // is held past it.
                    handler.removeCallbacks(clearSelectionTask);
                    touchSelecting = false;
                }
                break;
        }
    }

    /**
     * Pending runs are removed first, so at most one clear is queued, 5000 ms after the last
     * schedule.
     */
    private void scheduleClearSelection() {
        if (handler != null) {
            handler.removeCallbacks(clearSelectionTask);
        }
        if (handler == null) {
            handler = new Handler();
        }

        // delayed to clear selection
        handler.postDelayed(clearSelectionTask, 5000L);
    }

    /**
     * This setter and the ones below only store values; they take effect at the next invalidate(),
     * or at the next draw for the axis flags.
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public void setBackgroundLineColor(int backgroundLineColor) {
        this.backgroundLineColor = backgroundLineColor;
    }

    public void setBackgroundLineWidth(int backgroundLineWidth) {
        this.backgroundLineWidth = backgroundLineWidth;
    }

    public void setXAxis(boolean hasXAxis, MarketType marketType, String datePattern) {
        this.showXAxis = hasXAxis;
        // marketType is shared by the date and value formatters, and setYAxis overwrites it too.
        this.marketType = marketType;
        this.datePattern = datePattern;
    }

    public void setYAxis(boolean hasYAxis, MarketType marketType) {
        this.showYAxis = hasYAxis;
        this.marketType = marketType;
    }

    /**
     * Replaces the default market formatter, and also changes formatYValue() output.
     */
    public void setYAxisFormatter(boolean hasYAxis, ValueFormatter formatter) {
        this.showYAxis = hasYAxis;
        this.yFormatter = formatter;
    }

    public void setLongTouchEnabled(boolean longTouchEnabled) {
        this.longTouchEnabled = longTouchEnabled;
    }

    public int getHorizontalLineCount() {
        return horizontalLineCount;
    }

    public float getChartWidth() {
        return layoutWidth;
    }

    public float getChartHeight() {
        return layoutHeight;
    }

    /**
     * Example: volumeChartHeight 150, spacing 2, margin 5, gridline 1 and a 20-pixel label leave
     * 122 pixels for bars; 0 when volume is hidden.
     */
    public int getVolumeChartHeight() {
        if (!showVolume) {
            return 0;
        }

        Rect bounds = measureText(volumeLabelPaint, volumeLabelText);
        return volumeChartHeight - (volumeSpacing + volumeLabelMargin + gridlineWidth + bounds.height());
    }

    public float getChartStartX() {
        return chartStartX;
    }

    public float getYAxisWidth() { return yAxisWidth; }

    public float getYAxisMargin() { return yAxisMargin; }

    /**
     * onPointSelected also receives null when an interaction ends or the pointer misses every
     * point.
     */
    public interface TouchPointListener {
        /**
         * Called when a new point is selected as the nearest point
         */
        void onPointSelected(ChartTouchPoint selectedPoint);

        /**
         * Called when the selection is cleared after the long-touch timeout
         */
        void onPointCleared(ChartTouchPoint point);
    }

    /**
     * Get a formatted value as the same logic labels are drawn.
     */
    public String formatYValue(Double value) {
        // Uses whichever formatter is current, so a value shown in a popup matches the axis
        // labels.
        return yFormatter.formatValue(value);
    }
}

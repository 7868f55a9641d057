/*
 * Draws a quote's price range as a horizontal bar. In full mode (smallViewMode 0), the day's
 * low-to-high span sits inside the 52-week range, with pins at both ends and at the current price,
 * value texts above and below, and year values at the sides. In small modes, one range fills the
 * width over tick marks. Data arrives through setChartData and markDataReady. invalidate() reloads
 * the pin drawables and turns prices into width fractions in updateRanges. onMeasure builds the
 * paints and fixes the height. onDraw converts the fractions to pixels in computePositions, then
 * draws the track, bar, pins and labels from those shared positions. Since updateRanges runs only
 * from invalidate, new data shows only after invalidate is called.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class HiLoBarChart extends StyledTextView {

    /**
     * Starts as the null object, so the validity checks in updateRanges and drawLabels take their
     * fallback paths before any data is set.
     */
    private QuoteData quoteData = new NullQuoteData();
    private MarketType marketType;

    /**
     * 0 selects the full chart. 1 plots the day range and 2 the year range across the whole width.
     * Any other non-zero value still draws the small layout, but keeps the centred defaults and
     * shows the not-available text.
     */
    int smallViewMode = 0;

    boolean showDividers = true;
    boolean showLabels = true;

    /**
     * Gates both updateRanges and onDraw. Until markDataReady is called, only the base text view
     * is drawn.
     */
    boolean dataReady = false;
    private boolean clampedSpan = false;
    /**
     * These flags are true when the day span widened to a quarter of the bar still ends inside the
     * year range on that side. That end of the year range is then cut, and a break marker is drawn
     * there.
     */
    private boolean lowOverflow = false;
    private boolean highOverflow = false;
    boolean hasBarWidth;
    /**
     * Fractions of the usable chart width: lowRatio lies left of the day range, highRatio right of
     * it, and spanRatio is the day range itself. currentRatio is the current price's place within
     * the day range, 0 at its low and 1 at its high.
     */
    private double lowRatio;
    private double highRatio;
    private double spanRatio;
    private double currentRatio;

    private TextPaint valueTextPaint;
    private TextPaint labelTextPaint;
    private Paint dividerPaint;
    private Paint barPaint;
    private Paint arrowPaint;
    private Paint fillPaint;
    private Paint iconPaint;

    /**
     * These are rebuilt from the ids below on every measure and every invalidate, so new ids take
     * effect at the next of either.
     */
    Drawable lowerPinDrawable;
    Drawable higherPinDrawable;
    Drawable currentPinDrawable;

    int lowerPinDrawableId;
    int higherPinDrawableId;
    int currentPinDrawableId;

    String dayHighLabel;
    String dayLowLabel;
    String yearHighLabel;
    String yearLowLabel;
    int barHeight;
    int tinyMargin;
    int smallMargin;
    int onePx;
    int sideMargin;
    int dividerWidth;
    int pinTintColor;

    int barColor;
    int textColor;
    int descriptionColor;
    int dividerColor;
    int fillColor;
    int arrowColor;

    int valueTextStyle;
    int labelTextStyle;
    /**
     * Set explicitly by setBarWidth; otherwise computePositions recomputes it on every draw as the
     * canvas width minus two side margins.
     */
    private int barWidth;
    private int pinAreaHeight;
    /**
     * Written by computeHeight during measure. Half of it is the vertical centre line used by all
     * drawing.
     */
    private int chartHeight;
    private float rangeStartX;

    private float rangeEndX;
    private float rangeWidth;
    private float barLeft;
    private float lowerPinX;

    private float higherPinX;
    private float barCenterY;
    private float lowerPinY;
    private float higherPinY;

    public HiLoBarChart(Context context) {
        this(context, null);
    }

    public HiLoBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resource defaults are loaded before the init hooks, so a subclass overriding them can
     * replace colours, drawables or labels.
     */
    public HiLoBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources();
        init(attrs);
        init();
    }

    /**
     * Empty hook for subclasses. attrs is null when the view is built through the one-argument
     * constructor.
     */
    protected void init(AttributeSet attrs) {
    }

    protected void init() {
    }


    private void loadResources() {
        lowerPinDrawableId = R.drawable.icon_pin_lower;
        higherPinDrawableId = R.drawable.icon_pin_higher;
        currentPinDrawableId = R.drawable.icon_pin_current;

        dayHighLabel = getContext().getString(R.string.stock_quote_dayhigh);
        dayLowLabel = getContext().getString(R.string.stock_quote_daylow);
        yearHighLabel = getContext().getString(R.string.stock_quote_52wkhigh);
        yearLowLabel = getContext().getString(R.string.stock_quote_52wklow);

        // Default bar thickness; setBarHeight can replace it, and the next measure applies it to
        // the paints.
        barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.quote_hi_low_chart_bar_height);
        tinyMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
        smallMargin = getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
        onePx = getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);
        sideMargin = getContext().getResources().getDimensionPixelSize(R.dimen.quote_hi_low_chart_left_right_margin);
        dividerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);

        textColor = ContextCompat.getColor(getContext(), R.color.hsbc_text);
        descriptionColor = ContextCompat.getColor(getContext(), R.color.hsbc_description);
        dividerColor = ContextCompat.getColor(getContext(), R.color.hsbc_divider);
        barColor = ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue);
        // The colour that fills the gap inside the break marker drawn by drawArrow.
        fillColor = ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_white), 0.5f);
        arrowColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);
        pinTintColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);

        valueTextStyle = R.style.TextViewStyle_Body2;
        labelTextStyle = R.style.TextViewStyle_ChartColumn;
    }

    void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    /**
     * A null argument is replaced by the null object, so later code never dereferences a missing
     * data source. This only updates the spoken description: ratios are recomputed at the next
     * invalidate.
     */
    void setChartData(QuoteData quoteData) {
        this.quoteData = quoteData != null ? quoteData : new NullQuoteData();

        // For real data, the description is rebuilt from the four labels and their
        // market-formatted values, joined by decoded separators. For null data it keeps this
        // default, and the delegate gets blank text.
        String contentDescription = StringDecoder.decode(10401);
        // The check uses the argument, not the field, so the null object's null values are never
        // formatted here.
        if (quoteData != null) {
            contentDescription = dayHighLabel + NumberFormatter.formatDecimalForMarket(getContext(), this.quoteData.getDayHigh(), marketType) +
                      StringDecoder.decode(10402) + dayLowLabel + NumberFormatter.formatDecimalForMarket(getContext(), this.quoteData.getDayLow(), marketType) +
                      StringDecoder.decode(10403) + yearHighLabel + NumberFormatter.formatDecimalForMarket(getContext(), this.quoteData.getYearHigh(), marketType) +
                      StringDecoder.decode(10404) + yearLowLabel + NumberFormatter.formatDecimalForMarket(getContext(), this.quoteData.getYearLow(), marketType);

            AccessibilityDelegateBuilder.forView(this)
                  .setText(contentDescription)
                  .attach();
        } else {
            AccessibilityDelegateBuilder.forView(this)
                  .setBlankText()
                  .attach();
        }
        setContentDescription(contentDescription);
    }

    void setSmallView(int smallView) {
        this.smallViewMode = smallView;
    }

    void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * Once set, computePositions stops deriving the width from the canvas; nothing shown clears
     * the flag again.
     */
    void setBarWidth(int width) {
        this.barWidth = width;
        this.hasBarWidth = true;
    }

    void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    void markDataReady() {
        this.dataReady = true;
    }

    /**
     * Takes effect only when onMeasure or invalidate next reloads the drawables.
     */
    void setPinDrawables(int lowerPin, int higherPin) {
        this.lowerPinDrawableId = lowerPin;
        this.higherPinDrawableId = higherPin;
    }

    void setCurrentPinDrawables(int currentPin) {
        this.currentPinDrawableId = currentPin;
    }

    /**
     * Paints are built before measuring because computeHeight measures text with them. Drawables
     * are loaded because the height comes from their intrinsic sizes. The height spec is always
     * replaced by an exact computed height; the width spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyPaints();
        loadPinDrawables();

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(computeHeight(), View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Overridden so every redraw request also recomputes the ratios from the current data and
     * small-view mode.
     */
    @Override
    public void invalidate() {
        loadPinDrawables();
        updateRanges();
        super.invalidate();
    }

    /**
     * The base view's own content is drawn first. Small views draw tick marks in place of the
     * baseline track.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dataReady) {
            return;
        }
        computePositions(canvas);
        if (smallViewMode != 0) {
            drawTickMarks(canvas);
        } else {
            drawBaseline(canvas);
        }
        drawBarAndPins(canvas);
        drawLabels(canvas);
    }

    private void loadPinDrawables() {
        lowerPinDrawable = ContextCompat.getDrawable(getContext(), lowerPinDrawableId);
        higherPinDrawable = ContextCompat.getDrawable(getContext(), higherPinDrawableId);
        currentPinDrawable = ContextCompat.getDrawable(getContext(), currentPinDrawableId);
    }

    /**
     * Example: a 400 px canvas with sideMargin 20 gives barWidth 360 and rangeOffset 20.
     * smallMargin 10 and onePx 1 give overflowMargin 21. With only lowOverflow, chartWidth is 339
     * and rangeOffset 41. Then lowRatio 0.5 and spanRatio 0.25 place the range from 210.5 to
     * 295.25.
     */
    private void computePositions(Canvas canvas) {
        if (!hasBarWidth) {
            this.barWidth = canvas.getWidth() - sideMargin * 2;
        }
        // This matches the break marker drawn by drawBaseline: 2 * smallMargin wide, one pixel
        // from the edge.
        float overflowMargin = smallMargin * 2 + onePx;
        float fontRatio = barWidth;
        float rangeOffset = (canvas.getWidth() - barWidth) / 2f;

        // A cut low end shrinks the usable width and shifts the range start past the marker. A cut
        // high end only shrinks the width, because its marker sits at the right.
        if (lowOverflow) {
            fontRatio -= overflowMargin;
            rangeOffset += overflowMargin;
        }

        double chartWidth = fontRatio;
        if (highOverflow) {
            chartWidth -= overflowMargin;
        }

        rangeWidth = (float) (spanRatio * chartWidth);
        barCenterY = chartHeight / 2f;
        barLeft = (canvas.getWidth() - barWidth) / 2f;
        rangeStartX = (float) (chartWidth * lowRatio) + rangeOffset;
        rangeEndX = rangeStartX + rangeWidth;

        // For example, lowRatio 0 with a zero-width range and no low overflow puts both ends
        // exactly on barLeft. The range is then collapsed onto the canvas centre.
        if (rangeStartX <= barLeft && rangeEndX <= barLeft) {
            rangeStartX = canvas.getWidth() / 2f;
            rangeEndX = canvas.getWidth() / 2f;
        }

        // Pins are centred on their range ends. The lower pin hangs down from the bar's top edge,
        // and the higher pin rises to end at the bar's bottom edge, matching the overlap
        // computeHeight allows for.
        lowerPinX = rangeStartX - lowerPinDrawable.getIntrinsicWidth() / 2f;
        higherPinX = rangeEndX - higherPinDrawable.getIntrinsicWidth() / 2f;
        lowerPinY = barCenterY - barHeight / 2f;
        higherPinY = barCenterY + barHeight / 2f - higherPinDrawable.getIntrinsicHeight();
    }

    /**
     * There are three paths: small view, invalid data, and the full day-in-year layout. Each path
     * sets every ratio and flag that computePositions reads.
     */
    private void updateRanges() {
        // The guard leaves the previous ratios in place.
        if (!dataReady) return;

        // Small views span the full width, so only currentRatio depends on data, using the nominal
        // price. Example: low 10.00, high 20.00, nominal 12.50 gives 2.50 / 10.00 = 0.25. A divide
        // given only a rounding mode keeps the dividend's scale, so precision follows the price
        // values' scale.
        if (smallViewMode != 0) {
            spanRatio = 1;
            lowOverflow = false;
            highOverflow = false;
            lowRatio = 0;
            highRatio = 0;
            currentRatio = 0.5;

            BigDecimal high = null;
            BigDecimal low = null;
            BigDecimal current = quoteData.getNominalPrice();

            if (smallViewMode == 1 && quoteData.isDayValid()) {
                high = quoteData.getDayHigh();
                low = quoteData.getDayLow();
            } else if (smallViewMode == 2 && quoteData.isYearValid()) {
                high = quoteData.getYearHigh();
                low = quoteData.getYearLow();
            } else {
                // The chosen range is not valid, so the defaults stay: full-width span and the pin
                // centred at 0.5.
                return;
            }

            BigDecimal range = high.subtract(low);
            // A zero-width range keeps currentRatio at 0.5 instead of dividing by zero.
            if (DecimalUtils.isNotEqual(range, BigDecimal.ZERO)) {
                currentRatio = current.subtract(low).divide(range, RoundingMode.HALF_UP).doubleValue();
            }
            return;
        }

        // Without valid data, the full chart shows a full-width bar with the current pin centred.
        if (!quoteData.isValid()) {
            spanRatio = 1;
            lowOverflow = false;
            highOverflow = false;
            lowRatio = 0;
            highRatio = 0;
            currentRatio = 0.5;
            return;
        }

        // Scale 5 makes the later divisions keep five decimal places, because each result takes
        // the dividend's scale.
        BigDecimal yearHigh = quoteData.getYearHigh().setScale(5, RoundingMode.HALF_UP);
        BigDecimal yearLow = quoteData.getYearLow().setScale(5, RoundingMode.HALF_UP);
        BigDecimal dayHigh = quoteData.getDayHigh().setScale(5, RoundingMode.HALF_UP);
        BigDecimal dayLow = quoteData.getDayLow().setScale(5, RoundingMode.HALF_UP);

        BigDecimal yearRange = yearHigh.subtract(yearLow);
        BigDecimal dayRange = dayHigh.subtract(dayLow);
        spanRatio = dayRange.divide(yearRange, RoundingMode.HALF_UP).doubleValue();
        // Each pass clears the flags first, so a later wide day range doesn't keep markers from an
        // earlier narrow one.
        clampedSpan = lowOverflow = highOverflow = false;

        // Keep the day range at no less than a quarter of the bar and check which ends then leave the year range
        if (spanRatio < 0.25) {
            spanRatio = 0.25;
            clampedSpan = true;
            // Example: day 118 to 119 and year 80 to 120 give spanRatio 0.025, clamped to 0.25.
            // The window is four day ranges (4) centred on 118.5, so it runs from 116.5 to 120.5.
            // 116.5 > 80 cuts the low end. 120.5 >= 120 leaves the high end uncut. These checks
            // use the unscaled quote values.
            BigDecimal center = quoteData.getDayLow().add(dayRange.divide(new BigDecimal(2), RoundingMode.HALF_UP));
            BigDecimal rangeUsed = dayRange.multiply(new BigDecimal(4));
            BigDecimal max = center.add(rangeUsed.divide(new BigDecimal(2), RoundingMode.HALF_UP));
            BigDecimal min = center.subtract(rangeUsed.divide(new BigDecimal(2), RoundingMode.HALF_UP));
            lowOverflow = !DecimalUtils.isLessOrEqual(min, quoteData.getYearLow());
            highOverflow = !DecimalUtils.isGreaterOrEqual(max, quoteData.getYearHigh());
        }

        // Only the low end is cut, so the high side is drawn to the scale where the day range
        // fills spanRatio, and the low side takes the rest. In the example, (120 - 119) / 1 * 0.25
        // gives highRatio 0.25 and lowRatio 1 - 0.25 - 0.25 = 0.5.
        if (lowOverflow && !highOverflow) {
            if (DecimalUtils.isEqual(dayRange, BigDecimal.ZERO)) {
                highRatio = 0;
            } else {
                highRatio = yearHigh.subtract(dayHigh).divide(dayRange, RoundingMode.HALF_UP).doubleValue() * spanRatio;
            }
            lowRatio = 1 - spanRatio - highRatio;
        } else if (highOverflow && !lowOverflow) {
            if (DecimalUtils.isEqual(dayRange, BigDecimal.ZERO)) {
                lowRatio = 0;
            } else {
                lowRatio = dayLow.subtract(yearLow).divide(dayRange, RoundingMode.HALF_UP).doubleValue() * spanRatio;
            }
            highRatio = 1 - spanRatio - lowRatio;
        } else {
            lowRatio = dayLow.subtract(yearLow).divide(yearRange, RoundingMode.HALF_UP).doubleValue();
            highRatio = yearHigh.subtract(dayHigh).divide(yearRange, RoundingMode.HALF_UP).doubleValue();
        }

        // The current price is placed against the day range, so a price outside it gives a ratio
        // below 0 or above 1, and the pin lands beyond a bar end. Example: day 100 to 101 with
        // current 100.25 gives 0.25. A zero-width day range puts the pin at the range start.
        if (DecimalUtils.isEqual(dayRange, BigDecimal.ZERO)) {
            currentRatio = 0;
        } else {
            currentRatio = quoteData.getCurrentPrice().subtract(dayLow).divide(dayRange, RoundingMode.HALF_UP).doubleValue();
        }
    }

    /**
     * Each paint is created once, and its colour, width and style are applied again on every
     * measure. Setter changes such as bar colour or height therefore show after the next layout
     * pass.
     */
    private void applyPaints() {
        if (valueTextPaint == null) {
            valueTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        valueTextPaint.setColor(textColor);
        applyTextStyle(valueTextPaint, valueTextStyle);

        if (labelTextPaint == null) {
            labelTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        }
        labelTextPaint.setColor(descriptionColor);
        labelTextPaint.setStrokeWidth(onePx);
        applyTextStyle(labelTextPaint, labelTextStyle);

        if (dividerPaint == null) {
            dividerPaint = new Paint();
        }
        dividerPaint.setColor(dividerColor);
        // In small views the divider paint draws thin tick marks. In full mode it draws the
        // background track as thick as the bar.
        if (smallViewMode != 0) {
            dividerPaint.setStrokeWidth(dividerWidth);
        } else {
            dividerPaint.setStrokeWidth(barHeight);
        }

        if (barPaint == null) {
            barPaint = new Paint();
        }
        barPaint.setStrokeWidth(barHeight);
        barPaint.setColor(barColor);

        if (fillPaint == null) {
            fillPaint = new Paint();
        }
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        if (arrowPaint == null) {
            arrowPaint = new Paint();
        }
        arrowPaint.setColor(arrowColor);
        arrowPaint.setStrokeWidth(onePx);

        if (iconPaint == null) {
            iconPaint = new Paint();
        }
        // A colour value of 0 skips the filter. SRC_ATOP recolours only the bitmap's opaque
        // pixels. drawBarAndPins applies this paint only to the current pin in full mode.
        if (pinTintColor != 0) {
            iconPaint.setColorFilter(new PorterDuffColorFilter(pinTintColor, PorterDuff.Mode.SRC_ATOP));
        }

    }

    /**
     * Example: two 30 px pins overlapping an 8 px bar need 52 px, and a 40 px current pin fits in
     * that. With a 20 px value, a 14 px label and tinyMargin 5, each text block takes 44 px. The
     * block is doubled for above and below, so the total is 140.
     */
    private int computeHeight() {
        chartHeight = pinAreaHeight = 0;

        int pinHeight = lowerPinDrawable.getIntrinsicHeight() + higherPinDrawable.getIntrinsicHeight() - barHeight;
        pinHeight = Math.max(pinHeight, currentPinDrawable.getIntrinsicHeight());
        pinAreaHeight = pinHeight;

        if (smallViewMode != 0) {
            chartHeight = pinAreaHeight;
        } else {
            if (showLabels) {
                // Only the day-high strings are measured; the block height is reused for the low
                // side below the bar.
                String dayHigh = NumberFormatter.formatDecimalForMarket(getContext(), quoteData.getDayHigh(), marketType);
                Rect dayHighDigits = measureText(valueTextPaint, dayHigh);
                Rect dayHighLabelRect = measureText(labelTextPaint, dayHighLabel);

                float p1Height = dayHighDigits.height() + dayHighLabelRect.height() + tinyMargin;
                float objectMarginHeight = p1Height + tinyMargin;
                objectMarginHeight *= 2;
                chartHeight += objectMarginHeight;
            }
            chartHeight += pinAreaHeight;
        }
        return chartHeight;
    }

    /**
     * Draws the full-width track in the divider colour. Break markers go at cut ends: the left one
     * a pixel inside the track, and the right one ending a pixel before its end. This matches the
     * width computePositions reserves.
     */
    private void drawBaseline(Canvas canvas) {
        if (!showDividers) {
            return;
        }

        int verticalCenter = chartHeight / 2;
        int sideMargin = (canvas.getWidth() - barWidth) / 2;
        canvas.drawLine(sideMargin, verticalCenter, sideMargin + barWidth, verticalCenter, dividerPaint);

        if (lowOverflow) {
            drawArrow(canvas, sideMargin + onePx, verticalCenter);
        }

        if (highOverflow) {
            drawArrow(canvas, sideMargin + barWidth - smallMargin * 2 - onePx, verticalCenter);
        }
    }

    /**
     * Four lines split the bar into five equal parts, each as tall as the current pin and centred
     * on the bar. The integer division truncates: barWidth 362 gives spacing 72.
     */
    private void drawTickMarks(Canvas canvas) {
        if (!showDividers) {
            return;
        }

        int verticalCenter = chartHeight / 2;
        int sideMargin = (canvas.getWidth() - barWidth) / 2;

        int arrowHeight = currentPinDrawable.getIntrinsicHeight();
        int tickTop = verticalCenter - arrowHeight / 2;
        // Reset here because applyPaints runs only at measure time, and the small view needs the
        // thin width.
        dividerPaint.setStrokeWidth(dividerWidth);

        float spacing = barWidth / 5;
        for (int i = 1; i < 5; i++) {
            float tickPosition = sideMargin + i * spacing;
            canvas.drawLine(tickPosition, tickTop, tickPosition, tickTop + arrowHeight, dividerPaint);
        }
    }

    /**
     * The pin resources must be bitmap drawables, because each one is cast to BitmapDrawable
     * before drawing.
     */
    private void drawBarAndPins(Canvas canvas) {
        canvas.drawLine(rangeStartX, barCenterY, rangeEndX, barCenterY, barPaint);
        canvas.drawBitmap(((BitmapDrawable) lowerPinDrawable).getBitmap(), lowerPinX, lowerPinY, null);
        canvas.drawBitmap(((BitmapDrawable) higherPinDrawable).getBitmap(), higherPinX, higherPinY, null);

        // The offset is truncated to whole pixels. Example: rangeWidth 84.75 and currentRatio 0.25
        // give 21, then the pin is centred there and shifted to the range start.
        int currentPinX = (int) (rangeWidth * currentRatio);
        float currentPinLeftOffset = currentPinX - currentPinDrawable.getIntrinsicWidth() / 2f;
        float currentPinLeft = currentPinLeftOffset + rangeStartX;
        float currentPinTop = barCenterY - currentPinDrawable.getIntrinsicHeight() / 2f;
        canvas.drawBitmap(((BitmapDrawable) currentPinDrawable).getBitmap(), currentPinLeft, currentPinTop, smallViewMode == 0 ? iconPaint : null);
    }

    /**
     * Full mode stacks the day-high label and value above the higher pin, right-aligned to the
     * range end. It puts the day-low value and label below the lower pin at the range start. The
     * year values and their labels go in the margins beside the bar. Small mode puts the high
     * value right of the end pin and the low value left of the start pin.
     */
    private void drawLabels(Canvas canvas) {
        String missingDataMessage = getContext().getString(R.string.common_not_available);
        float originalTextSize = valueTextPaint.getTextSize();
        if (smallViewMode == 0) {
            float hiLowTextBottomY;
            float hiLowTextBaseY;
            boolean dayDataValid = quoteData.isDayValid();

            Rect dayHighLabelRect = measureText(labelTextPaint, dayHighLabel);
            int dayHighLabelHeight = dayHighLabelRect.height();
            int dayHighLabelWidth = dayHighLabelRect.width();

            float dayHighLabelLeft = rangeEndX - dayHighLabelWidth;
            // Baselines are stacked upward: the label sits just above the higher pin's top, and
            // the value sits a label height plus tinyMargin higher.
            float dayHighLabelBaseY = higherPinY - tinyMargin / 2f;
            float dayHighLabelBottomY = dayHighLabelBaseY;
            drawText(canvas, labelTextPaint, labelTextStyle, dayHighLabel, dayHighLabelLeft, dayHighLabelBottomY);

            String dayHigh = NumberFormatter.formatDecimalForMarket(getContext(), quoteData.getDayHigh(), marketType);
            hiLowTextBaseY = dayHighLabelBottomY - (tinyMargin / 2f + dayHighLabelHeight);
            if (!dayDataValid) {
                dayHigh = missingDataMessage;
            }

            float dayHighWidth = measureText(valueTextPaint, dayHigh).width();
            float dayHighLeft = rangeEndX - dayHighWidth;
            drawText(canvas, valueTextPaint, valueTextStyle, dayHigh, dayHighLeft, hiLowTextBaseY);

            String dayLow = NumberFormatter.formatDecimalForMarket(getContext(), quoteData.getDayLow(), marketType);
            if (!dayDataValid) {
                dayLow = missingDataMessage;
            }
            float dayLowHeight = measureText(valueTextPaint, dayLow).height();
            float dayLowLeft = rangeStartX;
            // The baseline is the pin bottom plus the text height, so the value hangs below the
            // lower pin and its label below that.
            hiLowTextBottomY = lowerPinY + lowerPinDrawable.getIntrinsicHeight() + tinyMargin / 2f + dayLowHeight;
            drawText(canvas, valueTextPaint, valueTextStyle, dayLow, dayLowLeft, hiLowTextBottomY);


            Rect dayLowLabelRect = measureText(labelTextPaint, dayLowLabel);
            float dayLowLabelHeight = dayLowLabelRect.height();
            float dayLowLabelBottomY = hiLowTextBottomY + (tinyMargin / 2f + dayLowLabelHeight);
            float dayLowLabelLeft = dayLowLeft;
            drawText(canvas, labelTextPaint, labelTextStyle, dayLowLabel, dayLowLabelLeft, dayLowLabelBottomY);

            boolean yearDataValid = quoteData.isYearValid();
            String yearLow = NumberFormatter.formatDecimalForMarket(getContext(), quoteData.getYearLow(), marketType);

            if (!yearDataValid) {
                yearLow = missingDataMessage;
            }
            Rect yearLowTextRect = measureText(valueTextPaint, yearLow);
            float currentScale = 1.0f;
            // Shrink the value so it fits in the margin beside the bar
            if (yearLowTextRect.width() > barLeft) {
                // Example: a 40 px value beside a 20 px margin gives scale 0.5, so the text size
                // is halved for this one draw.
                currentScale = barLeft / yearLowTextRect.width();
                valueTextPaint.setTextSize(originalTextSize * currentScale);
                yearLowTextRect = measureText(valueTextPaint, yearLow);
            }
            // Year texts align their top with the bar's top edge: the baseline is the bar top plus
            // the text height.
            hiLowTextBottomY = barCenterY - barHeight / 2f + yearLowTextRect.height();
            float hiLowLabelRight = 0;
            drawText(canvas, valueTextPaint, valueTextStyle, yearLow, hiLowLabelRight, hiLowTextBottomY, currentScale);
            // Restored so later measurements start from the style's size again.
            valueTextPaint.setTextSize(originalTextSize);

            // Wrap the label into lines no wider than the margin beside the bar
            List<String> multilineLabels = new ArrayList<>();
            String yearText = yearLowLabel;
            // breakText returns how many characters fit in barLeft, and each pass moves that many
            // into a new line.
            while (!yearText.isEmpty()) {
                int charCount = labelTextPaint.breakText(yearText, true, barLeft, null);
                String line = yearText.substring(0, charCount);
                multilineLabels.add(line);
                yearText = yearText.substring(charCount);
            }
            for (String line : multilineLabels) {
                Rect rect = measureText(labelTextPaint, line);
                hiLowTextBottomY += rect.height() + tinyMargin / 2f;
                drawText(canvas, labelTextPaint, labelTextStyle, line, hiLowLabelRight, hiLowTextBottomY);
            }


            String yearHigh = NumberFormatter.formatDecimalForMarket(getContext(), quoteData.getYearHigh(), marketType);
            if (!yearDataValid) {
                yearHigh = missingDataMessage;
            }
            Rect yearHighLabelRect = measureText(valueTextPaint, yearHigh);
            currentScale = 1.0f;
            // The right edge is used instead of the width so the left bearing is included, because
            // this text is right-aligned to the canvas edge below.
            if (yearHighLabelRect.right > barLeft) {
                currentScale = barLeft / yearHighLabelRect.right;
                valueTextPaint.setTextSize(originalTextSize * currentScale);
                yearHighLabelRect = measureText(valueTextPaint, yearHigh);
            }

            hiLowTextBottomY = barCenterY - barHeight / 2f + yearHighLabelRect.height();
            float yearHighLabelLeft = canvas.getWidth() - yearHighLabelRect.right - onePx;
            drawText(canvas, valueTextPaint, valueTextStyle, yearHigh, yearHighLabelLeft, hiLowTextBottomY, currentScale);
            valueTextPaint.setTextSize(originalTextSize);

            multilineLabels = new ArrayList<>();
            yearText = yearHighLabel;
            while (!yearText.isEmpty()) {
                int charCount = labelTextPaint.breakText(yearText, true, barLeft, null);
                String line = yearText.substring(0, charCount);
                multilineLabels.add(line);
                yearText = yearText.substring(charCount);
            }

            for (String line : multilineLabels) {
                Rect rect = measureText(labelTextPaint, line);
                float lineHeight = rect.height();
                // Each wrapped line is right-aligned one pixel in from the canvas edge, under the
                // year-high value.
                float lineLeft = canvas.getWidth() - rect.width() - onePx;
                hiLowTextBottomY += lineHeight + tinyMargin / 2f;
                drawText(canvas, labelTextPaint, labelTextStyle, line, lineLeft, hiLowTextBottomY);
            }
        } else {
            BigDecimal hi = null, lo = null;
            boolean dataValid = false;

            switch (smallViewMode) {
                case 1:
                    hi = quoteData.getDayHigh();
                    lo = quoteData.getDayLow();
                    dataValid = quoteData.isDayValid();
                    break;
                case 2:
                    hi = quoteData.getYearHigh();
                    lo = quoteData.getYearLow();
                    dataValid = quoteData.isYearValid();
                    break;
            }

            String hiText = missingDataMessage;
            if (dataValid) {
                hiText = NumberFormatter.formatDecimalForMarket(getContext(), hi, marketType);
            }

            valueTextPaint.setTextSize(originalTextSize);
            Rect rect = measureText(valueTextPaint, hiText);
            // The high text starts half a pin width past the range end, clear of the higher pin.
            // Its top is level with that pin's top.
            float hiTextLeft = rangeEndX + higherPinDrawable.getIntrinsicWidth() / 2;
            float hiTextBottomY = barCenterY + barHeight / 2f - higherPinDrawable.getIntrinsicHeight() + rect.height();
            if (rect.width() > barLeft) {
                // Shrinks the size so the text fits in barLeft minus half a pin width. The cast
                // truncates the size to whole units.
                float fontSize = (barLeft - higherPinDrawable.getIntrinsicWidth() / 2) * originalTextSize / rect.width();
                valueTextPaint.setTextSize((int) fontSize);
                rect = measureText(valueTextPaint, hiText);
                hiTextBottomY = barCenterY + barHeight / 2f - higherPinDrawable.getIntrinsicHeight() + rect.height();
            }

            drawText(canvas, valueTextPaint, valueTextStyle, hiText, hiTextLeft, hiTextBottomY);

            valueTextPaint.setTextSize(originalTextSize);
            String loText = missingDataMessage;
            if (dataValid) {
                loText = NumberFormatter.formatDecimalForMarket(getContext(), lo, marketType);
            }
            float loTextRight = measureText(valueTextPaint, loText).right;
            // The low text's baseline sits at the lower pin's bottom. Its right edge ends half a
            // pin width left of the range start.
            float loTextBottomY = lowerPinY + lowerPinDrawable.getIntrinsicHeight();
            if (loTextRight > barLeft) {
                float fontSize = originalTextSize * (barLeft - lowerPinDrawable.getIntrinsicWidth() / 2) / loTextRight;
                valueTextPaint.setTextSize((int) fontSize);
                loTextRight = measureText(valueTextPaint, loText).right;
            }

            float loTextLeft = rangeStartX - lowerPinDrawable.getIntrinsicWidth() / 2 - loTextRight;
            drawText(canvas, valueTextPaint, valueTextStyle, loText, loTextLeft, loTextBottomY);
        }
    }

    // Draws the slanted break marker shown at a cut-off end of the bar
    private void drawArrow(Canvas canvas, int x, int y) {
        // Two parallel lines slant up from x and from x + smallMargin, each rising 2 * height over
        // smallMargin. The strip between them is filled with the half-transparent fill. Example:
        // smallMargin 10 and x 21 span 21 to 41, which fits the 21 px reserved by
        // computePositions.
        int height = currentPinDrawable.getIntrinsicHeight() / 2;
        int x1 = x;
        int x2 = x + smallMargin;
        int x3 = x + smallMargin;
        int x4 = x + smallMargin + smallMargin;

        int y1 = y + height;
        int y2 = y1;
        int y3 = y - height;
        int y4 = y3;

        canvas.drawLine(x1, y1, x3, y3, arrowPaint);
        canvas.drawLine(x2, y2, x4, y4, arrowPaint);

        // Integer half of onePx, so a one-pixel stroke gives no inset and the fill touches both
        // lines.
        int paintStroke = onePx / 2;

        Path arrowFill = new Path();
        arrowFill.moveTo(x1 + paintStroke, y1);
        arrowFill.lineTo(x3 + paintStroke, y3);
        arrowFill.lineTo(x4 - paintStroke, y4);
        arrowFill.lineTo(x2 - paintStroke, y2);
        arrowFill.lineTo(x1 + paintStroke, y1);

        canvas.drawPath(arrowFill, fillPaint);
    }

    /**
     * Source of the prices. isValid gates the full-mode ratios, which use the current price.
     * isDayValid and isYearValid gate the small modes, which use the nominal price, and they also
     * gate the label texts.
     */
    public interface QuoteData {
        BigDecimal getNominalPrice();

        BigDecimal getCurrentPrice();

        BigDecimal getDayHigh();

        BigDecimal getDayLow();

        BigDecimal getYearHigh();

        BigDecimal getYearLow();

        boolean isDayValid();

        boolean isYearValid();

        boolean isValid();
    }



    /**
     * Every price is null and every validity flag false, so each checked path falls back to
     * defaults or the not-available text.
     */
    private class NullQuoteData implements HiLoBarChart.QuoteData {
        @Override
        public BigDecimal getDayHigh() {
            return null;
        }

        @Override
        public BigDecimal getDayLow() {
            return null;
        }

        @Override
        public BigDecimal getYearHigh() {
            return null;
        }

        @Override
        public BigDecimal getYearLow() {
            return null;
        }

        @Override
        public BigDecimal getCurrentPrice() {
            return null;
        }

        @Override
        public BigDecimal getNominalPrice() {
            return null;
        }

        @Override
        public boolean isDayValid() {
            return false;
        }

        @Override
        public boolean isYearValid() {
            return false;
        }

        @Override
        public boolean isValid() {
            return false;
        }
    }
}

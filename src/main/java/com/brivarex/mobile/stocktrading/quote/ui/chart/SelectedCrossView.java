/*
 * Draws a crosshair for a selected chart point: a horizontal and a vertical line through it, a dot
 * with a translucent halo, and a tag-shaped price label at the right end of the horizontal line.
 * setSelectedPoint stores the point, offset by padding, together with the label text, and triggers
 * a redraw; -1 for either coordinate clears the selection. setMaxLengthPrice sizes the label and
 * should be called before a point is shown, because the line end and the label are placed from
 * labelWidth. Text is styled, measured and drawn through the StyledTextView helpers.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class SelectedCrossView extends StyledTextView {

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint linePaint;
    private Paint labelPaint;
    private Paint textPaint;

    /**
     * -1 marks no selection, and onDraw draws nothing while either coordinate is -1.
     */
    private float touchX = -1;
    private float touchY = -1;

    private int labelWidth;
    private String labelText;

    private int haloColor;
    private int dotColor;
    private int lineColor;
    private float lineWidth;
    private float arcRadius;
    private float circleRadius;
    private float lineStrokeWidth;
    private int textStyle;
    private int tickWidth;
    private int tickPadding;
    private int labelPadding;
    private int labelBackgroundColor;
    private int labelTextColor;

    private Path markerPath;

    /**
     * initResources must run first, because createPaints copies the colours, widths and text style
     * it loads.
     */
    public SelectedCrossView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
        createPaints();
    }

    public SelectedCrossView(Context context) {
        this(context, null);
    }


    public SelectedCrossView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initResources() {
        // The halo is white at 30% alpha and is drawn as a ring around the solid white dot.
        haloColor = ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_white), 0.3f);
        dotColor = ContextCompat.getColor(getContext(), R.color.hsbc_white);
        lineColor = ContextCompat.getColor(getContext(), R.color.hsbc_locator);
        lineWidth = getContext().getResources().getDimension(R.dimen.general_1px);
        arcRadius = getContext().getResources().getDimension(R.dimen.quote_full_chart_selected_arc_diameter) / 2;
        circleRadius = getContext().getResources().getDimension(R.dimen.quote_full_chart_selected_circle_diameter) / 2;
        lineStrokeWidth = getContext().getResources().getDimension(R.dimen.general_1px);

        textStyle = R.style.TextViewStyle_Body3;
        labelPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);

        labelBackgroundColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);
        labelTextColor = ContextCompat.getColor(getContext(), R.color.hsbc_text);

        tickWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_3px);
        tickPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);
    }

    /**
     * The label spans the widest price, plus padding on both sides, plus the tick. For example, a
     * 60-pixel price with 5-pixel padding and a 3-pixel tick gives 73.
     */
    public void setMaxLengthPrice(int maxLengthPrice) {
        labelWidth = maxLengthPrice + 2 * labelPadding + tickWidth;
    }


    public void setSelectedPoint(float touchX, float touchY, String priceString) {
        // Incoming coordinates are shifted by the left and top padding, while -1 passes through
        // unchanged so it still means no selection.
        float x = touchX == -1 ? -1 : touchX + getPaddingLeft();
        float y = touchY == -1 ? -1 : touchY + getPaddingTop();
        // When the point is unchanged the call returns early. The price string is therefore
        // replaced, and the view redrawn, only when the position moves.
        if (this.touchX == x && this.touchY == y) {
            return;
        }

        this.touchX = x;
        this.touchY = y;

        labelText = priceString;

        invalidate();
    }

    private void createPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(haloColor);
        strokePaint.setStrokeWidth(lineWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(dotColor);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineStrokeWidth);

        // The path and the label and text paints are created once and reused if createPaints runs
        // again; only their colour and style are reset.
        if (markerPath == null) {
            markerPath = new Path();
        }

        if( labelPaint == null ) {
            labelPaint = new Paint();
        }
        labelPaint.setColor(labelBackgroundColor);
        labelPaint.setStyle(Paint.Style.FILL);

        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        textPaint.setColor(labelTextColor);
        // Sets the typeface and size that measureText in onDraw relies on.
        applyTextStyle(textPaint, textStyle);
    }


    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touchX == -1 || touchY == -1) {
            return;
        }

        // labelText must be non-null whenever a point is set, since it is measured here. The
        // height comes from the font's ascent and descent, so the label keeps the same height
        // whatever digits it shows.
        Rect bounds = this.measureText(textPaint, labelText);
        int stringHeight = bounds.height();
        int stringWidth = bounds.width();
        int labelHeight = stringHeight + 2 * labelPadding;

        // This is the x where the horizontal line stops and the tag's tip begins, leaving
        // labelWidth plus the right padding free at the edge.
        int drawLineWidth = canvas.getWidth() - getPaddingRight() - labelWidth;

        canvas.drawLine(getPaddingLeft(), touchY, drawLineWidth, touchY, linePaint);
        canvas.drawLine(touchX, getPaddingTop(), touchX,canvas.getHeight() - getPaddingBottom(), linePaint);

        canvas.drawCircle(touchX, touchY, circleRadius, fillPaint);
        canvas.drawCircle(touchX, touchY, arcRadius, strokePaint);

        // Traces the tag. It runs from the tip on the line out by tickWidth to a notch tickPadding
        // high, then around a rectangle labelHeight tall centred on touchY that reaches labelWidth
        // from the tip, and finally back to the tip.
        markerPath.reset();
        markerPath.moveTo(drawLineWidth, touchY);
        markerPath.lineTo(drawLineWidth + tickWidth, touchY - tickPadding / 2f);
        markerPath.lineTo(drawLineWidth + tickWidth, touchY - labelHeight / 2f);
        markerPath.lineTo(drawLineWidth + labelWidth, touchY - labelHeight / 2f);
        markerPath.lineTo(drawLineWidth + labelWidth, touchY + labelHeight / 2f);
        markerPath.lineTo(drawLineWidth + tickWidth, touchY + labelHeight / 2f);
        markerPath.lineTo(drawLineWidth + tickWidth, touchY + tickPadding / 2f);
        markerPath.lineTo(drawLineWidth, touchY);
        canvas.drawPath(markerPath, labelPaint);

        int rectWidth = labelWidth - tickWidth;
        // Centres the text horizontally in the rectangle part. Placing the baseline at touchY plus
        // half the font height sets the text roughly centred on the line.
        int textX = (int) (drawLineWidth + tickWidth + (rectWidth - stringWidth) / 2f);
        drawText(canvas, textPaint, textStyle, labelText, textX, touchY + stringHeight / 2f);
    }
}

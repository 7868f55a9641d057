/*
 * Base View for custom-drawn views that style a Paint from a text style resource, then measure and
 * draw text with it. Subclasses call applyTextStyle once to set the typeface and size, use
 * measureText for layout, and call drawText in onDraw with the same paint.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.FontSizeLevel;
import com.brivarex.mobile.stocktrading.general.entity.FontType;
import com.brivarex.mobile.stocktrading.general.helper.FontUtil;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;

public abstract class StyledTextView extends View {
    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Style 0 leaves the paint unchanged. Attributes are read by index from the BaseTextView
     * styleable: index 3 is the font type ordinal (default 0), index 2 an optional font size
     * level, and index 4 the scaling flag (default true). The text size changes only when index 2
     * is present.
     */
    protected void applyTextStyle(Paint paint, int style) {
        if (style == 0) {
            return;
        }

        TypedArray typedArray =
            getContext().obtainStyledAttributes(style, StyleableResourceIds.BaseTextView);
        FontType fontType =
            FontType.values()[typedArray.getInt(3, 0)];

        FontSizeLevel fontSizeLevel = null;
        if (typedArray.hasValue(2)) {
            fontSizeLevel =
                FontSizeLevel.values()[typedArray.getInt(2, 0)];
        }

        boolean shouldScale = typedArray
            .getBoolean(4, true);

        // The TypedArray must be recycled once its values are read, and nothing may be read from
        // it afterwards.
        typedArray.recycle();

        Typeface tf = FontUtil.getTypeface(getContext(), fontType);
        paint.setTypeface(tf);

        if (fontSizeLevel != null) {
            paint.setTextSize(fontSizeLevel.getFontSize(getContext(), shouldScale));
        }
    }

    /**
     * Computes the size of the rendered text (without padding).
     *
     * @param measuringPaint A paint to use for measuring. Should already be configured.
     * @param string The string to be measured.
     * @return The bounding box of the rendered text.
     */
    protected Rect measureText(Paint measuringPaint, String string) {
        Rect bounds = new Rect();
        measuringPaint.getTextBounds(string, 0, string.length(), bounds);

        // Width comes from the glyph bounds, but top and bottom are replaced with the font's
        // ascent and descent. height() is therefore the full line height, the same for strings
        // such as 111 and gyp.
        bounds.top = (int) measuringPaint.getFontMetrics().ascent; // offset
        bounds.bottom = (int) measuringPaint.getFontMetrics().descent;

        return bounds;
    }

    /**
     * Ascent is negative in font metrics, so negating it returns the distance above the baseline
     * as a positive value.
     */
    protected int getAscent(Paint measuringPaint) {
        return (int) -measuringPaint.getFontMetrics().ascent;
    }

    protected void drawText(Canvas canvas, Paint paint, int style, String string, float x,
        float y) {
        drawText(canvas, paint, style, string, x, y, 1f);
    }

    protected void drawText(Canvas canvas, Paint paint, int style, String string, float x,
        float y, float zoom) {
        // Draws nothing for style 0 or for a null or empty string. Otherwise the text is drawn
        // with the paint as already configured, typically by applyTextStyle, with y as the
        // baseline.
        if (style == 0) {
            return;
        }

        if (TextUtils.isEmpty(string)) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(style, StyleableResourceIds.BaseTextView);

        FontType fontType = FontType.values()[typedArray.getInt(
            3, 0)];

        FontSizeLevel fontSizeLevel = null;
        if( typedArray.hasValue(2) ) {
            fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(
                    2, 0)];
        }

        boolean shouldScale = typedArray.getBoolean(4, true);

        typedArray.recycle();

        int length = string.length();
        canvas.drawText(string, 0, length, x, y, paint);
    }
}

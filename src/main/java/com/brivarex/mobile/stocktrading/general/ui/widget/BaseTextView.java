/*
 * Applies font type, size level, line height and a max-ems limit, all taken from the BaseTextView
 * styleable attributes, in init. Each setText first runs updateMaxEms on the raw text, then passes
 * it through transformText, a hook for subclasses, before the parent stores it. Line height
 * becomes extra line spacing relative to the current font size, so it takes effect only when
 * fontSizeLevel is set. shrinkTextToWidth measures on an AsyncTask, stepping the size down 2 px at
 * a time until the text fits, and applies the result on the UI thread.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.FontSizeLevel;
import com.brivarex.mobile.stocktrading.general.entity.FontType;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.FontUtil;
import com.brivarex.mobile.stocktrading.general.helper.TextMeasureUtil;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

public class BaseTextView extends AppCompatTextView {

    protected FontType fontType;

    protected FontSizeLevel fontSizeLevel;

    /**
     * -1 turns the limit off; updateMaxEms acts only when the value is above 0.
     */
    private int maxEms = -1;

    /**
     * 0 means no custom line height, and setLineHeight ignores 0.
     */
    private int lineHeight = 0;

    protected boolean autoScale = true;

    /**
     * This initializer runs after the parent constructor but before readAttributes, which may
     * replace the value from attribute index 7.
     */
    private AppLanguageType language = AppLanguageManager.getLanguage();

    public BaseTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        init();
    }

    public BaseTextView(final Context context, final int styleId) {
        this(new ContextThemeWrapper(context, styleId));
    }

    public BaseTextView(final Context context) {
        this(context, null);
    }

    public BaseTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void readAttributes(final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.BaseTextView);
        fontType = FontType.values()[typedArray.getInt(3, 0)];

        if (typedArray.hasValue(2)) {
            fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(2, 0)];
        } else {
            fontSizeLevel = null;
        }

        autoScale = typedArray.getBoolean(4, true);

        try {
            language = AppLanguageType.valueOf(typedArray.getString(7));
        } catch (Exception ex) {
            language = AppLanguageManager.getLanguage();
        }

        // Index 5 is read as a pixel dimension, with 0 when it is missing; index 6 is read as a
        // plain integer, with -1 when it is missing.
        lineHeight = typedArray.getDimensionPixelSize(5, 0);
        maxEms = typedArray.getInteger(6, -1);

        typedArray.recycle();
    }

    /**
     * Method used to initialize base field of custom view.
     */
    protected void init() {
        if (fontType != null) {
            this.setTypeface(FontUtil.getTypeface(getContext(), fontType));
        }
        if (fontSizeLevel != null) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    fontSizeLevel.getFontSize(getContext(), autoScale));
        }
        // Calls the override below, which does nothing when lineHeight is 0 or no size level is
        // set.
        setLineHeight(lineHeight);
    }

    @Override
    public void setLineHeight(final int lineHeight) {
        // The early return also leaves the stored lineHeight unchanged.
        if ((lineHeight == 0) || (fontSizeLevel == null)) {
            return;
        }
        this.lineHeight = lineHeight;
        // Extra spacing is the target minus the font size in px: with lineHeight 60 and a 42 px
        // font, 18 px is added at multiplier 1.0; a font larger than the target gives a negative
        // add.
        setLineSpacing(lineHeight - fontSizeLevel.getFontSize(getContext(), autoScale), 1.00f);
    }

    /**
     * Set font type and size level for text view from the given style.
     *
     * @param styleId The style ID which is passed in from xml layout or programmatically.
     */
    public void setTextStyle(final int styleId) {
        if (styleId == 0) {
            return;
        }
        // Only the font type and size level are refreshed; autoScale, lineHeight and maxEms keep
        // their values, and init re-applies the stored lineHeight against the new size.
        final TypedArray typedArray = getContext().obtainStyledAttributes(styleId, StyleableResourceIds.BaseTextView);
        fontType = FontType.values()[typedArray.getInt(3, 0)];
        if (typedArray.hasValue(2)) {
            fontSizeLevel = FontSizeLevel.values()[typedArray.getInt(2, 0)];
        } else {
            fontSizeLevel = null;
        }
        typedArray.recycle();
        init();
    }

    public void updateMaxEms(final CharSequence text) {
        if ((maxEms > 0) && (text != null)) {
            final String textToMeasure = text.toString();
            // The count that TextMeasureUtil.measureLineCount returns for this paint, limit and
            // text becomes the new max-ems value.
            int lineCount = TextMeasureUtil.measureLineCount(getPaint(), maxEms, textToMeasure);
            setMaxEms(lineCount);
        }
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Measured on the untransformed text, before transformText runs.
        updateMaxEms(text);
        final CharSequence transformedText = transformText(text);
        super.setText(transformedText, type);
    }

    public void shrinkTextToWidth(final String text, final float newWidth) {
        // Null or empty text starts no task and leaves the size unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The anonymous task captures text and newWidth and receives this view as its single
        // parameter.
        new AsyncTask() {

            @Override
            protected final Object doInBackground(final Object[] params) {
                return measureFittingSize((TextView[]) params);
            }

            @Override
            protected void onPostExecute(final Object measuredSize) {
                applyTextSize((Float) measuredSize);
            }

            protected Float measureFittingSize(final TextView... params) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Measuring on a copy of the view's paint means the size steps never touch the
                // view's own paint off the UI thread.
                paint.set(params[0].getPaint());

                Rect bounds = new Rect();
                // If the bounds are already no wider than newWidth, the loop is skipped and the
                // current size comes back unchanged.
                paint.getTextBounds(text, 0, text.length(), bounds);

                float viewWidth = bounds.width();
                float mSize = params[0].getTextSize();
                float[] widths = new float[text.length()];
                // Example, assuming widths scale with size: text 220 px wide at 40 px against a
                // newWidth of 200 gives about 209 px at 38 px and about 198 px at 36 px, so 36 is
                // returned; each pass sums the rounded-up per-character widths.
                while (viewWidth > newWidth) {
                    mSize -= 2;
                    paint.setTextSize(mSize);
                    paint.getTextWidths(text, widths);
                    viewWidth = 0;
                    for (int i = 0; i < text.length(); i++) {
                        viewWidth += Math.ceil(widths[i]);
                    }
                }
                return mSize;
            }

            protected void applyTextSize(final Float result) {
                // Reached from onPostExecute on the UI thread; super refers to AsyncTask's own
                // onPostExecute.
                super.onPostExecute(result);
                // The unit is pixels because the measured size started from getTextSize, which is
                // in pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, result);
            }
        }.execute(new TextView[]{this});
    }

    /**
     * A method using to transform the original text to a different text, which is called in {@link BaseTextView#setText}.
     * Override this method in child, if original text should be transformed into different text.
     *
     * @param text Original text.
     * @return Transformed text.
     */
    protected CharSequence transformText(final CharSequence text) {
        // Identity by default, so setText stores the text unchanged unless a subclass overrides
        // this.
        return text;
    }
}

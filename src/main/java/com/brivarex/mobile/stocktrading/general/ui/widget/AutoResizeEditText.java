/*
 * Edit field that shrinks its text so the current text fits the view's padded area. The size stays
 * between minTextSize and the size last requested through setTextSize. Text edits, size changes
 * and changes to the line limit or the minimum size all go through autoResize, which does nothing
 * until init has set sizeInitialized. resizeText then binary-searches integer pixel sizes, using
 * sizeTester to lay the text out with a private paint copy and check its bounds. The fitted size
 * is applied through the superclass setTextSize, so originalTextSize keeps the requested size as
 * the ceiling for later searches.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.brivarex.mobile.stocktrading.general.util.Logger;

public class AutoResizeEditText extends BaseEditText {

    /**
     * sizeTester is the only implementation here, and it returns only 1 or -1, so the search never
     * stops early on 0.
     */
    private interface TextSizeTester {
        /**
         * Test if the provided text fits inside the provided area using a specific text size.
         *
         * @param suggestedSize the size of the text to test with
         * @param availableSpace the size of the view in which we are trying to fit the text
         * @return an int < 0 if it fits, > 0 if it doesn't fit, or 0 if we should stop trying
         */
        int measureFit(int suggestedSize, RectF availableSpace, String text);
    }

    /**
     * Size in pixels last requested through setTextSize, or the view's starting text size. It is
     * the upper bound of every search.
     */
    private float originalTextSize;

    /**
     * Keeps the resize paths off until init has created textPaint and availableArea. Calls made
     * earlier would reach null fields.
     */
    private boolean sizeInitialized;

    private TextPaint textPaint;
    /**
     * Lower search bound in pixels. With the default 0, text may shrink all the way down.
     */
    private float minTextSize = 0f;
    private RectF availableArea;

    /**
     * Reused by every fit test to hold the measured text box, so no rectangle is allocated per
     * probe.
     */
    private RectF textBounds = new RectF();

    /**
     * -1 means no line limit, and 1 selects the single-line measurement in sizeTester.
     */
    private int lineLimit;
    /**
     * Width available to text. resizeText sets it, and sizeTester reads it as the StaticLayout
     * wrap width.
     */
    private int layoutWidth;
    private float lineSpacingMultiplier = 1.0f; // Default multiplier value for line spacing.
    private float lineSpacingExtra = 0.0f; // Default additional value for line spacing.

    public AutoResizeEditText(Context context) {
        super(context);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // A copy, so that probing sizes never changes the paint the view draws with.
        textPaint = new TextPaint(getPaint());
        originalTextSize = getTextSize();
        availableArea = new RectF();

        // A limit still at 0 means none was set, so it becomes -1, the no-limit marker.
        if (lineLimit == 0) {
            lineLimit = -1;
        }

        super.init();

        // Set last, so resizing starts only once every field it uses exists.
        sizeInitialized = true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String currentText = "";
        // Null or empty text skips resizing and keeps the previous size.
        if (!TextUtils.isEmpty(text)) {
            currentText = text.toString();
            // Resizing runs before super.setText, so the new text is sized before it shows;
            // onTextChanged resizes again from getText.
            if (sizeInitialized) {
                resizeText(currentText);
            }
        }

        super.setText(text, type);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        // textPaint is null until init runs. After that the copy has to follow the typeface, or
        // measured widths would differ from the drawn ones.
        if (textPaint != null) {
            textPaint.setTypeface(typeface);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.lineLimit = maxLines;
        autoResize();
    }

    @Override
    public int getMaxLines() {
        // Returns the tracked limit rather than the platform value, so sizeTester sees -1 for no
        // limit.
        return this.lineLimit;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        this.lineLimit = 1;
        autoResize();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            this.lineLimit = 1;
        } else {
            this.lineLimit = -1;
        }
        autoResize();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.lineLimit = lines;
        autoResize();
    }

    /**
     * super.setTextSize is not called here; the size only becomes the new ceiling. For example, 20
     * sp at a scaled density of 2 gives 40 px. Before init, the size is stored and takes effect
     * only at a later resize.
     */
    @Override
    public void setTextSize(int unit, float size) {
        Context context = getContext();
        Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        originalTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        autoResize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so the StaticLayout in sizeTester uses the same spacing the view draws with.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        autoResize();
    }

    /**
     * A single line is measured as font spacing by text width. Multiple lines are wrapped at
     * layoutWidth, fail when they exceed the line limit, and otherwise measure the layout height
     * by the widest line. The box is moved to the origin and must lie inside availableSpace.
     */
    private final TextSizeTester sizeTester = new TextSizeTester() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public int measureFit(int suggestedSize, RectF availableSpace, String text) {
            textPaint.setTextSize(suggestedSize);
            int maxLines = getMaxLines();
            boolean singleLine = maxLines == 1;
            if (singleLine) {
                textBounds.bottom = textPaint.getFontSpacing();
                textBounds.right = textPaint.measureText(text);
            } else {
                // Passing true for the last argument includes font padding in the layout height.
                StaticLayout layout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

                // More lines than the limit means the size is too large, whatever the bounds say.
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }

                textBounds.bottom = layout.getHeight();

                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i ++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        // The cast truncates fractional widths, so a 120.6 px line counts as 120.
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }

                textBounds.right = maxWidth;
            }

            textBounds.offsetTo(0, 0);
            Logger.debug("AutoResizeTest", "availableSPace = " + availableSpace.toShortString());
            // RectF.contains is false when availableSpace is empty, for example before the view is
            // measured. Every probe then fails, and the search falls back to the minimum.
            if (availableSpace.contains(textBounds)) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    private void autoResize() {
        if (sizeInitialized) {
            resizeText(getText().toString());
        }
    }

    private void resizeText(String text) {
        // Compound padding covers padding plus compound drawables, taken from the last measure
        // pass.
        int availableHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        availableArea.right = layoutWidth;
        availableArea.bottom = availableHeight;

        // Both bounds are truncated to int, so a ceiling of 40.7 px is searched as 40.
        int newTextSize = binarySearchSize((int)minTextSize, (int)originalTextSize, sizeTester, availableArea, text);
        // fontScale compares the fitted size with fontSizeLevel's size when that is set, and
        // otherwise with the current text size. For example, 30 over 40 gives 0.75.
        float bigTextOriginalFontSize = fontSizeLevel==null?getTextSize():fontSizeLevel.getFontSize(this.getContext(), autoScale);
        fontScale = ((float) newTextSize) / bigTextOriginalFontSize;
        // The call goes to super, because this class's override would overwrite originalTextSize
        // with the fitted size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    /**
     * Binary search for a text size between low and high that fits the available space.
     *
     * @param low the minimum size in pixels
     * @param high the maximum size in pixels
     * @return the chosen size
     */
    private int binarySearchSize(int low, int high, TextSizeTester sizeTester, RectF availableSpace, String text) {
        // mid starts at low, so a range made empty by the decrement returns low.
        int mid = low;
        int lowest = low;

        // The ceiling itself is never tried: low 0 and high 40 search sizes 0 to 39.
        high--;

        while (low <= high) {
            mid = (low + high) >>> 1;
            int midValCmp = sizeTester.measureFit(mid, availableSpace, text);
            if (midValCmp < 0) {
                // the previous lower bound becomes the fallback result
                int next = mid + 1;
                mid = low;
                low = next;
            } else if (midValCmp > 0) {
                high = mid - 1;
                mid = high;
            } else {
                return mid;
            }
        }

        // Example with fits up to 32 and range 10 to 40: probes 25 fit, 33 fails, 29 fits, 31 fits
        // and 32 fits, so 32 is returned. If even 10 fails, mid drops to 9 and max returns 10, the
        // minimum, although it does not fit.
        return Math.max(mid, lowest);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        autoResize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Resizing is skipped when a size callback reports no actual change.
        if (w != oldw || h != oldh) {
            autoResize();
        }
    }
}

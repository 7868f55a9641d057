/*
 * Text view that shrinks text to fit its width by wrapping it in an AbsoluteSizeSpan, leaving the
 * view's own text size unchanged. transformText passes text through fitSequence, which tries sizes
 * from the current text size downward one pixel at a time until exceedsWidth says the text fits.
 * onLayout sets the text again when bounds change, so fitting uses the new width. When
 * fontSizeLevel is null, text passes through unchanged.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

public class AutoResizeTextViewSlim extends BaseTextView {
    public AutoResizeTextViewSlim(Context context) {
        this(context, null);
    }

    public AutoResizeTextViewSlim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextViewSlim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Ellipsizing is cleared, so overflow is handled only by the span-based shrinking.
        setEllipsize(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-apply the text so it is fitted to the new bounds.
        if (changed) {
            CharSequence text = getText();
            // Setting the same text again runs transformText against the new bounds.
            setText(text);
        }
    }

    @Override
    protected CharSequence transformText(CharSequence text) {
        text = super.transformText(text);

        return fitSequence(text);
    }

    private boolean exceedsWidth(CharSequence newTrimmed, TextPaint paint) {
        // A 10000 px wrap width keeps ordinary text on one line per explicit line. Summing the
        // line widths then gives the width the text would need on one line, for example 60 + 50 =
        // 110 px.
        final StaticLayout layout = new StaticLayout(newTrimmed, paint, 10000, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        final int lines = layout.getLineCount();
        float lineWidth = 0f;
        for (int i = 0; i < lines; i++) {
            // get the sum of the each line width
            lineWidth += layout.getLineWidth(i);
        }
        float viewWidth = getWidth();
        if (viewWidth == 0) {
            // Before the first layout, getWidth is 0, so the measured width is used instead.
            viewWidth = getMeasuredWidth();
        }
        // A width that is still unknown, or empty text, counts as fitting, so the first size tried
        // is kept.
        if (lineWidth > 0f && viewWidth > 0f && lineWidth > viewWidth) {
            return true;
        }

        return false;
    }

    protected CharSequence fitSequence(CharSequence text) {
        if (fontSizeLevel == null) {
            return text;
        }
        // At most one layout is built per pixel of the starting size. If nothing fits down to 1
        // px, the unspanned text is returned.
        for (int currentFontSize = (int)getTextSize(); currentFontSize > 0; currentFontSize--) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(currentFontSize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!exceedsWidth(spannableString, getPaint())) {
                return spannableString;
            }
        }
        return text;
    }
}

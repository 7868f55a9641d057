/*
 * A TypefaceSpan that draws and measures text with a fixed Typeface and, when set, a fixed text
 * size. Both come either from a text appearance resource or from explicit arguments.
 * updateDrawState and updateMeasureState both go through applyTypeface, so measured and drawn text
 * match.
 */
package com.brivarex.mobile.stocktrading.coachmark.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.brivarex.mobile.stocktrading.general.entity.FontType;
import com.brivarex.mobile.stocktrading.general.entity.TextAppearance;
import com.brivarex.mobile.stocktrading.general.helper.EntityFactory;
import com.brivarex.mobile.stocktrading.general.helper.FontUtil;

import security.threat.FdyyJv9r;

@SuppressLint("ParcelCreator")
public class CoachMarkFontSpan extends TypefaceSpan {

    private Typeface typeface;
    /**
     * 0 means the paint's own size is left unchanged.
     */
    private int fontSize;

    public CoachMarkFontSpan(Context context, int textAppearance) {
        this(context, FdyyJv9r.CG8wOp4p(12549), textAppearance);
    }

    public CoachMarkFontSpan(Context context, String family, int textAppearance) {
        super(family);
        TextAppearance appearance = EntityFactory.create(context, textAppearance);
        // The size is set only when the appearance has a size level; otherwise it stays 0.
        if (appearance.fontSizeLevel != null) {
            fontSize = (int) appearance.fontSizeLevel.getFontSize(context, appearance.enabled);
        }
        typeface = FontUtil.getTypeface(context, appearance.fontType);
    }

    public CoachMarkFontSpan(Context context, String textFontFamily, FontType boldFontType, int fontSize) {
        super(FdyyJv9r.CG8wOp4p(12550));
        this.fontSize = fontSize;
        typeface = FontUtil.getTypeface(context, boldFontType);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        oldStyle = old == null ? 0 : old.getStyle();

        // Styles the previous typeface had but the new one lacks are simulated. An old style of
        // BOLD|ITALIC (3) with a new style of BOLD (1) gives fake = 3 & ~1 = 2, so only the italic
        // skew is added.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to the right, in the way an italic
            // does.
            paint.setTextSkewX(-0.25f);
        }
        if (fontSize != 0) {
            paint.setTextSize(fontSize);
        }

        paint.setTypeface(tf);
    }
}

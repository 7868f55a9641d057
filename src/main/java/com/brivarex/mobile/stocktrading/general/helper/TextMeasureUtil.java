/*
 * Estimates how many lines text needs: it measures a prefix of at most boundWidth characters,
 * divides the pixel width by the font's line height and rounds up. For example, a width of 250
 * with height 40 gives 6 + 1 = 7, a width of 240 gives exactly 6, and empty text gives 0.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextMeasureUtil {

    public static int measureLineCount(Paint paint, int boundWidth, String text) {
        String measureText = text.substring(0, Math.min(boundWidth, text.length()));
        Rect rect = new Rect();
        paint.getTextBounds(measureText, 0, measureText.length(), rect);

        int lineCount = 1;
        int textWidth = rect.width();
        int fontHeight = paint.getFontMetricsInt(null);
        if (textWidth % fontHeight == 0) {
            lineCount = textWidth / fontHeight;
        } else {
            lineCount = textWidth / fontHeight + 1;
        }

        return lineCount;
    }
}

/*
 * Applies a style span to the first occurrence of a target string and returns the plain text when
 * there is nothing to highlight.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public class TextHighlighter {

    public static CharSequence highlight(String text, String target, int style) {
        if (TextUtils.isEmpty(target)) {
            return text;
        }

        int idx;
        // The search is case-sensitive and finds only the first occurrence. For example, text
        // "abab" with target "b" styles index 1 to 2 only.
        idx = text.indexOf(target);
        if (idx == -1) return text;

        int end = idx + target.length();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        spannable.setSpan(new StyleSpan(style), idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

}

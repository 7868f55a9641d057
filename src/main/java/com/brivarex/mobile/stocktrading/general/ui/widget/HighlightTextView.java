/*
 * Recolours parts of the view's current text: each case-insensitive, literal occurrence of a
 * search string, or the whole text when the string is null or empty. The colour is either given by
 * the caller or taken from the hint colour read from attributes.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightTextView extends BaseTextView {

    /**
     * The default is opaque black, which readAttributes replaces with the view's current hint text
     * colour.
     */
    private int selectedColor = 0xff000000;

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        selectedColor = getCurrentHintTextColor();
    }

    public void highlightText(String highlightedText, int color) {
        if (TextUtils.isEmpty(highlightedText)) {
            // Spans are added to a copy of the current text and then set back. Earlier spans
            // therefore stay, and repeated calls layer colours on top of each other.
            Spannable wordtoSpan = new SpannableString(getText());
            wordtoSpan.setSpan(new ForegroundColorSpan(color), 0, getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(wordtoSpan);
        } else {
            String stringToHighlight = getText().toString();
            // Pattern.quote makes characters such as "." or "(" match themselves. For example,
            // "ab" in "xAByab" colours indices 1..3 and 4..6.
            Pattern pattern = Pattern.compile(Pattern.quote(highlightedText), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(stringToHighlight);

            Spannable wordtoSpan = new SpannableString(getText());
            while (matcher.find()) {
                int startIndex = matcher.start();
                int endIndex = matcher.end();
                wordtoSpan.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            setText(wordtoSpan);
        }
    }

    public void setSelectedText(String highlightedText) {
        highlightText(highlightedText, selectedColor);
    }
}

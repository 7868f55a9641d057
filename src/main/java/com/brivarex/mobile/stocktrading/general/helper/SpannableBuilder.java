package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SpannableString from a text and spans on parts of it: each span applies to the first
 * occurrence of its target in the text (a target not found is skipped).
 * TextStyle takes a style resource, TextColor a colour resource, TextColorExact a colour value.
 */
public class SpannableBuilder {

    public enum SpannableType {
        TextStyle,
        TextColor,
        TextColorExact
    }

    private static final class SpanEntry {
        final String target;
        final SpannableType type;
        final int value;

        SpanEntry(String target, SpannableType type, int value) {
            this.target = target;
            this.type = type;
            this.value = value;
        }
    }

    private final Context context;
    private String text = "";
    private final List<SpanEntry> spans = new ArrayList<>();

    public SpannableBuilder(Context context) {
        this.context = context;
    }

    public SpannableBuilder setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public SpannableBuilder text(String text) {
        return setText(text);
    }

    public SpannableBuilder addSpan(String target, SpannableType type, int value) {
        spans.add(new SpanEntry(target, type, value));
        return this;
    }

    public SpannableBuilder setSpan(String target, SpannableType type, int value) {
        return addSpan(target, type, value);
    }

    public SpannableBuilder span(String target, SpannableType type, int value) {
        return addSpan(target, type, value);
    }

    public SpannableString build() {
        SpannableString spannable = new SpannableString(text);
        for (SpanEntry entry : spans) {
            if (entry.target == null || entry.target.isEmpty()) {
                continue;
            }
            int start = text.indexOf(entry.target);
            if (start < 0) {
                continue;
            }
            int end = start + entry.target.length();
            Object span;
            switch (entry.type) {
                case TextStyle:
                    span = new TextAppearanceSpan(context, entry.value);
                    break;
                case TextColor:
                    span = new ForegroundColorSpan(ContextCompat.getColor(context, entry.value));
                    break;
                default:
                    span = new ForegroundColorSpan(entry.value);
                    break;
            }
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}

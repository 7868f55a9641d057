package com.brivarex.mobile.stocktrading.coachmark.entity;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * One text of a coach mark page, placed by percentage margins over the page's background.
 */
public class CoachMarkText {
    private final String text;

    public CoachMarkText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getContentDescription() {
        return text;
    }

    public int getGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public float getLineSpacing(Context context) {
        return context.getResources().getDimension(R.dimen.coach_mark_text_line_spacing);
    }

    public float getLeftMarginPercent(Context context) {
        return context.getResources().getFraction(R.fraction.coach_mark_text_left_margin, 1, 1);
    }

    public float getTopMarginPercent(Context context) {
        return context.getResources().getFraction(R.fraction.coach_mark_text_top_margin, 1, 1);
    }
}

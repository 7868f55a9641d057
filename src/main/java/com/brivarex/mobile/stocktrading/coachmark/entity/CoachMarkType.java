package com.brivarex.mobile.stocktrading.coachmark.entity;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The screens that show first-use tips. Each type has one background per page and one text per
 * page; the full chart is shown in landscape without the status bar.
 */
public enum CoachMarkType {
    PORTFOLIO(R.array.coach_mark_portfolio_backgrounds, R.array.coach_mark_portfolio_texts, false),
    WATCHLIST(R.array.coach_mark_watchlist_backgrounds, R.array.coach_mark_watchlist_texts, false),
    NEWS(R.array.coach_mark_news_backgrounds, R.array.coach_mark_news_texts, false),
    QUOTE(R.array.coach_mark_quote_backgrounds, R.array.coach_mark_quote_texts, false),
    CHART(R.array.coach_mark_chart_backgrounds, R.array.coach_mark_chart_texts, true),
    QUICK_BUY(R.array.coach_mark_quick_buy_backgrounds, R.array.coach_mark_quick_buy_texts, false),
    MARKET(R.array.coach_mark_market_backgrounds, R.array.coach_mark_market_texts, false);

    private final int backgroundArrayRes;
    private final int textArrayRes;
    private final boolean landscape;

    CoachMarkType(int backgroundArrayRes, int textArrayRes, boolean landscape) {
        this.backgroundArrayRes = backgroundArrayRes;
        this.textArrayRes = textArrayRes;
        this.landscape = landscape;
    }

    /**
     * Whether the type has a coach mark to show at all; types that are not needed count as shown.
     */
    public static boolean isCoachMarkNeeded(CoachMarkType coachMarkType) {
        return coachMarkType != null;
    }

    public boolean isLandscapeMode() {
        return landscape;
    }

    public boolean isStatusBarHidden() {
        return landscape;
    }

    public int getPageCountForCoachMark(Context context) {
        return context.getResources().getStringArray(textArrayRes).length;
    }

    /** The caller recycles the array. */
    public TypedArray getBackgroundTypedArray(Context context) {
        return context.getResources().obtainTypedArray(backgroundArrayRes);
    }

    public List<CoachMarkText> getCoachMarkTexts(Context context, int pageIndex) {
        List<CoachMarkText> texts = new ArrayList<>();
        String[] pageTexts = context.getResources().getStringArray(textArrayRes);
        if (pageIndex >= 0 && pageIndex < pageTexts.length) {
            texts.add(new CoachMarkText(pageTexts[pageIndex]));
        }
        return texts;
    }

    public int getCoachMarkTextColor(Context context) {
        return ContextCompat.getColor(context, android.R.color.white);
    }

    /** No style of its own: the text keeps BaseTextView's defaults. */
    public int getCoachMarkTextStyle() {
        return 0;
    }
}

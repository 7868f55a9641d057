/*
 * Builds up to three styled lines from a map of totals, one for each key taken from StringDecoder.
 * Each line is a currency label followed by the total formatted to two decimal places. When a
 * Context is given, the label and the amount receive separate CoachMarkFontSpan styles, Body1 and
 * Body2. getDisplayText later joins whichever lines were built into one plain string, falling back
 * to a not-available message.
 */
package com.brivarex.mobile.stocktrading.portfolio.entity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.Map;

import security.threat.StringDecoder;

public class PortfolioSummaryText {

    /**
     * Each of these stays null unless its key is in the map and maps to a non-null total.
     */
    public SpannableStringBuilder primaryText;
    public SpannableStringBuilder secondaryText;
    public SpannableStringBuilder tertiaryText;


    public PortfolioSummaryText(Context context, MarketType marketType, Map<String, BigDecimal> totalMap) {
        // A null map leaves all three lines null, so getDisplayText returns only its starting
        // string.
        if (totalMap == null) {
            return;
        }

        if (totalMap.containsKey(StringDecoder.decode(1858))) {
            BigDecimal total = totalMap.get(StringDecoder.decode(1859));
            // Formatting runs before the null check, so it can receive a null total here; the
            // result is only used when total is non-null.
            String formattedTotal = NumberFormatter.formatDecimalWithScale(context, total, 2);

            if (total != null) {
                // Without a Context, a decoded string replaces the currency resource and no spans
                // are set, leaving plain text.
                String currency = context != null ? context.getString(CurrencyHelper.getCurrencyShortRes(StringDecoder.decode(1860))) : StringDecoder.decode(1861);
                String text = currency + StringDecoder.decode(1862) + formattedTotal;

                primaryText = new SpannableStringBuilder(text);
                if (context != null) {
                    // The label span covers [0, currency.length) and the amount span covers the
                    // rest. For example, a 3-character label in a 12-character text gives spans
                    // 0–3 and 3–12. EXCLUSIVE_INCLUSIVE extends a span to take in text inserted at
                    // its end.
                    primaryText.setSpan(new CoachMarkFontSpan(context, StringDecoder.decode(1863), R.style.TextViewStyle_Body1), 0, currency.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    primaryText.setSpan(new CoachMarkFontSpan(context, StringDecoder.decode(1864), R.style.TextViewStyle_Body2), currency.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        if (totalMap.containsKey(StringDecoder.decode(1865))) {
            BigDecimal total = totalMap.get(StringDecoder.decode(1866));
            // Unlike the first block, the formatter is only called when a Context exists;
            // otherwise a decoded string stands in for the amount.
            String formattedTotal = context != null ? NumberFormatter.formatDecimalWithScale(context, total, 2) : StringDecoder.decode(1867);

            if (total != null) {
                String currency = context != null ? context.getString(CurrencyHelper.getCurrencyShortRes(StringDecoder.decode(1868))) : StringDecoder.decode(1869);
                String text = currency + StringDecoder.decode(1870) + formattedTotal;
                secondaryText = new SpannableStringBuilder(text);
                if (context != null) {
                    secondaryText.setSpan(new CoachMarkFontSpan(context, StringDecoder.decode(1871), R.style.TextViewStyle_Body1), 0, currency.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    secondaryText.setSpan(new CoachMarkFontSpan(context, StringDecoder.decode(1872), R.style.TextViewStyle_Body2), currency.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        if (totalMap.containsKey(StringDecoder.decode(1873))) {
            BigDecimal total = totalMap.get(StringDecoder.decode(1874));
            // Same pattern as the two blocks above, filling tertiaryText.
            String formattedTotal = context != null ? NumberFormatter.formatDecimalWithScale(context, total, 2) : StringDecoder.decode(1875);

            if (total != null) {
                String currency = context != null ? context.getString(CurrencyHelper.getCurrencyShortRes(StringDecoder.decode(1876))) : StringDecoder.decode(1877);
                String text = currency + StringDecoder.decode(1878) + formattedTotal;
                tertiaryText = new SpannableStringBuilder(text);
                if (context != null) {
                    tertiaryText.setSpan(new CoachMarkFontSpan(context, StringDecoder.decode(1879), R.style.TextViewStyle_Body1), 0, currency.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tertiaryText.setSpan(new CoachMarkFontSpan(context, StringDecoder.decode(1880), R.style.TextViewStyle_Body2), currency.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }


    /**
     * Starts from a decoded string and appends each non-null line through formatSegment, in
     * primary, secondary, tertiary order. A null context returns the starting string without any
     * lines.
     */
    public String getDisplayText(Context context) {
        String displayText = StringDecoder.decode(1883);

        if (context == null) {
            return displayText;
        }

        if (primaryText != null) {
            displayText += formatSegment(primaryText.toString());
        }
        if (secondaryText != null) {
            displayText += formatSegment(secondaryText.toString());
        }
        if (tertiaryText != null) {
            displayText += formatSegment(tertiaryText.toString());
        }

        // Reached empty only when the starting string is empty and no segment added text; the
        // not-available resource is then shown instead of a blank.
        if (TextUtils.isEmpty(displayText)) {
            return context.getString(R.string.common_not_available);
        }

        return displayText;
    }

    /**
     * Appends a decoded separator to non-empty text; empty text yields a separate decoded string
     * instead.
     */
    private String formatSegment(String text) {
        if (TextUtils.isEmpty(text)) {
            return StringDecoder.decode(1882);
        }
        return text + StringDecoder.decode(1881);
    }
}

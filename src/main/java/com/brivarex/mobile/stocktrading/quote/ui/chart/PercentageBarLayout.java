/*
 * A vertical layout that inflates a percentage bar with a text label on each side and shows a
 * bid/ask split as two coloured percentages. setPercentages formats both labels, feeds the split
 * to the PercentageBarView and attaches accessibility text built from the labels. When the two
 * parts do not sum to 100, it falls back to a not-available label and an even bar. Animation calls
 * are forwarded to the bar view, and getHasAnimated answers from this view's position on screen.
 */
package com.brivarex.mobile.stocktrading.quote.ui.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.quote.contract.Animatable;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class PercentageBarLayout extends LinearLayout implements Animatable {

    private int primaryColor;
    private int darkBlueColor;
    private PercentageBarView barView;
    private TextView leftText;
    private TextView rightText;

    public PercentageBarLayout(Context context) {
        this(context, null);
    }

    public PercentageBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours must be loaded before setupViews, which applies them to both labels and the bar.
     */
    public PercentageBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(attrs);
        setupViews();
    }

    /**
     * attrs is not read here; both colours come from fixed colour resources. A subclass can
     * override this to change the palette before the views are set up.
     */
    protected void loadColors(AttributeSet attrs) {
        primaryColor = ContextCompat.getColor(getContext(), R.color.hsbc_primary);
        darkBlueColor = ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue);
    }

    protected void setupViews() {
        setOrientation(VERTICAL);
        // Inflates with attach set to true, so the children found below live inside this view. The
        // layout must contain all three ids used.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_percentage_bar, this, true);

        barView = (PercentageBarView) findViewById(R.id.vPercentageBarView);
        leftText = (TextView) findViewById(R.id.tvPercentageLeft);
        rightText = (TextView) findViewById(R.id.tvPercentageRight);
        leftText.setTextColor(primaryColor);
        rightText.setTextColor(darkBlueColor);

        barView.setColors(primaryColor, darkBlueColor);
    }

    public void setPercentages(float leftPercentage, float rightPercentage) {
        float bidPercentage = leftPercentage;
        float askPercentage = rightPercentage;

        // The sum is compared exactly as a float. For example, 60 and 40 give 100 and show both
        // values, while 60 and 39.5 give 99.5 and show not-available with an even 50/50 bar.
        float total = leftPercentage + rightPercentage;

        // If total is not 100, sorry then, just put not avaialble there
        if( total != 100 ) {
            String naText = getContext().getString(R.string.common_not_available);
            leftText.setText(naText);
            rightText.setText(naText);

            // Draw 50/50
            bidPercentage   = 50;
            askPercentage   = 50;
        } else {

            // Both sides use the same decoded format string, applied to the raw percentage.
            String valueFormat      = StringDecoder.decode(13328);
            String leftStr          = String.format(valueFormat, leftPercentage);
            leftText.setText(buildHighlightedText(leftStr, primaryColor));

            String rightStr         = String.format(valueFormat, rightPercentage);
            rightText.setText(buildHighlightedText(rightStr, darkBlueColor));

        }

        // The bar receives values summing to 100 here, either the given pair or 50/50.
        barView.setValues(bidPercentage, askPercentage);

        barView.invalidate();

        // Built after the labels are set, so the spoken text wraps whatever the label shows,
        // including the not-available text. The quote_bid and quote_ask strings serve as format
        // patterns.
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(leftText)
                .setText(String.format(getContext().getString(R.string.quote_bid), leftText.getText().toString())).attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(rightText)
                .setText(String.format(getContext().getString(R.string.quote_ask), rightText.getText().toString())).attach();
    }

    /**
     * Finds the first occurrence of a decoded search text and styles exactly one character at that
     * position, using the Body2 text appearance and the given colour. If the search text is
     * absent, the text is returned unstyled.
     */
    private SpannableString buildHighlightedText(final String string, int color) {
        SpannableString spannableString = new SpannableString(string);

        final String searchText = StringDecoder.decode(13327);
        int start = string.indexOf(searchText);
        if (start != -1) {
            spannableString.setSpan(
                new TextAppearanceSpan(getContext(), R.style.TextViewStyle_Body2),
                        start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ForegroundColorSpan(color), start,
                    start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public void setHasAnimated(boolean hasAnimated) {
        barView.setHasAnimated(hasAnimated);
    }

    @Override
    public void startAnimation() {
        barView.startAnimation();
    }

    // True when the top of this view lies in the upper half of the screen
    @Override
    public boolean getHasAnimated() {
        // Example: on a screen 2000 pixels high, a view whose top is at y 900 returns true, and
        // one at y 1200 returns false.
        int[] location = new int[2];
        getLocationOnScreen(location);
        int screenHeight = UiUtils.getScreenHeight(getContext());
        return location[1] <= (screenHeight / 2);
    }
}

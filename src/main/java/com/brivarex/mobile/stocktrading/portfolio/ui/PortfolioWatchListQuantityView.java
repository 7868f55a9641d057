/*
 * Shows a preformatted quantity string and gives the whole view a spoken description, optionally
 * wrapped in a format template supplied by the caller.
 */
package com.brivarex.mobile.stocktrading.portfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class PortfolioWatchListQuantityView extends LinearLayout {

    private TextView quantityText;

    public PortfolioWatchListQuantityView(Context context) {
        this(context, null);
    }

    public PortfolioWatchListQuantityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortfolioWatchListQuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_portfolio_watchlist_quantity, this);
        quantityText = (TextView) findViewById(R.id.tvQuantity);

        // The accessibility text is attached to this view itself, so the view must be focusable to
        // be read.
        setFocusable(true);
    }

    @Deprecated
    public void setQuantity(String quantity) {
        updateQuantity(quantity, null);
    }

    /**
     * When content is non-null it is a format string with one placeholder for the quantity. The
     * on-screen not-available string is swapped for its spoken label before formatting, while the
     * screen keeps the original text.
     */
    public void updateQuantity(String quantity, String content) {
        quantityText.setText(quantity);

        String tempQuantity = quantity;
        String notAvailable = getContext().getString(R.string.common_not_available);
        if (notAvailable.equals(quantity)) {
            tempQuantity = getContext().getString(R.string.label_common_not_available);
        }

        AccessibilityDelegateBuilder.forView(this)
                .setText(content == null ? tempQuantity : String.format(content, tempQuantity))
                .attach();
    }

}

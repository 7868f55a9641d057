/*
 * A SlidingBanner inflated from view_quote_remaining_banner; showMessage sets its text and line
 * mode, slides it in, and selects the banner after a given delay.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class QuoteRemainingBanner extends SlidingBanner {

    protected TextView contentView;

    public QuoteRemainingBanner(Context context) {
        this(context, null);
    }

    public QuoteRemainingBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoteRemainingBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_quote_remaining_banner, this, true);
    }

    @Override
    protected void bindViews(View view) {
        // Set while the SlidingBanner constructor runs; contentView has no initializer, so this
        // value survives the subclass field initialization that follows.
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * With singleLine true the text is kept to one line; the selected state reaches this layout
     * and its children RemainDuration milliseconds later.
     */
    public void showMessage(String message, boolean singleLine, int RemainDuration) {
        contentView.setMaxLines(singleLine ? 1 : 0);
        contentView.setSingleLine(singleLine);
        contentView.setText(message);
        showBanner();
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelected(true);
            }
        }, RemainDuration);
    }
}

/*
 * An AnimatedBanner with a title and an optional content line, both hidden until set; it is shown
 * and hidden through AnimatedBanner's height animation.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class QuoteGeneralBanner extends AnimatedBanner {

    private BaseTextView titleView;
    private BaseTextView contentView;

    public QuoteGeneralBanner(Context context) {
        super(context);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_quote_general_banner, this, true);
    }

    @Override
    protected void bindViews(View view) {
        titleView = (BaseTextView) findViewById(R.id.tvTitle);
        contentView = (BaseTextView) findViewById(R.id.tvContent);

        // Starts fully GONE, so it takes no space until show() measures and grows it.
        contentView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, keeping the previous text and content state.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
        contentView.setVisibility(GONE);
    }

    public void setTitleAndContent(String title, String content) {
        titleView.setText(title);
        // Each part is hidden when empty; for example ("Closed", "") shows only the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);

        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }
}

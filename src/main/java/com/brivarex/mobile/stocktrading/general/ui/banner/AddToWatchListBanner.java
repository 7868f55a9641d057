/*
 * A SlidingBanner whose content is view_add_to_watch_list_banner; showMessage sets its text,
 * slides it in and marks it selected two seconds later.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class AddToWatchListBanner extends SlidingBanner {

    private TextView contentView;

    public AddToWatchListBanner(Context context) {
        this(context, null);
    }

    public AddToWatchListBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddToWatchListBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_add_to_watch_list_banner, this, true);
    }

    @Override
    protected void bindViews(View view) {
        // Runs from the SlidingBanner constructor, before this class's field initializers, so
        // contentView must keep having no initializer or the value set here would be overwritten.
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    public void showMessage(String message) {
        contentView.setText(message);
        showBanner();
        // setSelected on this layout also passes the selected state down to its children,
        // including the text view.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelected(true);
            }
        }, 2000);
    }
}

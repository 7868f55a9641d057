/*
 * Banner that inflates its own layout into itself and binds the inherited contentView to that
 * layout's text view. It reports its height by measuring its natural size rather than a size
 * imposed by a parent.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class OddLotBanner extends QuoteRemainingBanner {
    public OddLotBanner(Context context) {
        super(context);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(R.layout.view_odd_lot_banner, this, true);
    }

    @Override
    protected void bindViews(View rootView) {
        this.contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    protected int getBannerHeight() {
        // UNSPECIFIED on both axes lets the banner take its content's natural size, so the
        // returned height does not depend on the current parent bounds.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}

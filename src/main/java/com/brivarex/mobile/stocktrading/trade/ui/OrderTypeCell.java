package com.brivarex.mobile.stocktrading.trade.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Order type row of the order form: the chosen type on the right and, for market and at-auction
 * orders, a line with the current bid or ask under it.
 */
public class OrderTypeCell extends BaseCell {

    /**
     * No initializer: BaseCell's constructor runs initViews, which sets it first.
     */
    private BaseTextView bidAskText;

    public OrderTypeCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_order_type_cell, this);
        cellContainer = (LinearLayout) view.findViewById(R.id.cellContainer);
        iconView = (ImageView) view.findViewById(R.id.ivIcon);
        arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        dividerView = view.findViewById(R.id.cellDivider);
        leftText = (BaseTextView) view.findViewById(R.id.tvLeft);
        rightText = (BaseTextView) view.findViewById(R.id.tvRight);
        bidAskText = (BaseTextView) view.findViewById(R.id.tvBidAsk);
    }

    /**
     * A null or empty text hides the line.
     */
    public void setBidAskString(String text) {
        bidAskText.setText(text);
        bidAskText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setBidAskTextColor(int color) {
        bidAskText.setTextColor(color);
    }
}

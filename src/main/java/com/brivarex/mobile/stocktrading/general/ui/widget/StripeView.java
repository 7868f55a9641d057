/*
 * Tints rows by position: a row added at an even index gets a translucent light background and a
 * row at an odd index gets white. setRows inflates one title-and-value row per OrderSummaryItem
 * and adds it through that override.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

/**
 * A container to apply stripe styling for its children (Provide stripe background color for each rows)
 */
public class StripeView extends LinearLayout {

	public StripeView(Context context) {
		super(context);

	}

	public StripeView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public StripeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The colour depends on the index argument, not on the row's final position: indexes 0, 1 and
	 * 2 give tinted, white, tinted. The light colour is applied at 30% alpha.
	 */
	@Override
	public void addView(View child, int index) {
		if (index % 2 == 0) {
			child.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_lightbg), 0.3f));
		} else {
			child.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_white));
		}

		super.addView(child, index);
	}

	public void setRows(List<OrderSummaryItem> items) {

		for (int i = 0; i < items.size(); i++) {
			OrderSummaryItem row = items.get(i);

			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflated without attaching so it can be added at the explicit index i, which decides
			// its stripe colour; the row takes its view id from the item.
			LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.view_trade_verify_list_row, this, false);
			rowView.setId(row.id);
			TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
			TextView tvValue = (TextView) rowView.findViewById(R.id.tvValue);

			tvTitle.setText(row.title);
			tvValue.setText(row.value);

			addView(rowView, i);
		}
	}

	/**
	 * Empty hook, called in this class only from the three-argument constructor.
	 */
	protected void init() {
	}
}

/*
 * A tab indicator whose init builds a vertical container, with a row of tab buttons that takes the
 * leftover height and an indicator row that wraps its content below it. createButton makes
 * transparent single-line buttons with equal weight, so they share the row width, and
 * setButtonLabel stores each label both as text and as the view's tag. The padding getters return
 * the same dimension, and readAttributes forces styleType to 0 whatever the attributes say. The
 * base class supplies the fields these methods fill and calls the overridden hooks.
 */
package com.brivarex.mobile.stocktrading.quote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTabIndicator;
import com.brivarex.mobile.stocktrading.general.ui.widget.ValueFilter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;

public class QuoteBidAskTabIndicator extends BaseTabIndicator implements ValueFilter {

    public QuoteBidAskTabIndicator(final Context context) {
        super(context, null);
    }

    public QuoteBidAskTabIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public QuoteBidAskTabIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keep buildLayout ahead of createIndicator so the containers exist by then; tabButtons is a
     * fresh list on every call.
     */
    @Override
    protected void init() {
        tabButtons = new ArrayList<>();
        // The cell padding and the indicator padding read the same dimension resource.
        cellPadding = getNormalCellPadding();
        indicatorPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_0px);
        buildLayout();
        createIndicator();
    }

    @Override
    protected void readAttributes(final AttributeSet attrs) {
        super.readAttributes(attrs);
        // Assigned after the base read, so this value overrides any style type set in XML.
        styleType = 0;
    }

    protected void buildLayout() {
        containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        // The container fills this indicator in both directions.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(containerLayout, params1);

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Zero height with weight 1 lets the cell row take all the height left after
        // indicatorLayout wraps its content.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params2.weight = 1f;
        containerLayout.addView(tabLayout, params2);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator row wraps its content, so its height is taken before tabLayout's weighted
        // share.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(indicatorLayout, params3);
    }

    @Override
    protected BaseButton createButton() {
        BaseButton cell = new BaseButton(getContext(), R.style.TextViewStyle_Body1);
        cell.setBackgroundRes(android.R.color.transparent);
        cell.setGravity(Gravity.CENTER);
        cell.setMaxLines(1);
        cell.setTextColor(textColor);
        // Every button gets weight 1, which gives the buttons equal shares of tabLayout's width.
        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        glp.setMargins(cellPadding, 0, cellPadding, 0);
        i.a(cell, tabClickListener);
        cell.setLayoutParams(glp);
        return cell;
    }

    @Override
    protected void setButtonLabel(BaseButton view, CharSequence text) {
        // The label is stored as the tag as well, so it can be read back with getTag.
        view.setTag(text);
        view.setText(text);
    }

    @Override
    protected int getNormalCellPadding() {
        // The normal and bold paddings resolve to the same resource, so both styles space their
        // cells identically.
        return getContext().getResources().getDimensionPixelSize(R.dimen.general_0px);
    }

    @Override
    protected int getBoldStyleCellPadding() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.general_0px);
    }
}

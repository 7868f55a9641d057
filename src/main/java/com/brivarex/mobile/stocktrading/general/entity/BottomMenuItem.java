package com.brivarex.mobile.stocktrading.general.entity;

import android.content.Context;
import android.view.View;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * One item of the main screen's bottom menu: its type (which fixes title, icon and colours) and
 * the handler run when it is clicked. MainActivity adds the items in Type order, so a Type's
 * ordinal is its position in the menu.
 */
public class BottomMenuItem {

    public enum Type {
        PORTFOLIO(R.string.bottom_menu_portfolio, R.drawable.bottom_menu_portfolio),
        WATCHLIST(R.string.bottom_menu_watchlist, R.drawable.bottom_menu_watchlist),
        QUICKBUY(R.string.bottom_menu_quick_buy, R.drawable.bottom_menu_quick_buy),
        MARKET(R.string.bottom_menu_market, R.drawable.bottom_menu_market),
        NEWS(R.string.bottom_menu_news, R.drawable.bottom_menu_news);

        private final int titleRes;
        private final int iconRes;

        Type(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    private final Type type;
    private final OnItemClickListener clickHandler;

    public BottomMenuItem(Type type, OnItemClickListener clickHandler) {
        this.type = type;
        this.clickHandler = clickHandler;
    }

    public Type getType() {
        return type;
    }

    public OnItemClickListener getClickHandler() {
        return clickHandler;
    }

    public int getTitleRes() {
        return type.titleRes;
    }

    public Integer getIconRes() {
        return type.iconRes;
    }

    /** Quick buy stands out as a filled button; the other items have the plain bar background. */
    public int getBackgroundRes() {
        return type == Type.QUICKBUY ? R.drawable.bottom_menu_item_background : android.R.color.transparent;
    }

    public int getTopPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.bottom_menu_item_top_padding);
    }

    public int getTopMargin(Context context) {
        return type == Type.QUICKBUY ? context.getResources().getDimensionPixelSize(R.dimen.bottom_menu_quick_buy_top_margin) : 0;
    }

    public int getSelectedTextColorRes() {
        return type == Type.QUICKBUY ? R.color.bottom_menu_quick_buy_text : R.color.bottom_menu_selected;
    }

    public int getUnselectedTextColorRes() {
        return type == Type.QUICKBUY ? R.color.bottom_menu_quick_buy_text : R.color.bottom_menu_unselected;
    }

    public int getSelectedIconColorRes() {
        return getSelectedTextColorRes();
    }

    public int getUnselectedIconColorRes() {
        return getUnselectedTextColorRes();
    }

    public float getUnselectedIconAlpha() {
        return type == Type.QUICKBUY ? 1.0f : 0.6f;
    }
}

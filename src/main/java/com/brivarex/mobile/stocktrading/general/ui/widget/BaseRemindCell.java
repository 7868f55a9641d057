package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Reminder row: an info icon and a paragraph of text, coloured for a dark or a light background.
 */
public class BaseRemindCell extends BaseCell {

    public enum ThemeType {
        Dark_bg,
        Light_bg
    }

    /**
     * No initializer: BaseCell's constructor runs initViews, which sets it first.
     */
    private BaseTextView contentText;

    public BaseRemindCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_remind_cell, this);
        cellContainer = (LinearLayout) view.findViewById(R.id.cellContainer);
        iconView = (ImageView) view.findViewById(R.id.ivIcon);
        arrowView = (ImageView) view.findViewById(R.id.ivArrow);
        dividerView = view.findViewById(R.id.cellDivider);
        contentText = (BaseTextView) view.findViewById(R.id.tvRemindContent);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    /**
     * Light text on a dark background, or dark text on a light one.
     */
    public void setThemeColor(ThemeType themeType) {
        int color = themeType == ThemeType.Dark_bg ? R.color.hsbc_white : R.color.hsbc_description;
        contentText.setTextColor(ContextCompat.getColor(getContext(), color));
        setIsDarkBackground(themeType == ThemeType.Dark_bg);
    }
}

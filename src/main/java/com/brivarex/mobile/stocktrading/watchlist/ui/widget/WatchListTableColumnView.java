/*
 * First column of a watchlist row: a product code, a name and a "more" icon inside a layout that
 * has a ripple. initViews sets up accessibility so the wrapping layouts are skipped and the name,
 * code and icon are reached one by one. The icon is announced as a more-menu link. getMoreView
 * hands the icon to the owner so it can attach its own handling.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class WatchListTableColumnView extends LinearLayout {

    private TextView productCodeText;
    private TextView nameText;
    private ImageView moreIcon;
    private LinearLayout wholeLayout;

    public WatchListTableColumnView(final Context context) {
        this(context, null);
    }

    public WatchListTableColumnView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchListTableColumnView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_watch_list_table_column, this);
        moreIcon = view.findViewById(R.id.imgMore);
        productCodeText = view.findViewById(R.id.tvProductCode);
        nameText = view.findViewById(R.id.tvName);
        wholeLayout = view.findViewById(R.id.llWhole);

        new RippleBuilder(wholeLayout.getContext())
                .addView(wholeLayout)
                .apply();

        // Both container layouts are left out of accessibility, so a screen reader steps through
        // the child texts and the icon instead of one combined block.
        wholeLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        findViewById(R.id.rlWhole).setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        nameText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        productCodeText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        moreIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Focusable in touch mode as well, so the icon can hold focus while the user is touching
        // the screen too.
        moreIcon.setFocusable(true);
        moreIcon.setFocusableInTouchMode(true);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(moreIcon)
                .setLinkText(getContext(), getContext().getString(R.string.label_common_btn_more_menu))
                .attach();
    }

    public void setProductCode(final String productCode) {
        // A null or empty code shows the common N/A string in place of a blank cell.
        final String text = TextUtils.isEmpty(productCode) ? getContext().getString(R.string.common_na) : productCode;
        productCodeText.setText(text);
    }

    public void setName(final String name) {
        // A null or empty name leaves the current text in place rather than clearing it.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    public ImageView getMoreView() {
        return moreIcon;
    }
}

/*
 * Shows a content view in a focusable, wrap-content popup. The popup is placed relative to a
 * parent view using offsets computed from the anchor's screen position, so its right edge lines up
 * with the anchor. It can sit above the anchor or one action-bar height higher.
 */
package com.brivarex.mobile.stocktrading.general.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class TooltipPopup {
    private Context context;
    private PopupWindow popup;

    public TooltipPopup(final Context context, final View popupView) {
        this.context = context;

        // -2 is WRAP_CONTENT for both width and height, and true makes the popup focusable.
        popup = new PopupWindow(popupView, -2, -2, true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable());
    }

    public void showAbove(View anchor, final View parent) {
        showAnchored(anchor, parent, true);
    }

    public void showAnchored(View anchor, final View parent, boolean above) {
        final int[] offsets = calculateOffsets(anchor, popup.getContentView(), above);
        // Gravity 3 is Gravity.LEFT, so the x offset counts from the parent's left edge.
        android.support.v4.widget.PopupWindowCompat.showAsDropDown(popup, parent, offsets[0], offsets[1], 3);
    }

    private int[] calculateOffsets(final View anchor, final View popupView, boolean above) {
        final int[] offsets = new int[2];

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int anchorHeight = anchor.getHeight();
        int anchorWidth = anchor.getWidth();
        int actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int screenHeight = UiUtils.getScreenHeight(context);

        // Measuring with 0, which is UNSPECIFIED, gives the content's natural size before it is
        // shown.
        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        // Right-align the popup with the anchor.
        offsets[0] = location[0] - popupWidth + anchorWidth;
        // Worked case: anchor at (900, 1500), width 100, popup 300x200, screen height 1920, action
        // bar 112. x = 900 - 300 + 100 = 700. y = 1500 - 1920 + 112 - 200 = -508, and when above
        // is false it becomes -620.
        offsets[1] = location[1] - screenHeight + actionBarHeight - popupHeight;
        if (above) {
            // does nothing
        } else {
            offsets[1] -= actionBarHeight;
        }
        return offsets;
    }
}

/*
 * Holds a label resource id, an icon resource id and an optional click listener for one action
 * entry. All three are set only through the constructors and read through getters.
 */
package com.brivarex.mobile.stocktrading.mainmenu.entity;

import android.view.View;

public class ActionItem {
    private int iconRes;
    private int labelRes;

    public interface ItemClickListener {
        void onClick(View targetView);
    }

    private ItemClickListener clickListener = null;

    /**
     * Leaves the click listener null, so callers of getClickListener must check for null.
     */
    public ActionItem(int labelRes, int iconRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public ActionItem(int labelRes, int iconRes, ItemClickListener clickListener) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.clickListener = clickListener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public ItemClickListener getClickListener() {
        return clickListener;
    }
}

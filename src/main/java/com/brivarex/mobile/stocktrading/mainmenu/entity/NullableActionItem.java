/*
 * Holds an icon resource id, a label resource id and a click listener for one action entry. Unlike
 * ActionItem, the constructor takes the icon before the label and accepts Integer arguments. Those
 * arguments are unboxed into int fields, and the getters box them again.
 */
package com.brivarex.mobile.stocktrading.mainmenu.entity;

import android.view.View;

public class NullableActionItem {
    private int iconRes;
    private int labelRes;

    public interface NullableItemClickListener {
        void onClick(View targetView);
    }

    private NullableItemClickListener clickListener = null;

    public NullableActionItem(Integer iconRes, Integer labelRes, NullableItemClickListener clickListener) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.clickListener = clickListener;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public Integer getLabelRes() {
        return labelRes;
    }

    public NullableItemClickListener getClickListener() {
        return clickListener;
    }
}

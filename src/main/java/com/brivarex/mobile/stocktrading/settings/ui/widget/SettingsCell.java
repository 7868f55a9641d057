package com.brivarex.mobile.stocktrading.settings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.helper.PreferenceStore;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.settings.entity.SettingsType;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * A settings landing row: the setting's title on the left and its current value on the right. The
 * up/down colour row shows a swatch of the chosen scheme next to its text.
 */
public class SettingsCell extends BaseCell {

    private View colorView;

    public SettingsCell(Context context) {
        super(context);
    }

    public SettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setLeftTextStyled(title, R.style.TextViewStyle_SubHeader, R.color.hsbc_text);
    }

    public void setContentForType(String content, SettingsType type) {
        setRightText(content);
        if (type == SettingsType.UP_DOWN_COLOR && colorView != null) {
            UpDownColorType colorType = PreferenceStore.getInstance(UserManager.getCurrentUser(), getContext()).getUpDownColorType();
            int[] colors = getResources().getIntArray(R.array.settings_up_down_color_bg);
            colorView.setBackgroundColor(colors[UpDownColorType.getUpDownColorTypeList().indexOf(colorType)]);
        }
    }

    public void setIsShowColorViewContainer(boolean show) {
        if (show && colorView == null) {
            int size = getResources().getDimensionPixelOffset(R.dimen.settings_cell_height) / 2;
            colorView = new View(getContext());
            cellContainer.addView(colorView, new android.widget.LinearLayout.LayoutParams(size, size));
        }
        if (colorView != null) {
            colorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

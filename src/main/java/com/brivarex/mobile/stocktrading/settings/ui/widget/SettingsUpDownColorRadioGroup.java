package com.brivarex.mobile.stocktrading.settings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Single-choice list of the up/down colour schemes: a header and one radio button per scheme,
 * painted in the scheme's colour. The value is the position of the checked scheme.
 */
public class SettingsUpDownColorRadioGroup extends RadioGroup {

    private final TextView titleView;
    private int defaultPosition = -1;

    public SettingsUpDownColorRadioGroup(Context context) {
        this(context, null);
    }

    public SettingsUpDownColorRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
    }

    /** The position checked when the options are set. */
    public void setDefaultPosition(int position) {
        defaultPosition = position;
        if (findViewById(position + 1) != null) {
            check(position + 1);
        }
    }

    /** Builds one option per colour, in the order of the colours. */
    public void setOptionColors(int[] colors) {
        clearCheck();
        removeAllViews();
        addView(titleView);
        for (int index = 0; index < colors.length; index++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(index + 1);
            button.setBackgroundColor(colors[index]);
            addView(button);
            if (index == defaultPosition) {
                check(button.getId());
            }
        }
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * @return the position of the checked scheme, or -1 when none is checked.
     */
    public int getValue() {
        int checkedId = getCheckedRadioButtonId();
        return checkedId == NO_ID ? -1 : checkedId - 1;
    }
}

package com.brivarex.mobile.stocktrading.settings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice list of the settings pages: a header and one radio button per option. The value is
 * the position of the checked option in the list given to populate.
 */
public class SettingsTypeRadioGroup extends RadioGroup {

    /** An entry of the group, shown by its own text. */
    public interface Option {
        String getContent(Context context);
    }

    private final TextView titleView;

    public SettingsTypeRadioGroup(Context context) {
        this(context, null);
    }

    public SettingsTypeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
    }

    /**
     * Replaces the options; the one equal to selected is checked.
     */
    public void populate(List<? extends Option> options, Option selected) {
        clearCheck();
        removeAllViews();
        addView(titleView);
        for (int index = 0; index < options.size(); index++) {
            Option option = options.get(index);
            RadioButton button = new RadioButton(getContext());
            button.setId(index + 1);
            button.setText(option.getContent(getContext()));
            addView(button);
            if (option.equals(selected)) {
                check(button.getId());
            }
        }
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * @return the position of the checked option, or -1 when none is checked.
     */
    public int getValue() {
        int checkedId = getCheckedRadioButtonId();
        return checkedId == NO_ID ? -1 : checkedId - 1;
    }
}

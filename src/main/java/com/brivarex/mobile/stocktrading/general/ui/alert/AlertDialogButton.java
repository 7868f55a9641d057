/*
 * Alert dialog text button whose background follows a mode read from its XML attributes. Mode 1
 * gives the secondary background drawable, and mode 2 gives a solid dark blue fill that turns half
 * transparent while the button is disabled. setEnabled re-applies the mode, so the fill follows
 * the enabled state after construction. The package-private hooks onPrimaryStyleApplied and
 * onSecondaryStyleApplied run right after each background is set, so subclasses in this package
 * can add to a style.
 */
package com.brivarex.mobile.stocktrading.general.ui.alert;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class AlertDialogButton extends BaseTextView {
    // 1 = secondary style, 2 = primary style
    private int mode;

    public AlertDialogButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlertDialogButton(Context context) {
        this(context, null);
    }

    public AlertDialogButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StockTradingResourceIds.StyleableResourceIds.AlertDialogButton);
        // Index 0 of the styleable array selects the mode. When the attribute is absent, the mode
        // defaults to 2, the primary style.
        mode = typedArray.getInt(0, 2);
        typedArray.recycle();
    }

    @Override
    protected void init() {
        super.init();

        applyMode();
        setGravity(Gravity.CENTER);
    }

    private void applyMode() {
        // A mode other than 1 or 2 matches no case and leaves whatever background is already set.
        switch (mode) {
            case 1:
                useSecondaryStyle();
                break;
            case 2:
                usePrimaryStyle();
                break;
        }
    }

    void useSecondaryStyle() {
        setBackgroundResource(R.drawable.base_button_background_secondary);
        onSecondaryStyleApplied();
    }

    void usePrimaryStyle() {
        // When disabled, the same colour is applied at alpha 0.5 as a plain colour rather than as
        // a resource, so the button looks faded.
        if (isEnabled()) {
            setBackgroundResource(R.color.hsbc_dark_blue);
        } else {
            setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue), 0.5f));
        }

        onPrimaryStyleApplied();
    }

    void onPrimaryStyleApplied() {

    }

    void onSecondaryStyleApplied() {

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The mode is applied again after the state change, so the primary background switches
        // between solid and faded.
        applyMode();
    }
}

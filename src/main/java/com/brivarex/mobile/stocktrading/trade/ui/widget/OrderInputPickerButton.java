/*
 * An image button whose background is a state list. When pressed or focused it shows a square with
 * a white stroke and a translucent white fill; in any other state it shows a transparent square
 * with a half-alpha stroke. Both squares take their size from the same dimension. The icon is
 * centered and RippleBuilder is applied to the view. setEnabled tints the icon white when enabled
 * and with a muted color when disabled.
 */
package com.brivarex.mobile.stocktrading.trade.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageView;

import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class OrderInputPickerButton extends ImageView {

    public OrderInputPickerButton(Context context) {
        this(context, null);
    }

    public OrderInputPickerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInputPickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    private void initBackground() {
        // setBackground needs API 16 or later; older releases use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setBackground(new PickerStateDrawable(getContext()));
        } else {
            setBackgroundDrawable(new PickerStateDrawable(getContext()));
        }
        setScaleType(ScaleType.CENTER);
        new RippleBuilder(getContext()).setView(this).apply();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.hsbc_white));
        } else {
            setColorFilter(ContextCompat.getColor(getContext(), R.color.hsbc_description));
        }
    }

    /**
     * Inner, non-static classes so that they can read the outer view's context for colors.
     */
    private class NormalStateDrawable extends GradientDrawable {

        private NormalStateDrawable(Context context) {
            applyNormal(context);
        }

        private void applyNormal(Context context) {
            // The stroke is one pixel wide, in the tertiary stroke color at 50% alpha.
            setStroke(context.getResources().getDimensionPixelSize(R.dimen.general_1px), ColorAlpha.withAlpha(ContextCompat.getColor(context, R.color.color_tertiary_button_stroke), 0.5f));
            // setSize sets the drawable's intrinsic size, which can decide the button's size when
            // it wraps its content.
            setSize(context.getResources().getDimensionPixelSize(R.dimen.order_input_picker_width_height), context.getResources().getDimensionPixelSize(R.dimen.order_input_picker_width_height));
            setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }

    }

    private class HighlightDrawable extends GradientDrawable {

        private HighlightDrawable(Context context) {
            applyHighlight(context);
        }

        private void applyHighlight(Context context) {
            setStroke(context.getResources().getDimensionPixelSize(R.dimen.general_1px), ContextCompat.getColor(context, R.color.hsbc_white));
            setSize(context.getResources().getDimensionPixelSize(R.dimen.order_input_picker_width_height), context.getResources().getDimensionPixelSize(R.dimen.order_input_picker_width_height));
            // A translucent white fill marks the highlighted state.
            setColor(ContextCompat.getColor(getContext(), R.color.hsbc_white_alpha_20));
        }

    }

    private class PickerStateDrawable extends StateListDrawable {

        private PickerStateDrawable(Context context) {
            addStates(context);
        }

        private void addStates(Context context) {
            // A StateListDrawable uses the first entry that matches. Pressed is therefore checked
            // before focused, and the wildcard must be added last, or it would hide both.
            addState(new int[]{android.R.attr.state_pressed}, new HighlightDrawable(getContext()));
            addState(new int[]{android.R.attr.state_focused}, new HighlightDrawable(getContext()));
            addState(StateSet.WILD_CARD, new NormalStateDrawable(getContext()));
        }

    }

}

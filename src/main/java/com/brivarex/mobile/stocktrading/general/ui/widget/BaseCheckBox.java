/*
 * Gives a checkbox look to RadioAnimatedView. The constructor reads two drawable ids from XML
 * attributes, then runs the parent's initAttributes before this class's own, so the accessibility
 * text and animation state are applied last. setStatus stores the flag and re-applies state: it
 * rebuilds the spoken description, resets the background to the unchecked drawable, and plays or
 * resets the parent animation. Measurement uses the unchecked drawable's intrinsic size.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;
import com.brivarex.mobile.stocktrading.trade.ui.widget.RadioAnimatedView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class BaseCheckBox extends RadioAnimatedView {

    private int checkedDrawableId;

    private int uncheckedDrawableId;

    /**
     * Starts false, so a new view announces and shows the unchecked state until setStatus is
     * called.
     */
    private boolean checked;

    public BaseCheckBox(final Context context) {
        this(context, null);
    }

    public BaseCheckBox(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCheckBox(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        super.initAttributes();
        initAttributes();
    }

    protected void readAttributes(final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.BaseCheckBox);
        // Attribute index 0 gives the unchecked drawable and index 1 the checked one, falling back
        // to btn_radio_off and btn_radio_on when they are missing.
        uncheckedDrawableId = typedArray.getResourceId(0, R.drawable.btn_radio_off);
        checkedDrawableId = typedArray.getResourceId(1, R.drawable.btn_radio_on);
        // recycle must come after both reads, because values cannot be read from the TypedArray
        // once it is recycled.
        typedArray.recycle();
    }

    @Override
    protected void initAttributes() {
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        applyState(checked);
    }

    private void applyState(final boolean isChecked) {
        // The description is rebuilt on every call from the checkbox label, a string from
        // StringDecoder.decode, and the checked or unchecked wording, so the spoken text follows
        // the state.
        String stateDescription = getContext().getString(R.string.checkbox_content_description) + StringDecoder.decode(12552);
        // The branch reads the field; setStatus assigns the field before calling, so the field and
        // the parameter agree on that path.
        if (checked) {
            stateDescription += getContext().getString(R.string.checkbox_checked);
        } else {
            stateDescription += getContext().getString(R.string.checkbox_unchecked);
        }
        AccessibilityDelegateBuilder.forView(this).setText(stateDescription).attach();
        // The background always stays the unchecked drawable; the checked look comes only from
        // runAnimation.
        setBackgroundResource(uncheckedDrawableId);

        // Any exception from the animation calls is caught and dropped, so a state change never
        // throws out of here.
        try {
            if (isChecked) {
                runAnimation();
            } else {
                resetAnimation();
            }
        } catch (Exception e) {

        }
    }

    public boolean getStatus() {
        return checked;
    }

    public void setStatus(final boolean checked) {
        this.checked = checked;
        applyState(this.checked);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The intrinsic width and height of the unchecked drawable are handed to the parent
        // measure in place of the incoming specs.
        Drawable drawable = ContextCompat.getDrawable(getContext(), uncheckedDrawableId);
        super.onMeasure(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}

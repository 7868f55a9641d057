/*
 * A horizontal button built from an optional tinted icon followed by a title button, both inflated
 * from a layout. The constructor reads styled attributes into fields, inflates the layout, looks
 * up the two children, and then applyState pushes every field into them. Later setters update a
 * field and the matching child directly. The icon tint follows the drawable state through
 * TintedDrawable, and disabling the view halves its opacity.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class HorizontalImageTextButton extends LinearLayout {

    private String title;
    private ColorStateList titleColor;
    private int titleStyle;
    private Drawable icon;
    private ColorStateList iconTint;
    private int backgroundRes;
    private BaseButton titleButton;
    private int gravity;
    private ImageView iconView;
    private int imageMargin;

    public HorizontalImageTextButton(Context context) {
        this(context, null);
    }

    public HorizontalImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        AccessibilityAnnouncer.attachAccessibilityDelegate(this);
        applyAttributes(attrs);
        initView();
    }

    protected void applyAttributes(AttributeSet attrs) {
        // Attributes are read by index from the styleable array. The recycle call at the end
        // releases the TypedArray for reuse.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StockTradingResourceIds.StyleableResourceIds.HorizontalImageTextButton);

        title = ta.getString(4);
        titleColor = ta.getColorStateList(0);
        // A missing title colour falls back to a resource colour, and a missing icon tint falls
        // back to the title colour, so by default the icon matches the text.
        if (titleColor == null) {
            titleColor = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.hsbc_description));
        }
        titleStyle = ta.getResourceId(7, R.style.TextViewStyle_Body1);
        icon = ta.getDrawable(3);
        iconTint = ta.getColorStateList(5);
        if (iconTint == null) {
            iconTint = titleColor;
        }
        backgroundRes = ta.getResourceId(2, 0);
        gravity = ta.getInt(1, Gravity.CENTER);

        // This stores a dimension resource id, not pixels. setImageTextMargin resolves it to
        // pixels.
        imageMargin = ta.getResourceId(6, R.dimen.general_small_margin_10px);

        ta.recycle();
    }

    protected int getLayoutRes() {
        return R.layout.view_horizontal_image_text_button;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(getLayoutRes(), this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(gravity);
        // setReference must run before applyState, because applyState uses both children. Any
        // layout returned from getLayoutRes must contain views with these two ids.
        setReference(v);
        applyState();
    }

    protected void applyState() {
        // A background of 0 means none was given, so the tertiary button background is used.
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        } else {
            setBackgroundResource(R.drawable.base_button_background_tertiary);
        }
        titleButton.setText(title);
        titleButton.setTextColor(titleColor);
        titleButton.setTextStyle(titleStyle);
        // The inner button is made transparent so that only this view's background shows.
        titleButton.setBackgroundRes(android.R.color.transparent);
        updateIcon();
        setImageTextMargin(imageMargin);
    }

    protected void setReference(View v) {
        iconView = (ImageView) v.findViewById(R.id.ivButtonImage);
        titleButton = (BaseButton) v.findViewById(R.id.tvButtonTitle);
    }

    public void setTitleRes(int titleRes) {
        title = getContext().getString(titleRes);
        titleButton.setText(title);
    }

    public void setTitleColor(int color) {
        // The argument is a colour resource id, not a colour value. The same holds for
        // setButtonDrawableColor.
        titleColor = ColorStateList.valueOf(ContextCompat.getColor(getContext(), color));
        titleButton.setTextColor(titleColor);
    }

    public void setTextStyle(int textStyle) {
        titleButton.setTextStyle(textStyle);
    }

    public void setDrawableRes(int iconRes) {
        icon = ContextCompat.getDrawable(getContext(), iconRes);
        updateIcon();
    }

    public void setButtonDrawableColor(int color) {
        iconTint = ColorStateList.valueOf(ContextCompat.getColor(getContext(), color));
        updateIcon();
    }

    public void setBackGroundRes(int bgRes) {
        this.backgroundRes = bgRes;
        setBackgroundResource(this.backgroundRes);
    }

    /**
     * The argument is a dimension resource id, applied as the icon's right margin in pixels. The
     * cast assumes the icon sits inside a LinearLayout.
     */
    public void setImageTextMargin(int imageTextMargin) {
        imageMargin = imageTextMargin;
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(imageMargin), 0);
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * With no icon, the image view is hidden and cleared. Otherwise each call wraps the icon in a
     * new TintedDrawable using the current tint.
     */
    private void updateIcon() {
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(new TintedDrawable(icon, iconTint));
        } else {
            iconView.setVisibility(GONE);
            iconView.setImageDrawable(null);
        }
    }

    public CharSequence getButtonText() {
        return titleButton.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    /**
     * An enabled view is drawn fully opaque, and a disabled one at half opacity.
     */
    private void updateAlpha() {
        if (isEnabled()) {
            setAlpha(1f);
        } else {
            setAlpha(0.5f);
        }
    }

    /**
     * Wraps one drawable as a single layer and draws the tint with SRC_ATOP, so only the icon's
     * painted pixels take the colour. Because isStateful returns true, state changes reach
     * onStateChange. That method picks the tint's colour for the new state and uses the default
     * colour when no state matches.
     */
    class TintedDrawable extends LayerDrawable {
        ColorStateList tint;

        public TintedDrawable(Drawable drawable, ColorStateList tint) {
            super(new Drawable[]{drawable});
            this.tint = tint;
            this.setColorFilter(tint.getDefaultColor(), PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {
            super.setColorFilter(tint.getColorForState(stateSet, tint.getDefaultColor()), PorterDuff.Mode.SRC_ATOP);
            return super.onStateChange(stateSet);
        }
    }
}

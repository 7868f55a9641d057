package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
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

/**
 * Vertical icon-over-title button. Icon and title come from XML attributes, and accessibility
 * reports it as a button.
 */
public class ImageTextButton extends LinearLayout {

    private ImageView iconView;
    private BaseButton titleView;
    private int iconRes;
    private int titleRes;

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initView, because applyStyle uses iconRes and titleRes.
        readAttributes(attrs);
        initView();
    }

    /**
     * Reading attributes from xml attrs
     *
     * @param attrs AttributeSet from context
     */
    protected void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StockTradingResourceIds.StyleableResourceIds.ImageTextButton);
        // Index 0 is the icon and index 1 the title in the styleable array. A result of 0 means
        // the attribute was not set.
        iconRes = typedArray.getResourceId(0, 0);
        titleRes = typedArray.getResourceId(1, 0);
        // No reads from typedArray are allowed after recycle.
        typedArray.recycle();
    }

    /**
     * Setting view and styling
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setReference(view);
        applyStyle();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder
                .forView(this)
                .setClassNameButton()
                .attach();
    }

    protected void applyStyle() {
        // A fixed height of two lines keeps one-line and two-line titles aligned across buttons.
        titleView.setMaxLines(2);
        titleView.setMinLines(2);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Resource id 0 means unset, so the layout's own icon or title is kept.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        titleView.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Set the references of the components of the layout that may vary
     *
     * @param view The view of the container
     */
    protected void setReference(View view) {
        iconView = (ImageView) view.findViewById(R.id.ivButtonImage);
        titleView = (BaseButton) view.findViewById(R.id.tvButtonTitle);
    }

    /**
     * Set the drawable to the button
     *
     * @param resId Res Id for the drawable resource
     */
    public void setDrawableRes(int resId) {
        this.iconRes = resId;
        iconView.setImageResource(iconRes);
        // Icons set here are always tinted white. Icons from XML attributes get no colour filter.
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.hsbc_white));
    }

    /**
     * Set the title to the button
     *
     * @param resId Res Id for the string resource
     */
    public void setTitleRes(int resId) {
        this.titleRes = resId;
        titleView.setText(titleRes);
    }

    /**
     * @return Layout res id
     */
    protected int getLayoutRes() {
        return R.layout.view_image_text_button;
    }
}

/*
 * Back-navigation bar that inflates its layout into itself, paints a light background and builds a
 * ripple over its content. onClick forwards taps to an OnBackClickListener. The constructor also
 * registers an accessibility description that presents the bar as a button labelled with the back
 * string. onMeasure forces the height to a dimension resource whatever the parent offers, and
 * setDividerVisibility shows or hides the bottom divider.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Menu bar with a back button that notifies a listener when tapped.
 */
public class BackButtonMenu extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private View dividerView;
    private OnBackClickListener listener;

    public BackButtonMenu(Context context) {
        this(context, null);
    }

    public BackButtonMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackButtonMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this)
                .setClassNameButton()
                .setText(getContext().getString(R.string.label_common_btn_back))
                .attach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent offers is replaced by the exact back_button_menu_height, while the
        // width spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.back_button_menu_height), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    protected void initView() {
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(StringDecoder.decode(3291));
        // Because attachToRoot is true, inflate returns this bar itself, so the ripple below is
        // built for the whole bar.
        View contentView = inflater.inflate(R.layout.menu_bar_back_button, this, true);
        this.iconView = (ImageView) findViewById(R.id.btnBack);
        this.dividerView = findViewById(R.id.vDivider);

        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.hsbc_lightbg));


        i.a(this, this);
        new RippleBuilder(getContext())
                .forView(contentView)
                .build();


    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    public void setOnMenuBarClickListener(OnBackClickListener listener) {
        // Replaces any earlier listener, and null turns the callback off.
        this.listener = listener;
    }

    public interface OnBackClickListener {
        void onBackClicked();
    }

    public void setDividerVisibility(boolean isVisible) {
        if (isVisible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the divider keeps its space.
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * A vertical group of single-choice options under a title read from XML attributes. setOptions
 * adds one FilterRadioButton per string to an inner container. Tapping a button unchecks the
 * previous one, checks the tapped one and reports its index to the OnButtonChangeListener.
 * checkedButton is the only record of the choice, and getValue turns it back into an index from
 * its position in the container.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Radio group of filter options with a title; tapping an option checks it.
 */
public class OrderStatusFilterRadioGroup extends LinearLayout {

    private final int defaultIndex = 0;
    private TextView titleView;
    private LinearLayout container;
    private FilterRadioButton checkedButton;

    private CharSequence title;

    public OrderStatusFilterRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initView, because initView puts the title on the title
        // view.
        readAttributes(attrs);
        initView();
    }

    /**
     * interface for the value change based on click
     *
     * @see OnButtonChangeListener
     */
    private OnButtonChangeListener buttonChangeListener;

    public OrderStatusFilterRadioGroup(Context context) {
        this(context, null);
    }

    public void setOnButtonChangeListener(OnButtonChangeListener listener) {
        buttonChangeListener = listener;
    }

    public OrderStatusFilterRadioGroup(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setOrientation(VERTICAL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_status_filter_radio_group, this);
        container = (LinearLayout) view.findViewById(R.id.llContainer);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(title);
    }


    /**
     * Call back Listener for item change event
     */
    public interface OnButtonChangeListener {

        void onValueChanged(int index);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StockTradingResourceIds.StyleableResourceIds.OrderStatusFilterRadioGroup);

        // Index 0 of the styleable array is taken as the title. A missing attribute gives null,
        // which leaves the title view empty.
        title = a.getString(0);

        a.recycle();
    }

    /**
     * Each call appends buttons after any already present and does not clear earlier options. A
     * selectedIndex outside the array checks nothing, and getValue then returns defaultIndex 0.
     * Example: options A, B, C with index 1 check B, and getValue returns 1.
     */
    public void setOptions(String[] listOfDropDown, int selectedIndex) {
        for (int i = 0; i < listOfDropDown.length; i++) {
            addOption(listOfDropDown[i], selectedIndex == i);
        }
    }

    /**
     * Every option shares this listener. Tapping C after B unchecks B, checks C and reports 2.
     * Tapping the button that is already checked checks it again and still reports its index.
     */
    private OnClickListener checkListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkedButton != null) {
                checkedButton.setChecked(false);
            }
            checkedButton = (FilterRadioButton) v;
            checkedButton.setChecked(true);
            if (buttonChangeListener != null) {
                buttonChangeListener.onValueChanged(getValue());
            }
        }
    };

    private void addOption(String name, boolean isChecked) {
        FilterRadioButton button = new FilterRadioButton(getContext());
        button.setName(name);
        i.a(button, checkListener);

        // checkedButton changes only for a checked option. A later checked option replaces it
        // without unchecking the button it held before.
        button.setChecked(isChecked);

        if (isChecked) {
            checkedButton = button;
        }

        container.addView(button);
        button.setPadding(getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_25px), 0
                , getResources().getDimensionPixelOffset(R.dimen.general_medium_margin_15px), 0);


        new RippleBuilder(getContext())
                .addTarget(button)
                .setStyle(RippleBuilder.RippleStyle.LIGHT)
                .build();
    }


    /**
     * Get the checked option.
     */
    public int getValue() {
        // The index is the button's position among all children of the container. It matches the
        // option index only while the container holds just these buttons, in the order they were
        // added.
        if (checkedButton == null) {
            return defaultIndex;
        }

        return container.indexOfChild(checkedButton);
    }

}

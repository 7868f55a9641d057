/*
 * Builds a strip of equal-width text tabs above an indicator row, reusing BaseTabIndicator's tab
 * list, click listener and selection handling. init stacks two horizontal rows inside this
 * vertical layout and then builds the indicator. createButton makes each tab button for the top
 * row. setTitles relabels the existing buttons in place and appends a tab through addTab for each
 * extra title, then reapplies the selection. Tab margins come from dimension resources, with a
 * narrower value once the bold selection style is in use.
 */
package com.brivarex.mobile.stocktrading.screenlogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTabIndicator;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;

/**
 * Tab strip for the screen logger. The base class's tabButtons, cellPadding, containerLayout,
 * tabLayout and indicatorLayout are all set up here in init.
 */
public class ScreenLoggerTabIndicator extends BaseTabIndicator {
    public ScreenLoggerTabIndicator(Context context) {
        super(context);
    }

    public ScreenLoggerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLoggerTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Fields are set before buildLayout and createIndicator, which run on the state prepared
        // here.
        tabButtons = new ArrayList<>();
        cellPadding = getNormalCellPadding();
        indicatorPadding = getContext().getResources().getDimensionPixelSize(R.dimen.general_0px);
        buildLayout();
        createIndicator();
    }

    @Override
    protected BaseButton createButton() {
        // The bold padding is written to the shared cellPadding field, so this button and every
        // later one use it. In the shown code only init sets it back to the normal value.
        if (selectedStyle == SelectedStyle.BoldSize) {
            cellPadding = getBoldStyleCellPadding();
        }
        BaseButton button = new BaseButton(getContext(), R.style.TextViewStyle_Body2);
        button.setBackgroundRes(android.R.color.transparent);
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(1);
        button.setTextColor(textColor);

        // Width 0 with weight 1 splits the tab row evenly: with three tabs, each gets a third of
        // the width left after the margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // The same margin on both sides leaves a gap of twice cellPadding between neighbouring
        // tabs, e.g. 2 × 15px for two adjacent tabs in the normal style.
        layoutParams.setMargins(cellPadding, 0, cellPadding, 0);
        i.a(button, tabClickListener);
        button.setLayoutParams(layoutParams);
        return button;
    }

    @Override
    protected void setButtonLabel(BaseButton button, CharSequence title) {
        // The title is also stored as the view tag, so the label can be read back from the button
        // without reading its text.
        button.setTag(title);
        button.setText(title);
    }

    @Override
    protected int getNormalCellPadding() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
    }

    @Override
    protected int getBoldStyleCellPadding() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
    }

    /**
     * Null or empty input does nothing, not even a reselect. Buttons beyond the new title count
     * keep their old labels and are not removed: going from three tabs to two titles relabels the
     * first two and leaves the third as it was.
     */
    public void setTitles(String[] titles) {
        if (titles != null && titles.length > 0) {
            for (int i = 0; i < titles.length; ++i) {
                String title = titles[i];
                if (i < tabButtons.size()){
                    setButtonLabel(tabButtons.get(i), title);
                }else {
                    addTab(title);
                }
            }
            // Reapplies the current selectedPosition so the selection survives the new titles.
            selectTab(selectedPosition, false);
        }
    }

    private void buildLayout() {
        // The container is this view itself, so both rows become its direct children in vertical
        // order: tabs first, indicator second.
        containerLayout = this;
        containerLayout.setOrientation(VERTICAL);

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Zero height with weight 1 lets tabLayout take all the height left over after indicatorLayout is
        // measured.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        containerLayout.addView(tabLayout, layoutParams);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator row wraps its content, so it is measured at its own size and the weighted
        // tab row fills the rest of the height.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(indicatorLayout, layoutParams);
    }
}

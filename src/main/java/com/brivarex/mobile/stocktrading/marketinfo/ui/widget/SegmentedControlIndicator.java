/*
 * Builds a horizontal row of equal-width text buttons, separated by thin divider views inside a
 * stroked border, and highlights one button as selected. Buttons come either from string resource
 * ids through setTitles or from a ViewPager adapter's page titles through setViewPager, and each
 * of these calls discards the earlier buttons and dividers. All paths share selectedIndex:
 * setSelected restyles every button and hides the dividers beside the chosen one. Taps go through
 * the optional tab listener and then to either the pager or setSelected. A set of disabled indices
 * lets the disabled look be put back after a selection restyles the buttons.
 */
package com.brivarex.mobile.stocktrading.marketinfo.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.FilterContracts;
import com.brivarex.mobile.stocktrading.general.ui.widget.ValueFilter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import security.threat.StringDecoder;

public class SegmentedControlIndicator extends LinearLayout implements ValueFilter {

    /**
     * Position of the highlighted button. setTitles clamps it into range, while setViewPager, page
     * changes and taps overwrite it.
     */
    private int selectedIndex;
    /**
     * Optional hook that is asked first on each tab tap. When it returns true, the control does
     * not change the selection itself.
     */
    private FilterContracts.IntFilter tabClickListener;
    private ArrayList<BaseButton> buttons;
    /**
     * Divider i sits between button i and button i+1, so n buttons carry n-1 dividers, or none
     * when dividerColor is 0.
     */
    private List<View> dividers;
    private ViewPager viewPager;

    /**
     * Indices passed to setTabEnabled with false. The tap path re-applies them because setSelected
     * restyles every button in normal colours.
     */
    private Set<Integer> disabledIndices;

    private int textAppearance;

    private int unselectedTextColor;
    private int selectedTextColor;
    private int unselectedBgColor;
    private int selectedBgColor;
    private int dividerColor;

    /**
     * Width in pixels of both the border stroke and each divider view.
     */
    private int dividerWidth;
    private int disabledTextColor;
    private int disabledBgColor;

    public SegmentedControlIndicator(Context context) {
        this(context, null);
    }

    public SegmentedControlIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedControlIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        init();
    }

    protected void initAttributes(AttributeSet attrs) {
        textAppearance = R.style.TextViewStyle_Body1;

        unselectedTextColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.hsbc_text);
        // Colour 0 is fully transparent, so unselected buttons show whatever lies behind them.
        unselectedBgColor = 0;
        selectedBgColor = ContextCompat.getColor(getContext(), R.color.hsbc_divider);
        dividerColor = ContextCompat.getColor(getContext(), R.color.hsbc_description);
        // The disabled text colour and the disabled border colour share one base colour, passed
        // with 0.3f through ColorAlpha.withAlpha.
        disabledTextColor = ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_lightbg), 0.3f);
        disabledBgColor = ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_lightbg), 0.3f);
        dividerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.general_1px);
    }

    protected void init() {
        setOrientation(HORIZONTAL);
        buttons = new ArrayList<>();
        dividers = new ArrayList<>();
        disabledIndices = new HashSet<>();
        // This must run after initAttributes, because the border uses the dividerColor and
        // dividerWidth read there.
        setBorderColor(dividerColor);
    }

    /**
     * Replaces the whole background with a new GradientDrawable whose only setting is a stroke of
     * dividerWidth in the given colour.
     */
    private void setBorderColor(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(dividerWidth, color);

        // setBackground exists only from API 16 (JELLY_BEAN), so older versions need the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(gd);
        } else {
            this.setBackgroundDrawable(gd);
        }
    }

    public void setTitles(int[] titles) {
        // Detaching from the pager stops its page changes from driving this control once titles
        // are set by hand.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }

        buttons = new ArrayList<>();
        dividers = new ArrayList<>();
        removeAllViews();

        // A null or empty array leaves the control with no buttons and skips the selection step,
        // so selectedIndex keeps its old value.
        if (titles != null && titles.length > 0) {
            for (int title : titles) {
                addButtonFromResource(title);
            }
            // Clamps the previous selection into the new range. For example, a selectedIndex of 4
            // with 3 titles becomes 2.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex >= titles.length) {
                selectedIndex = titles.length - 1;
            }
            setSelected(selectedIndex);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing the listener before adding it keeps a repeated call with the same pager from
        // registering it twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        buttons = new ArrayList<>();
        dividers = new ArrayList<>();
        removeAllViews();
        // The pager must already have an adapter. One button is made for each page, titled by
        // getPageTitle.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addButton(adapter.getPageTitle(i));
        }
        // The pager's current page becomes the selection without going through the tab listener.
        setSelected(viewPager.getCurrentItem());
    }

    public void setOnIndicatorTabClickListener (FilterContracts.IntFilter listener) {
        tabClickListener = listener;
    }

    private void addButtonFromResource(int resId) {
        String title = getContext() != null ? getContext().getString(resId) : StringDecoder.decode(9224);
        BaseButton tv = createButton(title);
        // The button's view id is set to the title's resource id.
        tv.setId(resId);

        // A divider goes before every button except the first.
        if (buttons.size() > 0) {
            addDivider();
        }
        buttons.add(tv);
        addView(tv);
    }

    private void addButton(CharSequence title) {
        BaseButton tv = createButton(title);

        if (buttons.size() > 0) {
            addDivider();
        }
        buttons.add(tv);
        addView(tv);
    }

    private BaseButton createButton(CharSequence title) {
        BaseButton tv = new BaseButton(getContext(), textAppearance);
        tv.setBackgroundRes(android.R.color.transparent);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        // Width 0 with weight 1 gives every button an equal share of the row's width.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        tv.setText(title);
        i.a(tv, buttonClickListener);
        tv.setLayoutParams(layoutParams);

        return tv;
    }

    private void addDivider() {
        // With a dividerColor of 0 no divider view is added, so the dividers list stays empty and
        // setSelected has nothing to hide.
        if (dividerColor != 0) {
            View divider = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            divider.setBackgroundColor(dividerColor);

            dividers.add(divider);
            addView(divider, layoutParams);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int newPosition, float positionOffset, int positionOffsetPx) {
        }

        @Override
        public void onPageSelected(int newPosition) {
            // Selection driven by the pager, including a tap made while a pager is attached, is
            // restyled here.
            setSelected(newPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setSelected(int newSelectedIndex) {
        for (int i = 0; i < buttons.size(); i++) {
            BaseButton tab = buttons.get(i);
            styleButton(tab, i == newSelectedIndex);
        }
        // dividers on both sides of the selected tab are hidden
        for (int i = 0; i < dividers.size(); i++) {
            View divider = dividers.get(i);
            // Example with three buttons and dividers 0 and 1: selecting index 1 hides both
            // dividers, selecting 0 hides only divider 0, and selecting 2 hides only divider 1.
            setDividerVisible(divider, i == newSelectedIndex || i == newSelectedIndex - 1);
        }
        // The index is stored without a range check. An out-of-range value leaves every button
        // styled as unselected.
        selectedIndex = newSelectedIndex;
    }

    private void styleButton(BaseButton tv, boolean isSelected) {
        if (isSelected) {
            tv.setTextColor(selectedTextColor);
            tv.setBackgroundColor(selectedBgColor);
        } else {
            tv.setTextColor(unselectedTextColor);
            tv.setBackgroundColor(unselectedBgColor);
        }
        // Besides the colours, the view's selected state and its accessibility checked state are
        // updated, and the ripple is applied again on every call.
        tv.setSelected(isSelected);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(tv).setChecked(isSelected).attach();
        new RippleBuilder(getContext()).setView(tv).setStyle(RippleBuilder.RippleStyle.LIGHT).apply();
    }

    private void setDividerVisible(View divider, boolean isVisible) {
        if (isVisible) {
            // Passing true hides the divider with INVISIBLE, which keeps its width so the buttons
            // do not shift. Passing false shows it.
            divider.setVisibility(INVISIBLE);
        } else {
            divider.setVisibility(VISIBLE);
        }
    }

    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // indexOf compares by reference, so a view not in buttons gives -1 and is ignored. A
            // tap on the already selected tab also does nothing.
            int newIndex = buttons.indexOf(view);
            if (newIndex != -1 && selectedIndex != newIndex) {
                // The tab listener sees the tap first. The control changes the selection only when
                // there is no listener or the listener returns false.
                if (tabClickListener == null || !tabClickListener.accept(newIndex)) {
                    if (viewPager != null) {
                        // With a pager attached, the buttons are restyled later by onPageSelected
                        // rather than here.
                        viewPager.setCurrentItem(newIndex, false);
                    } else {
                        setSelected(newIndex);
                        // setSelected has just restyled every button in normal colours, so each
                        // tab is re-enabled or disabled again according to disabledIndices.
                        for (int i = 0; i < buttons.size(); i++) {
                            setTabEnabled(i, !disabledIndices.contains(i));
                        }
                    }
                    selectedIndex = newIndex;
                }
            }
        }
    };

    public void setTabEnabled(int tabIndex, boolean isEnabled) {
        if (tabIndex >= 0 && tabIndex < buttons.size()) {
            if (isEnabled) {
                disabledIndices.remove(tabIndex);
            } else {
                disabledIndices.add(tabIndex);
            }
            buttons.get(tabIndex).setEnabled(isEnabled);

            BaseButton tab = buttons.get(tabIndex);
            // Enabling a tab restores its normal or selected style. Disabling it changes only the
            // text colour, so a disabled tab keeps its background.
            if (isEnabled) {
                styleButton(tab, tabIndex == selectedIndex);
                // The border colour follows whichever tab was updated last. For example, enabling
                // tab 0 after disabling tab 1 puts dividerColor back on the border.
                setBorderColor(dividerColor);
            } else {
                tab.setTextColor(disabledTextColor);
                setBorderColor(disabledBgColor);
            }
        }
    }

    public int getSelected() {
        return selectedIndex;
    }
}

package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds.StyleableResourceIds;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Base of the tab strips: a row of tab buttons (tabLayout) with a selection bar (indicatorView in
 * indicatorLayout) under the selected one. Subclasses build the layout in init() and the buttons
 * in createButton(); a tab click asks the IntFilter first and selects the tab unless it handled
 * the click.
 */
public abstract class BaseTabIndicator extends LinearLayout {

    /**
     * How the selected tab is marked besides the bar: Normal keeps one text style, BoldSize
     * shows the selected label in the bolder style.
     */
    public enum SelectedStyle {
        Normal,
        BoldSize;

        static SelectedStyle fromValue(int value) {
            return value == 1 ? BoldSize : Normal;
        }
    }

    // Indexes into StyleableResourceIds.TabIndicator (attrs in id order).
    private static final int ATTR_TEXT_COLOR = 0;
    private static final int ATTR_DIVIDER_ALPHA = 1;
    private static final int ATTR_DIVIDER_COLOR = 2;
    private static final int ATTR_SELECTED_BAR_COLOR = 3;
    private static final int ATTR_SELECTED_BAR_SIZE = 4;
    private static final int ATTR_SELECTED_STYLE = 5;
    private static final int ATTR_SELECTED_TEXT_COLOR = 6;

    protected List<BaseButton> tabButtons = new ArrayList<>();
    protected LinearLayout containerLayout;
    protected LinearLayout tabLayout;
    protected LinearLayout indicatorLayout;
    protected View indicatorView;

    protected int cellPadding;
    protected int cellSpacing;
    protected int indicatorPadding;
    protected int dropDownSpacing;
    protected int selectedPosition;

    protected int styleType;
    protected SelectedStyle selectedStyle = SelectedStyle.Normal;
    protected int textColor;
    protected int selectedTextColor = -1;
    protected int selectedBarColor;
    protected int selectedBarSize;
    protected int dividerColor;
    protected float dividerAlpha = 1f;

    protected ViewPager viewPager;
    protected FilterContracts.IntFilter onTabClickListener;

    protected OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = tabButtons.indexOf(v);
            if (position == -1) {
                return;
            }
            // The listener returns true when it handled the click itself.
            if (onTabClickListener == null || !onTabClickListener.accept(position)) {
                setSelected(position);
            }
        }
    };

    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public BaseTabIndicator(Context context) {
        this(context, null);
    }

    public BaseTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = ContextCompat.getColor(context, R.color.hsbc_text);
        selectedBarColor = ContextCompat.getColor(context, R.color.hsbc_primary);
        selectedBarSize = context.getResources().getDimensionPixelSize(R.dimen.tab_indicator_bar_size);
        dividerColor = Color.TRANSPARENT;
        readAttributes(attrs);
        selectedStyle = SelectedStyle.fromValue(styleType);
        init();
    }

    protected void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.TabIndicator);
        try {
            textColor = typedArray.getColor(ATTR_TEXT_COLOR, textColor);
            dividerAlpha = typedArray.getFloat(ATTR_DIVIDER_ALPHA, dividerAlpha);
            dividerColor = typedArray.getColor(ATTR_DIVIDER_COLOR, dividerColor);
            selectedBarColor = typedArray.getColor(ATTR_SELECTED_BAR_COLOR, selectedBarColor);
            selectedBarSize = typedArray.getDimensionPixelSize(ATTR_SELECTED_BAR_SIZE, selectedBarSize);
            styleType = typedArray.getInt(ATTR_SELECTED_STYLE, styleType);
            selectedTextColor = typedArray.getColor(ATTR_SELECTED_TEXT_COLOR, selectedTextColor);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Builds the layout; subclasses set up tabLayout and indicatorLayout here.
     */
    protected abstract void init();

    protected abstract BaseButton createButton();

    protected abstract void setButtonLabel(BaseButton button, CharSequence label);

    protected abstract int getNormalCellPadding();

    protected abstract int getBoldStyleCellPadding();

    /**
     * Adds the selection bar to indicatorLayout.
     */
    protected void createIndicator() {
        indicatorView = new View(getContext());
        indicatorView.setBackgroundColor(selectedBarColor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, selectedBarSize);
        indicatorLayout.addView(indicatorView, lp);
    }

    public void setSelectedStyle(SelectedStyle selectedStyle) {
        this.selectedStyle = selectedStyle;
        cellPadding = selectedStyle == SelectedStyle.BoldSize ? getBoldStyleCellPadding() : getNormalCellPadding();
    }

    public void setOnIndicatorTabClickListener(FilterContracts.IntFilter onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Re-titles existing tabs, adds missing ones and keeps the selection.
     */
    public void setTitles(String[] titles) {
        if (titles != null && titles.length > 0) {
            for (int i = 0; i < titles.length; i++) {
                if (i < tabButtons.size()) {
                    setButtonLabel(tabButtons.get(i), titles[i]);
                } else {
                    addTab(titles[i]);
                }
            }
            selectTab(selectedPosition, false);
        }
    }

    /**
     * Same as setTitles(String[]), with the titles given as string resources.
     */
    public void setTitles(@StringRes int[] titleIds) {
        if (titleIds != null) {
            String[] titles = new String[titleIds.length];
            for (int i = 0; i < titleIds.length; i++) {
                titles[i] = getContext().getString(titleIds[i]);
            }
            setTitles(titles);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            selectTab(viewPager.getCurrentItem(), false);
        }
    }

    public void setSelected(int position) {
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        selectTab(position, true);
    }

    public int getSelected() {
        return selectedPosition;
    }

    protected void addTab(CharSequence title) {
        if (tabButtons.size() > 0) {
            addSeparator();
        }
        BaseButton button = createButton();
        setButtonLabel(button, title);
        tabButtons.add(button);
        tabLayout.addView(button);
    }

    protected void addTab(@StringRes int titleId, boolean hasDropDownList) {
        addTab(getContext().getString(titleId));
    }

    /**
     * Adds the divider between two tabs, cellSpacing wide.
     */
    protected void addSeparator() {
        if (cellSpacing <= 0) {
            return;
        }
        View separator = new View(getContext());
        separator.setBackgroundColor(dividerColor);
        separator.setAlpha(dividerAlpha);
        tabLayout.addView(separator, new LinearLayout.LayoutParams(cellSpacing, LayoutParams.MATCH_PARENT));
    }

    protected ImageView getDropDownImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ico_logon_arrow_down);
        return imageView;
    }

    protected int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    protected void setAccessibilitySelected(int selectedPos) {
        for (int i = 0; i < tabButtons.size(); i++) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(tabButtons.get(i))
                    .setChecked(i == selectedPos).attach();
        }
    }

    /**
     * Marks the tab and moves the bar under it, animated over 300 ms when asked.
     */
    protected void selectTab(final int position, final boolean withAnimation) {
        selectedPosition = position;
        if (position < 0 || position >= tabButtons.size()) {
            return;
        }
        final BaseButton button = tabButtons.get(position);
        setAccessibilitySelected(position);

        for (int i = 0; i < tabButtons.size(); i++) {
            BaseButton tab = tabButtons.get(i);
            if (selectedStyle == SelectedStyle.BoldSize) {
                tab.setTextStyle(i == position ? R.style.TextViewStyle_Body2 : R.style.TextViewStyle_Body1);
            }
            tab.setTextColor(i == position && selectedTextColor != -1 ? selectedTextColor : textColor);
        }
        if (indicatorView == null) {
            return;
        }
        button.post(new Runnable() {
            @Override
            public void run() {
                int width = getViewWidth(button) + indicatorPadding * 2;
                int marginLeft = cellPadding;
                for (int i = 0; i < position; i++) {
                    marginLeft += getViewWidth(tabButtons.get(i)) + cellPadding * 2 + cellSpacing;
                }
                marginLeft -= indicatorPadding;
                if (!withAnimation) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.width = width;
                    lp.setMargins(marginLeft, 0, 0, 0);
                    indicatorView.setLayoutParams(lp);
                } else {
                    final ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofInt("width", indicatorView.getWidth(), width),
                            PropertyValuesHolder.ofInt("x", (int) indicatorView.getX(), marginLeft));
                    animator.setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                            lp.width = (int) animator.getAnimatedValue("width");
                            lp.setMargins((int) animator.getAnimatedValue("x"), 0, 0, 0);
                            indicatorView.setLayoutParams(lp);
                        }
                    });
                    animator.start();
                }
            }
        });
    }
}

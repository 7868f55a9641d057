/*
 * Shows market types as a row of tabs, where a tab whose entry carries a sub-type list opens a
 * dropdown bubble for choosing one sub-type. setMarketListMap stores the parent-to-sub-type map,
 * takes the tab order from the map's key order and calls rebuildTabs, which creates the buttons
 * served by the click handler installed in init. Every click, and every programmatic setSelected,
 * asks OnMarketTypeClickListener first and applies the selection only when it returns false. A
 * confirmed sub-type turns the tab label into styled text listing all sibling sub-types with the
 * chosen one highlighted. selectTab then slides the underline beneath the chosen tab once layout
 * has given the buttons their widths.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import security.threat.StringDecoder;

/**
 * Tab strip whose tabs are the keys of marketListMap. The click handler, the dropdown callbacks
 * and setSelected all share selectedMarketType, selectedSubType and subTypeChosen.
 */
public class TabDropDownIndicator extends TabIndicator {

    /**
     * Parent market types mapped to their sub-types, with key order as tab order. A null list
     * makes a plain tab. The click handler and rebuildTabs treat any non-null list as a dropdown
     * tab, while setSelected treats an empty list like a plain tab.
     */
    protected LinkedHashMap<MarketType, List<MarketType>> marketListMap;
    /**
     * Keys of marketListMap in map order; the handlers look up the market behind tab button i as
     * marketTypes.get(i).
     */
    protected List<MarketType> marketTypes;
    /**
     * Parent type of the last confirmed selection, or null before any selection; after a sub-type
     * pick it holds that sub-type's parent.
     */
    protected MarketType selectedMarketType;

    protected OnMarketTypeClickListener clickListener;
    /**
     * Last sub-type confirmed from a dropdown or from setSelected. Choosing a plain tab afterwards
     * leaves it set, so a later click on a dropdown tab can reselect it without opening the menu.
     */
    protected MarketType selectedSubType;

    /**
     * Set when a menu row is picked so the dismiss callback can tell a pick from a cancel; cleared
     * on every dismiss.
     */
    private boolean subTypeChosen = false;

    public TabDropDownIndicator(Context context) {
        super(context);
    }

    public TabDropDownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabDropDownIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMarketTypeClickListener(OnMarketTypeClickListener listener) {
        clickListener = listener;
    }

    /**
     * True only for a type that is not a map key but appears in some key's list. With {A:[A1,A2],
     * B:null}, A1 gives true, A gives false and an unlisted C gives false. A null map gives false.
     */
    public boolean isSubType(MarketType marketType) {
        if (marketListMap == null) {
            return false;
        }
        // quick check
        if (marketListMap.containsKey(marketType)) {
            return false;
        }

        Set<MarketType> keys = marketListMap.keySet();
        for (MarketType key : keys) {
            List<MarketType> subTypes = marketListMap.get(key);
            if (subTypes == null) {
                continue;
            }
            // go deeper
            if (subTypes.contains(marketType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first key, in map order, whose list holds subType. With {A:[A1]}, A1 gives A; a
     * top-level or unlisted type, or a null map, gives null.
     */
    public MarketType getParentType(MarketType subType) {
        if (marketListMap == null) {
            return null;
        }
        if (isSubType(subType)) {
            Set<MarketType> keys = marketListMap.keySet();
            for (MarketType key : keys) {
                List<MarketType> subTypes = marketListMap.get(key);
                if (subTypes == null) {
                    continue;
                }
                // go deeper
                if (subTypes.contains(subType)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself rather than a copy. A null key, an unset map, an unknown key
     * and a key mapped to null all give null, which callers read as a plain tab.
     */
    public List<MarketType> getSubTypes(MarketType key) {
        if (key == null || marketListMap == null) {
            return null;
        }
        if (marketListMap.containsKey(key)) {
            return marketListMap.get(key);
        }

        return null;
    }

    /**
     * Runs the base set-up first, then installs the tab click handler. Buttons made later by
     * createButton pick up this handler, so it must be in place before rebuildTabs runs.
     */
    @Override
    protected void init() {
        super.init();

        tabClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 when the clicked view is not one of the tab buttons, in which case the click
                // is ignored.
                final int viewPosition = tabButtons.indexOf(v);
                if (viewPosition != -1) {
                    MarketType type = marketTypes.get(viewPosition);

                    List<MarketType> subTypes = getSubTypes(type);
                    // Plain tab: the listener decides, and the tab is selected only when it
                    // returns false. With no listener, the click does nothing.
                    if (subTypes == null) {
                        // clicked
                        if (clickListener != null && !clickListener.onMarketTypeSelected(viewPosition, type)) {
                            // confirmed
                            setSelected(viewPosition);
                            selectedMarketType = type;
                        }
                    } else {
                        // popup next level selection menu
                        if (selectedMarketType == null || selectedSubType == null ||
                                selectedMarketType == type) {
                            showSubTypeMenu(v, subTypes, viewPosition);
                        } else {
                            if (clickListener != null && !clickListener.onMarketTypeSelected(viewPosition, selectedSubType)) {
                                // confirmed
                                setSelected(viewPosition);
                                selectedMarketType = type;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Opens a dropdown bubble anchored on the tab, listing the given sub-types. Picking a row asks
     * the listener; on a false return the tab is relabelled and selected, and both the parent and
     * the sub-type are recorded. Does nothing for a null view, a null list or position -1, and
     * expects the view to be a TextView.
     */
    private void showSubTypeMenu(View v, final List<MarketType> types, final int position) {
        if (v == null || types == null || position == -1) {
            return;
        }
        final TextView textView = (TextView) v;
        final List<String> items = new ArrayList<>();
        final List<MarketType> shownTypes = new ArrayList<>();
        // Types with a zero selection string are left out, and shownTypes grows in step with
        // items, so row i maps to shownTypes[i]. For [A,B,C] with B's string 0, the rows are A and
        // C, and row 1 picks C.
        for (MarketType type : types) {
            int strId = type.getTabSelectionString();
            if (strId != 0) {
                items.add(getContext().getString(strId));
                shownTypes.add(type);
            }
        }
        final int layoutWidth = getResources().getDimensionPixelSize(R.dimen.tab_drop_down_indicator_width);
        int smallMargin = getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
        int mediumMargin = getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
        DropdownBubbleView.Builder builder = new DropdownBubbleView.Builder(getContext());
        // the dialog width is given explicitly instead of being calculated by the builder
        builder.setPadding(mediumMargin, smallMargin * 2, mediumMargin, smallMargin * 2)
                .setItems(items, 1)
                .setDialogStyle(DropdownBubbleView.Builder.DialogStyle.MarketSubType)
                .setOnItemSelectedListener(new DropdownBubbleView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Set before the listener check, so the following dismiss is not reported
                        // as a cancel even when no listener is attached or the listener rejects
                        // the pick.
                        subTypeChosen = true;
                        if (clickListener == null) {
                            return;
                        }
                        // Ignores an index past the end of the menu rows.
                        if (shownTypes.size() > index) {
                            String type = items.get(index);
                            MarketType subType = shownTypes.get(index);
                            if (!clickListener.onMarketTypeSelected(position, subType)) {
                                // confirmed
                                if (textView != null) {
                                    // The label lists every type in the full list, not only the
                                    // shown rows, so the highlight index comes from types rather
                                    // than from the row index.
                                    textView.setText(buildSelectionText(types, position, types.indexOf(subType)),
                                            TextView.BufferType.SPANNABLE);
                                }
                                setSelected(position);
                                selectedMarketType = getParentType(subType);
                                selectedSubType = subType;
                            }

                        }
                    }
                })
                .setDialogSize(layoutWidth, 0)
                .setAnchorView(v, false, smallMargin, mediumMargin)
                .show(getContext())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Only a dismiss without a pick reaches onMenuDismissed, so a menu closed
                        // by picking a row never reports a cancel.
                        if (clickListener != null && !subTypeChosen) {
                            clickListener.onMenuDismissed(dialogInterface);
                        }
                        // reset the flag variable
                        subTypeChosen = false;
                    }
                });
    }

    /**
     * Builds the tab label: the parent tab's name, then each sub-type's bracket name joined by
     * text from StringDecoder. For [X,Y,Z] with selectedIndex 1, the text is parent + piece + X +
     * joiner + Y + joiner + Z + closing piece; Y gets the selected spans, while X and Z get the
     * unselected ones. Each name is located with indexOf, that is, by its first occurrence in the
     * whole text.
     */
    private SpannableStringBuilder buildSelectionText(final List<MarketType> types, final int position,
                                                      final int selectedIndex) {
        String text = getContext().getString(marketTypes.get(position).getNameRes()) + StringDecoder.decode(3354);
        for (int i = 0; i < types.size(); i++) {
            text = text + getBracketName(types.get(i));
            if (i != types.size() - 1) {
                text = text + StringDecoder.decode(3355);
            }
        }
        text = text + StringDecoder.decode(3356);
        Logger.debug(TabDropDownIndicator.class.getName(), StringDecoder.decode(3357) + text);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        String name = getBracketName(types.get(selectedIndex));
        int index = text.indexOf(name);
        sb = highlightSelected(sb, index, index + name.length());
        for (int i = 0; i < types.size(); i++) {
            if (i == selectedIndex) {
                continue;
            }
            name = getBracketName(types.get(i));
            index = text.indexOf(name);
            sb = highlightUnselected(sb, index, index + name.length());
        }

        return sb;
    }

    private String getBracketName(MarketType type) {
        return type.getTabDropdownInBracketName(getContext());
    }

    /**
     * Styles [startIndex, endIndex) as the selected sub-type, using the selection text appearance
     * plus the widget's textColor. Exclusive spans do not grow when text is inserted at their
     * edges.
     */
    private SpannableStringBuilder highlightSelected(SpannableStringBuilder sb, int startIndex,
                                                     int endIndex) {

        TextAppearanceSpan textAppearanceSpan =
                new TextAppearanceSpan(getContext(), R.style.TextViewStyle_MarketSelection);
        sb.setSpan(textAppearanceSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        sb.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Styles a non-selected sub-type with the body text appearance and a muted colour chosen
     * according to textColor, and returns the same builder.
     */
    private SpannableStringBuilder highlightUnselected(SpannableStringBuilder sb, int startIndex,
                                                       int endIndex) {

        TextAppearanceSpan textAppearanceSpan =
                new TextAppearanceSpan(getContext(), R.style.TextViewStyle_Body2);
        sb.setSpan(textAppearanceSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int greyColor = ContextCompat.getColor(getContext(), R.color.hsbc_light_grey);
        if (textColor == ContextCompat.getColor(getContext(), R.color.hsbc_white)) {
            // white text uses the description colour for the unselected items
            greyColor = ContextCompat.getColor(getContext(), R.color.hsbc_description);
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(greyColor);
        sb.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Stores the map, copies its keys in map order into marketTypes and rebuilds the tabs. The map
     * must be non-null because its key set is read directly.
     */
    public void setMarketListMap(LinkedHashMap<MarketType, List<MarketType>> marketListMap) {
        this.marketListMap = marketListMap;
        // init the market types
        marketTypes = new ArrayList(this.marketListMap.keySet());

        rebuildTabs();
    }

    /**
     * Recreates all tab buttons from marketTypes. The view pager's page-change listener is removed
     * and the pager reference dropped, so after a rebuild page changes no longer move this
     * indicator.
     */
    public void rebuildTabs() {
        // clear previous data
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }
        tabButtons = new ArrayList<>();
        tabLayout.removeAllViews();
        // populate the market types
        if (marketTypes != null && marketTypes.size() > 0) {
            for (MarketType marketType : marketTypes) {
                List<MarketType> subTypes = getSubTypes(marketType);
                // A dropdown arrow follows each tab whose getSubTypes result is non-null.
                addTab(marketType.getNameRes(), subTypes != null);
            }
            // Clamps the kept selection into range; for example, position 5 with three markets
            // becomes 2. The indicator is then placed without animation. With no markets, nothing
            // is selected and the layout stays empty.
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }
            if (selectedPosition >= marketTypes.size()) {
                selectedPosition = marketTypes.size() - 1;
            }
            selectTab(selectedPosition, false);
        }
    }

    /**
     * Adds one tab button for a string resource, skipping ids 0 and -1. A dropdown tab keeps its
     * left cell padding but uses dropDownSpacing on the right, so the arrow image added straight
     * after the button sits close to the label. tabLayout therefore also holds separators and
     * arrows, and positions are looked up in tabButtons instead.
     */
    @Override
    protected void addTab(@StringRes int startId, boolean hasDropDownList) {
        if (startId == 0 || startId == -1) {
            return;
        }
        if (tabButtons.size() > 0) {
            addSeparator();
        }
        BaseButton button = createButton();
        setButtonLabel(button, getContext().getString(startId));
        if (hasDropDownList) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
            if (lp != null) {
                lp.setMargins(cellPadding, 0, dropDownSpacing, 0);
                button.setLayoutParams(lp);
            }
        }

        // The string resource id doubles as the view id.
        button.setId(startId);
        tabButtons.add(button);
        tabLayout.addView(button);

        if (hasDropDownList) {
            ImageView imageView = getDropDownImageView();
            tabLayout.addView(imageView);
        }
    }

    /**
     * Selects a market from code, with the same listener checks as a click; without a listener
     * nothing changes. A plain key (null or empty list) is selected with animation and its label
     * reset to the plain name. A dropdown key only opens its menu. Any other type is treated as a
     * sub-type: its parent tab is selected and given the styled label.
     */
    public void setSelected(final MarketType marketType) {
        if (marketTypes == null) {
            return;
        }
        if (marketListMap.containsKey(marketType)) {
            final int index = marketTypes.indexOf(marketType);
            if (clickListener != null && index != -1) {
                final List<MarketType> subTypes = marketListMap.get(marketType);
                if (subTypes == null || subTypes.size() == 0) {
                    if (!clickListener.onMarketTypeSelected(index, marketType)) {
                        selectTab(index, true);
                        selectedMarketType = marketType;
                        setButtonTextRes(index, marketType.getNameRes());
                    }
                } else {
                    // Posted to the button's message queue so the menu opens after the current
                    // pass, anchored on the button.
                    tabButtons.get(index).post(new Runnable() {
                        @Override
                        public void run() {
                            showSubTypeMenu(tabButtons.get(index), subTypes, index);
                        }
                    });
                }
            }
        } else {
            // marketType is a sub type
            for (MarketType type : marketTypes) {
                List<MarketType> subTypes = getSubTypes(type);
                if (subTypes == null) {
                    continue;
                }
                // The sub-type's place in its parent's list, used to highlight it in the label.
                int index = subTypes.indexOf(marketType);
                if (index != -1) {
                    int position = marketTypes.indexOf(type);
                    if (clickListener != null && position != -1) {
                        if (!clickListener.onMarketTypeSelected(position, marketType)) {
                            selectTab(position, true);
                            selectedMarketType = type;
                            selectedSubType = marketType;
                            setButtonText(position, buildSelectionText(subTypes, position, index));
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips position -1 and null text.
     */
    private void setButtonText(int position, SpannableStringBuilder text) {
        if (position == -1 || text == null) {
            return;
        }
        tabButtons.get(position).setText(text);
    }

    /**
     * Skips position -1 and resource id 0.
     */
    private void setButtonTextRes(int position, @StringRes int text) {
        if (position == -1 || text == 0) {
            return;
        }
        tabButtons.get(position).setText(text);
    }

    /**
     * Attaches an accessibility delegate to every tab button, pairing button i with
     * marketTypes.get(i) and marking only selectedPos as checked. Dropdown tabs also get
     * popup-button text: the button's own text, or, once both a parent and a sub-type are
     * confirmed, the parent's name joined to the sub-type's bracket name. That same joined text
     * goes to every dropdown tab.
     */
    @Override
    protected void setAccessibilitySelected(int selectedPos) {
        for (int i = 0; i < tabButtons.size(); i++) {
            List<MarketType> subTypes = getSubTypes(marketTypes.get(i));
            boolean isPopup = subTypes != null;
            BaseButton button = tabButtons.get(i);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder builder = AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(button);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder builder2 = builder.setChecked(i == selectedPos);
            if (isPopup) {
                String text = button.getText().toString();
                if (selectedMarketType != null && selectedSubType != null) {
                    text = selectedMarketType.getName(getContext()) + StringDecoder.decode(3358) +
                            selectedSubType.getTabDropdownInBracketName(getContext());
                }
                builder2.setPopupButtonText(getContext(), text);
            }
            builder2.attach();

        }
    }

    /**
     * Records position even when it is out of range, then returns without changes if no button
     * exists at that position. Otherwise it updates accessibility, restyles the buttons for the
     * BoldSize style and posts the indicator move. Ripples are reapplied to all buttons on each
     * call.
     */
    @Override
    protected void selectTab(final int position, final boolean withAnimation) {
        selectedPosition = position;
        if (position < 0 || position >= tabButtons.size()) {
            return;
        }

        final BaseButton button = tabButtons.get(position);

        setAccessibilitySelected(position);

        if (selectedStyle == SelectedStyle.BoldSize) {
            for (int i = 0; i < tabButtons.size(); i++) {
                if (i == position) {
                    tabButtons.get(i).setTextStyle(R.style.TextViewStyle_Body2);
                    // -1 means no separate selected colour, so textColor is used instead.
                    if (selectedTextColor != -1) {
                        tabButtons.get(i).setTextColor(selectedTextColor);
                    } else {
                        tabButtons.get(i).setTextColor(textColor);
                    }
                } else {
                    tabButtons.get(i).setTextStyle(R.style.TextViewStyle_Body1);
                    tabButtons.get(i).setTextColor(textColor);
                }
            }
        }
        // posted so that the button widths are read after layout
        button.post(new Runnable() {
            @Override
            public void run() {
                // calculate the new indicator width
                int width = getViewWidth(button) + indicatorPadding * 2;
                // A dropdown tab's indicator also spans the gap and the arrow, so it underlines
                // the label and the arrow together.
                if (marketTypes != null && getSubTypes(marketTypes.get(position)) != null) {
                    width += dropDownSpacing + getViewWidth(getDropDownImageView());
                }
                // 1. we need to calculate the x position of the selected cell
                //    and then set it as the margin-left of the indicator
                // 2. the x position is the width of all the cells before the
                //    selected cell
                int marginLeft = cellPadding;
                int space = cellSpacing;
                // Each earlier tab adds its width, padding on both sides and the cell spacing,
                // plus the gap and arrow for dropdown tabs. Example: with cellPadding 15,
                // cellSpacing 0, indicatorPadding 0 and a plain first tab 100 px wide, selecting
                // tab 1 gives 15 + 100 + 30 = 145.
                for (int i = 0; i < position; i++) {
                    marginLeft += getViewWidth(tabButtons.get(i)) + cellPadding * 2 + space;
                    if (marketTypes != null && getSubTypes(marketTypes.get(i)) != null) {
                        marginLeft += dropDownSpacing + getViewWidth(getDropDownImageView());
                    }
                }
                // subtract the indicator padding
                marginLeft -= indicatorPadding;
                // increase/decrease the margin-left and width of the indicator
                LinearLayout.LayoutParams lp;
                // Without animation the layout params are set at once. Otherwise a 300 ms animator
                // runs from the indicator's current width and x to the targets, writing both into
                // the layout params on every frame.
                if (!withAnimation) {
                    lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.width = width;
                    lp.setMargins(marginLeft, 0, 0, 0);
                    indicatorView.setLayoutParams(lp);
                } else {
                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                            PropertyValuesHolder.ofInt(StringDecoder.decode(3067), indicatorView.getWidth(), width),
                            PropertyValuesHolder.ofInt(StringDecoder.decode(3068), (int) indicatorView.getX(), marginLeft)
                    );
                    animator.setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator aminator) {
                            int w = (int) animator.getAnimatedValue(StringDecoder.decode(8319));
                            int x = (int) animator.getAnimatedValue(StringDecoder.decode(8320));
                            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                            lps.width = w;
                            lps.setMargins(x, 0, 0, 0);
                            indicatorView.setLayoutParams(lps);
                        }
                    });
                    animator.start();
                }
            }
        });

        new RippleBuilder(getContext()).setViews(tabButtons).apply();
    }

    /**
     * Receives tab and menu choices; onMarketTypeSelected gets the tab position and the chosen
     * parent or sub-type.
     */
    public interface OnMarketTypeClickListener {
        /**
         * @return true means the click event is handled, the indicator will not react to
         * the click
         */
        boolean onMarketTypeSelected(int index, MarketType marketType);

        /**
         * Called when a dropdown closes without a row being picked.
         */
        void onMenuDismissed(DialogInterface dialog);
    }
}

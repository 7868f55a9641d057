/*
 * Builds a horizontal bottom navigation bar from a list of BottomMenuItem entries, with one
 * equally wide BottomMenuItemView child per entry, and tracks which child is shown as selected. A
 * tap, or a call to clickItemAt, runs the item view's performClick. That call invokes the item's
 * own click handler and then the listener registered in setHsbcBottomMenuItems, which moves the
 * selection to that child. Every item view shares the outer clickBlocked flag and the single
 * ClickDebounceTimer, so for 100 ms after a click further performClick calls are swallowed.
 * BottomMenuBuilder collects items and a starting index and applies both in one call.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.BottomMenuItem;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HsbcBottomMenu extends LinearLayout {

    /**
     * Child position currently drawn as selected; it is reset to 0 whenever the items are
     * replaced.
     */
    private int selectedIndex;
    /**
     * Set while the debounce window is open; each item view's performClick checks it and skips all
     * work while it is true.
     */
    private AtomicBoolean clickBlocked = new AtomicBoolean(false);
    /**
     * One timer for the whole bar, so a click on any item blocks clicks on every other item for
     * the same window.
     */
    private ClickDebounceTimer clickTimer = new ClickDebounceTimer();


    public HsbcBottomMenu(Context context) {
        super(context);
    }

    public HsbcBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HsbcBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all children with fresh item views. A null or empty list returns early and leaves
     * the current children and selection untouched.
     */
    public void setHsbcBottomMenuItems(List<BottomMenuItem> menuItems) {
        if (menuItems == null || menuItems.size() == 0) {
            return;
        }
        removeAllViews();
        // The index goes back to 0 without marking child 0 as selected, so the next
        // setSelectedItem call clears child 0 and then selects the requested child.
        selectedIndex = 0;
        for (BottomMenuItem item : menuItems) {
            BottomMenuItemView v = new BottomMenuItemView(getContext());
            v.setItem(item);
            // registers the click listener through the AppDynamics agent
            i.a(v, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarts the 100 ms block; indexOfChild maps the tapped view back to its
                    // position, e.g. the third item gives 2.
                    clickTimer.startDebounce();
                    setSelectedItem(indexOfChild(v));
                }
            });

            addView(v);
        }
    }

    /**
     * Moves the highlight from the old child to the child at index; nothing happens while there
     * are no children.
     */
    public void setSelectedItem(int index) {
        if (selectedIndex >= 0 && getChildCount() > 0) {
            // A child position is compared with the QUICKBUY enum ordinal. A click on the child at
            // that position still runs its click handler, but that child never takes the highlight
            // and the previous child stays selected.
            if (index == BottomMenuItem.Type.QUICKBUY.ordinal()) {
                return;
            }
            getChildAt(selectedIndex).setSelected(false);
            selectedIndex = index;
            getChildAt(selectedIndex).setSelected(true);
        }
    }

    /**
     * performClick runs the item's handler and, through the listener, the selection. The following
     * setSelectedItem repeats the selection, which also moves the highlight when performClick was
     * swallowed by the debounce.
     */
    public void clickItemAt(int index) {
        getChildAt(index).performClick();
        setSelectedItem(index);
    }

    /**
     * Holds a menu setup until applyTo is called; the default index of -1 means no item is clicked
     * after the items are set.
     */
    public static class BottomMenuBuilder {
        private List<BottomMenuItem> items = new ArrayList<>();
        private int selectedIndex = -1;

        public BottomMenuBuilder setItems(ArrayList<BottomMenuItem> items) {
            this.items = items;
            return this;
        }

        public BottomMenuBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Items are set before the click, so the index given to clickItemAt refers to the new
         * children; a null menu is ignored.
         */
        public void applyTo(HsbcBottomMenu bottomMenu) {
            if (bottomMenu == null) {
                return;
            }

            bottomMenu.setHsbcBottomMenuItems(items);
            if (selectedIndex >= 0) {
                bottomMenu.clickItemAt(selectedIndex);
            }
        }
    }

    /**
     * Inner class, so every item reads the enclosing menu's clickBlocked flag and uses its timer.
     * setItem must run before setSelected or performClick, because both read the stored item.
     */
    public class BottomMenuItemView extends LinearLayout {

        private LinearLayout container;
        private BaseButton selectedTitle;
        private BaseButton unselectedTitle;
        private ImageView icon;
        private BottomMenuItem item;

        public BottomMenuItemView(Context context) {
            this(context, null);
        }

        public BottomMenuItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Inflation must come before binding, because findViewById only finds the children once
         * the layout is inflated.
         */
        public BottomMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflateLayout();
            bindViews();
        }

        private void inflateLayout() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_menu_item, this, true);
        }

        private void bindViews() {
            container = (LinearLayout) findViewById(R.id.llBottomMenu);
            selectedTitle = (BaseButton) findViewById(R.id.tvTitleSelected);
            unselectedTitle = (BaseButton) findViewById(R.id.tvTitleUnselected);
            icon = (ImageView) findViewById(R.id.ivImage);
            // Transparent title backgrounds let the item's own background show behind the text.
            selectedTitle.setBackgroundResource(android.R.color.transparent);
            unselectedTitle.setBackgroundResource(android.R.color.transparent);
        }

        /**
         * Binds the item's title, icon, colours and spacing, and starts in the unselected look. A
         * null item is ignored and leaves the view unbound.
         */
        public void setItem(BottomMenuItem item) {
            if (item == null) {
                return;
            }
            this.item = item;
            selectedTitle.setText(getContext().getResources().getString(item.getTitleRes()));
            unselectedTitle.setText(getContext().getResources().getString(item.getTitleRes()));
            // The icon resource is optional; without one, the layout's default image stays.
            if (item.getIconRes() != null) {
                icon.setImageResource(item.getIconRes());
            }
            setBackgroundResource(item.getBackgroundRes());
            setPadding(0, item.getTopPadding(getContext()), 0, 0);
            // Width 0 with weight 1 gives each item an equal share of the bar, e.g. four items
            // take a quarter each.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, item.getTopMargin(getContext()), 0, 0);
            setLayoutParams(params);


            selectedTitle.setVisibility(View.GONE);
            unselectedTitle.setVisibility(View.VISIBLE);

            unselectedTitle.setTextColor(ContextCompat.getColor(getContext(), this.item.getUnselectedTextColorRes()));
            icon.setColorFilter(ContextCompat.getColor(getContext(), this.item.getUnselectedIconColorRes()));
            icon.setAlpha(this.item.getUnselectedIconAlpha());

            new RippleBuilder(getContext())
                    .attachTo(this)
                    .withStyle(RippleBuilder.RippleStyle.LIGHT)
                    .apply();
        }

        /**
         * While the debounce is active this returns true without running the handler or listeners.
         * Otherwise it opens a new window, runs the item's click handler, then the standard click
         * path, which reaches the menu's listener.
         */
        @Override
        public boolean performClick() {

            if (clickBlocked.get()) {
                return true;
            } else {
                clickTimer.startDebounce();

            }
            item.getClickHandler().onItemClick(BottomMenuItemView.this);
            return super.performClick();
        }

        /**
         * Swaps which title is visible and recolours the title and icon. The selected icon gets
         * full opacity and the unselected icon gets the item's own alpha. The checked state is
         * also reported through the accessibility delegate.
         */
        @Override
        public void setSelected(boolean isSelected) {
            super.setSelected(isSelected);
            if (isSelected) {
                selectedTitle.setVisibility(View.VISIBLE);
                unselectedTitle.setVisibility(View.GONE);
                selectedTitle.setTextColor(ContextCompat.getColor(getContext(), item.getSelectedTextColorRes()));
                icon.setColorFilter(ContextCompat.getColor(getContext(), item.getSelectedIconColorRes()));
                icon.setAlpha(1.0f);
            } else {
                selectedTitle.setVisibility(View.GONE);
                unselectedTitle.setVisibility(View.VISIBLE);
                unselectedTitle.setTextColor(ContextCompat.getColor(getContext(), item.getUnselectedTextColorRes()));
                icon.setColorFilter(ContextCompat.getColor(getContext(), item.getUnselectedIconColorRes()));
                icon.setAlpha(item.getUnselectedIconAlpha());
            }
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(this)
                    .setChecked(isSelected)
                    .attach();
        }
    }

    /**
     * A 100 ms countdown with a 100 ms tick interval; only onFinish matters, since onTick does
     * nothing.
     */
    class ClickDebounceTimer extends CountDownTimer {
        public ClickDebounceTimer() {
            super(100, 100);
        }

        public void startDebounce() {
            clickBlocked.set(true);
            // Cancelling before starting restarts the window from the latest click, so clicks 60
            // ms apart keep the flag set until 100 ms after the last one.
            cancel();
            start();
        }

        @Override
        public void onFinish() {
            clickBlocked.set(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}

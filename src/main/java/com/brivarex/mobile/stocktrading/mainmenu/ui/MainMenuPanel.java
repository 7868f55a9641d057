/*
 * Builds a fixed menu of log-off, help and settings rows as soon as the panel is constructed, and
 * reports taps to a single registered listener. Every constructor chains to the three-argument
 * one, which calls populateMenu. That method fills items, then for each item inflates a row,
 * points the shared view fields at that row, sets its title, icon and ripple, and adds it to the
 * panel. A tap on a row reaches that item's click listener, which checks menuListener at tap time,
 * so the listener can be set any time after construction and taps before then do nothing.
 */
package com.brivarex.mobile.stocktrading.mainmenu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.mainmenu.entity.NullableActionItem;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;

public class MainMenuPanel extends LinearLayout {
    private TextView titleView;
    private ImageView icon;
    private LinearLayout bottomMenu;
    /**
     * createItems replaces this list wholesale, so the initial empty list only lasts until
     * populateMenu runs.
     */
    private ArrayList<NullableActionItem> items = new ArrayList<>();
    private MainMenuListener menuListener;

    public MainMenuPanel(Context context) {
        this(context, null);
    }

    public MainMenuPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMenuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        populateMenu();
    }

    /**
     * This runs from the constructor, so an override in a subclass executes before that subclass's
     * own fields are initialised.
     */
    protected void populateMenu() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        createItems();
        for (final NullableActionItem item : items) {
            View view = inflater.inflate(R.layout.view_main_menu_panel_item, this, false);
            // bindViews must run before setupView, which writes through the fields it sets;
            // because every row reuses those fields, they refer to the last row once the loop
            // ends.
            bindViews(view);
            setupView(item);
            addView(view);

            i.a(view, new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The final loop item is captured per iteration, so each row's listener
                    // forwards to its own item.
                    item.getClickListener().onClick(v);
                }
            });

            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(view)
                    .setLinkText(view.getContext(), getContext().getString(item.getIconRes()))
                    .attach();
        }
    }

    private void createItems() {

        items = new ArrayList<>();

        // Rows are added to the panel in the order the items are added here, and each callback
        // checks for a listener before forwarding.
        items.add(new NullableActionItem(R.string.more_landing_logoff, R.drawable.ico_logoff, new NullableActionItem.NullableItemClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onLogoff();
                }
            }
        }));
        items.add(new NullableActionItem(R.string.more_landing_help, R.drawable.ico_more_help, new NullableActionItem.NullableItemClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onHelp();
                }
            }
        }));
        items.add(new NullableActionItem(R.string.more_landing_settings, R.drawable.ico_settings, new NullableActionItem.NullableItemClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onSettings();
                }
            }
        }));
    }

    public void bindViews(View view) {
        // A null view is ignored and leaves the fields pointing at the previous row.
        if (view == null) return;
        titleView = (BaseTextView) view.findViewById(R.id.tvTitle);
        icon = (ImageView) view.findViewById(R.id.ivImage);
        bottomMenu = (LinearLayout) view.findViewById(R.id.llBottomMenu);
    }

    public void setupView(NullableActionItem item) {

        if (item == null) return;

            String title = getResources().getString(item.getIconRes());
            titleView.setText(title);
            icon.setImageResource(item.getLabelRes());
            new RippleBuilder(getContext()).setContainer(bottomMenu).build();
    }

    public void setOnMainMenuPanelClick(MainMenuListener listener) {
        menuListener = listener;
    }

    public interface MainMenuListener {
        void onLogoff();

        void onHelp();

        void onSettings();
    }

}

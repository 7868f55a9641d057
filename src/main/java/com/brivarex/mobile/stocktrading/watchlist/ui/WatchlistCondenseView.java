/*
 * Compact watchlist header bar built on CondenseView. init inflates the layout and finds the
 * market drop-down indicator, the edit button and the refresh icon. It then wires the indicator to
 * the full market map and adds ripple feedback to the two icons. Market picks and drop-down
 * dismissal go to the Listener set through setWatchlistCondenseViewListener. Every selection
 * accessor tolerates a missing indicator: it returns early, or yields index 0.
 */
package com.brivarex.mobile.stocktrading.watchlist.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HorizontalImageTextButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.TabDropDownIndicator;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class WatchlistCondenseView extends CondenseView {

    /**
     * Callback for the market drop-down. The boolean from onMarketSelected is handed straight back
     * to the indicator as the result of onMarketTypeSelected.
     */
    public interface Listener {
        boolean onMarketSelected(MarketType marketType);
        void onMarketDialogDismissed();
    }

    private View refreshView;
    private TabDropDownIndicator marketIndicator;
    private HorizontalImageTextButton editWatchListButton;
    private Listener listener;

    public WatchlistCondenseView(final Context context) {
        super(context);
    }

    public WatchlistCondenseView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatchlistCondenseViewListener(final Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void init() {
        super.init();
        // Inflating with this widget as root attaches view_condense_watchlist directly, so the
        // views found below are children of this view.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_condense_watchlist, this);
        marketIndicator = view.findViewById(R.id.tiWatchListLanding);
        editWatchListButton = view.findViewById(R.id.tvEditWatchList);
        refreshView = view.findViewById(R.id.imgRefresh);
        setupIndicator();
        new RippleBuilder(getContext())
                .addIconView(editWatchListButton)
                .addIconView(refreshView)
                .apply();
    }

    private void setupIndicator() {
        if (null == marketIndicator) {
            return;
        }
        // The background is the black colour resource at 10% alpha, with 0.1f passed to
        // ColorAlpha.withAlpha.
        marketIndicator.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_black), 0.1f));
        marketIndicator.setMarketListMap(MarketType.getMarketMap());
        marketIndicator.setOnMarketTypeClickListener(new TabDropDownIndicator.OnMarketTypeClickListener() {
            @Override
            public boolean onMarketTypeSelected(int selectedIndex, MarketType marketType) {
                return listener.onMarketSelected(marketType);
            }

            @Override
            public void onMenuDismissed(final DialogInterface dialogInterface) {
                // Dismissal is forwarded only when a listener has been set; otherwise it is
                // ignored.
                if (listener != null) {
                    listener.onMarketDialogDismissed();
                }
            }
        });
    }

    public void setTabIndicatorSelected(final int selected) {
        if (null == marketIndicator) {
            return;
        }
        marketIndicator.setSelected(selected);
    }

    /**
     * Returns 0 when the indicator is absent, which cannot be told apart from a real selection at
     * index 0.
     */
    public int getTabIndicatorSelected() {
        if (null == marketIndicator) {
            return 0;
        }
        return marketIndicator.getSelected();
    }

    /**
     * Unlike setTabIndicatorSelected, which applies an index at once, this selects by market type.
     * The work is posted to the indicator's message queue, so it runs on the UI thread after
     * messages already queued.
     */
    public void selectMarket(final MarketType marketType) {
        if (null == marketIndicator) {
            return;
        }
        marketIndicator.post(new Runnable() {
            @Override
            public void run() {
                marketIndicator.setSelected(marketType);
            }
        });
    }
}

/*
 * Builds and shows a single-choice list dialog. The caller fills the items with a preset or
 * withItems, optionally sets the title, selected position and listener through the chainable
 * setters, then calls show. show binds the current items to a SelectableListAdapter in a
 * RecyclerView; tapping a row reports its zero-based index to the listener and dismisses the
 * dialog, while Cancel only dismisses. Every preset except marketTypes and withItems overwrites
 * title, so call setTitle after a preset to override it.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.adapter.SelectableListAdapter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.news.entity.NewsSearchType;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingOrder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.StringDecoder;

public class DropdownPicker {

    /**
     * A null Context skips the title lookups in the constructor, but show still passes it to the
     * dialog builder and the view inflater.
     */
    private Context context;
    private List<String> items;
    /**
     * Passed to SelectableListAdapter as the initially selected row; 0 unless setSelectedPosition
     * is called.
     */
    private int selectedPosition;
    private OnOptionSelectedListener listener;

    //dialog title
    private String title;
    /**
     * These titles are resolved once in the constructor so that the presets only assign them; all
     * of them stay null when the Context is null.
     */
    private String sortingTypeTitle;
    private String sortingOrderTitle;
    private String periodTypeTitle;
    private String chartPeriodTitle;
    private String chartTypeTitle;
    private String searchTypeTitle;
    private String marketSelectTitle;

    public DropdownPicker(Context context) {
        this.context = context;
        items = new ArrayList<>();

        if (context != null) {
            sortingTypeTitle = this.context.getString(R.string.dropdown_sorting_type);
            sortingOrderTitle = this.context.getString(R.string.dropdown_sorting_order);
            periodTypeTitle = this.context.getString(R.string.dropdown_period_type);
            chartPeriodTitle = this.context.getString(R.string.chart_picker_title_period);
            chartTypeTitle = this.context.getString(R.string.chart_picker_title_type);
            searchTypeTitle = this.context.getString(R.string.dropdown_search_type);
            marketSelectTitle = this.context.getString(R.string.watchlist_create_watchlist_market_select_title);
        }
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Leaves title as it was, so the dialog shows whatever title was set earlier; a null title
     * gives an empty heading.
     */
    public DropdownPicker marketTypes() {
        List<String> items = new ArrayList<>();
        for (String marketTitle : MarketType.getChinaMarketTitle(getContext())) {
            items.add(marketTitle);
        }
        return setItems(items);
    }

    /**
     * Rows follow the array order, so the position reported to the listener indexes the
     * sortingTypes array passed in.
     */
    public DropdownPicker sortingTypes(OrderStatusSortingType[] sortingTypes) {
        title = sortingTypeTitle;
        List<String> items = new ArrayList<>();
        for (OrderStatusSortingType type : sortingTypes) {
            items.add(type.toString(getContext()));
        }
        return setItems(items);
    }

    /**
     * Rows are the orders from sortingType.getSortingOrder(), each labelled for that type, and the
     * reported position indexes that list.
     */
    public DropdownPicker sortingOrders(OrderStatusSortingType sortingType) {
        title = sortingOrderTitle;
        List<OrderStatusSortingOrder> sortingOrders = sortingType.getSortingOrder();
        List<String> items = new ArrayList<>();
        for (OrderStatusSortingOrder sortingOrder : sortingOrders) {
            items.add(sortingOrder.toString(getContext(), sortingType));
        }
        return setItems(items);
    }

    public DropdownPicker withItems(List<String> items) {
        return setItems(items);
    }

    /**
     * The reported position indexes the chartPeriodTypes array; the heading is the chart-period
     * title.
     */
    public DropdownPicker periodTypes(ChartPeriodType[] chartPeriodTypes) {
        title = chartPeriodTitle;
        List<String> items = new ArrayList<>();
        for (ChartPeriodType chartPeriodType : chartPeriodTypes) {
            items.add(chartPeriodType.getDisplayString(getContext()));
        }
        return setItems(items);
    }

    /**
     * Lists every ChartType in declaration order, so the reported position equals the chosen
     * constant's ordinal().
     */
    public DropdownPicker chartTypes() {
        title = chartTypeTitle;
        ChartType[] chartTypeList = ChartType.values();
        List<String> items = new ArrayList<>();
        for (ChartType chartType : chartTypeList) {
            items.add(chartType.getDisplayString(getContext()));

        }
        return setItems(items);
    }

    /**
     * With a null Context no rows are added and the list is empty; otherwise the reported position
     * equals the NewsSearchType ordinal.
     */
    public DropdownPicker newsSearchTypes() {
        title = searchTypeTitle;
        NewsSearchType[] searchTypeList = NewsSearchType.values();
        List<String> items = new ArrayList<>();
        for (NewsSearchType newsSearchType : searchTypeList) {
            if (getContext() != null) {
                items.add(getContext().getString(newsSearchType.getNameRes()));
            }
        }
        return setItems(items);
    }

    /**
     * Stores the list reference as given, replacing earlier items; show reads it at the time it is
     * called.
     */
    public DropdownPicker setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public DropdownPicker setOnSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public DropdownPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public DropdownPicker setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return this;
    }

    /**
     * Builds a new dialog on each call from the current fields, so changes made after show only
     * affect the next call.
     */
    public void show() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        View content = View.inflate(getContext(), R.layout.view_dropdown_dialog, null);
        RecyclerView rvContent = (RecyclerView) content.findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        final SelectableListAdapter adapter = new SelectableListAdapter(getContext(), R.layout.view_dropdown_row, items, selectedPosition);
        rvContent.setAdapter(adapter);
        // The content view is set with zero padding on all sides.
        builder.setView(content, 0, 0, 0, 0);
        // When there is no Context, the Cancel label falls back to a decoded string.
        builder.setNegativeButton(getContext() != null ? getContext().getString(R.string.common_cancel) : StringDecoder.decode(2136), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is created before the item listener is attached so that the listener can
        // capture it and dismiss it after reporting the selection.
        final android.support.v7.app.AlertDialog dialog = builder.create();
        adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onOptionSelected(position);
                }

                dialog.dismiss();
            }
        });
        // use a LinearLayout as a custom title view
        View titleView = View.inflate(getContext(), R.layout.view_dropdown_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.addView(titleView);
        dialog.setCustomTitle(linearLayout);

        // Button styling waits for onShow because getButton returns null until the dialog has been
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Below API 23 only setTextAppearance(Context, int) exists; the one-argument
                // overload was added in M.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(getContext(), R.style.TextViewStyle_Body3);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(R.style.TextViewStyle_Body3);
                }

                // Color and bold typeface are applied after the text appearance so they take
                // precedence over it.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.hsbc_dark_slate));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT_BOLD);
            }
        });

        dialog.show();
    }

    /**
     * Called with the zero-based row index, before the dialog is dismissed.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }
}

/*
 * Row of two dropdowns that choose the sorting type and the sorting order of the order status
 * list. initViews starts on the first OrderStatusSortingType and its first order. Tapping either
 * half opens a DropdownPicker, whose choice goes through selectSortingType or selectSortingOrder.
 * Those methods update the labels, rebuild the accessibility text and notify the SortingListener.
 * selectedOrders remembers the order picked for the current type so the order picker opens on it,
 * and it is cleared when a different type is chosen.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DropdownPicker;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingOrder;
import com.brivarex.mobile.stocktrading.orderstatus.entity.OrderStatusSortingType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.HashMap;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * Cell for choosing the sorting type and sorting order of the order status list.
 */
public class OrderStatusSortingCell extends BaseCell {

    /**
     * Implemented by the owner to react to a new sort. It is called after the labels change, and
     * only when a listener is set.
     */
    public interface SortingListener {
        void onSortingTypeChanged(OrderStatusSortingType sortingType);
        void onSortingOrderChanged(OrderStatusSortingOrder sortingOrder);
    }

    private SortingListener listener;

    private LinearLayout sortingTypeContainer;
    private LinearLayout sortingOrderContainer;

    private BaseTextView sortingTypeView;
    private BaseTextView sortingOrderView;

    private OrderStatusSortingType sortingType;
    /**
     * Maps sortingTypeIndex to the position picked in the order picker. It holds at most the
     * current type's entry, because a change to a different type replaces the whole map.
     */
    private Map<Integer, Integer> selectedOrders = new HashMap<Integer, Integer>();

    @SuppressWarnings("unused")
    public OrderStatusSortingCell(Context context) {
        super(context);
    }

    public OrderStatusSortingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderStatusSortingCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Position of the current type in OrderStatusSortingType.values(). It starts at 0 to match the
     * type chosen in initViews.
     */
    private int sortingTypeIndex = 0;

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(10291));
        View view = inflater.inflate(R.layout.view_order_status_sorting_cell, this);

        cellContainer = (LinearLayout) view.findViewById(R.id.cellContainer);

        sortingTypeContainer = (LinearLayout) view.findViewById(R.id.sortingType);
        sortingOrderContainer = (LinearLayout) view.findViewById(R.id.sortingOrder);
        sortingTypeView = (BaseTextView) view.findViewById(R.id.tvSortingType);
        sortingOrderView = (BaseTextView) view.findViewById(R.id.tvSortingOrder);


        // The initial order label uses the type's first sorting order, which matches position 0,
        // where the order picker opens while selectedOrders is empty.
        sortingType = OrderStatusSortingType.values()[0];

        sortingTypeView.setText(sortingType.toString(getContext()));
        sortingOrderView.setText(sortingType.getSortingOrder().get(0).toString(getContext(), sortingType));

        i.a(sortingTypeContainer, new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DropdownPicker(getContext())
                        .sortingTypes(OrderStatusSortingType.getAvailableSortingTypes())
                        .setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(int position) {
                                Logger.debug(FdyyJv9r.CG8wOp4p(10899), FdyyJv9r.CG8wOp4p(10900) + position);
                                // The picker position is used as an index into
                                // OrderStatusSortingType.values(), and the picker opens on the
                                // current type's ordinal, so its list is taken to follow enum
                                // order. Positions past the enum's size are ignored.
                                if (position < OrderStatusSortingType.values().length) {
                                    selectSortingType(position);
                                }
                            }
                        })
                        .setSelectedPosition(sortingType.ordinal())
                        .show();
            }
        });

        i.a(sortingOrderContainer, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the order picked earlier for this type, or on position 0.
                // Example: with type index 0, picking order 2 stores {0: 2}, so the next opening
                // preselects 2.
                int selectedPosition = selectedOrders.containsKey(sortingTypeIndex) ? selectedOrders.get(sortingTypeIndex) : 0;
                new DropdownPicker(getContext())
                        .sortingOrders(sortingType)
                        .setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(int position) {
                                Logger.debug(FdyyJv9r.CG8wOp4p(7893), FdyyJv9r.CG8wOp4p(7894) + position);
                                // The position indexes sortingType.getSortingOrder(), while the
                                // check here compares it with the count of all
                                // OrderStatusSortingOrder values.
                                if (position < OrderStatusSortingOrder.values().length) {
                                    selectSortingOrder(position);
                                }
                            }
                        })
                        .setSelectedPosition(selectedPosition)
                        .show();
            }
        });

        // The accessibility text is built here from the labels as set during init, and rebuilt
        // whenever a selection changes a label.
        updateLabels();

        new RippleBuilder(getContext())
                .addTarget(sortingTypeContainer)
                .addTarget(sortingOrderContainer)
                .build();
    }

    /**
     * Each label gets popup-button text made of its shown text, the value from FdyyJv9r.CG8wOp4p
     * and the sorting type or sorting order string, plus the common dropdown hint as its content
     * description. This must run after any label text change, or accessibility reads the old text.
     */
    private void updateLabels() {
        String sortingOrderAccessibilityText = sortingTypeView.getText().toString() + FdyyJv9r.CG8wOp4p(10289) + getContext().getString(R.string.sorting_type);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(sortingTypeView)
                .setPopupButtonText(getContext(), sortingOrderAccessibilityText)
                .setContentDescription(getContext().getString(R.string.hint_common_dropdown))
                .attach();

        sortingOrderAccessibilityText = sortingOrderView.getText().toString() + FdyyJv9r.CG8wOp4p(10290) + getContext().getString(R.string.sorting_order);
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(sortingOrderView)
                .setPopupButtonText(getContext(), sortingOrderAccessibilityText)
                .setContentDescription(getContext().getString(R.string.hint_common_dropdown))
                .attach();
    }

    private void selectSortingType(int position) {
        sortingTypeIndex = position;
        OrderStatusSortingType newType = OrderStatusSortingType.values()[position];
        // Only a change to a different type clears the remembered orders. Example: picking type 1
        // after type 0 opens the order picker on 0 again, while picking type 0 again keeps {0: 2}.
        if (sortingType != newType) {
            selectedOrders = new HashMap<Integer, Integer>();
        }

        sortingType = newType;
        sortingTypeView.setText(sortingType.toString(getContext()));
        // The order label resets to the type's first order, and the listener hears only
        // onSortingTypeChanged, with no onSortingOrderChanged for this reset.
        sortingOrderView.setText(sortingType.getSortingOrder().get(0).toString(getContext(), sortingType));
        updateLabels();

        if (listener != null) {
            listener.onSortingTypeChanged(newType);
        }
    }

    private void selectSortingOrder(int position) {
        // The pick is stored under the current type index before the order is read, so the next
        // order picker opens on it.
        selectedOrders.put(sortingTypeIndex, position);
        OrderStatusSortingOrder newOrder = sortingType.getSortingOrder().get(position);
        sortingOrderView.setText(newOrder.toString(getContext(), sortingType));
        updateLabels();

        if (listener != null) {
            listener.onSortingOrderChanged(newOrder);
        }
    }

    public void setSortingListener(SortingListener listener) {
        this.listener = listener;
    }

}

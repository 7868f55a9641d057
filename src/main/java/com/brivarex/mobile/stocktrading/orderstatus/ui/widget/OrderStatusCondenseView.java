/*
 * Condensed header of the order status screen, holding an account cell, a sorting cell and a
 * market tab indicator. init inflates the layout, binds those views, loads the market map into the
 * tab indicator, hooks up the account cell's listener and adds a ripple to the account cell.
 * Account text and sorting callbacks pass through to the child cells. Market selection checks and
 * account clicks go to the OrderStatusListener set through setOrderStatusListingListener, which
 * may be absent.
 */
package com.brivarex.mobile.stocktrading.orderstatus.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.TabDropDownIndicator;
import com.brivarex.mobile.stocktrading.orderstatus.detail.OrderStatusAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.LinkedHashMap;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Order status condense view widget.
 */
public class OrderStatusCondenseView extends CondenseView {

    OrderStatusAccountCell accountCell;
    OrderStatusSortingCell sortingCell;
    TabDropDownIndicator tabIndicator;
    LinearLayout condenseContainer;

    /**
     * Receives account clicks and market support checks. It stays null until
     * setOrderStatusListingListener is called, and each callback checks for that.
     */
    OrderStatusAdapter.OrderStatusListener listingListener;

    // Click listener that only reads the id of the clicked view.
    public View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    public OrderStatusCondenseView(Context context) {
        super(context);
    }

    public OrderStatusCondenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderStatusCondenseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(13555));
        View baseView = inflater.inflate(R.layout.view_order_status_condense, this);

        accountCell = (OrderStatusAccountCell) baseView.findViewById(R.id.cellAccount);
        sortingCell = (OrderStatusSortingCell) baseView.findViewById(R.id.cellSorting);
        tabIndicator = (TabDropDownIndicator) baseView.findViewById(R.id.tiTabIndicator);
        condenseContainer = (LinearLayout) baseView.findViewById(R.id.llCondenseView);

        // The tab indicator and account cell must be bound above before these calls, because both
        // helpers use them directly.
        initTabIndicator();

        initAccountClick();

        new RippleBuilder(accountCell.getContext())
                .addTarget(accountCell)
                .build();
    }

    public void setAccountType(String accountType) {
        accountCell.setAccountType(accountType);
    }

    public void setAccountNo(String accountNo) {
        accountCell.setAccountNo(accountNo);
    }

    public void setSortingListener(OrderStatusSortingCell.SortingListener listener) {
        sortingCell.setSortingListener(listener);
    }

    public void initAccountClick() {
        // The listener given here asks the listing listener to reload records through
        // onRecordsChanged, and does nothing when no listing listener is set.
        i.a(accountCell, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listingListener != null) {
                    listingListener.onRecordsChanged();
                }
            }
        });
    }

    public void initTabIndicator() {
        setTabIndicatorTitle(MarketType.getMarketMap());
    }

    /**
     * Each call replaces the indicator's market map and installs a new selection listener. That
     * listener reads listingListener at selection time, so a listing listener set later is still
     * used.
     */
    public void setTabIndicatorTitle(LinkedHashMap<MarketType, List<MarketType>> titles) {

        tabIndicator.setMarketListMap(titles);

        tabIndicator.setOnMarketTypeClickListener(new TabDropDownIndicator.OnMarketTypeClickListener() {
            @Override
            public boolean onMarketTypeSelected(int position, MarketType marketType) {
                // A market counts as supported only if the listing listener says so. With no
                // listener set, every market is refused by returning false to the indicator.
                boolean isMarketSupported;
                if (listingListener != null) {
                    isMarketSupported = listingListener.isMarketSupported(marketType);
                } else {
                    isMarketSupported = false;
                }
                return isMarketSupported;
            }

            // When the menu is dismissed, the selection is set back to Hong Kong, whatever market
            // was picked or shown before.
            @Override
            public void onMenuDismissed(final DialogInterface dialog) {
                tabIndicator.setSelected(MarketType.HONG_KONG);
            }
        });
    }

    public void setOrderStatusListingListener(OrderStatusAdapter.OrderStatusListener listener) {
        this.listingListener = listener;
    }

    /**
     * An account with no investment account id is shown like a missing account, with the
     * not-available string for both type and number. Each setter updates the account cell's
     * accessibility text, so between the two calls the new type can be announced with the old
     * number.
     */
    public void updateAccount(AccountList.Account selectedAccount, AccountListType accountListType) {
        if (selectedAccount == null || selectedAccount.getInvestmentAccountId() == null) {
            setAccountType(getContext().getString(R.string.common_not_available));
            setAccountNo(getContext().getString(R.string.common_not_available));
        } else {
            setAccountType(selectedAccount.getAccountDisplayName(getContext(), accountListType));
            setAccountNo(selectedAccount.getAccountNumber(accountListType));
        }

    }

    public void setTabSelected(MarketType marketType) {
        tabIndicator.setSelected(marketType);
    }
}

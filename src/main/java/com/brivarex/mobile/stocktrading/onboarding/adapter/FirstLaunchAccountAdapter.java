/*
 * Shows accounts grouped by market as one flat list in which each market starts with a sticky
 * header row. setAccounts works out where those header rows fall, gives the positions to the
 * StickyHeaderDecoration and then hands the data to AccountListAdapter. getItemViewType uses the
 * same positions to return 10 for headers and 11 for accounts, which onCreateViewHolder maps to
 * the header and radio-button layouts. The base class's own header rows are switched off.
 */
package com.brivarex.mobile.stocktrading.onboarding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.StickyHeaders;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.settings.adapter.AccountListAdapter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirstLaunchAccountAdapter extends AccountListAdapter {

    private Context context;
    private StickyHeaders.StickyHeaderDecoration headerDecoration;
    // adapter position of each market header -> index of its market section
    private LinkedHashMap<Integer, Integer> headerPositions;

    public FirstLaunchAccountAdapter(
            Context context,
            StickyHeaders.StickyHeaderDecoration headerDecoration) {
        this.context = context;
        this.headerDecoration = headerDecoration;
    }

    @Override
    public void setAccounts(Map<MarketType, List<AccountList.Account>> accounts) {
        // Clearing the decoration and replacing the map on each call keeps positions from an
        // earlier list from surviving.
        headerDecoration.clearHeaders();
        headerPositions = new LinkedHashMap<>();

        if (accounts != null) {
            int i = 0;
            int j = 0;
            // Example: market A with 2 accounts and market B with 3 gives headers at 0 and 3 (0 +
            // 2 + 1), sections 0 and 1. A null list gets no header and uses no section index; an
            // empty list still gets a header and moves i by 1.
            for (Map.Entry<MarketType, List<AccountList.Account>> entry : accounts.entrySet()) {
                if (entry.getValue() != null) {
                    headerPositions.put(i, j++);
                    i += entry.getValue().size() + 1;
                }
            }
        }

        headerDecoration.setHeaderPositions(headerPositions);
        super.setAccounts(accounts);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10) {
            return new HeaderHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_first_launch_account_setting_markettype_header,
                                    parent,
                                    false));
        }
        return new AccountRadioHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_first_launch_account_setting_radio_button,
                        parent,
                        false));
    }

    @Override
    protected int getHeaderCount() {
        // Zero base-class header slots, since section headers come from headerPositions instead.
        return 0;
    }

    @Override
    protected boolean isHeaderPosition(int position) {
        return false;
    }

    /**
     * Every holder created above must implement Binder; bind receives the raw adapter position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Binder) holder).bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Before the first setAccounts the map is null, so every row is treated as an account.
        if (headerPositions != null && headerPositions.containsKey(position)) {
            return 10;
        }
        return 11;
    }

    private class AccountRadioHolder extends AccountViewHolder {

        public AccountRadioHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean isFollowedByAccount(int position) {
            // Example: with headers at 0 and 3, row 1 is followed by account row 2 and gives true;
            // row 2 is followed by header 3 and gives false, as does the last row.
            return FirstLaunchAccountAdapter.this.getItemViewType(position + 1) == 11
                    && position != (FirstLaunchAccountAdapter.this.getItemCount() - 1);
        }
    }

    private class HeaderHolder extends StickyHeaders.SectionViewHolder implements Binder {

        private BaseTextView titleView;

        private HeaderHolder(View itemView) {
            super(itemView);
            titleView = (BaseTextView) itemView.findViewById(R.id.tvMarketType);
        }

        @Override
        public void bind(int position) {
            // The cast requires items to hold a MarketTypeItem at every header position.
            MarketTypeItem item = (MarketTypeItem) items.get(position);
            titleView.setText(item.marketType.getNameRes());
        }

        @Override
        public int getSectionType() {
            // Matches the header view type 10 used by getItemViewType.
            return 10;
        }
    }
}

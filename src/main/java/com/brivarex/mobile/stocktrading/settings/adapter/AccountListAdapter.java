/*
 * A RecyclerView adapter that lists securities accounts grouped by market under one header row and
 * lets the user pick one account per market. setAccounts flattens the market-to-accounts map into
 * items: a MarketTypeItem, then one AccountItem per account, each storing its adapter position
 * (list index plus one for the header). setAccounts and setDefaultAccounts both call
 * refreshSelections, which records the starting choice per market once both maps are set. Taps go
 * through selectItem, and getSelectedAccounts reports only the choices that differ from the
 * defaults.
 */
package com.brivarex.mobile.stocktrading.settings.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;
import com.brivarex.mobile.stocktrading.general.util.Logger;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = null;

    protected List<ListItem> items;

    /**
     * Source map from setAccounts; its iteration order decides the order of the market groups on
     * screen.
     */
    private Map<MarketType, List<AccountList.Account>> accountsByMarket;
    private Map<MarketType, AccountList.Account> defaultAccounts;
    /**
     * One entry per market, holding the chosen account and its adapter position; selectItem uses
     * that position to refresh the old row.
     */
    private Map<MarketType, SelectedAccount> selections = new HashMap<>();

    static {
        StringDecoder.register(AccountListAdapter.class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_settings_securities_account_header, parent, false);
                return new HeaderViewHolder(v);
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_settings_securities_account_market_type, parent, false);
                return new MarketTypeViewHolder(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_settings_securities_account_account, parent, false);
                return new AccountViewHolder(v);
            }
        }
    }

    public void setAccounts(Map<MarketType, List<AccountList.Account>> accounts) {
        this.accountsByMarket = accounts;
        buildItems();
        refreshSelections();
    }

    private void buildItems() {
        // Example: HK with two accounts and US with one give countRows 5 and items [HK(1), acc(2),
        // acc(3), US(4), acc(5)]. A null map or one with only null groups leaves items null, so
        // only the header row is counted.
        if (countRows() == 0) {
            this.items = null;
        } else {
            items = new ArrayList<>();
            for (Map.Entry<MarketType, List<AccountList.Account>> entry : accountsByMarket.entrySet()) {
                if (entry.getValue() == null) continue;

                // items.size() is read before adding, so size plus header count is the adapter
                // position this row will take.
                items.add(new MarketTypeItem(items.size() + getHeaderCount(), entry.getKey()));

                for (AccountList.Account account : entry.getValue()) {
                    items.add(new AccountItem(items.size() + getHeaderCount(), entry.getKey(), account));
                }
            }
        }
    }

    public void setDefaultAccounts(Map<MarketType, AccountList.Account> defaultAccounts) {
        this.defaultAccounts = defaultAccounts;
        refreshSelections();
    }

    private void refreshSelections() {
        // Does its work only once both setAccounts and setDefaultAccounts have run, whichever
        // order they are called in.
        if (accountsByMarket == null || defaultAccounts == null || items == null) {
            return;
        }

        for (Map.Entry<MarketType, AccountList.Account> entry : defaultAccounts.entrySet()) {
            MarketType mt = entry.getKey();
            // A null default picks the first account in that market's list. A default that is not
            // in the list records no selection.
            if (entry.getValue() != null) {
                updateSelection(mt, entry.getValue());
            } else if (accountsByMarket.get(mt) != null) {
                updateSelection(mt, accountsByMarket.get(mt).get(0)); // select first account by default
            }
        }
    }

    private void updateSelection(MarketType marketType, AccountList.Account account) {
        for (ListItem item : items) {
            if (item instanceof AccountItem) {
                AccountItem ai = (AccountItem) item;
                // A match needs both the market and Account.equals, so an account listed under two
                // markets is selected only under the given one.
                if (ai.marketType == marketType && ai.account.equals(account)) {
                    selections.put(marketType, new SelectedAccount(ai.position, account));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracting the header count turns the adapter position into an index into items; the
        // header holder ignores that index.
        if (holder instanceof Binder) {
            ((Binder) holder).bind(position - getHeaderCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        }

        // Positions past the last row return -1, which onCreateViewHolder would treat as an
        // account row; isFollowedByAccount depends on this value not being 2 at the end of the
        // list.
        if (items == null || position >= items.size() + getHeaderCount()) {
            return -1;
        }

        // The type comes from the item: 1 for a market row, 2 for an account row.
        return items.get(position - getHeaderCount()).getViewType();
    }

    @Override
    public int getItemCount() {
        int count = getHeaderCount();
        if (items != null) {
            count += items.size();
        }
        return count;
    }

    private int countRows() {
        // count the numbers of rows
        int rows = 0;
        if (accountsByMarket != null) {
            for (List<AccountList.Account> group : accountsByMarket.values()) {
                if (group == null) continue;
                // Adds one market row plus one row per account; a null group adds nothing, while
                // an empty list still adds its market row.
                rows += 1 + group.size();
            }
        }
        Logger.debug(TAG, StringDecoder.decode(7366) + rows);
        return rows;
    }

    /**
     * @return the selected accounts that differ from the default accounts, or {@code null} if none differ.
     */
    public Map<MarketType, AccountList.Account> getSelectedAccounts() {
        Map<MarketType, AccountList.Account> selectedAccounts = null;

        if (!selections.isEmpty()) {
            for (Map.Entry<MarketType, SelectedAccount> entry : selections.entrySet()) {
                // Compared per market against defaultAccounts. Under the equals contract a null
                // default never matches, so a selection that came from the first-account fallback
                // counts as changed.
                if (!entry.getValue().account.equals(defaultAccounts.get(entry.getKey()))) {
                    if (selectedAccounts == null) {
                        selectedAccounts = new ArrayMap<>();
                    }

                    selectedAccounts.put(entry.getKey(), entry.getValue().account);
                }
            }
        }
        return selectedAccounts;
    }

    /**
     * Clicking the account that is already selected does nothing. Otherwise the old and new rows
     * are both refreshed, so only one checkbox per market shows as checked. A market with no
     * recorded selection refreshes only the new row.
     */
    private void selectItem(AccountItem accountItem) {
        if (selections.get(accountItem.marketType) != null && selections.get(accountItem.marketType).account.equals(accountItem.account)) {
            return; //no item need to mark as selected
        }
        SelectedAccount oldSelection = selections.get(accountItem.marketType);
        selections.put(accountItem.marketType, new SelectedAccount(accountItem.position, accountItem.account));

        // update old item
        if (oldSelection != null) {
            notifyItemChanged(oldSelection.position);
        }
        // update selected item
        notifyItemChanged(accountItem.position);
    }

    /**
     * Header count and header position must agree: the position offsets throughout this class
     * assume one header at position 0.
     */
    protected int getHeaderCount() {
        return 1;
    }

    protected boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private class MarketTypeViewHolder extends RecyclerView.ViewHolder implements Binder {
        private TextView marketTypeView;

        private MarketTypeViewHolder(View view) {
            super(view);
            marketTypeView = view.findViewById(R.id.tvMarketType);
        }

        @Override
        public void bind(final int position) {
            MarketTypeItem item = (MarketTypeItem) items.get(position);
            marketTypeView.setText(item.marketType.getNameRes());
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder implements Binder {
        private TextView nameView;
        private TextView numberView;
        private BaseCheckBox checkBox;
        private View divider;

        AccountItem item;

        public AccountViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvAccountName);
            numberView = view.findViewById(R.id.tvAccountNumber);
            checkBox = view.findViewById(R.id.checkBox);
            divider = view.findViewById(R.id.vDivider);

            // The listener reads item when the click happens, so it acts on whichever row bind
            // last gave this holder.
            i.a(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(item);
                }
            });

            new RippleBuilder(view.getContext()).setTarget(view).apply();
        }

        @Override
        public void bind(int position) {
            item = (AccountItem) items.get(position);

            nameView.setText(item.account.getAccountDisplayName(itemView.getContext(), AccountListType.INVESTMENT));
            numberView.setText(item.account.getAccountNumber(AccountListType.INVESTMENT));
            SelectedAccount selected = selections.get(item.marketType);
            // Checked only when this account equals the recorded selection for its own market.
            setChecked(selected != null && item.account.equals(selected.account));
            setDividerVisible(isFollowedByAccount(position));
        }

        protected void setChecked(boolean isChecked) {
            checkBox.setStatus(isChecked);
        }

        protected void setDividerVisible(boolean visible) {
            divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        protected boolean isFollowedByAccount(int position) {
            // position is an items index; adding the header count and one gives the next row's
            // adapter position. For example, index 1 (adapter 2) checks adapter 3. The last row
            // sees -1, and an account followed by a market row sees 1, so both hide their divider.
            return AccountListAdapter.this.getItemViewType(position + getHeaderCount() + 1) == 2;
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements Binder {
        HeaderViewHolder(View view) {
            super(view);
            TextView titleView = view.findViewById(R.id.tvTitle);
            titleView.setText(R.string.more_settings_securities_account_header);
        }

        @Override
        public void bind(int position) {
        }
    }

    public interface Binder {
        public void bind(int position);
    }

    /**
     * getViewType values match onCreateViewHolder: 1 is a market row and 2 is an account row,
     * while 0 belongs to the header.
     */
    private interface ListItem {
        public int getViewType();
    }

    public class MarketTypeItem implements ListItem {
        public int position;
        public MarketType marketType;

        public MarketTypeItem(int position, MarketType marketType) {
            this.position = position;
            this.marketType = marketType;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    private class AccountItem implements ListItem {
        public int position;
        public MarketType marketType;
        public AccountList.Account account;

        public AccountItem(int position, MarketType marketType, AccountList.Account account) {
            this.position = position;
            this.marketType = marketType;
            this.account = account;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    /**
     * position is the adapter position stored when the choice was made; it is used for
     * notifyItemChanged.
     */
    private class SelectedAccount {
        public int position;
        public AccountList.Account account;

        public SelectedAccount(int position, AccountList.Account account) {
            this.position = position;
            this.account = account;
        }
    }

}

/*
 * Lists the accounts a holding can be sold from: each row shows the account name, its number and,
 * once loaded, its tradable quantity of the stock, with one checkbox selection. setData supplies
 * the accounts, a preselected account and the stock, and setQuantities supplies per-account
 * quantities; both redraw the full list. Selection lives in selectedPosition, which all holders
 * share. It is set by a tap or, while still unset, by the first bound row whose checksum matches
 * the preselected account, and getSelectedAccount reads it back.
 */
package com.brivarex.mobile.stocktrading.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 账户列表 adapter
 */
public class SellAccountListAdapter extends RecyclerView.Adapter {
    private List<AccountList.Account> accounts;
    /**
     * -1 means no row chosen yet. While it stays -1, binding may adopt the preselected account;
     * once it is set, the preselected account is no longer consulted.
     */
    private int selectedPosition = -1;
    private AccountList.Account selectedAccount;
    /**
     * Keyed by the account object itself, so lookups rely on the account type's equality.
     */
    private Map<AccountList.Account, TradableQuantity> quantities;
    private Stock stock;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AccountViewHolder) holder, position);
    }

    /**
     * selectedPosition is left as it is, so a row chosen earlier still wins over the new
     * selectedAccount.
     */
    public void setData(List<AccountList.Account> accounts, AccountList.Account selectedAccount, Stock stock) {
        this.accounts = accounts;
        this.selectedAccount = selectedAccount;
        this.stock = stock;
        notifyDataSetChanged();
    }

    public void setQuantities(Map<AccountList.Account, TradableQuantity> quantities) {
        this.quantities = quantities;
        notifyDataSetChanged();
    }

    public AccountViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.view_sell_account_list_item, parent, false));
    }

    /**
     * Content is bound first, then selection: updateSelection may set selectedPosition from this
     * row, and updateCheckState then checks the box against the final value.
     */
    public void bindViewHolder(AccountViewHolder holder, int position) {
        AccountList.Account account = getAccount(position);
        holder.bind(account);
        holder.updateSelection();
        holder.updateCheckState(position);
    }

    @Override
    public int getItemCount() {
        return accounts != null ? accounts.size() : 0;
    }

    /**
     * Requires accounts to be set and the position to be in range; there is no check here.
     */
    private AccountList.Account getAccount(int position) {
        return accounts.get(position);
    }

    /**
     * Returns null until a tap or a checksum match during binding has set a position.
     */
    public AccountList.Account getSelectedAccount() {
        if (selectedPosition >= 0) {
            return getAccount(selectedPosition);
        } else {
            return null;
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        BaseCheckBox checkBox;
        BaseTextView titleView;
        BaseTextView accountNumberView;
        BaseTextView quantityView;
        View dividerView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            checkBox = (BaseCheckBox) itemView.findViewById(R.id.cbAccountList);
            titleView = (BaseTextView) itemView.findViewById(R.id.tvTitle);
            accountNumberView = (BaseTextView) itemView.findViewById(R.id.tvAccountNumber);
            quantityView = (BaseTextView) itemView.findViewById(R.id.tvTradableQuantity);
            dividerView = itemView.findViewById(R.id.cellDivider);

            // On a tap, stores this row's adapter position and checks this row's box at once, then
            // redraws everything so the row checked before is rebound unchecked.
            i.a(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = getAdapterPosition();
                    updateCheckState(selectedPosition);
                    notifyDataSetChanged();
                }
            });

            updateDividerVisibility();
        }

        /**
         * Acts only while nothing is selected and a preselected account exists. The checksum of
         * this row's account is compared with equals, so it must be non-null. Example: if the
         * preselected checksum matches the account at position 2, binding row 2 sets
         * selectedPosition to 2.
         */
        private void updateSelection() {
            if (selectedPosition >= 0) {
                return;
            }

            if (selectedAccount != null) {
                if (getAccount(getAdapterPosition()).checksum.equals(selectedAccount.checksum)) {
                    selectedPosition = getAdapterPosition();
                    updateCheckState(selectedPosition);
                }
            }
        }

        /**
         * Reads the adapter position at the moment of the call, and it is called only from the
         * constructor.
         */
        private void updateDividerVisibility() {
            dividerView.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        }

        private void updateCheckState(int position) {
            checkBox.setStatus(selectedPosition == position);
        }

        /**
         * Title and number both use the investment account list type. The quantity is touched only
         * when the map holds the account: a null entry hides the quantity line, and a missing key
         * leaves the view as it was last bound.
         */
        public void bind(AccountList.Account account) {
            setTitle(account.getAccountDisplayName(itemView.getContext(), AccountListType.INVESTMENT));
            setAccountNumber(account.getAccountNumber(AccountListType.INVESTMENT));

            // 可交易数量
            if (quantities != null && quantities.containsKey(account)) {
                TradableQuantity stockQuantity = quantities.get(account);

                if (stockQuantity != null) {
                    setQuantity(stockQuantity.productAvailableTradeQuantityCount);
                } else {
                    setQuantity((BigDecimal) null);
                }
            }
        }


        private void setTitle(String title) {
            titleView.setText(title);
        }

        private void setAccountNumber(String number) {
            accountNumberView.setText(number);
        }

        /**
         * Formats with scale 0, so the count shows no decimals. English passes quantity then
         * product code into the same format string; other languages pass product code then
         * quantity. stock must already be set by setData. A null quantity hides the line.
         */
        private void setQuantity(BigDecimal quantity) {
            if (quantity != null) {
                String quantityText = NumberFormatter.formatDecimalWithScale(itemView.getContext(), quantity, 0);
                String shareText = "";

                switch (AppLanguageManager.getLanguage()) {
                    case EN: {
                        shareText = itemView.getContext().getString(R.string.trade_tradable_shares_of_format, quantityText, stock.getProductCode());
                    }

                    break;
                    default: {
                        shareText = itemView.getContext().getString(R.string.trade_tradable_shares_of_format, stock.getProductCode(), quantityText);
                    }
                    break;
                }

                quantityView.setText(shareText);

                quantityView.setVisibility(View.VISIBLE);
            } else {
                quantityView.setVisibility(View.GONE);
            }
        }

    }
}

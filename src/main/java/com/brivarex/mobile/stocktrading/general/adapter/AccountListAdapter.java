/*
 * Lists accounts as single-choice rows with a check box. setAccounts supplies the list, the
 * account type and a preselected account, then redraws every row. Each bind fills in the texts,
 * tries to adopt the preselected account by matching checksums, and sets the check box. A tap on a
 * row moves selectedPosition and refreshes the old and new rows. getSelectedAccount reads the
 * account at that position.
 */
package com.brivarex.mobile.stocktrading.general.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCheckBox;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    private Context context;
    private List<AccountList.Account> accounts;
    /**
     * Index of the chosen row, where -1 means none. All view holders share it, and setAccounts
     * does not change it.
     */
    private int selectedPosition;
    private AccountListType accountListType;
    /**
     * The preselected account. A row whose account checksum equals this one's becomes selected,
     * but only while no row is selected yet.
     */
    private AccountList.Account accountList;

    public AccountListAdapter(Context context) {
        this.context = context;
        selectedPosition = -1;
    }

    /**
     * accountListType must be non-null whenever the list has rows, because bindAccount calls
     * equals on it.
     */
    public void setAccounts(List<AccountList.Account> accounts, AccountListType accountListType, AccountList.Account accountList) {
        this.accounts = accounts;
        this.accountListType = accountListType;
        this.accountList = accountList;
        // Refresh the whole list
        notifyDataSetChanged();

    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate from a layout
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View itemView = layoutInflater.inflate(R.layout.view_account_list_item, viewGroup, false);
        return new AccountViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder viewHolder, int position) {
        // Retrieve the data for that position
        AccountList.Account account = getAccount(position);
        // Set item views based on your views and data model
        viewHolder.bindAccount(account);
        // The order matters: updateSelection may set selectedPosition for this row, and
        // updateCheckState then reads it. For example, with nothing selected and a checksum match
        // on row 2, binding row 2 sets selectedPosition to 2 and ticks that row's box.
        viewHolder.updateSelection();
        viewHolder.updateCheckState(position);
    }

    @Override
    public int getItemCount() {
        // Until setAccounts is called, accounts is null and the list shows zero rows.
        if (accounts != null) {
            return accounts.size();
        }else{
            return 0;
        }
    }

    private AccountList.Account getAccount(int i) {
        return accounts.get(i);
    }

    public AccountList.Account getSelectedAccount() {
        // With selectedPosition at -1 this returns null; otherwise it returns the account at that
        // index in the current list.
        return selectedPosition >= 0 ? getAccount(selectedPosition) : null;
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        BaseCheckBox checkBox;
        BaseTextView titleText;
        BaseTextView accountNumberText;
        View divider;

        public AccountViewHolder(View view) {
            super(view);
            checkBox = (BaseCheckBox) view.findViewById(R.id.cbAccountList);
            titleText = (BaseTextView) view.findViewById(R.id.tvTitle);
            accountNumberText = (BaseTextView) view.findViewById(R.id.tvAccountNumber);
            divider = view.findViewById(R.id.cellDivider);

            i.a(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no earlier selection (-1), only the newly selected row is refreshed.
                    int currentPosition = selectedPosition;
                    // For example, if row 1 is selected and row 4 is tapped, rows 1 and 4 are both
                    // refreshed so their boxes change. Tapping row 4 again refreshes nothing.
                    selectedPosition = getAdapterPosition();
                    // Refresh both the previously and the newly selected rows
                    if (currentPosition != selectedPosition) {
                        if (currentPosition >= 0) {
                            AccountListAdapter.this.notifyItemChanged(currentPosition);
                        }
                        AccountListAdapter.this.notifyItemChanged(selectedPosition);
                    }
                }
            });

            // This is evaluated once per holder in the constructor, not on each bind.
            updateDividerVisibility();
            new RippleBuilder(view.getContext()).setView(view).setStyle(RippleBuilder.RippleStyle.LIGHT).apply();
        }

        protected void updateSelection() {
            if (selectedPosition >= 0) {
                // Selected account alreay exists, so do nothing
                return;
            }else{
                // Once a match sets selectedPosition, later binds return early at the check above,
                // so the first matching row to be bound wins.
                if(accountList != null && getAccount(getAdapterPosition()).checksum.equals(accountList.checksum)){
                    selectedPosition = getAdapterPosition();
                    // The box is ticked here, and onBindViewHolder then calls updateCheckState
                    // again with the same position.
                    updateCheckState(selectedPosition);
                }
            }
        }

        private void updateDividerVisibility() {
            divider.setVisibility(getAdapterPosition() != 0 ? View.VISIBLE : View.GONE);
        }

        protected void updateCheckState(int position) {
            // A row's box shows only whether its position equals selectedPosition, so a recycled
            // holder is reset on every bind.
            boolean isSelected = selectedPosition == position;
            checkBox.setStatus(isSelected);
        }

        public void bindAccount(AccountList.Account account) {

            // Only settlement lists may hide the number, as decided by
            // UserManager.isAccountNumberHidden. Other list types always show it. The number text
            // is still set even when it is hidden.
            if (accountListType.equals(AccountListType.SETTLEMENT)) {
                if (UserManager.getInstance().isAccountNumberHidden(account)) {
                    accountNumberText.setVisibility(View.GONE);
                } else {
                    accountNumberText.setVisibility(View.VISIBLE);
                }
            } else {
                accountNumberText.setVisibility(View.VISIBLE);
            }

            setTitle(account.getAccountDisplayName(context, accountListType));
            setAccountNumber(account.getAccountNumber(accountListType));
        }

        private void setTitle(String title) {
            titleText.setText(title);
        }

        private void setAccountNumber(String accountNumber) {
            accountNumberText.setText(accountNumber);
        }
    }

}

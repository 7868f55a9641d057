/*
 * Shows the accounts in a list and returns the chosen one through a round trip with the presenter.
 * setPresenter must run before the view lifecycle, because setupContent calls
 * presenter.loadAccounts as soon as the adapter exists. The presenter sends the loaded list back
 * through showAccounts. On back press, the adapter's current selection goes to
 * presenter.selectAccount. The presenter's answer arrives in showAccount and is passed on to the
 * listener given to setListener.
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.adapter.AccountListAdapter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.fragment.TitledFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.orderstatus.activity.AccountActivity;
import com.brivarex.mobile.stocktrading.orderstatus.contract.AccountSelectContract;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

public class AccountSelectionFragment extends TitledFragment implements AccountSelectContract.View2 {
    private AccountSelectContract.Presenter presenter;
    private RecyclerView accountListView;
    private AccountListAdapter accountAdapter;
    /**
     * Receives the final selection in showAccount, which calls it without a null check, so
     * setListener has to be called before the presenter answers.
     */
    private transient AccountActivity.AccountSelectListener listener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_selection, container, false);
    }

    @Override
    public void initViews(View rootView) {
        accountListView = (RecyclerView) rootView.findViewById(R.id.rvAccountList);
    }

    /**
     * Needs initViews to have found accountListView and a presenter to be set. The adapter is
     * created and attached before loadAccounts, so showAccounts always has an adapter to fill.
     */
    @Override
    public void setupContent(Bundle savedInstanceState) {
        accountListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountAdapter = new AccountListAdapter(getActivity());
        accountListView.setAdapter(accountAdapter);

        presenter.loadAccounts();
    }

    /**
     * Reads the selection held by the adapter, so it works only after setupContent has created
     * accountAdapter.
     */
    public AccountList.Account getSelectedAccount() {
        return accountAdapter.getSelectedAccount();
    }


    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public String getTitle() {
        // The title comes from a string resource while a Context is attached, and from a
        // StringDecoder fallback otherwise.
        return getContext() != null ? getActivity().getString(R.string.common_done_2) : StringDecoder.decode(12390);
    }

    @Override
    public void loadContent() {
        presenter.refreshAccounts();
    }

    @Override
    protected String getScreenName() {
        return presenter.getAccountTitle();
    }

    @Override
    public void setPresenter(AccountSelectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccounts(List<AccountList.Account> accountList, AccountListType type, AccountList.Account selectedAccount) {
        accountAdapter.setAccounts(accountList, AccountListType.INVESTMENT, selectedAccount);
    }

    @Override
    public void showFooter(View footer) {
        getActivity().onBackPressed();
    }

    public void setListener(AccountActivity.AccountSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        presenter.selectAccount(getSelectedAccount());
    }

    @Override
    public void showAccount(AccountList.Account selectedAccount) {
        listener.onAccountSelected(selectedAccount);
    }
}

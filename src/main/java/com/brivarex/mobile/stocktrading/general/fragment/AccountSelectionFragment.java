/*
 * Presents a list of accounts inside the base order screen and passes the chosen one on with the
 * order for confirmation. A view set through setPresenter supplies the titles and the account list
 * type and loads the accounts. It answers through showAccountList, which fills the adapter created
 * in setupContent. displayOrder runs the base class's confirm flow, and the overridden
 * confirmOrder sends the order, the adapter's current selection and the callback back to that
 * view.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.adapter.AccountListAdapter;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.OrderConfirmCallbacks.OrderConfirmPresenter;
import com.brivarex.mobile.stocktrading.general.interfaces.OrderConfirmCallbacks.OrderConfirmView;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract.OrderInfoCallback;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.fragment.BaseOrderFragment;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Lets the user pick an account and passes it on together with the order.
 */
public class AccountSelectionFragment extends BaseOrderFragment<AccountList.Account>
        implements OrderConfirmPresenter {

    /**
     * Must be set through setPresenter before setupContent or any getter below runs. Titles,
     * account type and submission all go through it.
     */
    private OrderConfirmView listener;

    private RecyclerView recyclerView;
    private AccountListAdapter adapter;

    /* ------ Create Views ------ */

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_selection, container, false);
    }

    @Override
    public void bindViews(View view) {
        // Only the list is bound here, and setupContent needs it to be non-null.
        recyclerView = (RecyclerView) view.findViewById(R.id.rvAccountList);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AccountListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter exists before loadAccounts is called, so showAccountList can fill it even if
        // called back immediately.
        listener.loadAccounts();
    }

    /* ------ Customize Basic Functions ------ */

    @Override
    protected String getPageTitle() {
        // The page title and the account title both come from the same listener title.
        return listener.getTitle();
    }

    @Override
    protected String getAccountTitle() {
        // Besides returning the title, this also stores it in the inherited accountTitle field.
        return accountTitle = listener.getTitle();
    }

    @Override
    protected boolean isSettlementAccount() {
        // Any type other than SETTLEMENT, including null, counts as not a settlement account.
        return listener.getAccountListType() == AccountListType.SETTLEMENT;
    }

    @Override
    protected void showHelp() {
        // Without a context, no dialog is built and the help request does nothing.
        if (getContext() != null) {
            String title = getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(title)
                    .setUrl(UrlFactory.getAboutUrl())
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }
    }

    @Override
    protected String getPositiveButtonText() {
        if (getContext() != null) {
            // Overwrites the base positiveButtonText field only while getContext() is non-null. Otherwise
            // the base getter returns whatever was set before.
            positiveButtonText = getString(R.string.common_done_2);
        }
        return super.getPositiveButtonText();
    }

    /* ------ Callback Related ------ */

    @Override
    public BaseCallbacks getCallback() {
        // Returns the same view set through setPresenter, typed as its BaseCallbacks supertype. It
        // is null before setPresenter is called.
        return listener;
    }

    @Override
    public void setPresenter(OrderConfirmView listener) {
        this.listener = listener;
    }

    @Override
    public void showAccountList(List<AccountList.Account> allAccountLists, AccountListType targetAccountListType, AccountList.Account selectedAccount) {
        // adapter is null until setupContent runs, so this callback must not arrive before then.
        adapter.setAccounts(allAccountLists, targetAccountListType, selectedAccount);
    }

    public AccountList.Account getSelectedAccount() {
        // The selection is read from the adapter each time, so it reflects the user's latest
        // choice in the list.
        return adapter.getSelectedAccount();
    }

    @Override
    public void displayOrder(OrderInfoData orderInfo, OrderInfoCallback orderInfoCallback) {
        // This calls the base implementation directly, not this class's confirmOrder override.
        super.confirmOrder(orderInfo, orderInfoCallback);
    }

    @Override
    public void confirmOrder(OrderInfoData orderInfo, final OrderInfoCallback orderInfoCallback) {
        // The order goes back to the view together with the account selected at this moment,
        // instead of being confirmed here.
        listener.showConfirmation(orderInfo, getSelectedAccount(), orderInfoCallback);
    }
}

/*
 * Shows a list of securities accounts in a RecyclerView and passes the user's selection to the
 * object stored in presenter when the save button is tapped. initViews binds the list, save button
 * and optional back menu, and setupContent then wires the clicks, attaches a new
 * AccountListAdapter and calls the presenter. Data comes in through setDefaultAccounts and
 * setAccountList, and loadAccounts redraws the list. Those three methods dereference adapter,
 * which exists only after setupContent. loadContent and setShowAllAccounts each build an action
 * bar, and setShowAllAccounts(false) swaps in a bar with no close icon.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.support.v4.content.ContextCompat;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.settings.adapter.AccountListAdapter;
import com.brivarex.mobile.stocktrading.settings.contract.AccountContract;

import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class SecuritiesAccountFragment extends ActionBarFragment implements AccountContract.AccountPresenter {
    protected RecyclerView recyclerView;
    protected BaseButtonCell saveButton;
    protected BackButtonMenu backButtonMenu;
    /**
     * Set only by setPresenter. setupContent and the click handlers dereference it, so
     * setPresenter must run before setupContent.
     */
    protected AccountContract.AccountView presenter;
    /**
     * Assigned in setupContent by createAdapter. setDefaultAccounts, setAccountList and
     * loadAccounts use it without a null check, so they must not run before setupContent.
     */
    protected AccountListAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_securities_account, container, false);
    }

    @Override
    public void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rvSettingsSecuritiesAccount);
        saveButton = (BaseButtonCell) contentView.findViewById(R.id.btnSave);
        // findViewById may return null for any of these. backButtonMenu is null-checked before
        // each use, but recyclerView and saveButton are used directly in setupContent.
        backButtonMenu = (BackButtonMenu)contentView.findViewById(R.id.backButtonMenu);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        saveButton.setIsShowArrow(false);
        // The label depends on getContext() being non-null, with a fallback otherwise. Every text on this
        // screen follows the same pattern.
        saveButton.setButtonText(getContext() != null ? getString(R.string.common_done_2)
                : FdyyJv9r.CG8wOp4p(8747));


        // The listener is registered through i.a. On click it sends the adapter's current
        // selection to presenter.showAccounts. adapter is assigned further down, which works
        // because the field is read only at click time.
        i.a(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showAccounts(adapter.getSelectedAccounts());
            }
        });

        if (backButtonMenu!=null) {
            backButtonMenu.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
                @Override
                public void onBackClicked() {
                    // Back is handed to the activity's own back handling, while the action bar's
                    // close icon finishes the activity outright.
                    getActivity().onBackPressed();
                }
            });
        }

        // A LinearLayoutManager with its default vertical orientation stacks the items in one
        // column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        configureItemAnimator();

        adapter = createAdapter();

        recyclerView.setAdapter(adapter);
        // These calls run after setAdapter, so anything the presenter pushes back through
        // setAccountList or setDefaultAccounts finds a non-null adapter.
        presenter.hideLoading();
        presenter.showLoading();
        presenter.showError();
    }

    /**
     * Only a SimpleItemAnimator is changed; any other animator is left as it is.
     */
    private void configureItemAnimator() {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, items changed through notifyItemChanged or
        // notifyDataSetChanged are rebound in place without the cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void loadContent() {
        // Builds the default bar: a close icon on the left that finishes the activity, a black
        // background and the screen title. setShowAllAccounts(false) can replace it later.
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getString(R.string.label_common_btn_close)
                                : FdyyJv9r.CG8wOp4p(8744))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black))
                .setClickListener(new HsbcActionBar.ActionClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        getActivity().finish();
                    }
                    @Override
                    public void onRightClick(View view) {}
                })
                .setTitle(getContext() != null ? getString(R.string.more_settings_securities_account)
                        : FdyyJv9r.CG8wOp4p(8745)));

    }

    @Override
    public void setPresenter(AccountContract.AccountView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setDefaultAccounts(Map<MarketType, AccountList.Account> defaultAccounts) { adapter.setDefaultAccounts(defaultAccounts); }

    @Override
    public void setAccountList(Map<MarketType, List<AccountList.Account>> accountsList) {
        adapter.setAccounts(accountsList);
    }

    @Override
    public void setShowAllAccounts(boolean showAllAccounts) {
        // Only false has an effect. It hides the back menu and replaces the current action bar
        // with one that has no left icon and empty click handlers. true leaves both as they are.
        if (!showAllAccounts) {
            if (backButtonMenu!=null) {
                backButtonMenu.setVisibility(View.GONE);
            }
            // Plain action bar without a close button
            setActionBar(new HsbcActionBar.NormalBuilder()
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black))
                    .setClickListener(new HsbcActionBar.ActionClickListener() {
                        @Override
                        public void onLeftClick(View view) {
                        }
                        @Override
                        public void onRightClick(View view) {}
                    })
                    .setTitle(getContext() != null ? getString(R.string.more_settings_securities_account) : FdyyJv9r.CG8wOp4p(8743)));
        }
    }

    @Override
    public void refreshAccounts() {
        // No reload happens here: the activity's back handling runs instead.
        getActivity().onBackPressed();
    }

    @Override
    public void loadAccounts() {
        // Redraws every item from the adapter's current data, so call it after setAccountList or
        // setDefaultAccounts have updated the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }


    /**
     * Protected factory, so a subclass can return its own AccountListAdapter subtype. It is called
     * on each setupContent, and each call replaces the previous adapter.
     */
    protected AccountListAdapter createAdapter() {
        return new AccountListAdapter();
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.more_settings_securities_account)
                : FdyyJv9r.CG8wOp4p(8746);
    }
}

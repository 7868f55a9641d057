/*
 * Shows a list of accounts, lets the user pick one and returns it to the caller. onCreate inflates
 * the layout, connects the adapter and confirm button, and builds an AccountSelectEngine from the
 * market type and stock extras before asking the presenter to load accounts. showAccounts and
 * showTradableQuantities fill the adapter, and tapping confirm hands the adapter's selection to
 * the presenter. showSelectedAccount finishes with RESULT_OK, returning the account together with
 * every original extra.
 */
package com.brivarex.mobile.stocktrading.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.TradableQuantity;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.trade.adapter.SellAccountListAdapter;
import com.brivarex.mobile.stocktrading.trade.contract.AccountSelectContract;
import com.brivarex.mobile.stocktrading.trade.engine.AccountSelectEngine;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public class SellAccountSelectionActivity extends BaseActivity implements AccountSelectContract.AccountSelectView {

    /**
     * Assigned through setPresenter; the confirm click, the account load in onCreate and tracking
     * all use it.
     */
    private AccountSelectContract.AccountSelectPresenter presenter;
    private RecyclerView accountRecyclerView;
    private SellAccountListAdapter accountAdapter;
    private BaseButton confirmButton;

    @Override
    public void onResume() {
        super.onResume();
        configureActionBar(buildActionBar());
        // The action bar is rebuilt and the title announced for accessibility on every resume, not
        // only on first creation.
        AccessibilityAnnouncer.announceTitle(this, mainContainer, getString(R.string.trade_account_type_security));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the inherited mainContainer, so the findViewById calls below
        // must come after it.
        getLayoutInflater().inflate(R.layout.activity_sell_account_selection, mainContainer);
        confirmButton = (BaseButton) findViewById(R.id.btnConfirm);
        accountRecyclerView = (RecyclerView) findViewById(R.id.rvAccountList);
        accountAdapter = new SellAccountListAdapter();
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountRecyclerView.setAdapter(accountAdapter);

        i.a((confirmButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAccountSelected(getSelectedAccount());
            }
        });

        // The engine is built here, before loading is requested on the next line.
        parseIntentExtras(getIntent());

        presenter.onLoadAccounts();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return presenter;
    }

    private void parseIntentExtras(Intent intent) {
        if (intent.getExtras() != null) {
            MarketType marketType = (MarketType) intent.getSerializableExtra(StringDecoder.decode(9615));
            Stock stock = intent.getParcelableExtra(StringDecoder.decode(9616));
            // The engine is not stored; it receives this activity as both of its first two
            // arguments, along with the market type and stock.
            new AccountSelectEngine(this, this, marketType, stock);
        }
    }

    @Override
    public void setPresenter(AccountSelectContract.AccountSelectPresenter presenter) {
        this.presenter = presenter;
    }

    public AccountList.Account getSelectedAccount() {
        // Selection state lives in the adapter, not in the activity.
        return accountAdapter.getSelectedAccount();
    }

    @Override
    public void showAccounts(List<AccountList.Account> accountList, AccountList.Account defaultAccount, Stock stock) {
        // The default account and stock go to the adapter together with the list.
        accountAdapter.setData(accountList, defaultAccount, stock);
    }

    @Override
    public void showTradableQuantities(Map<AccountList.Account, TradableQuantity> quantityMap) {
        // Tradable quantities arrive separately, keyed by account, and are handed to the adapter
        // after the list.
        accountAdapter.setQuantities(quantityMap);
    }

    private HsbcActionBar.BaseBuilder buildActionBar() {
        return new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_general_back, getString(R.string.label_common_btn_back))
                .setTitle(getString(R.string.trade_account_type_security))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // The back icon takes the same path as the system back button.
                        SellAccountSelectionActivity.this.onBackPressed();
                    }

                    @Override
                    public void onRightClick(View v) {

                    }
                })
                .setBackgroundColor(ContextCompat.getColor(this, R.color.hsbc_black));
    }

    @Override
    public void showSelectedAccount(AccountList.Account account) {
        // putAll copies every original extra, such as the stock and market type, into the result;
        // an original key equal to one set by accountArgs overwrites that value.
        Bundle result = BundleFactory.accountArgs(account);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // pass stock and marketType
            result.putAll(getIntent().getExtras());
        }
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }

    @Override
    public boolean isActive() {
        // Always reports the view as active.
        return true;
    }
}

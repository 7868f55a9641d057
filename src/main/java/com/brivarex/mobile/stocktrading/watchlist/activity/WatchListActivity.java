package com.brivarex.mobile.stocktrading.watchlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchListManageFragment;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistEditBaseFragment;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistSelectionFragment;
import com.brivarex.mobile.stocktrading.watchlist.presenter.WatchListManagePresenter;
import com.brivarex.mobile.stocktrading.watchlist.presenter.WatchlistManagerPresenter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Host of the watchlist screens opened for a result: managing the watchlists of a market
 * (WatchListManage) or picking the watchlist a stock goes into (WatchListSelection). In manage
 * mode, back hands the chosen watchlist back to the caller.
 */
public class WatchListActivity extends BaseActivity {

    public enum FragmentType {
        WatchListManage,
        WatchListSelection
    }

    private WatchlistEditBaseFragment fragment;
    private boolean manageMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // BundleFactory.watchListArgs and watchListStockArgs store the same values under their own keys.
        FragmentType type = (FragmentType) extras.getSerializable(StringDecoder.decode(2694));
        MarketType marketType = (MarketType) extras.getSerializable(StringDecoder.decode(2695));
        if (type == null) {
            type = (FragmentType) extras.getSerializable(StringDecoder.decode(2696));
            marketType = (MarketType) extras.getSerializable(StringDecoder.decode(2697));
        }

        if (type == FragmentType.WatchListSelection) {
            Stock stock = extras.getParcelable(StringDecoder.decode(2698));
            final WatchlistSelectionFragment selectionFragment = new WatchlistSelectionFragment();
            new WatchlistManagerPresenter(this, selectionFragment, marketType, stock);
            selectionFragment.setCallback(new WatchlistSelectionFragment.SelectionCallback() {
                @Override
                public void onSuccess(String watchlistName) {
                    // WatchListNavigator reads the list name for its banner.
                    setResult(Activity.RESULT_OK, new Intent().putExtra(StringDecoder.decode(1261), watchlistName));
                    finish();
                }

                @Override
                public void onDuplicate() {
                    selectionFragment.showDialog(getString(R.string.watchlist_error_duplicate_record));
                }

                @Override
                public void onExceeded() {
                    selectionFragment.showDialog(getString(R.string.watchlist_error_items_exceed));
                }
            });
            fragment = selectionFragment;
        } else {
            WatchListManageFragment manageFragment = new WatchListManageFragment();
            new WatchListManagePresenter(this, manageFragment, marketType);
            fragment = manageFragment;
        }

        new ScreenNavigator(getSupportFragmentManager()).add(fragment).into(R.id.main_container).commitPopTo();
    }

    /**
     * Set by the manage screen when it shows (true) and by the edit screen above it (false).
     */
    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    @Override
    public boolean allowBack() {
        if (manageMode) {
            // The manage screen returns the chosen watchlist and closes this screen itself.
            fragment.bindView(null);
            return false;
        }
        return super.allowBack();
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}

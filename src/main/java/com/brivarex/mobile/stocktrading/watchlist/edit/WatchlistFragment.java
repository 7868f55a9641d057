/*
 * Builds a stock search list on BaseSearchFragment with a WatchListSearchAdapter. Stock taps go to
 * presenter.onStockPicked, and the presenter sends results back through showSearchResults and
 * messages through showDialog and showBanner. Setup ends with the presenter showing its no-results
 * state.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.MessageBannerManager;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.search.a.BaseSearchAdapter;
import com.brivarex.mobile.stocktrading.search.fragment.BaseSearchFragment;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListSearchAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.SearchContract;

import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Search screen for picking a stock. Results and taps are routed through the presenter, which is
 * cast to SearchContract.WatchlistSearchPresenter, so the presenter must implement that interface.
 */
public class WatchlistFragment extends BaseSearchFragment<SearchContract.WatchlistSearchPresenter, BaseSearchAdapter> implements SearchContract.WatchlistView {

    @Override
    protected BaseSearchAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        // The base class builds the view first; only its background colour is changed here,
        // resolved through the fragment's context.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_lightbg));
        return view;
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Runs after the base setup, so the screen starts in the presenter's no-results state.
        presenter.showNoResults();
    }

    /**
     * Returns the narrower WatchListSearchAdapter type because showSearchResults casts the adapter
     * field to it. If that field holds this result, an override returning another
     * BaseSearchAdapter would make that cast throw ClassCastException.
     */
    protected WatchListSearchAdapter buildAdapter() {
        WatchListSearchAdapter adapter = new WatchListSearchAdapter();
        adapter.setListener(new WatchListSearchAdapter.WatchListSearchListener() {
            @Override
            public void onStockClick(Stock stock) {
                // presenter is read when the tap happens, not when the adapter is built.
                presenter.onStockPicked(stock);
            }
        });
        return adapter;
    }

    @Override
    public void showSearchResults(Map<String, Stock> result) {
        ((WatchListSearchAdapter) adapter).updateStockMap(result);
    }

    /**
     * showDialog shows an error banner rather than a dialog, while showBanner uses the message
     * banner. Each call creates a new manager for the current base activity.
     */
    @Override
    public void showDialog(String message) {
        new ErrorBannerManager(getBaseActivity()).show(message);
    }

    @Override
    public void showBanner(String message) {
        new MessageBannerManager(getBaseActivity()).show(message);
    }

    @Override
    public void onDestroy() {
        UiUtils.hideKeyboard(getActivity(), recyclerView);
        super.onDestroy();
    }
}

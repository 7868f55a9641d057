/*
 * Edits a watchlist's symbol list: the fragment owns a swipeable RecyclerView adapter and serves
 * as the view side of a presenter contract. initViews looks up the widgets, then setupContent
 * wires the adapter, swipe callback and add button and ends by asking the presenter for the empty
 * state, so the widgets and the presenter must both be set before it runs. The presenter fills the
 * screen back through loadWatchList, saveStocks and onProductNamesLoaded. On pause, the adapter's
 * kept and removed stocks go back to the presenter. The searchPending flag links the search launch
 * in removeStockAt to the reload in onDataReady.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.SwipeRevealCallback;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HorizontalImageTextButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListEditAdapter;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchlistSearchActivity;
import com.brivarex.mobile.stocktrading.watchlist.contract.WatchListContract;

import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class WatchlistEditFragment extends WatchlistEditBaseFragment implements WatchListContract.WatchlistEditView {

    private WatchListEditAdapter adapter;
    private WatchListContract.WatchlistEditPresenter presenter;
    private BaseTextView watchlistNameView;
    private BaseTextView marketTypeView;
    private HorizontalImageTextButton addSymbolButton;
    private RecyclerView symbolsList;
    /**
     * Set only by removeStockAt when the search screen opens, and cleared by the first onDataReady
     * that finds an adapter, so the list reloads once per trip to search.
     */
    private boolean searchPending = false;

    @Override
    public void onDataReady() {
        super.onDataReady();
        // A call that arrives before setupContent leaves the flag set, so a later onDataReady
        // still performs the reload.
        if (adapter != null && searchPending) {
            searchPending = false;
            // back from the search screen: reload the list
            adapter.clearStocks();
            // The adapter is emptied before showEmptyState, the same call setupContent ends with,
            // so the list starts over from no stocks instead of keeping the rows shown before the
            // search.
            presenter.showEmptyState();
        }
    }

    @Override
    public void onPause() {
        // Nothing is saved while the adapter is null. Any failure while saving is logged and
        // swallowed, so super.onPause() always runs.
        try {
            // removed stocks are checked too, since the list may be empty after removing all of them
            if (adapter != null && (adapter.getItemCount() > 0 || adapter.getRemovedStocks().size() > 0)) {
                saveWatchlist();
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(6577), e);
        }
        super.onPause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Passing false for attachToRoot means parent only supplies layout params; the fragment
        // machinery attaches the view itself.
        return inflater.inflate(R.layout.fragment_watchlist_edit, parent, false);
    }

    /**
     * Left empty; widget lookup happens in initViews instead.
     */
    @Override
    public void bindView(View view) {

    }

    @Override
    public void initViews(View view) {
        // Each cast assumes the layout id maps to that widget type; a mismatch throws
        // ClassCastException here.
        watchlistNameView = (BaseTextView) view.findViewById(R.id.tvWatchListName);
        marketTypeView = (BaseTextView) view.findViewById(R.id.tvMarketType);
        addSymbolButton = (HorizontalImageTextButton) view.findViewById(R.id.btnAddSymbol);
        symbolsList = (RecyclerView) view.findViewById(R.id.rvSymbols);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The row callback forwards the stock to presenter.showStockDetail, so the presenter must
        // be set before any row fires it.
        adapter = new WatchListEditAdapter(new WatchListEditAdapter.OnStockRemovedListener() {
            @Override
            public void onStockRemoved(Stock stock) {
                presenter.showStockDetail(stock);
            }
        });
        // The swipe callback is built around the adapter and also handed back to it, then attached
        // only after the layout manager and adapter are set on the list.
        SwipeRevealCallback callback = new SwipeRevealCallback.SwipeRevealCallbackBuilder(adapter)
                .build();
        adapter.setItemTouchHelper(callback);
        symbolsList.setLayoutManager(new LinearLayoutManager(getContext()));
        symbolsList.setAdapter(adapter);
        callback.attachToRecyclerView(symbolsList);
        // The click listener passed here calls presenter.showLoading when the add-symbol button is
        // tapped.
        com.appdynamics.eumagent.runtime.i.a(addSymbolButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showLoading();
            }
        });
        // Called last so that any view method the presenter calls in response finds the adapter
        // and list already wired.
        presenter.showEmptyState();
    }

    @Override
    public void loadContent() {
        // Example: LeftButtonType.BACK gives the back drawable and back label and makes a left tap
        // call onBackPressed; any other value gives the side-menu icon and opens MainMenuActivity.
        boolean isBackType = presenter.getLeftButtonType() == LeftButtonType.BACK;
        int leftIconType;
        String leftIconDesc;
        if (isBackType) {
            leftIconType = R.drawable.btn_general_back;
            // Each label falls back to a decoded constant when getContext() returns null.
            leftIconDesc = getContext() != null ? getString(R.string.label_common_btn_back) : StringDecoder.decode(6578);
        } else {
            leftIconType = R.drawable.btn_sidemenu;
            leftIconDesc = getContext() != null ? getString(R.string.label_common_btn_left_menu) : StringDecoder.decode(6579);
        }
        HsbcActionBar.NormalBuilder actionBar = new HsbcActionBar.NormalBuilder();
        actionBar
                .setTitle(getContext() != null ? getString(R.string.watchlist_header_edit_whatchlist) : StringDecoder.decode(6580))
                .setLeftIcon(leftIconType, leftIconDesc)
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view_) {
                        // isBackType is captured when loadContent runs, so the click keeps that
                        // mode even if the presenter's value changes later.
                        if (isBackType) {
                            WatchlistEditFragment.this.getActivity().onBackPressed();
                        } else {
                            Intent intent = new Intent(WatchlistEditFragment.this.getActivity(), MainMenuActivity.class);
                            WatchlistEditFragment.this.startActivity(intent);
                            // Passing 0 for both animations suppresses the transition when the
                            // menu screen opens.
                            WatchlistEditFragment.this.getActivity().overridePendingTransition(0, 0);
                        }
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black));
        // The builder is handed over only after every setting has been applied.
        setActionBar(actionBar);
    }

    @Override
    protected String getScreenName() {
        // Uses the same header string as the action bar title, with its own decoded fallback when
        // there is no context.
        return getContext() != null ? getString(R.string.watchlist_header_edit_whatchlist) : StringDecoder.decode(6581);
    }

    @Override
    public void onProductNamesLoaded(Map<String, String> stockNames) {
        adapter.updateDisplayNames(stockNames);
    }

    @Override
    public boolean handleBackPressed() {
        // A target fragment, when set, gets onActivityResult(getTargetRequestCode(), -1, null) before the normal back handling; -1
        // equals Activity.RESULT_OK.
        android.support.v4.app.Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), -1, null);
        }
        return super.handleBackPressed();
    }

    @Override
    public void setPresenter(WatchListContract.WatchlistEditPresenter presenter) {
        // The stored presenter is used by setupContent, onPause and the row and button callbacks;
        // getPresenter returns it typed as BaseCallbacks.
        this.presenter = presenter;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void loadWatchList(String watchlistName, MarketType marketType) {
        watchlistNameView.setText(watchlistName);
        // The market label is resolved through the current context.
        marketTypeView.setText(marketType.getName(getContext()));
    }

    @Override
    public void saveStocks(List<Stock> stocks) {
        // Appends the given stocks to the adapter; only clearStocks in onDataReady empties it
        // again.
        adapter.addStocks(stocks);
    }

    public void saveWatchlist() {
        // Passes both the current rows and those swiped away, so the presenter receives additions
        // and removals together.
        presenter.showStockLists(adapter.getStocks(), adapter.getRemovedStocks());
    }

    @Override
    public void removeStockAt(int pageIndex) {
        // The flag is raised before launching, so the first onDataReady after the return reloads
        // the list.
        searchPending = true;
        Intent intent = new Intent(getActivity(), WatchlistSearchActivity.class);
        // The page index reaches the search screen as extras built by BundleFactory.pageIndexArgs.
        intent.putExtras(BundleFactory.pageIndexArgs(pageIndex));
        // The search screen's result returns to this fragment's onActivityResult under request
        // code 50007.
        startActivityForResult(intent, 50007);
    }
}

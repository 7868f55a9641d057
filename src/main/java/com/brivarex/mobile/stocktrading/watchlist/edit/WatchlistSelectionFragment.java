/*
 * Lists the user's watchlists in a RecyclerView so one can be chosen, with the decisions left to
 * an AddToWatchlistContract presenter. initViews must run before setupContent, because
 * setupContent uses the RecyclerView that initViews finds; setupContent then asks the presenter to
 * load, and the presenter answers with showLists. A tapped row goes to presenter.showTargetList.
 * Outcomes reported through showError are forwarded to the host's SelectionCallback, and
 * loadMarket opens a create-watchlist dialog whose entered name goes to
 * presenter.showAddedMessage.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListSelectAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.AddToWatchlistContract;
import com.brivarex.mobile.stocktrading.watchlist.entity.AddToWatchlistErrorType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class WatchlistSelectionFragment extends WatchlistEditBaseFragment implements AddToWatchlistContract.WatchlistSelectionView {

    private WatchListSelectAdapter adapter;
    private RecyclerView recyclerView;
    private AddToWatchlistContract.WatchlistSelectionPresenter presenter;
    /**
     * Set by the host through setCallback; while it is null, showError drops every outcome.
     */
    private SelectionCallback callback;
    private int watchlistCount;

    /**
     * Implemented by the host to react to an add attempt; showError is the only caller shown here.
     */
    public interface SelectionCallback {
        void onSuccess(String watchlistName);

        void onDuplicate();

        void onExceeded();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchlist_selection, container, false);
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvWatchList);
    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The presenter must already be set through setPresenter, because both listeners and the
        // showLoading call below dereference it.
        adapter = new WatchListSelectAdapter();
        adapter.setListener(new WatchListSelectAdapter.WatchListSelectListener() {
            @Override
            public void onCreateClicked() {
                presenter.hideLoading();
            }

            @Override
            public void onWatchListSelected(SelectWatchListData watchList) {
                Logger.debug(FdyyJv9r.CG8wOp4p(3237), FdyyJv9r.CG8wOp4p(3238) + watchList.watchListName);
                // The whole SelectWatchListData row is handed to the presenter, not just its id or
                // name.
                presenter.showTargetList(watchList);
            }

        });
        // LinearLayoutManager lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        presenter.showLoading();
    }

    @Override
    public void loadMarket(MarketType market) {
        // When getContext() returns null, the resource lookups are skipped and fixed strings are passed
        // instead.
        DialogBuilder.showCreateWatchListDialog(getContext(), market, getContext() != null ? getContext().getString(R.string.watchlist_create_watchlist_alert_title) : FdyyJv9r.CG8wOp4p(6684), getContext() != null ? getContext().getString(R.string.watchlist_create_watchlist_default_name) : FdyyJv9r.CG8wOp4p(6685), false);
        // The listener is registered after the dialog is opened. Apart from logging, only onCreate
        // acts: it passes the entered name on and ignores its market argument.
        DialogBuilder.setDialogListener(new DialogBuilder.WatchListCreateListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug(FdyyJv9r.CG8wOp4p(3386), FdyyJv9r.CG8wOp4p(3387) + s);
            }

            @Override
            public void onCreate(String name, MarketType market) {
                Logger.debug(FdyyJv9r.CG8wOp4p(3388), FdyyJv9r.CG8wOp4p(3389));
                presenter.showAddedMessage(name);
            }

            @Override
            public void onCancel() {
                Logger.debug(FdyyJv9r.CG8wOp4p(3384), FdyyJv9r.CG8wOp4p(3385));
            }
        });
    }

    @Override
    public void setPresenter(AddToWatchlistContract.WatchlistSelectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLists(List<SelectWatchListData> watchLists) {
        // The count is taken before the adapter update. A null list throws NullPointerException
        // here, before the adapter changes.
        watchlistCount = watchLists.size();
        adapter.setWatchLists(watchLists);
    }

    @Override
    public void onAddClicked() {
        // Makes the same presenter call that ends setupContent.
        presenter.showLoading();
    }

    @Override
    public void showError(AddToWatchlistErrorType errorType, String watchlistName) {
        // Success is reported through this method too: SUCCESS calls onSuccess with the name,
        // ERROR_EXIST calls onDuplicate and ERROR_EXCEED calls onExceeded, while any other type
        // does nothing. A null errorType throws NullPointerException from the switch, but only
        // when a callback is set.
        if (callback != null) {
            switch (errorType) {
                case SUCCESS:
                    callback.onSuccess(watchlistName);
                    break;
                case ERROR_EXIST:
                    callback.onDuplicate();
                    break;
                case ERROR_EXCEED:
                    callback.onExceeded();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void loadContent() {
        HsbcActionBar.BlurBuilder builder = new HsbcActionBar.BlurBuilder();
        // Uses the same detached-context fallback as loadMarket, for both the title and the close
        // button's label.
        builder.setTitle(getContext() != null ? getString(R.string.watchlist_select_title) : FdyyJv9r.CG8wOp4p(6682))
                .setRightButton(R.drawable.btn_general_close, getContext() != null ? getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(6683))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        // The close button behaves like the system back button.
                        getActivity().onBackPressed();
                    }
                });
        setActionBar(builder);
    }

    @Override
    public void showDialog(String message) {
        new ErrorBannerManager(getBaseActivity()).show(message);
    }

    @Override
    public BaseCallbacks getPresenter() {
        // Returns the instance given to setPresenter, or null before that call.
        return presenter;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getScreenName() {
        // The screen name comes from a string resource while a context exists, and from a fixed
        // string otherwise.
        return getContext() != null ? getString(R.string.hint_common_selection_watchlist) : FdyyJv9r.CG8wOp4p(6686);
    }
}

/*
 * Edits a market's watch lists in a swipeable list and hands the result to the presenter when the
 * screen pauses. loadOrder builds the EditWatchListAdapter and attaches a swipe callback to it,
 * and saveOrder adds the presenter's lists to that adapter. On pause, saveWatchLists reads the
 * kept and removed lists back from the adapter and sends both to presenter.showReorder. Duplicate
 * or empty names reported by the adapter are shown as error banners.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.SwipeRevealCallback;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchListActivity;
import com.brivarex.mobile.stocktrading.watchlist.adapter.EditWatchListAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.ReorderContract;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * A fragment for editing the watch lists; the changes are saved when the
 * fragment is paused while the list is not empty.
 *
 * @see WatchlistEditBaseFragment
 */
public class WatchListManageEditFragment extends WatchlistEditBaseFragment implements ReorderContract.WatchListManageEditView {

    RecyclerView recyclerView;
    ReorderContract.WatchListManageEditPresenter presenter;
    /**
     * The three fields are package-private. presenter is assigned only in setPresenter and adapter
     * only in loadOrder, so saveOrder and saveWatchLists need loadOrder to have run first.
     */
    EditWatchListAdapter adapter;

    @Override
    public void onPause() {
        // Nothing is saved when loadOrder never created the adapter, or when adapter.getItemCount() is not
        // positive.
        if (adapter != null && adapter.getItemCount() > 0) {
            saveWatchLists();
        }
        super.onPause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchlist_manage_edit, container, false);
    }

    @Override
    public void bindView(View view) {
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvWatchlists);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Turns manage mode off on a WatchListActivity host. WatchListManageFragment turns it back
        // on in its onDataReady.
        FragmentActivity activity = getActivity();
        if (activity instanceof WatchListActivity) {
            ((WatchListActivity) activity).setManageMode(false);
        }
        // Each setup makes these two presenter calls, with showSaved first.
        presenter.showSaved();
        presenter.showSaving();
    }

    @Override
    public void loadOrder(MarketType stockMarket) {
        // Each loadOrder call replaces any earlier adapter with a new one for the given market.
        adapter = new EditWatchListAdapter(new EditWatchListAdapter.OnWatchListActionListener() {
            @Override
            public void onDuplicateName() {
                String message = getContext() != null ? getContext().getString(R.string.watchlist_error_name_duplicate) : StringDecoder.CG8wOp4p(6956);
                showDialog(message);
            }

            @Override
            public void onEmptyName() {
                String message = getContext() != null ? getString(R.string.watchlist_error_incorrect_input) : StringDecoder.CG8wOp4p(6957);
                showDialog(message);
            }
        }, stockMarket);
        // The swipe callback is built from the adapter and also handed back to it. It is attached
        // to the RecyclerView only after the layout manager and the adapter are set.
        SwipeRevealCallback callback = new SwipeRevealCallback.SwipeRevealCallbackBuilder(adapter).build();
        adapter.setItemTouchHelper(callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        callback.attachToRecyclerView(recyclerView);
    }

    @Override
    public void saveOrder(List<SelectWatchListData> list) {
        // Lists from the presenter are added to the adapter that loadOrder created.
        adapter.addWatchLists(list);
    }

    public void saveWatchLists() {
        // The remaining lists and the ones removed in the adapter go to the presenter together in
        // one call.
        this.presenter.showReorder(adapter.getWatchLists(), adapter.getRemovedWatchLists());
    }

    @Override
    public void setPresenter(ReorderContract.WatchListManageEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return this.presenter;
    }

    @Override
    protected String getScreenName() {
        if (getContext() != null) {
            return getString(R.string.watchlist_header_edit_whatchlist);
        } else {
            return StringDecoder.CG8wOp4p(6593);
        }
    }

    @Override
    public void loadContent() {
        HsbcActionBar.BlurBuilder actionBar = new HsbcActionBar.BlurBuilder();
        // Title and close label fall back to StringDecoder values when there is no context.
        String title = getContext() != null ? getString(R.string.common_edit) : StringDecoder.CG8wOp4p(6591);
        String closeIntro = getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.CG8wOp4p(6592);
        actionBar.setTitle(title)
                .setRightButton(R.drawable.btn_general_close, closeIntro)
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        getActivity().onBackPressed();
                    }

                    // onLeftClick is overridden with an empty body, so the left button has no
                    // effect here.
                    @Override
                    public void onLeftClick(View v) {
                    }
                });
        setActionBar(actionBar);
    }

    @Override
    public void showDialog(String message) {
        // Adapter name errors end up here as a banner on the activity.
        new ErrorBannerManager(getBaseActivity()).show(message);
    }
}

/*
 * Lists a market's watch lists so the user can pick one, and passes the add and edit buttons on to
 * the presenter. The add button calls presenter.hideLoading and the edit button calls
 * presenter.showEmpty. loadMarket opens a create dialog whose new name goes to
 * presenter.showAddedResult. refreshMarket pushes a WatchListManageEditFragment with its own
 * reorder presenter and sets createPending, so onDataReady reloads the lists with
 * presenter.showLoading on return. deselectList ends the screen and returns the chosen list as the
 * activity result.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HorizontalImageTextButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchListActivity;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListManageTypeAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.SelectListContract;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.presenter.WatchListReorderPresenter;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class WatchListManageFragment extends WatchlistEditBaseFragment implements SelectListContract.WatchListManageView {


    /**
     * Assigned only through setPresenter. It is read by the button listeners, bindView,
     * setupContent, onDataReady and the create dialog listener.
     */
    private SelectListContract.WatchListManageContract presenter;
    private RecyclerView recyclerView;
    private HorizontalImageTextButton addButton;
    private HorizontalImageTextButton editButton;
    /**
     * Holds the lists shown and the current selection. It is created in initViews, and the methods
     * that use it need that to have happened.
     */
    private WatchListManageTypeAdapter adapter;
    // Set when the edit screen was opened, so the lists are reloaded on return.
    private boolean createPending = false;

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The reload happens once per edit-screen visit. The flag is cleared before showLoading,
        // so a later onDataReady without a new refreshMarket skips it.
        if (presenter != null && createPending) {
            createPending = false;
            presenter.showLoading();
        }
        FragmentActivity activity = getActivity();
        // Turns manage mode on for a WatchListActivity host. WatchListManageEditFragment turns it
        // off in its setupContent.
        if (activity instanceof WatchListActivity) {
            ((WatchListActivity) activity).setManageMode(true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchlist_manage, container, false);
    }

    @Override
    public void bindView(View view) {
        // The adapter's current selection, which may be null, goes to the presenter.
        presenter.showSelectedItem(getSelectedWatchList());
    }

    @Override
    public void initViews(View view) {
        addButton = (HorizontalImageTextButton) view.findViewById(R.id.btnAdd);
        editButton = (HorizontalImageTextButton) view.findViewById(R.id.btnEdit);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvWatchList);
        adapter = new WatchListManageTypeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The add click calls presenter.hideLoading, and the edit click calls presenter.showEmpty.
        // Neither does any other work here.
        com.appdynamics.eumagent.runtime.i.a(addButton, (View.OnClickListener) v -> presenter.hideLoading());
        com.appdynamics.eumagent.runtime.i.a(editButton, (View.OnClickListener) v -> presenter.showEmpty());
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The lists are first requested here. onDataReady makes the same call after a return from
        // the edit screen.
        this.presenter.showLoading();
        new RippleBuilder(getContext())
                .add(addButton)
                .add(editButton)
                .apply();
    }

    @Override
    public void setPresenter(SelectListContract.WatchListManageContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadLists(int type, List<SelectWatchListData> collections) {
        adapter.setWatchLists(collections, type);
    }

    @Override
    public void loadMarket(final MarketType marketType) {
        // Both texts fall back to StringDecoder values when getContext() is null.
        String title = getContext() != null ? getContext().getString(R.string.watchlist_create_watchlist_alert_title) : StringDecoder.CG8wOp4p(6660);
        String intro = getContext() != null ? getContext().getString(R.string.watchlist_create_watchlist_default_name) : StringDecoder.CG8wOp4p(6661);
        DialogBuilder.showCreateWatchListDialog(getContext(), marketType, title, intro, true);
        DialogBuilder.setDialogListener(new DialogBuilder.WatchListCreateListener() {
            @Override
            public void onCreate(String watchName, MarketType stockMarket) {
                // The new list is requested right after the adapter's last position. For example,
                // a last position of 2 gives position 3.
                presenter.showAddedResult(watchName, adapter.getLastPosition() + 1, stockMarket);
            }

            @Override
            public void onCancel() {
                // Cancelling only writes a debug log entry.
                Logger.debug(StringDecoder.CG8wOp4p(5008), StringDecoder.CG8wOp4p(5009));
            }

            @Override
            public void onTextChanged(CharSequence msg, int start, int before, int count) {
            }
        });
    }

    @Override
    public void refreshMarket(MarketType marketType) {
        // The edit fragment gets a WatchListReorderPresenter for the same market and is added into
        // main_container. createPending is set after the commit, so onDataReady reloads the lists
        // on return.
        WatchListManageEditFragment fragment = new WatchListManageEditFragment();
        new WatchListReorderPresenter(getActivity(), fragment, marketType);
        new ScreenNavigator(getFragmentManager())
                .add(fragment).into(R.id.main_container).commit();
        createPending = true;
    }

    @Override
    public void selectList(SelectWatchListData watchList) {
        // A list from the presenter is added to the adapter.
        adapter.addWatchList(watchList);
    }

    public SelectWatchListData getSelectedWatchList() {
        // Returns the adapter's selected list, or null when the adapter reports none.
        if (adapter.getSelectedWatchList() == null) {
            return null;
        }
        return adapter.getSelectedWatchList();
    }

    @Override
    public void deselectList(SelectWatchListData emptyList) {
        // The chosen list is packed by BundleFactory.selectWatchListArgs into the result extras.
        // The activity then finishes with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtras(BundleFactory.selectWatchListArgs(emptyList));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return this.presenter;
    }

    @Override
    public void loadContent() {
        HsbcActionBar.BlurBuilder builder = new HsbcActionBar.BlurBuilder();
        String title = getContext() != null ? getString(R.string.watchlist_select_title) : StringDecoder.CG8wOp4p(6658);
        String introduction = getContext() != null ? getString(R.string.label_common_btn_close) : StringDecoder.CG8wOp4p(6659);
        // Only onRightClick is overridden, and it goes back through the activity.
        builder.setTitle(title)
                .setRightButton(R.drawable.btn_general_close, introduction)
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
        setActionBar(builder);
    }

    @Override
    public void showDialog(String message) {
        // Messages appear as a banner on the activity.
        new ErrorBannerManager(getBaseActivity()).show(message);
    }

    @Override
    protected String getScreenName() {
        // Uses the same title resource as the action bar, with its own StringDecoder fallback when
        // there is no context.
        if (getContext() != null) {
            return getString(R.string.watchlist_select_title);
        } else {
            return StringDecoder.CG8wOp4p(6662);
        }
    }
}

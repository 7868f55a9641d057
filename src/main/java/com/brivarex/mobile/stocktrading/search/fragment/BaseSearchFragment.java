/*
 * Wires a RecyclerView result list, a search action bar and a presenter of type SP into one search
 * screen. Text typed in the action bar goes to presenter.onQueryChanged, as does an initial query
 * sent from setupContent. The presenter answers through showSearchResults, showSuggestions,
 * showProgress and showSelectedStock, which update the list, the empty-state views and the
 * activity listener. initViews and setPresenter must both run before setupContent, because
 * setupContent uses the found views and sends the first query. Subclasses supply the adapter
 * through createAdapter.
 */
package com.brivarex.mobile.stocktrading.search.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.search.activity.SearchActivity;
import com.brivarex.mobile.stocktrading.search.a.BaseSearchAdapter;
import com.brivarex.mobile.stocktrading.search.contract.StockSearchContract;

import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public abstract class BaseSearchFragment<SP extends StockSearchContract.SearchEngineCallbacks, SA extends BaseSearchAdapter>
        extends ActionBarFragment implements StockSearchContract.SearchView<SP> {
    protected RecyclerView recyclerView;
    protected SA adapter;
    protected SP presenter;
    /**
     * Read from fragment arguments in onCreate and carried across state saves by getExtraState and
     * onRestoreCustomState; it stays false when neither supplies it.
     */
    protected boolean isEmbedded;
    protected SearchActivity.StockSelectListener activityListener;
    protected View searchHistoryHeader;
    protected TextView noResultView;
    protected View loadingView;
    protected View contentLayout;
    protected View coachmarkView;
    /**
     * Holds the last map given to showSuggestions, which getTrackingData returns unchanged; it is
     * null until the first call.
     */
    private Map<String, String> searchParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getBoolean gives false when the key is absent, so arguments without this flag
            // leave the fragment non-embedded.
            isEmbedded = getArguments().getBoolean(FdyyJv9r.CG8wOp4p(9304));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_pager, container, false);
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvSearchListView);
        searchHistoryHeader = view.findViewById(R.id.tvSearchHistoryHeader);
        noResultView = (TextView) view.findViewById(R.id.tvNoResultText);
        loadingView = view.findViewById(R.id.pbBaseLoading);
        contentLayout = view.findViewById(R.id.llContent);
        coachmarkView = view.findViewById(R.id.llSearchCoachmark);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The adapter is created here, after onCreate, so createAdapter sees the final isEmbedded
        // value.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Any scroll-state change, such as a drag starting, hides the soft keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                UiUtils.hideKeyboard(BaseSearchFragment.this.getActivity(), recyclerView);
            }
        });

        // Sends the first query at once, so the presenter fills the list before the user types; a
        // presenter that is still null makes this throw NullPointerException.
        searchKeyword(FdyyJv9r.CG8wOp4p(9309));
    }

    private void searchKeyword(String text) {
        presenter.onQueryChanged(text);
    }

    @Override
    public void showSearchResults(String searchInput, List<Stock> searchResult, MarketType marketType) {
        // The accessibility announcement comes before the views change. A count such as 3 is
        // announced through the formatted results-available string, while null or empty results
        // read out whatever text noResultView holds. Without a context the fallback string is
        // announced instead of calling getString.
        if (searchResult != null && searchResult.size() > 0) {
            final String announcement = getContext() != null
                    ? getString(R.string.announcement_search_resultn_available, searchResult.size()) : FdyyJv9r.CG8wOp4p(9305);
            AccessibilityAnnouncer.getInstance(getContext()).announce(getContext(), recyclerView, announcement);
        } else {
            AccessibilityAnnouncer.getInstance(getContext()).announce(getContext(), recyclerView, noResultView.getText().toString());
        }

        // With empty input, 0 results shows the coachmark and hides searchHistoryHeader, and 2
        // results hides the coachmark and shows the header. With typed text such as "70", only
        // noResultView can appear, and only when nothing matched.
        if (TextUtils.isEmpty(searchInput)) {
            boolean showCoachMark = searchResult == null || searchResult.size() == 0;
            noResultView.setVisibility(View.GONE);
            coachmarkView.setVisibility(showCoachMark ? View.VISIBLE : View.GONE);
            searchHistoryHeader.setVisibility(showCoachMark ? View.GONE : View.VISIBLE);
        } else {
            noResultView.setVisibility(searchResult == null || searchResult.size() == 0 ? View.VISIBLE : View.GONE);
            coachmarkView.setVisibility(View.GONE);
            searchHistoryHeader.setVisibility(View.GONE);
        }

        // notifyDataSetChanged then rebinds every row, including when the list becomes empty or
        // null.
        adapter.setStocks(searchInput, searchResult);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSelectedStock(Stock selectedStock, MarketType marketType) {
        UiUtils.hideKeyboard(getActivity(), recyclerView);
        if (activityListener != null) {
            activityListener.onStockSelected(selectedStock, marketType);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // loadingView and contentLayout are always set opposite each other, so exactly one of them
        // is visible after any call.
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setActivityListener(SearchActivity.StockSelectListener activityListener) {
        this.activityListener = activityListener;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected void onRestoreCustomState(Bundle inState) {
        // isEmbedded is set before the parent restore runs; a bundle without the key gives false.
        isEmbedded = inState.getBoolean(FdyyJv9r.CG8wOp4p(9310), false);
        super.onRestoreCustomState(inState);
    }

    @Override
    protected Bundle getExtraState() {
        Bundle outState = new Bundle();
        outState.putBoolean(FdyyJv9r.CG8wOp4p(9307), isEmbedded);
        return outState;
    }

    @Override
    protected String getScreenName() {
        // getString needs an attached context, so a detached fragment reports the fallback name
        // instead.
        return getContext() != null ? getString(R.string.label_common_btn_search) : FdyyJv9r.CG8wOp4p(9308);
    }

    @Override
    public void loadContent() {
        // Each text change goes to searchKeyword and so to presenter.onQueryChanged, and the left
        // close icon calls the activity's onBackPressed. getActivity must be non-null here,
        // because the color lookup and the back press both use it.
        setActionBar(new HsbcActionBar.SearchBuilder()
                .setTextListener(new HsbcActionBar.TextChangeListener() {
                    @Override
                    public void onSearchTextChanged(String text) {
                        BaseSearchFragment.this.searchKeyword(text);
                    }
                })
                .setLeftIcon(R.drawable.btn_general_close, getContext() != null ? getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(9306))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        BaseSearchFragment.this.getActivity().onBackPressed();
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    public void setPresenter(SP searchPresenter) {
        this.presenter = searchPresenter;
    }

    @Override
    public Map<String, String> getTrackingData() {
        return searchParams;
    }

    @Override
    public void showSuggestions(Map<String, String> stockData) {
        // The map is stored before the adapter sees it, so getTrackingData returns the same map
        // the list shows.
        this.searchParams = stockData;
        adapter.setStockNames(stockData);
    }

    protected abstract SA createAdapter();
}

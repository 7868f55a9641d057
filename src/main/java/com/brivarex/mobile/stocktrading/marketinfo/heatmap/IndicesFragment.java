package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.IndicesAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.contract.IndicesContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.marketinfo.ui.MarketInfoCondenseView;
import com.brivarex.mobile.stocktrading.quote.activity.QuoteFullChartActivity;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The indices of a market, with the selected index and its chart in the header above the list.
 * Driven by {@link com.brivarex.mobile.stocktrading.marketinfo.engine.IndicesEngine}; the chart
 * button opens the index's full chart.
 */
public class IndicesFragment extends ActionBarFragment implements IndicesContract.IndicesView {
    private IndicesContract.IndicesPresenter presenter;
    private MarketInfoCondenseView condenseView;
    private RecyclerView indicesList;
    private IndicesAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_info_indices, container, false);
    }

    @Override
    public void initViews(View rootView) {
        condenseView = (MarketInfoCondenseView) rootView.findViewById(R.id.vMarketInfoCondense);
        indicesList = (RecyclerView) rootView.findViewById(R.id.rvIndices);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        adapter = new IndicesAdapter();
        adapter.setListener(new IndicesAdapter.IndexSelectionListener() {
            @Override
            public void onIndexSelected(MarketIndices.Details details) {
                presenter.selectIndex(details);
            }
        });
        indicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        indicesList.setAdapter(adapter);
        condenseView.setScrollView(indicesList);
        condenseView.setOnViewChartClickedListener(new MarketInfoCondenseView.OnViewChartClickListener() {
            @Override
            public void onViewChartClicked() {
                presenter.onIndexClicked(adapter.getSelectedDetails());
            }
        });
        Fragment host = getParentFragment();
        if (host instanceof HeatMapHostCallback) {
            ((HeatMapHostCallback) host).attachRecyclerView(indicesList);
        }
        presenter.refresh();
    }

    @Override
    public void loadContent() {
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.market_info_segment_control_indices) : null;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    public void setPresenter(IndicesContract.IndicesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showIndices(MarketIndices items, MarketType marketType, boolean supported) {
        adapter.setMarketType(marketType);
        adapter.setIndices(items);
    }

    @Override
    public void showIndexDetails(MarketIndices.Details details, MarketType marketType) {
        condenseView.setIndexDetails(details, marketType);
    }

    @Override
    public void openIndexDetail(MarketType marketType, MarketIndices.Details selectedIndex) {
        startActivity(QuoteFullChartActivity.newIntent(getActivity(), selectedIndex, marketType, selectedIndex,
                false, TrackingValueList.SourcePage.Market));
    }

    @Override
    public void showChart(ChartData chartData, ChartPeriodType periodType, MarketType marketType) {
        condenseView.setChartPeriodType(periodType);
        condenseView.setChartData(chartData, periodType, marketType);
    }

    @Override
    public void setMarketSupported(Boolean supported) {
        // Markets without index details (US, others) show the list only.
        condenseView.setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean loading) {
        showProgress(loading);
    }

    @Override
    public void showError(HSBCRespond.ErrorResponse2 errorResponse) {
        getBaseActivity().handleRespond(errorResponse);
    }

    @Override
    public void showErrorMessage(String code, String message) {
        showDialog(message);
    }

    @Override
    public boolean isActive() {
        return isAdded() && getView() != null;
    }
}

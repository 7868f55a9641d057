package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.TopMoversAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteDetailLoader;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The full list of one mover type of an exchange (top gainers, losers, turnover or volume). The
 * {@link com.brivarex.mobile.stocktrading.marketinfo.engine.TopMoversEngine} created with it loads
 * the list and builds the action bar; a mover opens its quote.
 */
public class TopMoversDetailsView extends ActionBarFragment implements MarketMoversContract.MarketMoversView {
    private MarketMoversContract.MarketMoversPresenter presenter;
    private TopMoversAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_info_top_movers, container, false);
    }

    @Override
    public void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvList);
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        adapter = new TopMoversAdapter(getContext());
        adapter.setListener(new TopMoversAdapter.TopMoverClickListener() {
            @Override
            public void onMoverClick(MarketTopMovers.Details details, MarketType marketType) {
                // As on the top movers page, movers that cannot open a quote in this market are ignored.
                if (details.canDirectToQuote(marketType)) {
                    openQuoteDetail(details, marketType);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        presenter.loadMovers();
    }

    @Override
    public void loadContent() {
        // The presenter builds the action bar of this page.
        presenter.onRetry();
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.market_info_segment_control_top_movers) : null;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    public void setPresenter(MarketMoversContract.MarketMoversPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTopMovers(MarketType marketType, ExchangeType exchangeType, Map<MoverType, MarketTopMovers> movers, boolean selectedType) {
        if (movers == null) {
            adapter.clear();
            return;
        }
        adapter.setData(marketType, exchangeType, movers);
        boolean empty = MarketTopMovers.isEmptyData(movers);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty && getContext() != null) {
            MoverType moverType = movers.isEmpty() ? null : movers.keySet().iterator().next();
            emptyView.setText(getString(R.string.market_info_mover_type_detail_empty_record,
                    MoverType.getTitleString(getContext(), moverType), exchangeType.getTypeString(getContext())));
        }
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

    @Override
    public void navigateBack() {
        goBack();
    }

    /**
     * Loads the mover's quote and opens it: on the tab's stack when there is one, otherwise over
     * this page.
     */
    private void openQuoteDetail(MarketTopMovers.Details details, final MarketType marketType) {
        if (details == null) {
            return;
        }
        final Stock stock = Stock.createStockFromTopMover(details, marketType);
        QuoteDetailLoader loader = QuoteDetailLoader.create(getBaseActivity());
        QuoteDetailRequest request = new QuoteDetailRequest(marketType, StringDecoder.decode(5003), stock, true);
        loader.loadDetail(new QuoteDetailLoader.QuoteDetailCallback() {
            @Override
            public void onDetailLoaded(QuoteDetail quoteDetail, Object... params) {
                if (!isActive()) {
                    return;
                }
                Bundle args = BundleFactory.quoteDetailPageArgs((Stock) params[0], quoteDetail, marketType, AppDefaultPage.MARKETS);
                Fragment parent = getParentFragment();
                if (parent instanceof StackFragment) {
                    QuoteFragment fragment = new QuoteFragment();
                    fragment.setArguments(args);
                    navigateViaStack(fragment);
                } else {
                    QuoteFragment quoteFragment = new QuoteFragment();
                    new ScreenNavigator(getFragmentManager())
                            .add(quoteFragment)
                            .setArguments(args)
                            .withAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                            .intoContainerOf(TopMoversDetailsView.this)
                            .commit();
                }
            }
        }, request, stock);
    }
}

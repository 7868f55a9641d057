/*
 * Shows the top movers for one market in a RecyclerView, with a text view that takes its place
 * when there are no rows. A presenter must be injected through setPresenter before setupContent
 * runs, because setupContent asks it to refresh straight away. The presenter then calls back into
 * the view methods: showTopMovers fills the list, setMarketRefreshing switches between the movers
 * layout and an exchange picker, and showMoverType and showExchangeOptions push new screens.
 * Clicks on list rows go from the adapter listeners back to the presenter, except quote clicks,
 * which load the quote detail and then open a QuoteFragment inside the parent fragment.
 */
package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.os.Bundle;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.ExchangeTypeAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.MoversAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.TopMoversAdapter2;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketSelectionContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.TopMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.engine.MarketTopMoversPresenter;
import com.brivarex.mobile.stocktrading.marketinfo.engine.TopMoversEngine;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.TypeStringProvider;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteDetailLoader;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public class TopMoversFragment
        extends ActionBarFragment
        implements TopMoversContract.TopMoversView {

    /**
     * Created in setupContent, so any view callback that touches it before then would hit null.
     */
    private TopMoversAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * Injected from outside through setPresenter; setupContent, the adapter listeners and the
     * refresh button all depend on it being set.
     */
    private TopMoversContract.TopMoversPresenter presenter;
    private TextView emptyView;
    /**
     * One-shot flag that keeps applyBottomPadding to a single run for the life of this fragment
     * instance.
     */
    private boolean paddingApplied;

    @Override
    protected String getScreenName() {

        // getString needs an attached context, so a detached fragment gets the StringDecoder text
        // instead of the resource.
        if (getContext() != null) {
            return getString(R.string.market_info_segment_control_top_movers);
        } else {
            return StringDecoder.decode(5007);
        }

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_market_info_top_movers, container, false);

    }

    @Override
    public void initViews(View v) {

        recyclerView = (RecyclerView) v.findViewById(R.id.rvList);
        emptyView = (TextView) v.findViewById(R.id.tvEmpty);

    }

    @Override
    public void setupContent(Bundle savedInstanceState) {

        // The adapter must exist before registerListeners, which sets its listeners, and before it
        // is attached to the list.
        adapter = new TopMoversAdapter2();

        registerListeners();

        recyclerView.setAdapter(adapter);

        // Starts the first load; its results come back through showTopMovers and
        // setMarketRefreshing.
        presenter.refreshMovers();

    }

    private void applyBottomPadding() {

        // Because of this guard, the padding, the loadMovers and stopRefresh calls and the attach
        // to the parent happen only on the first refreshing callback; later ones skip all of them.
        if (paddingApplied) {
            return;
        }
        paddingApplied = true;

        int bottomMenuHeight = getBottomMenuHeight();

        // The bottom padding equals the bottom menu height, so empty-state text is not hidden
        // behind that menu; other sides keep their current padding.
        emptyView.setPadding(emptyView.getPaddingLeft(),
                emptyView.getPaddingTop(),
                emptyView.getPaddingRight(),
                bottomMenuHeight);

        presenter.loadMovers();
        presenter.stopRefresh();

        // Runs after the presenter calls so the parent receives the list once loading has been
        // requested.
        attachRecyclerToParent();

    }

    private int getBottomMenuHeight() {
        // Looked up on the hosting activity, so this needs an attached fragment; getActivity() is
        // used without a null check.
        View bottomMenu = getActivity().findViewById(R.id.main_bottom_menu);
        if(bottomMenu != null) {
            // Measured height is 0 if the menu has not been laid out yet, and the method also
            // returns 0 when the activity has no such view.
            return bottomMenu.getMeasuredHeight();
        }

        return 0;
    }

    private void attachRecyclerToParent() {

        // The instanceof test is false for a null parent, so without a parent that implements
        // HeatMapHostCallback the list is simply not handed over.
        if(getParentFragment() instanceof HeatMapHostCallback) {
            HeatMapHostCallback callback = ((HeatMapHostCallback) getParentFragment());
            if(callback != null) {
                callback.attachRecyclerView(recyclerView);
            }
        }

    }

    private void registerListeners() {

        adapter.setListener(new MoversAdapter.MoversListener() {
            @Override
            public void onMoverTypeClick(MoverType moverType) {
                presenter.selectMoverType(moverType);
            }

            @Override
            public void onMoverClick(MarketTopMovers.Details details, MarketType marketType) {
                // Only rows that the details report as able to open a quote for this market react
                // to a click; others are ignored.
                if (details.canDirectToQuote(marketType)) {
                    openQuoteDetail(details, marketType);
                }
            }
        });

        adapter.setOnExchangeTypeClickListener(new ExchangeTypeAdapter.OnExchangeTypeClickListener<ExchangeType>() {
            @Override
            public void onExchangeTypeClick(ExchangeType exchangeType) {
                presenter.selectExchange(exchangeType);
            }
        });

    }

    private void useLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void showExchangeList(MarketType marketType) {

        // A fresh LinearLayoutManager replaces any previous one each time the exchange list is
        // shown.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<TypeStringProvider> items = new ArrayList<>();
        // Items are typed as TypeStringProvider so the same adapter can show exchange types as
        // well as movers.
        items.addAll(ExchangeType.getExchangeTypeListByMarketType(marketType));

        adapter.setItems(items);

        showList();

    }

    @Override
    public void setPresenter(TopMoversContract.TopMoversPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTopMovers(MarketType marketType,
                              LinkedHashMap<MoverType, MarketTopMovers> movers) {

        // The list counts as empty when movers is null, or when every entry is null or has zero
        // items. For example, entries with 0 and 3 items stop the loop at the second one and show
        // the list.
        boolean isEmpty = true;
        if (movers != null) {
            for (Map.Entry<MoverType, MarketTopMovers> entry : movers.entrySet()) {

                MarketTopMovers topMover = entry.getValue();
                if (topMover != null && topMover.getItemCount() > 0) {
                    isEmpty = false;
                    break;
                }
            }
        }

        if (isEmpty) {
            showEmptyState(marketType);
        } else {
            showList();
        }

        // The adapter gets the movers even in the empty case, including a null map.
        adapter.setMovers(marketType, movers);

    }

    private void showEmptyState(MarketType marketType) {

        String emptyMessage;
        if (getContext() != null) {
            emptyMessage = getString(R.string.market_info_top_mover_empty_record);
        } else {
            emptyMessage = StringDecoder.decode(5002);
        }

        emptyView.setText(emptyMessage);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMoverType(MarketType marketType, ExchangeType exchangeType, MoverType moverType) {

        TopMoversDetailsView topMoversView = new TopMoversDetailsView();
        // The engine is built with the details view and the chosen market, exchange and mover
        // type, and is not kept here; only the view is pushed onto the stack.
        new TopMoversEngine(getContext(), topMoversView, marketType, exchangeType, moverType);
        navigateViaStack(topMoversView);

    }

    /**
     * Called when a mover in the list is clicked.
     */
    public void openQuoteDetail(final MarketTopMovers.Details details, final MarketType marketType) {

        // A null row is ignored, so no request is sent.
        if (details == null) {
            return;
        }

        final Stock stock = Stock.createStockFromTopMover(details, marketType);

        QuoteDetailLoader loader = QuoteDetailLoader.create(getBaseActivity());

        // The same stock object is passed again as the extra argument to loadDetail, and comes
        // back as params[0] in the callback.
        final QuoteDetailRequest request = new QuoteDetailRequest(marketType,
                StringDecoder.decode(5003),
                stock,
                true);

        loader.loadDetail(new QuoteDetailLoader.QuoteDetailCallback() {
            @Override
            public void onDetailLoaded(QuoteDetail quoteDetail, Object... params) {
                // params[0] is cast to Stock, which holds because loadDetail was given stock as
                // its only extra argument.
                Bundle args = BundleFactory.quoteDetailPageArgs((Stock) params[0],
                        quoteDetail,
                        marketType,
                        AppDefaultPage.MARKETS);

                Fragment parent = getParentFragment();
                // Navigation is skipped when there is no parent or its view is gone, so a result
                // that arrives after the screen closes opens nothing.
                if (parent != null  && parent.getView() != null) {

                    // A stack parent takes the quote screen as a pushed page; any other parent
                    // gets it added into its own container with slide-in and slide-out animations.
                    if (parent instanceof StackFragment) {

                        QuoteFragment fragment = new QuoteFragment();
                        fragment.setArguments(args);
                        navigateViaStack(fragment);

                    } else {
                        ScreenNavigator navigator = new ScreenNavigator(getParentFragment().getFragmentManager());
                        navigator.add(new QuoteFragment())
                                .setArguments(args)
                                .withAnimations(R.anim.slide_right_in,
                                        R.anim.slide_left_out,
                                        R.anim.slide_left_in,
                                        R.anim.slide_right_out)
                                .intoContainerOf(parent)
                                .commit();
                    }

                }
            }

        }, request, stock);
    }
    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void showExchangeOptions(MarketType marketType,
                                    ExchangeType exchangeType,
                                    MarketSelectionContract.MarketSelectionListener listener) {

        // The market type decides whether the new presenter runs in its standalone mode.
        boolean isStandalone = marketType.isShowTopMoversList();

        // A new instance of this same fragment is created for the chosen exchange, with its own
        // presenter. The exchange travels in the arguments so that getActionBarOptions on the new
        // instance can build its title.
        TopMoversFragment fragment = new TopMoversFragment();
        fragment.setArguments(BundleFactory.exchangeArgs(marketType, exchangeType));

        MarketTopMoversPresenter topMoversPresenter = new MarketTopMoversPresenter(getActivity(),
                fragment,
                isStandalone,
                true,
                listener);
        topMoversPresenter.setMarketType(marketType);
        topMoversPresenter.setExchangeType(exchangeType);

        navigateViaStack(fragment);

    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {

        // A bar is built only when the arguments carry an exchange type; any other case returns
        // null.
        if (getArguments() != null) {

            ExchangeType exchangeType = (ExchangeType) getArguments().getSerializable(StringDecoder.decode(5004));

            if (exchangeType != null) {

                String description1, description2;
                if (getContext() != null) {
                    description1 = getString(R.string.label_common_btn_back);
                    description2 = getContext().getString(R.string.label_common_btn_refresh);
                } else {
                    description1 = StringDecoder.decode(5005);
                    description2 = StringDecoder.decode(5006);
                }

                return new HsbcActionBar.NormalBuilder()
                        .setLeftIcon(R.drawable.btn_general_back, description1)
                        .setRightIcon(R.drawable.btn_general_refresh, description2)
                        .setClickListener(new HsbcActionBar.DefaultClickListener() {
                            @Override
                            public void onLeftClick(View view) {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onRightClick(View view) {
                                // Refresh goes to the presenter; the back button uses the
                                // activity's normal back handling.
                                presenter.refresh();
                            }
                        }).setTitle(exchangeType.getTypeString(getContext()))
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
            }

        }

        return null;

    }
    @Override
    public void setRefreshing(boolean isRefreshing) {
        // The refreshing flag is reused as the adapter's divider switch.
        adapter.setShowDivider(isRefreshing);
    }
    @Override
    public void setLoading(boolean isLoading) {
        showProgress(isLoading);
    }

    @Override
    public boolean isActive() {
        // Both checks are needed: a fragment can be added while its view is already destroyed.
        return isAdded() && getView() != null;
    }

    @Override
    public void onFailureMessage(String code, String message) {
        showDialog(message);
    }

    @Override
    public void showError(HSBCRespond.ErrorResponse2 response) {
        getBaseActivity().handleRespond(response);
    }

    @Override
    public void setMarketRefreshing(boolean isRefreshing, MarketType marketType) {

        // true sets up the movers layout (first time only for padding and loading); false replaces
        // the contents with the exchange list for the given market.
        if (isRefreshing) {
            applyBottomPadding();
            useLinearLayout();
        } else {
            showExchangeList(marketType);
        }

    }

    @Override
    public void loadContent() {

        // Only a fragment that is not nested in an ActionBarFragment configures the bar itself; a
        // nested one leaves that to its parent. The builder may be null when no exchange is in the
        // arguments.
        if(isStandalone()) {
            // Update the action bar.
            HsbcActionBar.BaseBuilder builder = getActionBarOptions();
            getBaseActivity().configureActionBar(builder);
        }

    }

    private boolean isStandalone() {
        // True when there is no parent or the parent is not an ActionBarFragment.
        return getParentFragment() == null || !(getParentFragment() instanceof ActionBarFragment);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // The base class handles the page first, then the adapter is told the page is visible.
        adapter.onPageShown();
    }

}

/*
 * Shows portfolio holdings as a landscape table with a market switcher, an updated-time label, and
 * refresh and close buttons. onCreate reads the market, portfolio, account, delay flag, filter and
 * a JSON list of holding/quote pairs from the arguments, then builds a HoldingSummaryPresenter
 * with this fragment. The presenter field itself is filled through setPresenter. Row taps in the
 * table adapter become numeric action codes that dispatchAction passes to
 * presenter.updateHoldingPrice, together with the switcher's current delay state. The presenter's
 * callbacks then fill the adapter, header and labels. After onDataReady, turning the device to
 * portrait triggers a back press, and onSaveState or restoreState finish the activity with a
 * result bundle.
 */
package com.brivarex.mobile.stocktrading.portfolio.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRTDSwitcher;
import com.brivarex.mobile.stocktrading.general.ui.widget.TooltipView;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.TooltipPopup;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.portfolio.adapter.PortfolioWatchListTableAdapter;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioScreenContracts;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.PortfolioSummaryText;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.portfolio.presenter.HoldingSummaryPresenter;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListTableHeader;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;

import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class LandscapePortfolioFragment extends ActionBarFragment implements PortfolioScreenContracts.PortfolioScreenPresenter {
    private PortfolioWatchListTableAdapter adapter;
    private TextView noResultText;
    private TextView updatedTimeText;
    private RecyclerView recyclerView;
    private PortfolioWatchListTableHeader tableHeader;
    /**
     * Assigned only by setPresenter, and used without a null check by setupContent, the click
     * listeners and dispatchAction.
     */
    private PortfolioScreenContracts.PortfolioScreenView presenter;
    private ImageView refreshButton;
    private ImageView closeButton;
    /**
     * Provides the delay flag sent with every dispatched action. onMarketChanged,
     * onMarketDataChanged, onViewDisappeared and onRefresh change its state.
     */
    private BaseRTDSwitcher marketSwitcher;
    private TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is only created when getArguments() is non-null. Otherwise presenter stays unset
        // until setPresenter is called.
        if (getArguments() != null) {
            // Each argument key comes from StringDecoder.decode, so whoever builds the arguments
            // must use the same keys.
            MarketType marketType = (MarketType) getArguments().getSerializable(StringDecoder.decode(1575));
            CustomerPortfolio portfolio = getArguments().getParcelable(StringDecoder.decode(1576));
            AccountList.Account account = getArguments().getParcelable(StringDecoder.decode(1577));
            // The delay flag defaults to true when its key is absent.
            Boolean isDelay = getArguments().getBoolean(StringDecoder.decode(1578), true);
            String filter = getArguments().getString(StringDecoder.decode(1579));
            String storedHoldingsString = getArguments().getString(StringDecoder.decode(1580));
            // The anonymous TypeToken subclass captures the full generic list type, so Gson builds
            // GenericPair elements of Holding and PriceQuote rather than plain maps. A missing
            // JSON string gives null here.
            List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> storedHoldings =
                    new Gson().fromJson(storedHoldingsString,
                            new TypeToken<List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>>>() {
                            }.getType());

            // A missing market, portfolio, account or holdings list finishes the activity and
            // returns before any presenter is built. A null filter is allowed through.
            if (marketType == null || portfolio == null
                    || account == null || storedHoldings == null) {
                getActivity().finish();
                return;
            }

            // The new presenter is not stored here; the fragment receives it only through
            // setPresenter.
            new HoldingSummaryPresenter(getActivity(), this, marketType, portfolio, storedHoldings,
                    account, isDelay, filter);
        }
    }

    @Override
    public void onMarketChanged(MarketType marketType) {
        marketSwitcher.setMarketType(marketType);
    }

    @Override
    public void showCoachMark(CoachMarkType type) {

    }

    @Override
    public void hideCoachMark() {

    }

    @Override
    public void loadContent() {
        setActionBar(null);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_landscape_portfolio, container, false);
    }

    @Override
    public void initViews(View content) {
        tableHeader = (PortfolioWatchListTableHeader) content.findViewById(R.id.thPortfolio);
        recyclerView = (RecyclerView) content.findViewById(R.id.rvLandscapePortfolio);
        updatedTimeText = (TextView) content.findViewById(R.id.tvUpdatedTime);
        noResultText = (TextView) content.findViewById(R.id.tvNoResult);
        refreshButton = (ImageView) content.findViewById(R.id.imgRefresh);
        closeButton = (ImageView) content.findViewById(R.id.imgClose);
        marketSwitcher = (BaseRTDSwitcher) content.findViewById(R.id.rtdSwitcher);
        contentText = (TextView) content.findViewById(R.id.tvContent);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Gives the adapter the table header so sorting in the rows and the header stay linked,
        // and handleRespond later sets the order on that same header.
        adapter = new PortfolioWatchListTableAdapter(tableHeader);
        adapter.setListener(new PortfolioWatchListTableAdapter.HoldingActionListener() {
            @Override
            public void onMarketValueTapped(View target, String summary) {
                // Shows the market value summary as a tooltip anchored to the tapped cell, inside
                // the fragment's root view.
                new TooltipPopup(getActivity(), new TooltipView(getActivity()).setText(summary))
                        .showAnchored(target, getView(), false);
            }

            @Override
            public void onGainLossTapped(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote) {
                // Each row action sends a fixed code. Only gain/loss, sell and buy-more pass the
                // row's quote; details, quick buy, watchlist and news pass null.
                dispatchAction(60009, holding, quote);
            }

            @Override
            public void onDetails(CustomerPortfolio.Holding rowData, MarketType marketType) {
                dispatchAction(60002, rowData, null);
            }

            @Override
            public void onQuickBuy(View target, CustomerPortfolio.Holding holding, MarketType marketType) {
                dispatchAction(60005, holding, null);
            }

            @Override
            public void onSell(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote) {
                dispatchAction(60004, holding, quote);
            }

            @Override
            public void onAddToWatchlist(CustomerPortfolio.Holding holding) {
                dispatchAction(60006, holding, null);
            }

            @Override
            public void onNews(CustomerPortfolio.Holding rowData, MarketType marketType) {
                dispatchAction(60007, rowData, null);
            }

            @Override
            public void onBuyMore(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote) {
                dispatchAction(60003, holding, quote);
            }

            @Override
            public void onMenuOpened(View moreInfoView, int width, int y, int menuTopY) {
            }

            @Override
            public void onOrderChanged(WatchListItemOrderType sortType, boolean isDecreased) {
                // Sort changes from the header go to the presenter with the chosen column and
                // direction.
                presenter.showWatchListStatus(sortType, isDecreased);
            }
        });

        recyclerView.setAdapter(adapter);
        com.appdynamics.eumagent.runtime.i.a(closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves the same as a hardware back press.
                getActivity().onBackPressed();
            }
        });
        com.appdynamics.eumagent.runtime.i.a(refreshButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the table before asking the presenter, so no old rows stay on screen
                // during the refresh.
                adapter.clearItems();
                presenter.showCondensedView();
            }
        });
        marketSwitcher.setMarketValueListener(new BaseRTDSwitcher.MarketValueListener() {
            @Override
            public void onDelayedSelected() {
                presenter.hideProgress();
            }

            @Override
            public void onRealtimeSelected() {
                presenter.showError();
            }
        });
        new RippleBuilder(getContext()).b(refreshButton).b(closeButton).c();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The orientation listener starts only once data is ready and is stopped in onPause.
        // Portrait and reversed portrait both leave through a back press; every other orientation
        // is ignored.
        getBaseActivity().startOrientationListener(new OrientationHelper.OrientationListener() {
            @Override
            public void onOrientationChanged(OrientationHelper.ScreenOrientation screenOrientation) {
                switch (screenOrientation) {
                    case PORTRAIT:
                    case REVERSED_PORTRAIT:
                        getActivity().onBackPressed();
                        break;
                    default:
                        // Not Implemented
                        break;
                }
            }
        });


    }

    @Override
    public void onAccountTypeSelected(String accountNo) {
        new ErrorBannerManager(getBaseActivity()).show(accountNo);
    }

    @Override
    public void handleRespond(WatchlistOrder order) {
        tableHeader.setOrder(order);
    }

    @Override
    public void onMarketSelected(MarketType marketType) {
        // Not Implemented;
    }

    @Override
    public void onStockSelected(MarketType marketType, Stock stock) {
        // Not Implemented;
    }

    @Override
    public void onTradeRequested(MarketType marketType, Stock stock, TradeType tradeType, AccountList.Account account) {
        // Not Implemented;

    }

    @Override
    public void onAccountSelected(MarketType marketType, AccountList.Account account) {
        // Not Implemented;
    }

    @Override
    public void onIndexSelected(MarketType marketType, MarketIndices.Details details) {
        // Not Implemented;
    }

    @Override
    public void onPriceTapped(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote, MarketType marketType) {
        // Not Implemented;
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        presenter.start();
    }

    @Override
    public void onHoldingsChanged(MarketType marketType, List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings) {
        // Replaces the table rows for the given market with the new holding/quote pairs.
        adapter.setData(marketType, holdings);
    }

    @Override
    public void onAccountDetailsChanged(String list, String details) {
        // Not Implemented;
    }

    @Override
    public void onTitleChanged(String title) {
        adapter.setDisclaimerText(title);
    }

    @Override
    public void onHoldingSelected(MarketType marketType, PortfolioSummaryText summary) {
        String amount = summary.getDisplayText(getActivity());

        // The comparison is made only when getContext() is non-null. If the amount is the not-available
        // text, accessibility reads the label_common_not_available string instead of the displayed
        // text.
        if (getContext() != null && getString(R.string.common_not_available).equals(amount)) {
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(contentText)
                    .setText(getString(R.string.label_common_not_available))
                    .attach();
        } else {
            // Removing the delegate drops any earlier not-available override, so the view reads
            // its own text again.
            contentText.setAccessibilityDelegate(null);
        }
        contentText.setText(amount);
    }

    @Override
    public void onPurchasePricesLoaded(Map<String, CustomerInputPurchasePrice> priceMap) {
        // Gives the adapter the stored purchase prices, keyed by string, for the rows to use.
        adapter.setPurchasePrices(priceMap);
    }

    @Override
    public boolean handleBackPressed() {
        // Sends action code 0 with no holding or quote, and returning true marks the back press as
        // handled here.
        dispatchAction(0, (CustomerPortfolio.Holding) null, (QuoteDetail.PriceQuote) null);
        return true;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The two views swap visibility: with isLoading true, tvNoResult is VISIBLE and the list
        // is GONE; with false it is the reverse.
        noResultText.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChartRequested(ChartData chartData, ChartPeriodType periodType, MarketType marketType) {
        // Not Implemented;
    }


    @Override
    public void onPause() {
        // Stops the listener started in onDataReady before the base pause runs, so rotation
        // callbacks do not arrive while paused.
        getBaseActivity().stopOrientationListener();
        super.onPause();

    }

    @Override
    protected String getScreenName() {
        // Uses the same detached-fragment fallback as the title elsewhere: the decoded string when
        // there is no context.
        return getContext() != null ? getString(R.string.user_portfolio_title_nav) : StringDecoder.decode(1581);
    }

    // Forwards a row action code and its holding to the presenter with the current delay state.
    private void dispatchAction(int action, CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote) {
        // Reads the delay state at tap time, so the code always goes with the switcher's current
        // selection.
        presenter.updateHoldingPrice(action, holding, quote, marketSwitcher.getIsDelay());
    }

    @Override
    public void showLandscapeReminder() {
        // Not Implemented;
    }

    @Override
    public void onRefreshToggled(boolean isDelay) {
        // Not Implemented;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onViewAppeared() {
        if (getContext() != null) {
            // The realtime prompt is only built when getContext() is non-null. Only "yes" reaches the
            // presenter; "no" does nothing.
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(getString(R.string.user_portfolio_realtime_alert_title))
                    .setMessage(getString(R.string.user_portfolio_realtime_alert_msg))
                    .setOkButton(getString(R.string.common_yes), new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick (DialogInterface dialogInterface) {
                            // Only confirming the dialog reaches the presenter.
                            presenter.showEmptyState();
                        }
                    }).setCancelButton(getString(R.string.common_no), new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface) {

                }
            }).createSimpleDialog();
        }
    }

    @Override
    public void onViewDisappeared() {
        // Marks the switcher's realtime button as selected when the view disappears.
        marketSwitcher.setButtonRealtimeSelected(true);
    }

    @Override
    public void onRefresh() {
        // Marks the switcher's delayed button as selected on refresh.
        marketSwitcher.setButtonDelayedSelected(true);
    }

    @Override
    public void onMarketDataChanged(MarketType marketType, boolean isDelay, Boolean isNonConcurrentEnabled, String tsText) {
        // Updates the switcher and the timestamp label together from the same presenter update.
        marketSwitcher.setMarketData(marketType, isDelay, isNonConcurrentEnabled);
        updatedTimeText.setText(tsText);
    }

    @Override
    public void onSaveState(Bundle args) {
        // Always returns RESULT_OK with the given bundle, then finishes.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(args));
        getActivity().finish();
    }

    @Override
    public void restoreState(int resultCode, Bundle args) {
        // Unlike onSaveState, it passes through the result code supplied by the caller.
        getActivity().setResult(resultCode, new Intent().putExtras(args));
        getActivity().finish();
    }

    @Override
    public void setPresenter(PortfolioScreenContracts.PortfolioScreenView portfolioScreenView) {
        this.presenter = portfolioScreenView;
    }
}

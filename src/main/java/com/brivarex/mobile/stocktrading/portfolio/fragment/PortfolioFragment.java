/*
 * Fragment that shows a portfolio screen with three parts: a condensed header with market,
 * account, index and chart data; a RecyclerView of holdings paired with quotes; and an
 * updated-time label. It is the view side of a contract. The object passed to setPresenter
 * receives user events, which the adapter and condense-view listeners forward to it, and the
 * contract callbacks here push data back into the adapter and the condense view. initViews must
 * run before those callbacks, since they use the views and adapter it creates without null checks.
 * Results from other screens come back through onActivityResult, keyed by numeric request codes; a
 * landscape screen's returned holdings and chosen action are replayed here.
 */
package com.brivarex.mobile.stocktrading.portfolio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.activity.LandscapeActivity;
import com.brivarex.mobile.stocktrading.general.dialog.LandscapeReminderDialog;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.helper.PopupPositioner;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.ui.widget.TooltipView;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.FragmentLauncher;
import com.brivarex.mobile.stocktrading.general.util.TooltipPopup;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.orderstatus.activity.AccountActivity;
import com.brivarex.mobile.stocktrading.portfolio.activity.PortfolioGainLossActivity;
import com.brivarex.mobile.stocktrading.portfolio.adapter.PortfolioWatchListTableAdapter;
import com.brivarex.mobile.stocktrading.portfolio.contract.PortfolioContract;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.PortfolioSummaryText;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioCondenseView;
import com.brivarex.mobile.stocktrading.portfolio.ui.PortfolioWatchListTableHeader;
import com.brivarex.mobile.stocktrading.quote.activity.QuoteFullChartActivity;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.search.helper.SearchLauncher;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.QuickTradeActivity;
import com.brivarex.mobile.stocktrading.trade.activity.TradeActivity;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import java.util.List;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class PortfolioFragment extends ActionBarFragment implements PortfolioContract.PortfolioPresenter<PortfolioContract.PortfolioView> {

    /**
     * Created lazily the first time onDataReady runs and reused after that. It is registered with
     * the base activity in onDataReady and unregistered in onPause.
     */
    OrientationHelper.OrientationListener orientationListener;
    private TextView noResultText;
    private PortfolioWatchListTableHeader tableHeader;
    /**
     * Set only through setPresenter. Every listener and callback calls it without a null check, so
     * it must be set before the views can deliver any event.
     */
    private PortfolioContract.PortfolioView presenter;
    private PortfolioWatchListTableAdapter portfolioAdapter;
    private RecyclerView recyclerView;
    private PortfolioCondenseView condenseView;
    private TextView updatedTimeText;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_portfolio, container, false);
    }

    @Override
    public void initViews(View view) {

        // These ids must exist in fragment_portfolio with matching view types, or the casts throw
        // ClassCastException.
        tableHeader = (PortfolioWatchListTableHeader) view.findViewById(R.id.thPortfolio);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvPortfolio);
        condenseView = (PortfolioCondenseView) view.findViewById(R.id.cvPortfolio);
        updatedTimeText = (TextView) view.findViewById(R.id.tvUpdatedTime);
        noResultText = (TextView) view.findViewById(R.id.tvNoResult);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The table header is handed to the adapter at construction. handleRespond later sets the
        // order on the same header directly.
        portfolioAdapter = new PortfolioWatchListTableAdapter(tableHeader);
        // Each row action goes either to the presenter or to a private helper. handleTradeResult
        // calls the same helpers, so actions chosen on the landscape screen follow the same path
        // as taps here.
        portfolioAdapter.setListener(new PortfolioWatchListTableAdapter.HoldingActionListener() {

            @Override
            public void onDetails(CustomerPortfolio.Holding item, MarketType market) {
                PortfolioFragment.this.openQuoteDetail(item, market);
            }

            @Override
            public void onNews(CustomerPortfolio.Holding item, MarketType market) {
                PortfolioFragment.this.openNews(item, market);
            }

            @Override
            public void onQuickBuy(View view, CustomerPortfolio.Holding item, MarketType market) {
                PortfolioFragment.this.openQuickTrade(view, item, market);
            }

            @Override
            public void onOrderChanged(WatchListItemOrderType itemOrderType, boolean isAsc) {
                presenter.showWatchListStatus(itemOrderType, isAsc);
            }

            @Override
            public void onMenuOpened(View menuAnchorView, int menuHeight, int listHeight, int itemIndex) {
                // A height of -1 means a size that is not known yet. Without the label used as a
                // reference, no offset can be computed, so the call returns early.
                if (menuAnchorView == null || menuHeight == -1 || listHeight == -1 || updatedTimeText == null) {
                    return;
                }

                // A positive offset is the distance the list must scroll to make room for the
                // menu. For example, offset 120 scrolls by 120 pixels and collapses the condense
                // view; 0 or a negative offset leaves both unchanged.
                int offset = PopupPositioner.calculateAnchorOffset(menuAnchorView, updatedTimeText, menuHeight, listHeight, itemIndex);
                if (offset > 0) {
                    recyclerView.smoothScrollBy(0, offset);
                    condenseView.setExpanded(false);

                }
            }
            @Override
            public void onBuyMore(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote qd) {
                PortfolioFragment.this.buyMore(holding, qd);
            }

            @Override
            public void onSell(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote qd) {
                PortfolioFragment.this.sell(holding, qd);
            }

            @Override
            public void onAddToWatchlist(CustomerPortfolio.Holding holding) {
                PortfolioFragment.this.addToWatchList(holding);
            }

            @Override
            public void onGainLossTapped(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote) {
                PortfolioFragment.this.updateQuote(holding, quote);
            }

            @Override
            public void onMarketValueTapped(View view, String text) {
                // The tooltip shows the text supplied by the adapter and is anchored to the tapped
                // view within this fragment's root view.
                new TooltipPopup(getActivity(), new TooltipView(getActivity()).setText(text)).showAnchored(view, getView(), false);
            }
        });
        recyclerView.setAdapter(portfolioAdapter);

        // Links the condense view to the same RecyclerView that holds the rows.
        condenseView.setScrollViewNew(recyclerView);
        condenseView.setPortfolioCondenseViewListener(new PortfolioCondenseView.PortfolioCondenseListener() {
            @Override
            public void onMarketValueDelayed() {
                presenter.hideProgress();
            }

            @Override
            public void onMarketValueRealtime() {
                presenter.showError();
            }

            @Override
            public void onMarketChanged(MarketType market) {
                presenter.showMarketClosed(market);
            }

            @Override
            public void onAccountClick() {
                presenter.showProgress();
            }

            @Override
            public void onMarketOpened(MarketType market) {
                presenter.showMarketOpened(market);
            }

            @Override
            public void onMarketDetailsChanged(MarketType market, MarketIndices.Details details) {

                // Guards against starting an activity while the fragment has no host. The call
                // passes details in two argument positions.
                Context ctx = getActivity();
                if (ctx != null) {
                    Intent intent = QuoteFullChartActivity.newIntent(getActivity(), details, market, details, false, TrackingValueList.SourcePage.Portfolio);
                    startActivity(intent);
                }
            }


            @Override
            public void onMarketClosed(MarketType market) {
                // The market is switched first, and only then is the presenter asked to show that
                // market's index.
                PortfolioFragment.this.switchMarket(market);
                presenter.showMarketIndex(market);
            }

            @Override
            public void onMarketCardShown() {
                presenter.refreshView();
            }

            @Override
            public void onMarketInfoClick(View v) {
                TooltipView tip = new TooltipView(getActivity())
                        .setText(getString(R.string.user_portfolio_market_value_tooltip_text));
                new TooltipPopup(getActivity(), tip).showAnchored(v, getView(), false);
            }
        });
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // start is called before onDismiss. Both run only once the presenter has been set.
        presenter.start();
        presenter.onDismiss();
    }

    /**
     * Called only from hideCoachMark, so this presenter call runs after the coach-mark screen
     * returns (request 50011) or after any direct call to hideCoachMark.
     */
    private void loadPortfolio() {
        presenter.showNoAccount();
    }

    @Override
    public void onMarketSelected(MarketType market) {
        condenseView.setMarketType(market);
    }

    @Override
    public void handleRespond(WatchlistOrder orderModel) {
        tableHeader.setOrder(orderModel);
    }

    @Override
    public void onAccountDetailsChanged(String accountNo, String buyingPower) {
        condenseView.setAccountInfo(accountNo, buyingPower);
        // After the header is updated, the same presenter call that loadPortfolio makes runs
        // again.
        presenter.showNoAccount();
    }

    @Override
    public void onAccountSelected(MarketType market, AccountList.Account account) {
        // getString needs an attached context, so a decoded fallback string is used when the
        // fragment is detached.
        String title = getContext() != null ? getString(R.string.account_select_securities_title) : StringDecoder.decode(1653);
        // Request code 50003 matches the onActivityResult branch that reads the chosen account and
        // passes it to presenter.showAccount.
        ActivityTransitionLauncher.startActivityForResultFromView(this, null, AccountActivity.class, BundleFactory.stringAccountPageArgs(title, market, account, TrackingValueList.SourcePage.Portfolio), 50003);
    }

    @Override
    public void onRefresh() {
        // The delayed and real-time buttons are always set opposite to each other.
        // onViewDisappeared sets the reverse pair.
        condenseView.setButtonDelayedSelected(true);
        condenseView.setButtonRealtimeSelected(false);
    }

    @Override
    public void onViewAppeared() {
        Context context = getContext();
        if (context != null) {
            // The dialog is built only while attached. Yes calls presenter.showEmptyState; the No
            // listener has an empty body.
            new DialogBuilder(getBaseActivity(), context)
                    .setTitle(getString(R.string.user_portfolio_realtime_alert_title))
                    .setMessage(getString(R.string.user_portfolio_realtime_alert_msg))
                    .setOkButton(getString(R.string.common_yes), new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            presenter.showEmptyState();
                        }
                    })
                    .setCancelButton(getString(R.string.common_no), new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                        }
                    })
                    .createSimpleDialog();
        }
    }

    @Override
    public void onViewDisappeared() {
        condenseView.setButtonRealtimeSelected(true);
        condenseView.setButtonDelayedSelected(false);
    }

    @Override
    public void onTitleChanged(String accountNo) {
        portfolioAdapter.setDisclaimerText(accountNo);
    }

    @Override
    public void onHoldingsChanged(MarketType market, List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdings) {
        // notifyDataSetChanged rebinds every row after the new list is set, so no per-item diff is
        // computed.
        portfolioAdapter.setData(market, holdings);
        portfolioAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIndexSelected(MarketType market, MarketIndices.Details index) {
        condenseView.setMarketIndices(market, index);
    }

    @Override
    public void onChartRequested(ChartData data, ChartPeriodType period, MarketType market) {
        condenseView.setChartData(data, period, market);
    }

    @Override
    public void onHoldingSelected(MarketType marketType, PortfolioSummaryText summary) {
        // Each market uses a different part of the summary. Hong Kong gets all three texts;
        // Shanghai and Shenzhen get only the secondary text; US gets only the tertiary text. Any
        // other market leaves the condense view unchanged. A null marketType throws
        // NullPointerException at the switch.
        switch (marketType) {
            case HONG_KONG:
                condenseView.setMarketValues(summary.primaryText, summary.secondaryText, summary.tertiaryText);
                break;

            case SHANGHAI:
            case SHENZHEN:
                condenseView.setMarketValue(summary.secondaryText);
                break;

            case US:
                condenseView.setMarketValue(summary.tertiaryText);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPriceTapped(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote, MarketType market) {
        // With no market, no screen opens. Request 50010 brings back an edited holding and
        // purchase price, which onActivityResult passes to the adapter.
        if (market == null) {
            return;
        }

        ActivityTransitionLauncher.startActivityForResultFromView(this, null, PortfolioGainLossActivity.class, BundleFactory.holdingQuoteArgs(holding, quote, market, null), 50010);
    }

    @Override
    public void onPurchasePricesLoaded(Map<String, CustomerInputPurchasePrice> purchasePrices) {
        portfolioAdapter.setPurchasePrices(purchasePrices);
    }

    @Override
    public void onStockSelected(MarketType market, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, market, stock);
    }

    @Override
    public void onTradeRequested(MarketType market, Stock stock, TradeType tradeType, AccountList.Account account) {
        // When the trade page is not accessible for this market, switchMarket is called instead of
        // opening the trade screen. openQuickTrade uses the same rule.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, market, true)) {
            startActivity(new Intent(getActivity(), TradeActivity.class).putExtras(BundleFactory.tradeAccountArgs(stock, market, tradeType, account)));
        } else {
            switchMarket(market);
        }
    }

    @Override
    public void onMarketDataChanged(MarketType market, boolean enabled, Boolean realtime, String updatedTime) {
        condenseView.setMarketData(market, enabled, realtime);
        // The label shows the string exactly as given. onMarketChanged resets it until this method
        // runs again.
        updatedTimeText.setText(updatedTime);
    }

    @Override
    public void onSaveState(Bundle outState) {

        // Saving state opens a landscape activity that hosts LandscapePortfolioFragment and
        // receives outState. Request 60000 routes its result to handleTradeResult.
        Class fragmentClass = LandscapePortfolioFragment.class;
        Intent intent = LandscapeActivity.createIntent(getActivity(), fragmentClass, outState);
        startActivityForResult(intent, 60000);
    }

    @Override
    public void onMarketChanged(MarketType market) {
        // Clears the previous market's holdings and value before the new market's data arrives.
        // The update time reads not available until onMarketDataChanged sets it.
        portfolioAdapter.clearItems();
        condenseView.setMarketValue(null);
        condenseView.applyMarketType(market);
        updatedTimeText.setText(getContext() != null ? getString(R.string.common_not_available) : StringDecoder.decode(1659));
    }

    @Override
    public void showLandscapeReminder() {
        new FragmentLauncher(getActivity()).show(new LandscapeReminderDialog());
    }

    @Override
    public void onAccountTypeSelected(String accountType) {
        new ErrorBannerManager(getBaseActivity()).show(accountType);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Exactly one of the two views is visible. While loading, the no-result text shows and the
        // list is hidden; otherwise the reverse.
        noResultText.setVisibility(loading ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(PortfolioContract.PortfolioView value) {
        presenter = value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super runs first so that the base class sees every result before the switch below.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The account extra is read only on RESULT_OK; other result codes leave the presenter
            // untouched.
            case 50003:
                if (resultCode == Activity.RESULT_OK) {
                    AccountList.Account account = data.getParcelableExtra(StringDecoder.decode(1652));
                    presenter.showAccount(account);
                }
                break;
            case 60000:
                // The activity result code and data are passed on. handleTradeResult branches on
                // that result code to pick the action to replay.
                handleTradeResult(resultCode, data);
                break;
            case 50009:
                // Reads the account only when the result is OK and data carries extras.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    AccountList.Account selectedAccount = data.getExtras().getParcelable(StringDecoder.decode(1651));
                    presenter.showAccountMenu(selectedAccount);
                }
                break;
            case 50010:
                // The gain/loss screen returns the holding and the purchase price the user
                // entered. The adapter updates the matching row with them.
                if (resultCode == Activity.RESULT_OK) {
                    CustomerPortfolio.Holding result = data.getParcelableExtra(StringDecoder.decode(1649));
                    CustomerInputPurchasePrice purchasePrice = data.getParcelableExtra(StringDecoder.decode(1650));
                    portfolioAdapter.updatePurchasePrice(result, purchasePrice);
                }
                break;
            case 50011:
                // Any result from the coach-mark screen, OK or cancelled, ends the coach mark and
                // loads the portfolio.
                hideCoachMark();
                break;
            default:
                break;
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void loadContent() {

        // Each label uses a string resource while attached and a decoded fallback string
        // otherwise, the same pattern used by getScreenName.
        HsbcActionBar.NormalBuilder builder = new HsbcActionBar.NormalBuilder().setTitle(getScreenName())
                .setLeftIcon(R.drawable.btn_sidemenu, getContext() != null ? getString(R.string.label_common_btn_more_menu) : StringDecoder.decode(1654))
                .setRightIcon(R.drawable.btn_general_search, getContext() != null ? getString(R.string.label_common_btn_search) : StringDecoder.decode(1655))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {

                    @Override
                    public void onLeftClick(View view) {
                        Intent intent = new Intent(getContext(), MainMenuActivity.class);
                        startActivity(intent);
                        // Passing 0 for both animations shows the menu screen with no transition.
                        getActivity().overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onRightClick(View view) {
                        SearchLauncher.launchSearchFromPage(PortfolioFragment.this, AppDefaultPage.PORTFOLIO);

                    }
                });


        builder.setSecondRightButton(R.drawable.ico_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        }, getContext() != null ? getString(R.string.label_common_btn_help) : StringDecoder.decode(1656));

        // The colour comes from a resource, and its alpha is then set to 0.3, giving a 30% opaque
        // background. getContext is used here without the attached check the labels above use.
        int black30 = ContextCompat.getColor(getContext(), R.color.hsbc_black);
        black30 = ColorAlpha.withAlpha(black30, 0.3f);
        builder.setBackgroundColor(black30);
        setActionBar(builder);
    }

    private void showHelp() {
        Context context = getContext();
        if (context != null) {
            String title = getString(R.string.more_landing_help);
            // The help dialog loads the URL from UrlFactory.getLiveUrl, can be cancelled, and
            // shows a close control. Nothing opens while the fragment is detached.
            new DialogBuilder(getBaseActivity(), context)
                    .setTitle(title)
                    .setUrl(UrlFactory.getLiveUrl())
                    .setCancelable(true)
                    .setShowClose(true)
                    .createCustomContentDialog();
        }
    }

    @Override
    public void hideCoachMark() {
        loadPortfolio();
    }

    @Override
    public void showCoachMark(CoachMarkType coachMarkType) {
        // Request 50011 ties the coach-mark screen's return to hideCoachMark in onActivityResult.
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        Bundle bundle = BundleFactory.coachMarkArgs(coachMarkType);
        intent.putExtras(bundle);
        startActivityForResult(intent, 50011);
    }

    @Override
    protected void onRestoreCustomState(Bundle bundle) {
        // The stored account number is passed to presenter.showTitle before the base class
        // restores its own state.
        String accountNo = bundle.getString(StringDecoder.decode(1660));
        presenter.showTitle(accountNo);
        super.onRestoreCustomState(bundle);
    }

    @Override
    protected Bundle getExtraState() {
        Bundle bundle = new Bundle();
        // Stores the presenter's current title so that onRestoreCustomState can hand it back to
        // presenter.showTitle.
        bundle.putString(StringDecoder.decode(1657), presenter.getTitle());
        return bundle;
    }

    @Override
    public void restoreState(int id, Bundle data) {
    }

    @Override
    public void onRefreshToggled(boolean shouldEnable) {
    }

    @Override
    public void onDataReady() {
        super.onDataReady();

        // Skipped after an OK result from another screen or while the activity is loading, so the
        // page is resumed only on a plain return.
        if (!isResultOk() && !getBaseActivity().isLoading()) {
            presenter.hideMenu();
        }
        // The listener is built once, so each later onDataReady call reuses the same instance.
        if (orientationListener == null) {
            orientationListener = new OrientationHelper.OrientationListener() {
                @Override
                public void onOrientationChanged(OrientationHelper.ScreenOrientation orientation) {
                    switch (orientation) {
                        case REVERSED_LANDSCAPE:
                        case LANDSCAPE:
                            // In either landscape orientation, the presenter gets the condense
                            // view's delay flag. Portrait and other orientations are ignored.
                            presenter.setLoading(condenseView.getIsDelay());
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        // The listener is registered on every onDataReady call; onPause stops it before the
        // fragment pauses.
        getBaseActivity().startOrientationListener(orientationListener);
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.user_portfolio_title_nav) : StringDecoder.decode(1658);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Rebinds all rows each time the page is shown, then calls release on the condense view.
        portfolioAdapter.notifyDataSetChanged();
        condenseView.release();
    }

    @Override
    public void onPause() {
        // The listener is stopped before super.onPause, so no orientation change reaches this
        // fragment while it pauses.
        getBaseActivity().stopOrientationListener();
        super.onPause();
    }

    private void openQuoteDetail(CustomerPortfolio.Holding readyHolding, MarketType market) {
        // Each navigation helper builds a Stock from the holding and market before handing it to
        // the next screen.
        Stock stock = Stock.createStockFromPortfolioHolding(market, readyHolding);
        Bundle bundle = BundleFactory.quoteDetailPageArgs(stock, null, market, AppDefaultPage.PORTFOLIO);
        navigateTo(QuoteFragment.class, bundle, R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        // Like the other row actions, this one reports its menu type to the presenter after the
        // navigation has started.
        presenter.showContextMenu(TrackingValueList.ContextualMenuType.Details);
    }

    private void openQuickTrade(View view, CustomerPortfolio.Holding readyHolding, MarketType market) {
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, market, true)) {
            Stock stock = Stock.createStockFromPortfolioHolding(market, readyHolding);
            Bundle bundle = BundleFactory.tradeArgs(stock, market, TradeType.Buy);
            ActivityTransitionLauncher.startActivityFromView(this, view, QuickTradeActivity.class, bundle);
            presenter.showContextMenu(TrackingValueList.ContextualMenuType.QuickBuy);
        } else {
            switchMarket(market);
        }
    }

    private void openNews(CustomerPortfolio.Holding readyHolding, MarketType market) {
        Stock stock = Stock.createStockFromPortfolioHolding(market, readyHolding);
        // The news request goes out as a local broadcast whose action comes from a decoded string.
        // LocalBroadcastManager delivers it only inside this app process.
        Intent intent = new Intent(StringDecoder.decode(1648));
        Bundle bundle = BundleFactory.marketStockFlagArgs(market, stock);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        presenter.showContextMenu(TrackingValueList.ContextualMenuType.News);
    }

    private void buyMore(CustomerPortfolio.Holding readyHolding, QuoteDetail.PriceQuote quote) {
        // buyMore and sell differ only in the TradeType passed and the menu type reported.
        presenter.showTradeAction(readyHolding, quote, TradeType.Buy);

        presenter.showContextMenu(TrackingValueList.ContextualMenuType.BuyMore);
    }

    private void sell(CustomerPortfolio.Holding readyHolding, QuoteDetail.PriceQuote quote) {
        presenter.showTradeAction(readyHolding, quote, TradeType.Sell);

        presenter.showContextMenu(TrackingValueList.ContextualMenuType.Sell);
    }

    private void addToWatchList(CustomerPortfolio.Holding readyHolding) {
        // Adding to the watchlist goes through presenter.showHolding; the presenter later reaches
        // onStockSelected, which opens the add screen.
        presenter.showHolding(readyHolding);

        presenter.showContextMenu(TrackingValueList.ContextualMenuType.Watchlist);
    }

    private void updateQuote(CustomerPortfolio.Holding readyHolding, QuoteDetail.PriceQuote quote) {
        // A gain/loss tap passes the holding and its quote to the presenter.
        presenter.updateHolding(readyHolding, quote);
    }

    // Applies the state returned by the landscape screen, then replays the action chosen there.
    private void handleTradeResult(final int requestCode, final Intent data) {

        // A Handler built with no arguments uses the calling thread's Looper. Because
        // onActivityResult runs on the main thread, the work is queued there and runs after
        // onActivityResult has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    MarketType market = (MarketType) data.getSerializableExtra(StringDecoder.decode(7013));
                    CustomerPortfolio.Holding readyHolding = data.getParcelableExtra(StringDecoder.decode(7014));
                    QuoteDetail.PriceQuote quote = data.getParcelableExtra(StringDecoder.decode(7015));
                    // The real-time flag defaults to true when the extra is absent.
                    Boolean isRealtime = data.getBooleanExtra(StringDecoder.decode(7016), true);
                    String lastUpdateTime = data.getStringExtra(StringDecoder.decode(7017));
                    String holdingQuoteItems = data.getStringExtra(StringDecoder.decode(7018));
                    // Gson parses the JSON list of holding and quote pairs. A missing string gives
                    // null, and that null list is then passed on to each call below.
                    List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>> holdingQuoteList = new Gson().fromJson(holdingQuoteItems, new TypeToken<List<GenericPair<CustomerPortfolio.Holding, QuoteDetail.PriceQuote>>>() {
                    }.getType());
                    // The real-time flag is passed to setDelayed exactly as received.
                    presenter.setDelayed(isRealtime);
                    presenter.showMessage(isRealtime, lastUpdateTime);
                    presenter.appendHoldings(holdingQuoteList);
                    presenter.showHoldings(holdingQuoteList);
                    // Besides updating the presenter, the adapter is refreshed directly with the
                    // same list and market.
                    onHoldingsChanged(market, holdingQuoteList);
                    // Each result code maps to one row action; for example, 60003 replays Buy More
                    // with the returned holding and quote. Any other code, such as a plain cancel,
                    // only applies the returned state. For 60005 a null view is passed, so quick
                    // trade starts without a source view for the transition.
                    switch (requestCode) {
                        case 60002:
                            openQuoteDetail(readyHolding, market);
                            break;
                        case 60003:
                            buyMore(readyHolding, quote);
                            break;
                        case 60004:
                            sell(readyHolding, quote);
                            break;
                        case 60005:
                            openQuickTrade(null, readyHolding, market);
                            break;
                        case 60006:
                            addToWatchList(readyHolding);
                            break;
                        case 60007:
                            openNews(readyHolding, market);
                            break;
                        case 60009:
                            updateQuote(readyHolding, quote);
                            break;
                        default:
                            break;
                    }
                }
                // clearHoldings runs even when no data came back, so the presenter's holdings are
                // cleared after every landscape return.
                presenter.clearHoldings();
            }
        });


    }
}

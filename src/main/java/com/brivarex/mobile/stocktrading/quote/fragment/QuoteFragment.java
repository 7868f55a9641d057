/*
 * Acts as the view side of a QuoteContract pair for one stock. The presenter, attached through
 * setPresenter, pushes data into the show methods, and the fragment passes taps, tab and page
 * changes, orientation changes and activity results back to it. Quote data goes into a lazily
 * built QuoteAdapter and the condensed header, while the selected tab and news item live in fields
 * so they survive until the adapter exists and across saved state. Child screens are started for
 * results, and onActivityResult maps their request codes back onto presenter calls.
 */
package com.brivarex.mobile.stocktrading.quote.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.entity.AccountList;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.banner.QuoteGeneralBanner;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.news.entity.NewsType;
import com.brivarex.mobile.stocktrading.news.presenter.NewsDetailPresenter;
import com.brivarex.mobile.stocktrading.news.screens.NewsDetailFragment;
import com.brivarex.mobile.stocktrading.quote.activity.QuoteFullChartActivity;
import com.brivarex.mobile.stocktrading.quote.activity.QuoteLongTouchActivity;
import com.brivarex.mobile.stocktrading.quote.contract.QuoteContract;
import com.brivarex.mobile.stocktrading.quote.engine.QuotePresenter2;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartDataIntervalType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.tabs.QuoteAdapter;
import com.brivarex.mobile.stocktrading.quote.ui.QuoteCondenseView;
import com.brivarex.mobile.stocktrading.search.helper.SearchLauncher;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.QuickTradeActivity;
import com.brivarex.mobile.stocktrading.trade.activity.SellAccountSelectionActivity;
import com.brivarex.mobile.stocktrading.trade.activity.TradeActivity;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class QuoteFragment extends ActionBarFragment implements QuoteContract.QuoteView {

    private ViewGroup bannerContainer;
    private QuoteCondenseView condenseView;
    private BaseButton buyButton;
    private BaseButton sellButton;
    private RecyclerView quoteRecyclerView;
    private QuoteAdapter quoteAdapter;
    private QuoteContract.QuotePresenter presenter;
    private View bottomBar;
    /**
     * Selected tab, kept here so that a selectTab call or a restored value from before the adapter
     * exists is applied when showStockDetail builds the adapter.
     */
    private int selectedIndex;
    /**
     * Latest news item, held for the same reason as selectedIndex and pushed into the adapter on
     * every showStockDetail.
     */
    private NewsList.NewsListItem newsItem;
    /**
     * Last orientation seen by the listener; it stays null until the first event or a restore, so
     * the first event always gets through.
     */
    private OrientationHelper.ScreenOrientation screenOrientation;

    ///params: stock, marketType, quoteDetail, source
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments carry stock, market type, quote detail and source page. The presenter is built
        // only when stock, market type and the activity are all present, while quote detail and
        // source may be null. The new presenter is not kept here, so the presenter field is filled
        // only through setPresenter.
        if (getArguments() != null) {
            Stock stock = getArguments().getParcelable(StringDecoder.decode(1681));
            MarketType marketType = (MarketType) getArguments().getSerializable(StringDecoder.decode(1682));
            QuoteDetail quoteDetail = (QuoteDetail) getArguments().getSerializable(StringDecoder.decode(1683));
            TrackingValueList.SourcePage source = (TrackingValueList.SourcePage)getArguments().getSerializable(StringDecoder.decode(1684));
            if (stock != null && marketType != null && getActivity() != null) {
                new QuotePresenter2(getActivity(), this, stock, marketType, quoteDetail, source);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote, container, false);
    }

    @Override
    public void initViews(View view) {
        bannerContainer = (ViewGroup) view.findViewById(R.id.bannerContainer);
        condenseView = (QuoteCondenseView) view.findViewById(R.id.cvCurrent);
        buyButton = (BaseButton) view.findViewById(R.id.btnBuyBottom);
        sellButton = (BaseButton) view.findViewById(R.id.btnSellBottom);
        quoteRecyclerView = (RecyclerView) view.findViewById(R.id.rvQuote);
        bottomBar = view.findViewById(R.id.llBottomBuySell);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Without a presenter, the button colouring, the onDismiss call and the ripples are all
        // skipped.
        if(presenter == null){ return; }
        buyButton.setBackgroundRes(R.color.hsbc_primary);
        sellButton.setBackgroundRes(R.color.hsbc_locator);
        presenter.onDismiss();
        new RippleBuilder(getContext()).add(buyButton).add(sellButton).setStyle(RippleBuilder.RippleStyle.LIGHT).build();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The listener starts only once data is ready and is stopped in onStop, so rotation
        // reaches the presenter only between those two points.
        getBaseActivity().startOrientationListener(new OrientationHelper.OrientationListener() {
            @Override
            public void onOrientationChanged(OrientationHelper.ScreenOrientation screenOrientation) {
                // Repeated events for the same orientation are ignored. A value set by
                // onRestoreCustomState therefore also suppresses the first matching event after
                // recreation.
                if(QuoteFragment.this.screenOrientation == screenOrientation){
                    return;
                }
                QuoteFragment.this.screenOrientation = screenOrientation;
                // Both landscape variants call onTradeClicked. Portrait only updates the stored
                // value, so LANDSCAPE, then PORTRAIT, then LANDSCAPE fires onTradeClicked twice.
                switch(screenOrientation){
                case LANDSCAPE:
                case REVERSED_LANDSCAPE:
                    if(presenter != null){
                        presenter.onTradeClicked();
                    }
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Pairs with startOrientationListener in onDataReady.
        getBaseActivity().stopOrientationListener();
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return StringDecoder.decode(1689);
    }

    @Override
    public void setPresenter(QuoteContract.QuotePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadContent() {
        // Requires the presenter to be set already, since there is no null check here.
        presenter.onQuoteDetailLoaded();
    }

    @Override
    public void showChart(ChartData chartData, ChartDataIntervalType intervalType) {
        condenseView.updateChart(chartData, intervalType);
    }

    @Override
    public void showStockDetail(Stock stock, QuoteDetail quoteDetail, MarketType marketType) {
        presenter.onErrorDismissed();
        // The adapter and its listeners are created on the first call only; later calls push new
        // data into the same adapter.
        if(quoteAdapter == null){
            quoteAdapter = new QuoteAdapter();

            // Adapter callbacks go straight to the presenter, which decides what each bid/ask tap,
            // page change, watch list toggle or news tap does.
            quoteAdapter.setBidAskChartListener((tappedData)->{
                    presenter.onBidAskChartChanged(tappedData);
            });

            quoteAdapter.setListener(new QuoteAdapter.AdapterListener() {
                @Override
                public void onPageChanged(int index) {
                    presenter.onPageChanged(index);
                }

                @Override
                public void onWatchListToggled() {
                    presenter.onWatchListToggled();
                }

                @Override
                public void onNewsSelected(NewsList.NewsListItem news) {
                    presenter.onNewsSelected(news);
                }
            });

            quoteRecyclerView.setAdapter(quoteAdapter);
            // Added together with the adapter, so repeated showStockDetail calls never stack extra
            // scroll listeners.
            quoteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // refresh the visible holder while scrolling
                    if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                        refreshVisibleHolder(recyclerView);
                    }
                }
            });
        }

        // Every call re-applies the stored selectedIndex and newsItem, so values set by selectTab,
        // showNews or a restore before the adapter existed are not lost.
        condenseView.updatePriceQuote(quoteDetail, marketType);
        quoteAdapter.setMarketType(marketType);
        quoteAdapter.setQuoteDetail(quoteDetail);
        quoteAdapter.setStock(stock, marketType);
        quoteAdapter.setSelectedIndex(selectedIndex);
        quoteAdapter.setNewsItem(newsItem);
        quoteAdapter.refresh();
        // The buy/sell bar is shown from the first showStockDetail on, and nothing in this class
        // hides it again.
        bottomBar.setVisibility(View.VISIBLE);
    }

    // Lets the chart holder at the first visible position track its view
    private void refreshVisibleHolder(RecyclerView recyclerView){
        int firstVisibleItem[] = new int[3];
        // Relies on the LinearLayoutManager installed in hideCoachMark. Any other layout manager
        // fails this cast.
        firstVisibleItem[0] = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item is
        // shown, so an empty list stops here.
        if(firstVisibleItem[0] < 0){ return;}
        // The lookup returns null for a position with no bound holder; the instanceof check then
        // fails and nothing is tracked.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem[0]);
        if(holder instanceof QuoteAdapter.ChartHolder){
            ((QuoteAdapter.ChartHolder)holder).trackView();
        }
    }

    @Override
    public void showMessage(String message) {
        // A new ErrorBannerManager is built for every message, and none is kept between calls.
        new ErrorBannerManager(getBaseActivity()).show(message);
    }

    @Override
    public void showTitle(String message) {
        if(getActivity() != null){
            // Each call adds another banner. Earlier ones stay until onRefreshClick clears the
            // container.
            QuoteGeneralBanner banner = new QuoteGeneralBanner(getActivity());
            banner.setTitle(message);
            bannerContainer.addView(banner);
            banner.show();
        }
    }

    @Override
    public void showTitledMessage(String title, String message) {
        // Like showTitle, each call stacks another banner in bannerContainer.
        if(getActivity() != null){
            QuoteGeneralBanner banner = new QuoteGeneralBanner(getActivity());
            banner.setTitleAndContent(title, message);
            bannerContainer.addView(banner);
            banner.show();
        }
    }

    @Override
    public void openTrade(MarketType sourceMarket, Stock stock, QuoteDetail detail, TradeType type,
                          AccountList.Account account) {
        // Trade access for the source market is checked first. When it is denied, the screen
        // switches market instead of opening the trade.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, sourceMarket, true)) {
            startActivity(new Intent(getActivity(), TradeActivity.class)
                    .putExtras(BundleFactory.tradeAccountArgs(stock, sourceMarket, type, account)));
        } else {
            switchMarket(sourceMarket);
        }
    }

    @Override
    public void openTradeWithAmount(MarketType sourceMarket, Stock stock, QuoteDetail detail,
                                    TradeType type, AccountList.Account account, BigDecimal amount,
                                    PortfolioOrderTypeCode orderType) {
        // Same access gate as openTrade, but the bundle also carries the amount and order type.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, sourceMarket, true)) {
            startActivity(new Intent(getActivity(), TradeActivity.class)
                    .putExtras(BundleFactory.tradeOrderArgs(stock, sourceMarket, type, account, amount, orderType)));
        } else {
            switchMarket(sourceMarket);
        }
    }

    @Override
    public void showOrderAmount(MarketType marketType, Stock stock,
                                BigDecimal amount, PortfolioOrderTypeCode orderType) {
        Intent intent = new Intent(getActivity(), SellAccountSelectionActivity.class);
        intent.putExtras(BundleFactory.orderPriceArgs(marketType, stock, amount, orderType));
        // Request code 50009 returns the chosen account, amount and order type through
        // onActivityResult into presenter.onOrderSubmitted.
        startActivityForResult(intent, 50009);
    }

    @Override
    public void showStock(MarketType marketType, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, marketType, stock);
    }

    @Override
    public void showQuoteDetail(MarketType marketType, Stock stock, QuoteDetail quoteDetail) {
        if(getActivity() != null){
            // Started with request code 50012, and the full chart screen's reply is read in
            // onActivityResult.
            startActivityForResult(QuoteFullChartActivity.newIntent
                            (getActivity(), stock, marketType, quoteDetail, true, TrackingValueList.SourcePage.Quote),
                            50012);
        }
    }

    @Override
    public void selectTab(int index) {
        // Stored even while no adapter exists yet, so showStockDetail can apply it later.
        selectedIndex = index;
        if(quoteAdapter != null){
            quoteAdapter.setSelectedIndex(index);
            quoteAdapter.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one launcher in this class: 60010 from showPriceAndCurrency,
        // 50012 from showQuoteDetail, 50011 from showCoachMark and 50009 from showOrderAmount.
        switch(requestCode){
        case 60010: // long touch chart
            // A cancelled result or missing data does nothing. A trade type other than Buy or
            // Sell, including null, is ignored too.
            if(resultCode == Activity.RESULT_OK && data != null){
                TradeType type = (TradeType)data.getSerializableExtra(StringDecoder.decode(1670));
                BigDecimal amount = (BigDecimal)data.getSerializableExtra(StringDecoder.decode(1671));
                PortfolioOrderTypeCode orderType = (PortfolioOrderTypeCode)data.getSerializableExtra(StringDecoder.decode(1672));
                if(type == TradeType.Buy){
                    presenter.onAmountEntered(amount, orderType);
                }else if(type == TradeType.Sell){
                    presenter.onSellAmountEntered(amount, orderType);
                }
            }
            break;
        case 50011: // coach mark
            // hideCoachMark runs whatever the result code is, so backing out of the coach mark
            // also sets up the list and listeners.
            hideCoachMark();
            break;
        case 50012: // full chart
            if(resultCode == Activity.RESULT_OK && data != null){
                // A missing action extra reads as 0 and falls to the default branch, doing
                // nothing. Action 1 calls onBuyClicked, 3 carries an amount handled like the
                // long-touch result, and 2 maps Buy to onRefresh and Sell to onChartTapped.
                int action = data.getIntExtra(StringDecoder.decode(1673), 0);
                switch(action){
                case 1:
                    presenter.onBuyClicked();
                    break;
                case 3:
                    TradeType type = (TradeType)data.getSerializableExtra(StringDecoder.decode(1674));
                    BigDecimal amount = (BigDecimal)data.getSerializableExtra(StringDecoder.decode(1675));
                    PortfolioOrderTypeCode orderType = (PortfolioOrderTypeCode)data.getSerializableExtra(StringDecoder.decode(1676));
                    if(type == TradeType.Buy){
                        presenter.onAmountEntered(amount, orderType);
                    }else if(type == TradeType.Sell){
                        presenter.onSellAmountEntered(amount, orderType);
                    }
                    break;
                case 2:
                    TradeType tradeType = (TradeType)data.getSerializableExtra(StringDecoder.decode(1677));
                    if(tradeType == TradeType.Buy){
                        presenter.onRefresh();
                    }else if(tradeType == TradeType.Sell){
                        presenter.onChartTapped();
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case 50009: // sell account selection
            // Needs extras as well as an OK result and data. Account, amount and order type are
            // passed on even when one of them is absent and reads as null.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                AccountList.Account account =
                        data.getParcelableExtra(StringDecoder.decode(1678));
                BigDecimal amount =
                        (BigDecimal)data.getSerializableExtra(StringDecoder.decode(1679));
                PortfolioOrderTypeCode orderType =
                        (PortfolioOrderTypeCode)data.getSerializableExtra(StringDecoder.decode(1680));
                presenter.onOrderSubmitted(account, amount, orderType);
            }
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
    public void navigateBack() {
        // Requires an attached activity, since getActivity() is used without a check.
        getActivity().onBackPressed();
    }

    @Override
    public void refreshView() {
        presenter.onShareClicked();
    }

    @Override
    public void trackSourcePage(TrackingValueList.SourcePage sourcePage) {
        SearchLauncher.launchSearch(this, sourcePage);
    }

    @Override
    public void showPriceAndCurrency(MarketType marketType, BigDecimal price,
                                     String currency) {
        // Opens the long-touch screen with order type code L and request code 60010. Its Buy or
        // Sell reply becomes onAmountEntered or onSellAmountEntered.
        ActivityTransitionLauncher.startCapturedActivity(this, QuoteLongTouchActivity.class,
                BundleFactory.marketOrderCodeArgs(marketType, price, currency, PortfolioOrderTypeCode.L),
                60010);
    }

    @Override
    public void showError(String code, String message) {
        showDialog(message);
    }

    @Override
    public void showErrorState() {
        if(getContext() != null){
            String title = getString(R.string.more_landing_help);
            // setCancelable(false) stops back or an outside touch from dismissing the dialog,
            // leaving its close control as the way out.
            new DialogBuilder(getBaseActivity(), getContext()).
                    setTitle(title).
                    setUrl(UrlFactory.getTestUrl()).
                    setShowClose(true).
                    setCancelable(false).
                    createCustomContentDialog();
        }
    }

    @Override
    public void showNews(NewsList.NewsListItem news) {
        newsItem = news;
        if(quoteAdapter != null){
            quoteAdapter.setNewsItem(news);
            quoteAdapter.refresh();
        }
    }

    @Override
    public void showTradeAvailability(MarketType marketType, Stock stock) {
        // LocalBroadcastManager delivers only to receivers registered inside this app process, not
        // system-wide.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(StringDecoder.decode(1688)).
                putExtras(BundleFactory.marketStockFlagArgs(marketType, stock)));
    }

    @Override
    public void showNewsCategory(NewsList.NewsListItem item, NewsCategory category, MarketType market) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        new NewsDetailPresenter(getActivity(), fragment, item, category, market, NewsType.ALL, null);
        new ScreenNavigator(getFragmentManager()).add(fragment).into(
                R.id.main_container).withSlideAnimation().commit();
    }

    @Override
    public void hideCoachMark() {
        // Bottom padding is 20% of the screen height, truncated to int; a 1920-pixel-high screen
        // gives 384 pixels.
        int bottomPadding = (int)(UiUtils.getScreenHeight((Context) getActivity())* 0.2);
        quoteRecyclerView.setPadding(0,0,0,bottomPadding);
        quoteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Header buttons map onto presenter calls: both chart taps go to onTradeClicked, watch
        // list to onBuyClicked, buy to onRefresh and sell to onChartTapped, the same as the bottom
        // buttons below.
        condenseView.setButtonListener(new QuoteCondenseView.CondenseActionListener() {
            @Override
            public void onChartTypeClick() {
                presenter.onTradeClicked();
            }

            @Override
            public void onChartGroupClick() {
                presenter.onTradeClicked();
            }

            @Override
            public void onWatchListClick() {
                presenter.onBuyClicked();
            }

            @Override
            public void onBuyClick() {
                presenter.onRefresh();
            }

            @Override
            public void onSellClick() {
                presenter.onChartTapped();
            }

            @Override
            public void onRefreshClick() {
                // Refresh clears every stacked banner, then calls onClosed and
                // onFavoriteChanged(true), the same pair this method ends with except that the
                // flag there is false.
                bannerContainer.removeAllViews();
                presenter.onClosed();
                presenter.onFavoriteChanged(true);
            }

            // Alert and detail taps have no action here.
            @Override
            public void onAlertClick() {
            }

            @Override
            public void onDetailClick() {
            }


        });
        // The bottom buy and sell buttons reuse the header's mapping, onRefresh and onChartTapped,
        // and each call replaces the earlier listener.
        i.a(buyButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onRefresh();
            }
        });
        i.a(sellButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onChartTapped();
            }
        });

        // Every call to hideCoachMark, including the one after the coach mark closes, replaces
        // the listeners and repeats these presenter calls.
        presenter.onClosed();
        presenter.onFavoriteChanged(false);
        presenter.onSellClicked();
    }

    @Override
    public void showCoachMark(CoachMarkType type) {
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        intent.putExtras(BundleFactory.coachMarkArgs(type));
        // Request code 50011, and any result leads to hideCoachMark.
        startActivityForResult(intent, 50011);
    }

    @Override
    public void openChartSettings(TrackingValueList.SourcePage sourcePage) {
        presenter.onChartSettingsClicked();
    }

    @Override
    public void showStockHeader(Stock stock, MarketType market) {
        // A missing stock or market returns before any access check or navigation.
        if(stock == null || market == null){
            return;
        }

        // Opens quick trade preset to Buy when trading is allowed for the market, and otherwise
        // switches market like openTrade.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Trade, market, true)) {
            ActivityTransitionLauncher.startActivityFromView(this, null, QuickTradeActivity.class,
                    BundleFactory.tradeArgs(stock, market, TradeType.Buy));
        } else {
            switchMarket(market);
        }
    }

    @Override
    protected void onRestoreCustomState(Bundle savedInstanceState) {
        // Missing keys give selectedIndex 0 and null for the news item and orientation, and a null
        // orientation lets the next orientation event through. The fields are set before
        // super.onRestoreCustomState, so the base class runs with them already restored.
        selectedIndex = savedInstanceState.getInt(StringDecoder.decode(1690), 0);
        newsItem = (NewsList.NewsListItem)savedInstanceState.getSerializable(StringDecoder.decode(1691));
        screenOrientation = (OrientationHelper.ScreenOrientation)savedInstanceState.getSerializable(StringDecoder.decode(1692));
        super.onRestoreCustomState(savedInstanceState);
    }

    @Override
    protected Bundle getExtraState() {
        // Saves the three fields that outlive the views: selected tab, news item and last
        // orientation. Either of the last two may be null.
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(1685), selectedIndex);
        bundle.putSerializable(StringDecoder.decode(1686), newsItem);
        bundle.putSerializable(StringDecoder.decode(1687), screenOrientation);
        return bundle;
    }
}

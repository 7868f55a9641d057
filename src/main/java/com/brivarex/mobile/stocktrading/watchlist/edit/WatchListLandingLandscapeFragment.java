/*
 * Shows one watch list in landscape as a table of stocks with their quotes, and passes user
 * actions to a presenter. onCreate reads the market, list data, title and a JSON list of
 * stock/quote pairs from the arguments, then builds a DefaultWatchListPresenter with this
 * fragment. The presenter field itself is filled only through setPresenter and is started in
 * setupContent. initViews connects the table adapter, the buttons and the real-time/delayed switch
 * so that each action reaches the presenter, mostly through submitOrder. The presenter then calls
 * back into the view methods to fill the title, rows, sort header and delay message, and several
 * of those callbacks have empty bodies. saveState and restoreState end the screen with an activity
 * result, and turning the device to portrait triggers back navigation.
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.app.Activity;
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
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRTDSwitcher;
import com.brivarex.mobile.stocktrading.general.ui.widget.HorizontalImageTextButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListTableItemAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.DetailContracts;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.presenter.DefaultWatchListPresenter;
import com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListTableHeader;

import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Landscape screen showing a watch list as a table of stocks and their quotes.
 * Turning the device back to portrait closes it.
 */
public class WatchListLandingLandscapeFragment extends ActionBarFragment implements DetailContracts.DetailPresenter {

    /**
     * Target of every user action on this screen. It is assigned only in setPresenter and read by
     * the listeners set up in initViews, by setupContent and by handleBackPressed.
     */
    private DetailContracts.DetailView presenter;

    /**
     * The header of the watch list table.
     *
     * @see com.brivarex.mobile.stocktrading.watchlist.ui.widget.WatchListTableHeader
     */
    private WatchListTableHeader tableHeader;
    /**
     * {@link HorizontalImageTextButton} instance for adding a stock to the watch
     * list; shown only while the list is empty.
     */
    private HorizontalImageTextButton addSymbolButton;
    /**
     * The table of the watch list's stocks; hidden while the list is empty.
     */
    private RecyclerView recyclerView;
    /**
     * A refresh button for the watch list quotes.
     */
    private ImageView refreshButton;
    /**
     * Close button of the landscape screen.
     */
    private ImageView closeButton;
    /**
     * A switch turns stock prices from delayed to real time or vice versa.
     */
    private BaseRTDSwitcher rtdSwitcher;

    /**
     * Adapter of the watch list table.
     */
    private WatchListTableItemAdapter adapter;

    /**
     * Shows the text passed to showTitle.
     */
    private TextView watchListName;
    /**
     * Holds the updateTime from showMarketResult; it is seen only while delayMsgContainer is
     * visible.
     */
    private TextView delayMsg;
    private View delayMsgContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() is null, nothing below runs and no presenter is created here.
        if (getArguments() != null) {
            // Each argument is looked up with a key produced by StringDecoder.
            MarketType targetMarket = (MarketType) getArguments().getSerializable(StringDecoder.CG8wOp4p(6601));
            // When the key is absent, isBackBtnShow defaults to true.
            Boolean isBackBtnShow = getArguments().getBoolean(StringDecoder.CG8wOp4p(6602), true);
            UserDefaultWatchListData data = getArguments().getParcelable(StringDecoder.CG8wOp4p(6603));
            String title = getArguments().getString(StringDecoder.CG8wOp4p(6604));
            String quoteJson = getArguments().getString(StringDecoder.CG8wOp4p(6605));
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds GenericPair<Stock,
            // PriceQuote> entries rather than untyped maps. A null quoteJson makes fromJson return
            // null, and the check below catches that.
            List<GenericPair<Stock, QuoteDetail.PriceQuote>> priceQuotes = gson.fromJson(quoteJson, new TypeToken<List<GenericPair<Stock,
                    QuoteDetail.PriceQuote>>>() {
            }.getType());
            // Without a market, list data and quotes the table cannot be built. In that case getActivity()
            // is finished and no presenter is created.
            if (targetMarket == null || data == null || priceQuotes == null) {
                getActivity().finish();
                return;
            }
            // The presenter object is not stored here. SIDE_MENU and the values read above are
            // passed straight to its constructor.
            new DefaultWatchListPresenter(getActivity(), this, LeftButtonType.SIDE_MENU, targetMarket,
                    isBackBtnShow, priceQuotes, data, title);
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // The listener runs from onDataReady until onPause stops it. Only PORTRAIT and
        // REVERSED_PORTRAIT close the screen; any other orientation leaves it open.
        getBaseActivity().startOrientationListener((OrientationHelper.OrientationListener)
                screenOrientation -> {
                    switch (screenOrientation) {
                        case PORTRAIT:
                        case REVERSED_PORTRAIT:
                            getActivity().onBackPressed();
                            break;
                        default:
                            break;
                    }
                });
    }

    @Override
    public void onPause() {
        // Pairs with startOrientationListener in onDataReady, and runs before super.onPause.
        getBaseActivity().stopOrientationListener();
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        // Fragment.getString needs an attached context, so a StringDecoder value is returned when
        // there is none.
        if (getContext() != null) {
            return getString(R.string.common_watchlist);
        } else {
            return StringDecoder.CG8wOp4p(6610);
        }
    }

    @Override
    public void loadContent() {
        // A null builder is passed instead of one with a title or buttons. This screen closes
        // through closeButton instead.
        setActionBar((HsbcActionBar.BaseBuilder) null);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watchlist_landing_landscape, container, false);
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvWatchListTable);
        addSymbolButton = (HorizontalImageTextButton) view.findViewById(R.id.tvAddSymbol);
        delayMsg = (TextView) view.findViewById(R.id.tvDelayMsg);
        delayMsgContainer = view.findViewById(R.id.tvDelayMsgContainer);
        watchListName = (TextView) view.findViewById(R.id.tvWatchListName);
        refreshButton = (ImageView) view.findViewById(R.id.imgRefresh);
        closeButton = (ImageView) view.findViewById(R.id.imgClose);
        rtdSwitcher = (BaseRTDSwitcher) view.findViewById(R.id.rtdSwitcher);
        tableHeader = (WatchListTableHeader) view.findViewById(R.id.thWatchList);
        // The View.OnClickListener given here sends action 60008 with no stock.
        com.appdynamics.eumagent.runtime.i.a(addSymbolButton, (View.OnClickListener) v -> submitOrder(60008, null));


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WatchListTableItemAdapter(tableHeader);
        // Row actions become submitOrder calls with their own action codes. The exceptions are
        // sorting, which goes straight to presenter.sortBy, and onMenuOpened, which does nothing.
        adapter.setListener(new WatchListTableItemAdapter.StockActionListener() {
            @Override
            public void onNews(Stock stock, MarketType type) {
                // onNews goes through handleItemClick, so it sends action 60007.
                this.handleItemClick(stock, type);
            }

            @Override
            public void onDetails(Stock stock, MarketType type) {
                // onDetails goes through handleItemLongClick, so it sends action 60002.
                this.handleItemLongClick(stock, type);
            }

            public void handleItemLongClick(Stock stock, MarketType type) {
                submitOrder(60002, stock);
            }

            @Override
            public void onQuickBuy(View view, Stock stock, MarketType type) {
                // Quick buy sends action 60005. The view argument is not used.
                submitOrder(60005, stock);
            }

            public void handleItemClick(Stock stock, MarketType type) {
                submitOrder(60007, stock);
            }

            @Override
            public void onOrderChanged(WatchListItemOrderType type, boolean isDesc) {
                // The chosen column and direction are passed to the presenter unchanged.
                presenter.sortBy(type, isDesc);
            }

            @Override
            public void onMenuOpened(View view, int type, int position, int total) {

            }
        });
        // Only onChanged is overridden, and showQuotes triggers it through notifyDataSetChanged.
        // Range notifications would fall to the empty defaults of AdapterDataObserver and leave
        // visibility unchanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The add-symbol button and the table are never visible together. The button shows
                // only when adapter.getItemCount() is 0.
                boolean isEmpty = adapter.getItemCount() == 0;
                addSymbolButton.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        // The observer is registered before the adapter is attached, so the first
        // notifyDataSetChanged already sets the visibility of the button and the table.
        recyclerView.setAdapter(adapter);
        // Close makes the same getActivity().onBackPressed() call that the orientation listener
        // makes for portrait.
        com.appdynamics.eumagent.runtime.i.a(closeButton, (View.OnClickListener) v -> getActivity().onBackPressed());
        // The refresh button asks the presenter for new quotes through onRefresh.
        com.appdynamics.eumagent.runtime.i.a(refreshButton, (View.OnClickListener) v -> presenter.onRefresh());
        // The switch forwards both choices to the presenter. Its current delay state is also read
        // by submitOrder and handleBackPressed.
        rtdSwitcher.setMarketValueListener(new BaseRTDSwitcher.MarketValueListener() {
            @Override
            public void onRealtimeSelected() {
                presenter.onRealtimeSelected();
            }

            @Override
            public void onDelayedSelected() {
                presenter.onDelayedSelected();
            }
        });
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        presenter.start();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return this.presenter;
    }

    /**
     * Coach marks are not used on this screen, so both coach mark callbacks do nothing.
     */
    @Override
    public void showCoachMark(CoachMarkType type) {

    }

    @Override
    public void hideCoachMark() {

    }

    /**
     * Item counts, market counts, loading states, the disclaimer and empty markets are ignored
     * here. The table shows emptiness only through the add-symbol button.
     */
    @Override
    public void onItemCountChanged(MarketType type, int count) {

    }

    @Override
    public void handleRespond(WatchlistOrder respond) {
        // The order is shown on the same tableHeader that the adapter was built with in initViews.
        tableHeader.setOrder(respond);
    }

    @Override
    public void showTitle(String title) {
        watchListName.setText(title);
    }

    @Override
    public void showQuotes(MarketType type, List<GenericPair<Stock, QuoteDetail.PriceQuote>> stocks) {
        // notifyDataSetChanged after setData redraws the rows and fires the observer from
        // initViews, which chooses between the table and the add-symbol button.
        adapter.setData(type, stocks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        // Messages go to the adapter as disclaimer text instead of a banner.
        adapter.setDisclaimerText(message);
    }

    @Override
    public void showMarketResult(MarketType type, boolean isAllRealTime, Boolean isEnabled, String updateTime) {
        // isEnabled and updateTime are used only in the true branch. The false branch hides the
        // delay container and gives the switch only the market type.
        if (isAllRealTime) {
            delayMsgContainer.setVisibility(View.VISIBLE);
            delayMsg.setText(updateTime);
            rtdSwitcher.setMarketData(type, isAllRealTime, isEnabled);
        } else {
            delayMsgContainer.setVisibility(View.GONE);
            rtdSwitcher.setMarketType(type);
        }
    }

    @Override
    public void selectDelayedPrice() {
        rtdSwitcher.setButtonDelayedSelected(true);
    }

    @Override
    public void refreshQuotes() {
        // Each text falls back to a StringDecoder value when getContext() is null, so the dialog can still
        // be built.
        String title = getContext() != null ? getString(R.string.user_portfolio_realtime_alert_title) : StringDecoder.CG8wOp4p(6606);
        String msg = getContext() != null ? getString(R.string.user_portfolio_realtime_alert_msg) : StringDecoder.CG8wOp4p(6607);
        String yesButton = getContext() != null ? getString(R.string.common_yes) : StringDecoder.CG8wOp4p(6608);
        String noButton = getContext() != null ? getString(R.string.common_no) : StringDecoder.CG8wOp4p(6609);
        // Yes calls presenter.onSelectAll. No has an empty handler, so it makes no presenter call.
        new DialogBuilder(getBaseActivity(), getContext())
                .setTitle(title).setMessage(msg)
                .setOkButton(yesButton, dialog -> presenter.onSelectAll())
                .setCancelButton(noButton, dialog -> {
                })
                .createSimpleDialog();
    }

    @Override
    public void setMarketCount(MarketType type, int count) {

    }

    @Override
    public void showMarketLoading(MarketType type) {

    }

    @Override
    public void setLoading(boolean isShow) {

    }

    @Override
    public void showDisclaimer() {

    }

    @Override
    public void refreshAll() {
        // Selects the real-time side of the switch, the counterpart of selectDelayedPrice.
        rtdSwitcher.setButtonRealtimeSelected(true);
    }

    @Override
    public void showError(String text) {
        // Errors appear as a banner on the activity, while showMessage goes to the adapter.
        new ErrorBannerManager(getBaseActivity()).show(text);
    }

    @Override
    public void showMarketEmpty(MarketType type) {

    }

    @Override
    public void saveState(Bundle bundle) {
        // Both saveState and restoreState end the screen by adding the bundle as extras to a
        // result Intent and finishing the activity. saveState reports RESULT_OK, and restoreState
        // uses its flag as the result code.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        getActivity().finish();
    }

    @Override
    public void restoreState(int flag, Bundle bundle) {
        getActivity().setResult(flag, new Intent().putExtras(bundle));
        getActivity().finish();
    }

    @Override
    public void setPresenter(DetailContracts.DetailView presenter) {
        this.presenter = presenter;
    }

    private void submitOrder(int action, Stock stock) {
        // Each action code goes out with the switch's current delayed state. stock is null only
        // for the add-symbol action, 60008.
        presenter.updateStock(action, stock, rtdSwitcher.getIsDelay());
    }

    @Override
    public boolean handleBackPressed() {
        // Each back press passes the switch's delay state to presenter.setRefreshing, and false is
        // returned in every case.
        presenter.setRefreshing(rtdSwitcher.getIsDelay());
        return false;
    }
}

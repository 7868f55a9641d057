/*
 * Drives a per-market watchlist screen. Picking a market loads the customer's default watchlist,
 * then its stocks, then a quote list for those stocks, and finally pairs each stock with its quote
 * before handing the pairs to the view. Each stage is started from the previous stage's loader
 * callback, in the order showMarket or showSelectedWatchList, applyWatchList, showEmptyView,
 * loadQuotes, applyQuotes. Shared state decides whether quotes are fetched again and which
 * disclaimer and refresh title appear: the current market, the chosen watchlist, the delay flag
 * and the cached product codes. After quotes arrive, the saved sort order is read back, and stored
 * flags decide whether a coach mark or disclaimer is shown.
 */
package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.data.repository.SharedUsageGate;
import com.brivarex.mobile.stocktrading.general.data.repository.UsageGate;
import com.brivarex.mobile.stocktrading.general.data.repository.local.UsageGateImpl;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail.PriceQuote;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteRemainderBannerFromPage;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteRemainderBanner;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.contract.DetailContract;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.DefaultWatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.StockPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.UserDefaultWatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListRepository;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchListItemOrderType;
import com.brivarex.mobile.stocktrading.watchlist.entity.WatchlistOrder;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.task.QuotePairingTask;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.ArrayList;
import java.util.List;

import security.threat.FdyyJv9r;

public class WatchListPresenter<V extends DetailContract.WatchListView> extends BasePresenter<V> implements
        DetailContract.WatchListPresenterContract {
    /**
     * Null until showMarket runs; compared by identity to decide whether a new market needs
     * loading.
     */
    protected MarketType marketType;
    protected UserDefaultWatchListData userDefaultWatchListData;
    /**
     * Last list of stock and quote pairs shown; setRefreshing and updateStock serialize it to JSON
     * for saved state.
     */
    protected transient List<GenericPair<Stock, PriceQuote>> priceQuotes;
    /**
     * Last exchange update time passed to showPrompt, copied into the saved state bundles.
     */
    protected String delayNotice;
    private StockPresenterProxy stockLoader;
    private DefaultWatchlistPresenterProxy defaultWatchListLoader;
    private QuoteListPager quoteListLoader;
    private CoachMarkStatusProxy coachMarkManager;
    /**
     * Set from the coach mark status query in onDismiss; true means the coach mark had already
     * been viewed, which gates showCoachMarkIfNeeded.
     */
    private boolean coachMarkShown;
    private SettingsViewWrapper watchListItemRepository;
    private SharedUsageGate guideManager;
    /**
     * Makes onDeleteClicked ask the view for the market count only once, until onSortClicked
     * clears it.
     */
    private boolean hasOpenedEditor;
    /**
     * 实时模式按钮是否亮，默认true，不亮(delay模式)
     */
    private boolean isDelayed = true;
    /**
     * Product codes of the stock list whose quotes were last requested, kept in list order with
     * duplicates dropped; compared with each newly loaded stock list to skip needless quote
     * requests.
     */
    private final ArrayList<String> productCodes= new ArrayList<>();
    /**
     * Last quote list applied; may be null or an empty list after a failure.
     */
    private QuoteList quoteList;


    /**************************************************init_section start**********************************************************/
    public WatchListPresenter(Context context, V view) {
        super(context, view);
        // Runs during construction, so an override of init in a subclass executes before that
        // subclass's own field initializers.
        init();
    }

    @Override
    public void init() {
        //loaders
        if (getContext() != null) {
            // Every loader is a shared instance obtained through getInstance over a context-bound
            // repository; with no context they all stay unset.
            stockLoader = StockPresenterProxy.getInstance(WatchListRepository.getInstance(getContext()));
            defaultWatchListLoader = DefaultWatchlistPresenterProxy.getInstance(UserDefaultWatchListRepository
                    .getInstance(getContext()));
            quoteListLoader = QuoteListPager.getInstance(QuoteListRepositoryImpl.getInstance(getContext()));
            coachMarkManager = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(getContext()));
            watchListItemRepository = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
            guideManager = SharedUsageGate.getInstance(UsageGateImpl.getInstance(getContext()));
        }
    }

    /**
     * Only US and HONG_KONG give true; every other market, including null, gives false.
     */
    private void updateDisclaimerVisibility(MarketType type) {
        setDisclaimerVisible((type == MarketType.US
                || type == MarketType.HONG_KONG));
    }

    private void setDisclaimerVisible(boolean visible) {
        // The flag reaches the view through setLoading.
        getView().setLoading(visible);
    }
    /**************************************************init_section end**********************************************************/

    /**************************************************load_section start**********************************************************/
    @Override
    public void showMarket(MarketType type) {
        // Choosing the market already shown does nothing, so switching back to the same tab does
        // not reload.
        if (type == marketType) {
            return;
        }
        this.marketType = type;
        // Stored globally because onConfirm, onCancel and setTrackingCallback read the market from
        // there.
        UserManager.getInstance().setMarketType(type);
        updateDisclaimerVisibility(this.marketType);
        loadDefaultWatchList();
    }

    @Override
    public void showSelectedWatchList(final SelectWatchListData data) {
        if (data == null) {
            return;
        }
        MarketType type = data.watchListMarketType;
        // A watchlist belonging to another market is not applied; the view is told to show that
        // market empty instead.
        if (marketType != type) {
            getView().showMarketEmpty(type);
            return;
        }
        // The selection is converted into default-watchlist data and then follows the same path as
        // a loaded default.
        applyWatchList(UserDefaultWatchListData.getUserDefaultWatchListData(getContext(),data));
    }

    /**
     * 加载默认的
     */
    public void loadDefaultWatchList() {
        // Progress is turned on here, but both onStart and onEnd of the callback turn it off.
        getView().showProgress(true);
        defaultWatchListLoader.searchDefaultWatchlist(UserManager.getInstance().getCustomerId(getContext()),
                marketType, new DefaultWatchlistPresenter.DefaultWatchlistCallback() {
                    @Override
                    public void onDefaultLoaded(UserDefaultWatchListData data) {
                        // The lookup is asynchronous, so a result arriving after the view went
                        // away or became inactive is dropped.
                        if (getView() == null || !getView().isActive()) {
                            return;
                        }
                        // Null data, like onDefaultEmpty, leaves the current watchlist and its
                        // quotes untouched.
                        if (data != null) {
                            applyWatchList(data);
                        }
                    }

                    @Override
                    public void onDefaultEmpty() {
                    }

                    @Override
                    public void onStart() {
                        getView().showProgress(false);
                    }

                    @Override
                    public void onEnd() {
                        getView().showProgress(false);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        //do nothing
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 response) {
                        getView().showErrorResponse(response);
                    }
                });
    }

    protected void updateDisclaimer(MarketType marketType) {
        // This initial text is what is shown when there is no context, or for HONG_KONG in delay
        // mode; markets without a case take a second value from the same call.
        String disclaimer = FdyyJv9r.CG8wOp4p(10838);
        Context context = getContext();
        if (context != null) {
            switch (marketType) {
                // In delay mode the break keeps the initial text; only real-time mode switches to
                // the real-time Hong Kong disclaimer.
                case HONG_KONG: {
                    //delay mode keeps the default disclaimer
                    if (isDelayed) {
                        break;
                    }
                    disclaimer = getContext().getString(R.string.watchlist_disclaimer_realtime_hk);
                }
                break;
                case US: {
                    disclaimer = getContext().getString(R.string.watchlist_disclaimer_us);
                }
                break;
                // CHINA and SHANGHAI share one disclaimer.
                case CHINA:
                case SHANGHAI: {
                    disclaimer = getContext().getString(R.string.watchlist_disclaimer_sh);
                }
                break;
                case SHENZHEN: {
                    disclaimer = getContext().getString(R.string.watchlist_disclaimer_sz);
                }
                break;
                default:
                    disclaimer = FdyyJv9r.CG8wOp4p(10839);
            }
        }
        // The view gets a message even when there is no context, in which case it is the initial
        // text.
        getView().showMessage(disclaimer);
    }


    /**
     * The data must be stored first, because the title and the stock load both read
     * userDefaultWatchListData.
     */
    private void applyWatchList(UserDefaultWatchListData data) {
        setWatchListData(data);
        showWatchListTitle(userDefaultWatchListData.getWatchListName(getContext()));
        showEmptyView();
    }

    @Override
    public void onRefresh() {
        // An empty cache makes the next onStocksLoaded treat the list as changed, forcing a fresh
        // quote request.
        productCodes.clear();
        showEmptyView();
    }

    /**
     * invoke stockLoader load the watchlist
     */
    @Override
    public void showEmptyView() {
        // Nothing loads until a watchlist has been applied.
        if (userDefaultWatchListData == null) {
            return;
        }
        getView().showProgress(true);
        // The disclaimer reads isDelayed, so it matches the mode in force when the stock load
        // starts.
        updateDisclaimer(marketType);
        int watchListId = userDefaultWatchListData.watchListId;
        stockLoader.loadStockList(watchListId, new StockPresenter.StockListCallback() {
            @Override
            public void onStocksLoaded(List<Stock> stocks) {
                //only reload quotes when the stock list has changed
                int size = productCodes.size();
                // Example: cached [A, B] and loaded [A, C] are the same size, but index 1 differs,
                // so quotes reload. Cached [A, B] and loaded [A, B] match, so no request is made
                // and the view keeps its earlier quotes. An empty cache always counts as changed.
                boolean isDiff = size == 0 || stocks.size() != productCodes.size();
                if (!isDiff) {
                    // Comparison is position by position, so the same stocks in a new order also
                    // count as a change.
                    for (int i = 0; i < productCodes.size(); i++) {
                        Stock stock = stocks.get(i);
                        if (!productCodes.get(i).equals(stock.getProductCode())) {
                            isDiff = true;
                            break;
                        }
                    }
                }

                if(isDiff){
                    // Duplicates are skipped while rebuilding. For example, loaded [A, A] caches
                    // only [A], so the sizes 1 and 2 never match and that list reloads quotes
                    // every time.
                    productCodes.clear();
                    for (Stock stock : stocks) {
                        if (!productCodes.contains(stock.getProductCode())) {
                            productCodes.add(stock.getProductCode());
                        }
                    }

                    // China-market requests always pass false as the delay argument; other markets
                    // pass the current mode.
                    if (marketType.isChinaMarket()) {
                        loadQuotes(stocks, false);
                    } else {
                        loadQuotes(stocks, isDelayed);
                    }
                }
            }

            // A failed load is treated as an empty list. An empty list always differs from the
            // cache, because either the cache is empty or the sizes differ, so the view is updated
            // with no quotes.
            @Override
            public void onFailure(String code, String msg) {
                //出错时使用空列表继续
                onStocksLoaded(new ArrayList<Stock>());

            }

            @Override
            public void onStart() {
                getView().showProgress(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
              getView().showErrorResponse(response);
            }

            @Override
            public void onEnd() {
                getView().showProgress(false);
            }
        });


    }


    /**
     * The isDelayed parameter shadows the field; the request uses the value the caller chose.
     */
    public void loadQuotes(final List<Stock> stocks, boolean isDelayed) {
        //如果没有股票
        if (stocks == null || stocks.size() == 0) {
            // No request is sent for a null or empty list. An empty quote list still goes through
            // applyQuotes, so the prompt, pairing and progress reset all happen.
            applyQuotes(stocks, new QuoteList());
            return;
        }

        getView().showProgress(true);
        // The request carries the stocks, the current market and the chosen delay flag.
        QuoteListRequest request = new QuoteListRequest(stocks, marketType, isDelayed);

        quoteListLoader.fetchQuoteList(request, new QuoteListApi.QuoteListCallback() {
            @Override
            public void onQuoteListLoaded(QuoteList responseData) {
                applyQuotes(stocks, responseData);
            }

            // A failed fetch continues with an empty quote list, so the screen still updates and
            // progress is cleared.
            @Override
            public void onFailure(String code, String msg) {
                //出错时使用空列表继续
                onQuoteListLoaded(new QuoteList());
            }

            @Override
            public void onStart() {
                getView().showProgress(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void applyQuotes(final List<Stock> stocks, QuoteList quoteList) {
        // Stored even when null.
        this.quoteList=quoteList;
        if (quoteList != null) {
            // The prompt uses the quote list's own delay flag and exchange time; the banner
            // replaces the title only when its text is not empty.
            showPrompt(quoteList.isDelay(), quoteList.exchangeUpdatedTime);
            String text = QuoteRemainderBanner.buildBannerText(getContext(), QuoteRemainderBannerFromPage.WatchList,
                    marketType, quoteList);

            if (!TextUtils.isEmpty(text)) {
                getView().showTitle(text);
            }
        } else {
            // With no quote list the prompt is shown as delayed with no time.
            showPrompt(true, null);
        }
        // Stock and quote pairing runs in a task whose onPostExecute delivers the pairs.
        new QuotePairingTask<Stock>(stocks, quoteList) {
            @Override
            protected void onPostExecute(List<GenericPair<Stock, PriceQuote>> pairs) {
                // The task finishes later, so results for a view that is gone or inactive are
                // dropped.
                if (getView() == null || !getView().isActive()) {
                    return;
                }
                getView().showProgress(false);
                // The order matters: pairs are shown, cached for saved state, the stored sort
                // order is requested, and then the coach mark and disclaimer check runs.
                getView().showQuotes(marketType, pairs);
                setPriceQuotes(pairs);
                onClearSelection();
                showCoachMarkIfNeeded();
            }
        }.execute();

    }

    /**************************************************load_section end**********************************************************/

    /**************************************************click_callback_section start**********************************************************/
    @Override
    public void onEditClicked() {
        if (getView() == null || !getView().isActive()) {
            return;
        }
        // Ignored while the view is missing or inactive, like the other click handlers here.
        getView().showMarketLoading(marketType);
    }

    @Override
    public void onAddClicked() {
        if (getView() == null || !getView().isActive()) {
            return;
        }
        // Needs a watchlist to have been applied, since it reads watchListId from
        // userDefaultWatchListData.
        getView().onItemCountChanged(marketType, userDefaultWatchListData.watchListId);
    }

    @Override
    public void onDeleteClicked() {
        if (getView() == null || !getView().isActive()) {
            return;
        }
        //第一次点击打开的时候才需要刷新
        if (!hasOpenedEditor) {
            getView().setMarketCount(marketType, userDefaultWatchListData.watchListId);
            hasOpenedEditor = true;
        }
    }

    @Override
    public void onSortClicked() {
        // Resetting the flag makes the next delete click ask the view for the market count again.
        hasOpenedEditor = false;
    }

    @Override
    public void onDelayedSelected() {
        // Already in delay mode means nothing to do. Otherwise setEditMode(true) switches the flag
        // (HK and US only) and updates the view, and onRefresh clears the cache so quotes reload.
        if (isDelayed) {
            return;
        }
        setEditMode(true);
        onRefresh();
    }

    @Override
    public void onRealtimeSelected() {
        // Only acts while in delay mode, and just asks the view to refresh quotes; the flag itself
        // is not changed here.
        if (!isDelayed) {
            return;
        }
        getView().refreshQuotes();
    }

    @Override
    public void onSelectAll() {
        // Switches to real time for HK and US; other markets keep their flag. onRefresh then
        // forces a quote reload.
        setEditMode(false);

        onRefresh();

    }

    private boolean isChinaMarket() {
        // Compares against exactly these three markets using the field.
        return marketType == MarketType.CHINA || marketType == MarketType.SHANGHAI || marketType == MarketType.SHENZHEN;
    }
    /**************************************************click_callback_section end**********************************************************/

    /**************************************************inner_section start**********************************************************/
    @Override
    public void showPrompt(Boolean isDelayed, String maxTime) {
        // For China markets the quote list's own delay flag is used, and null defaults to delayed.
        // Every other market ignores the argument and uses the presenter's current mode.
        if (isChinaMarket()) {
            if (isDelayed == null) {
                isDelayed = true;
            }
        } else {
            //other markets use the current delay mode
            isDelayed = this.isDelayed;
        }

        boolean hasTime = !TextUtils.isEmpty(maxTime);
        // Stored even when empty, and later copied into saved state.
        delayNotice = maxTime;

        // The refresh title is built from the market, the resolved delay flag and the update time.
        String time = DateTimeUtils.formatRefreshTitle(getContext(), true, marketType,
                isDelayed, maxTime);

        getView().showMarketResult(marketType, hasTime, isDelayed, time);
    }

    @Override
    public void showContextMenu(TrackingValueList.ContextualMenuType menuType) {
        // A null menu type sends no tracking event.
        if (menuType == null) {
            return;
        }
        // Sends a click event for the watchlist's contextual menu, carrying the current market and
        // the menu type's string form.
        TrackingManager.TrackingEventBuilder.of(
                new TrackingValueList.TrackingPageBuilder(TrackingValueList.SourcePage.WatchList)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.ContextualMenu))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarketValue(TrackingValueList.TrackingMarketValue.of(marketType)).withEventDetail()
                .setEventValue(menuType.toString()).build().send();
    }

    @Override
    public void onClearSelection() {
        // Progress turned on here is turned off only in onEnd; the stored order entry goes to the
        // view through handleRespond.
        getView().showProgress(true);
        watchListItemRepository.queryWatchlistEntry(marketType,
                new SettingsView.WatchlistEntryCallback() {
                    @Override
                    public void onResult(WatchlistOrder entry) {
                        getView().handleRespond(entry);
                    }

                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 response) {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }

                    @Override
                    public void onEnd() {
                        getView().showProgress(false);
                    }


                });
    }

    @Override
    public void sortBy(WatchListItemOrderType column, boolean ascending) {
        // Saved per market; the next onClearSelection reads it back for the same market.
        watchListItemRepository.addWatchlistEntry(new WatchlistOrder(column, ascending), marketType);
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        // State is saved only once both a watchlist and quotes exist. The TypeToken lets Gson
        // write the generic pair list with its element types.
        if (userDefaultWatchListData != null && priceQuotes != null) {
            Gson gson = new Gson();
            TypeToken<List<GenericPair<Stock, PriceQuote>>> typeToken = new TypeToken<List<GenericPair<Stock,
                    PriceQuote>>>() {
            };
            String priceQuotesJson = gson.toJson(priceQuotes, typeToken.getType());
            Bundle args = BundleFactory.defaultWatchListArgs(marketType, isRefresh, userDefaultWatchListData,
                    delayNotice, priceQuotesJson);
            getView().saveState(args);
        }
    }

    @Override
    public void updateStock(int index, Stock stock, boolean isRefresh) {
        // Unlike setRefreshing, this serializes without first checking for a watchlist or quotes.
        Gson gson = new Gson();
        TypeToken<List<GenericPair<Stock, PriceQuote>>> typeToken = new TypeToken<List<GenericPair<Stock,
                PriceQuote>>>() {
        };
        String priceQuotesJson = gson.toJson(priceQuotes, typeToken.getType());
        Bundle args = BundleFactory.defaultWatchListStockArgs(marketType, isRefresh, userDefaultWatchListData,
                delayNotice, priceQuotesJson, stock);
        // The bundle also carries the single stock, and the view restores it at the given index.
        getView().restoreState(index, args);
    }

    /**
     * A null argument, or any market other than HONG_KONG or US, leaves the flag unchanged. For
     * example, SHANGHAI with false stays delayed.
     */
    public void setDelayMode(Boolean isDelayed) {
        //only HK && US can switch to real time
        if ((marketType == MarketType.HONG_KONG || marketType == MarketType.US) && isDelayed != null) {
            this.isDelayed = isDelayed;
        }
    }

    @Override
    public void setEditMode(Boolean isDelayed) {
        setDelayMode(isDelayed);
        // Reads the field after setDelayMode, so for markets that cannot switch, the view follows
        // the unchanged flag.
        if (this.isDelayed) {
            getView().selectDelayedPrice();
        } else {
            getView().refreshAll();
        }

    }

    public void setWatchListData(UserDefaultWatchListData userDefaultWatchListData) {
        this.userDefaultWatchListData = userDefaultWatchListData;
    }

    public void showWatchListTitle(String watchListTitle) {
        // The watchlist name is passed to the view's showError.
        getView().showError(watchListTitle);
    }

    public void setPriceQuotes(List<GenericPair<Stock, PriceQuote>> pairs) {
        this.priceQuotes = pairs;
    }

    /**************************************************inner_section end**********************************************************/

    /**************************************************ClickEvent_section start**********************************************************/
    @Override
    public void onConfirm() {
        // Reads the market last stored by showMarket or onCancel.
        MarketType desireMarket = UserManager.getInstance().getMarketType();
        switchMarket(desireMarket);
    }

    public void switchMarket(MarketType desireMarket) {
        //切换到相应的市场
        if (desireMarket != marketType) {
            // A market other than the current one is shown empty. The current market instead
            // reloads its default watchlist, which uses this.marketType.
            getView().showMarketEmpty(desireMarket);
        } else {
            loadDefaultWatchList();
        }
    }

    @Override
    public void onCancel() {
        // Only CHINA is reset to HONG_KONG; any other stored market returns with no change.
        if (UserManager.getInstance().getMarketType() != MarketType.CHINA) {
            return;
        }
        UserManager.getInstance().setMarketType(MarketType.HONG_KONG);
        switchMarket(MarketType.HONG_KONG);
    }

    @Override
    public void showMarketTab(MarketType marketType) {

        // If a market is set and differs from the tab's, switchMarket gets the current market,
        // which matches and so reloads it. Otherwise HONG_KONG is passed: it reloads when
        // HONG_KONG is current, and is shown empty when any other market is current.
        if (this.marketType != null && this.marketType != marketType) {
            switchMarket(this.marketType);
        } else {
            switchMarket(MarketType.HONG_KONG);
        }
    }
    /**************************************************ClickEvent_section end**********************************************************/

    /**************************************************coachMark_section start**********************************************************/
    @Override
    public void start() {
        // The coach mark is checked first; the market itself is loaded by onConfirm.
        onDismiss();
    }

    @Override
    public void onDismiss() {
        // The status is saved as viewed before the coach mark is shown, so it appears at most
        // once. coachMarkShown keeps the status as it was before this call.
        coachMarkManager.queryStatus(CoachMarkType.WATCHLIST, new CoachMarkStatus.Callback() {
            @Override
            public void onStatusResult(CoachMarkType type, boolean viewed) {
                coachMarkShown = viewed;
                if (viewed) {
                    getView().hideCoachMark();
                } else {
                    coachMarkManager.saveStatus(type, true);
                    getView().showCoachMark(type);
                }
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 code) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });

    }

    public void release() {
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackCallback) {
        if (trackCallback == null) {
            return;
        }

        // Falls back to the globally stored market when this presenter has not chosen one yet.
        MarketType marketType = this.marketType;
        if (marketType == null) {
            marketType = UserManager.getInstance().getMarketType();
        }

        trackCallback.onTracking(
                TrackingManager.TrackingEventBuilder.of(new TrackingValueList.TrackingPageBuilder(TrackingValueList
                        .SourcePage.WatchList).setMarket(marketType)).withPage()
                        .setPageType(TrackingValueList.PageType.Product).withPageDetail().setTrackingPageType(new TrackingValueList.TrackingPageType
                        ()).build());
    }

    public void showCoachMarkIfNeeded() {
        // Runs only if the coach mark had been viewed before onDismiss. Flag 1 is checked, and
        // when it is unused it is set before the disclaimer is shown, so the disclaimer appears
        // once.
        if (coachMarkShown) {
            guideManager.check(1, new UsageGate.Listener() {
                @Override
                public void onResult(HSBCRespond.ErrorResponse2 code) {

                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onFailure(String code, String msg) {

                }

                @Override
                public void onResult(boolean used) {
                    if (!used) {
                        guideManager.setFlag(1, true);
                        getView().showDisclaimer();
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**************************************************coachMark_section end**********************************************************/

}

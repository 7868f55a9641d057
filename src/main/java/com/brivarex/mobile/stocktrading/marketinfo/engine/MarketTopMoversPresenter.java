/*
 * Drives the top movers part of the market screen. It keeps the selected market and exchange, and
 * turns them into one top movers request per mover type. It loads those requests through a service
 * proxy and pushes results, errors and loading state to the view. Picking a market that shows the
 * list derives a default exchange and loads at once. Picking an exchange or a mover type updates
 * the view and sends a click tracking event. init must have run with a non-null context before any
 * load, because every load goes through the proxy that init creates.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.content.Context;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketSelectionContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.TopMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversService;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketTopMoversRepository;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import security.threat.StringDecoder;

public class MarketTopMoversPresenter extends BasePresenter<TopMoversContract.TopMoversView>
        implements TopMoversContract.TopMoversPresenter {

    private static final String TAG = null;
    /**
     * Set only in init, and only when a context exists; stopRefresh uses it without a null check.
     */
    private transient TopMoversServiceProxy dataLoader;
    /**
     * Used only by loadMovers; the delay flag sent in each request is worked out from the market
     * in stopRefresh instead.
     */
    private final boolean delayed;
    /**
     * Stays null until an exchange is set; stopRefresh fills it from the market's default exchange
     * when it is still null.
     */
    private ExchangeType exchangeType;
    /**
     * Starts from the constructor flag and is replaced by the market's own setting each time
     * selectMarket runs.
     */
    private boolean showTopMoversList;
    private MarketType marketType;
    /**
     * Passed to the view whenever an exchange is chosen.
     */
    private transient MarketSelectionContract.MarketSelectionListener sortOptions;

    public MarketTopMoversPresenter(Context context, TopMoversContract.TopMoversView view, boolean delayed,
                                    boolean topMoversMarket,
                                    MarketSelectionContract.MarketSelectionListener sortOptions) {
        super(context, view);
        this.delayed = delayed;
        this.showTopMoversList = topMoversMarket;
        this.sortOptions = sortOptions;
        // Called from the constructor so the data loader exists as soon as the presenter does.
        this.init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            dataLoader = TopMoversServiceProxy.getInstance(MarketTopMoversRepository.getInstance(getContext()),
                                                           MarketTopMoversRepository.getInstance(getContext()));
        }

    }

    /**
     * Setting the exchange may also change the market, so later loads and tracking use the
     * matching market.
     */
    public void setExchangeType(ExchangeType exchangeType) {
        this.exchangeType = exchangeType;

        updateMarketFromExchange();
    }

    /**
     * Only two exchanges change the market: SZSE gives SHENZHEN and SHAS gives SHANGHAI, and any
     * other exchange leaves marketType as it was. Switching on a null enum throws, so callers must
     * pass a non-null exchange.
     */
    private void updateMarketFromExchange() {
        switch (exchangeType) {
            case SZSE:
                marketType = MarketType.SHENZHEN;
                break;
            case SHAS:
                marketType = MarketType.SHANGHAI;
                break;
            default:
                break;
        }
    }

    /**
     * Sets only the market and leaves the exchange unchanged.
     */
    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    @Override
    public void selectMarket(MarketType type) {
        // The market is stored first so the default exchange below is looked up for the new
        // market. The load in stopRefresh then reads both fields.
        setMarketType(type);

        showTopMoversList = type.isShowTopMoversList();
        if (showTopMoversList) {
            setExchangeType(ExchangeType.getDefaultExchangeTypeFromMarketType(marketType));
            stopRefresh();

        }

        // Runs whether or not the list is shown, so the view always learns the new market and the
        // list flag.
        refreshMarketView();
    }

    @Override
    public void loadMovers() {
        // Uses the constructor's flag, not the per-market delay that stopRefresh computes.
        getView().setRefreshing(delayed);
    }

    private void refreshMarketView() {
        refreshMovers();
    }

    @Override
    public void refreshMovers() {
        getView().setMarketRefreshing(showTopMoversList, marketType);
    }

    @Override
    public void stopRefresh() {
        // This covers a market set through setMarketType alone. For example, a market with a null
        // exchange takes that market's default exchange, and the market may then be remapped from
        // it.
        if (exchangeType == null) {
            setExchangeType(ExchangeType.getDefaultExchangeTypeFromMarketType(marketType));
        }

        getView().setLoading(true);

        // Copied into a final local so the callbacks below keep the exchange this load was built
        // for.
        final ExchangeType exchangeType = this.exchangeType;
        // One request is built for each mover type of the exchange; for example, four mover types
        // give four requests, each for the top 10, sent in one loadTopMovers call.
        final List<MoverType> moverTypes = MoverType.getMoverTypeListByExchangeType(exchangeType);
        // This local flag comes from the market and hides the field of the same name; only this
        // one goes into the requests.
        boolean delayed = MarketType.isTopMoversRequestDelay(marketType);
        List<GetMarketTopMoversRequest> requests = new ArrayList<>();
        for (MoverType moverType : moverTypes) {
            requests.add(
                new GetMarketTopMoversRequest(exchangeType, marketType, delayed, moverType));
        }

        dataLoader.loadTopMovers(requests, new TopMoversService.TopMoversCallback() {
            @Override
            public void onStart() {
                // Callbacks can arrive after the view is gone, so each one checks for the view
                // before touching it.
                if (getView() == null) {
                    return;
                }
                getView().setLoading(false);
            }

            @Override
            public void onTopMoversLoaded(LinkedHashMap<MoverType, MarketTopMovers> favList) {
                // Results are also dropped when the view still exists but is no longer active.
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                getView().showTopMovers(marketType, favList);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                // If the error code contains this marker string, the failure is shown as an empty
                // result: each requested mover type maps to null, in request order, and no message
                // appears. Any other failure clears the list with null and then passes the code
                // and message to the view.
                if (!TextUtils.isEmpty(errorCode) && errorCode.contains(StringDecoder.decode(12491))) {
                    LinkedHashMap<MoverType, MarketTopMovers>
                        topMovers = new LinkedHashMap<>();
                    for (MoverType moverType : moverTypes) {
                        topMovers.put(moverType, null);
                    }
                    // Goes through the same method as a real result, so the view checks there
                    // apply here too.
                    onTopMoversLoaded(topMovers);
                } else {
                    onTopMoversLoaded(null);
                    getView().onFailureMessage(errorCode, message);
                }

            }

            @Override
            public void onEnd() {
                if (getView() == null) {
                    return;
                }
                getView().setLoading(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 response) {
                if (getView() == null) {
                    return;
                }
                getView().showError(response);
            }
        });
    }

    @Override
    public void selectExchange(ExchangeType exchangeType) {
        // The exchange is stored first because it may switch the market; the view and the tracking
        // event below then see the updated market.
        setExchangeType(exchangeType);

        getView().showExchangeOptions(marketType, exchangeType, sortOptions);

        TrackingValueList.PageTrackingBuilder
            pageTracking =
            new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market)
                .setSecondLevel(TrackingValueList.PageSecondLevel.TopMovers);

        // Sends a click event on the Market top movers page, labelled with the chosen exchange's
        // tracking value.
        TrackingManager.TrackingEventBuilder.setPage(pageTracking)
            .setEventType(TrackingValueList.EventType.Click)
            .addValue(TrackingValueList.MarketTrackingValue.of(marketType))
            .beginAction()
            .setActionName(StringDecoder.decode(1160))
            .setLabel(exchangeType.getTrackingValue())
            .endAction()
            .send();
    }

    @Override
    public void refresh() {
        // Reloads using whatever market and exchange are currently stored.
        stopRefresh();
    }

    @Override
    public void selectMoverType(MoverType moverType) {
        // The view is updated for every mover type before tracking is decided.
        getView().showMoverType(marketType, exchangeType, moverType);

        TrackingValueList.PageTrackingBuilder pageTracking = null;
        // Each of the four named mover types maps to its own third-level page. Any other type
        // leaves pageTracking null, so no event is sent.
        switch (moverType) {
            case TURN:
                pageTracking =
                    new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.TopMovers)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.TopTurnover);
                break;
            case LOSEPCT:
                pageTracking =
                    new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.TopMovers)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.TopLosers);
                break;
            case GAINPCT:
                pageTracking =
                    new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.TopMovers)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.TopGainers);
                break;
            case VOL:
                pageTracking =
                    new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.TopMovers)
                        .setThirdLevel(TrackingValueList.PageThirdLevel.TopVolume);
                break;
            default:
                break;
        }

        if (pageTracking != null) {
            TrackingManager.TrackingEventBuilder.setPage(pageTracking)
                .setEventType(TrackingValueList.EventType.Click)
                .addValue(TrackingValueList.MarketTrackingValue.of(marketType))
                .beginAction()
                .setActionName(moverType.getTrackingValue())
                .endAction()
                .send();
        }

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        if (callback == null) {
            return;
        }

        // Falls back to the user's selected market while no market has been chosen here.
        MarketType
            currentMarket =
            marketType == null ? UserManager.getInstance().getSelectedMarket() : marketType;

        // Builds a product page-view event for the market with TopMovers as its third level and
        // hands the builder to the callback; nothing is sent from this method.
        callback.onTracking(
            TrackingManager.TrackingEventBuilder.setPage(
                new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setMarket(currentMarket)
                .setThirdLevel(TrackingValueList.PageThirdLevel.TopMovers))
                .beginPageType()
                .setPageType(TrackingValueList.PageType.Product)
                .endPageType()
                .addValue(new TrackingValueList.EmptyTrackingValue())
                .endAction());
    }

    static {
        StringDecoder.initClass(MarketTopMoversPresenter.class);
    }
}

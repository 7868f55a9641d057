/*
 * Drives an indices screen for one market at a time, which is held in marketType and read by every
 * request, view update and tracking event. On construction it obtains the indices loader and chart
 * data provider for the context. On refresh or a market change, stopUpdates shows loading and
 * requests the indices for marketType, passing the result to the view, and loadIndices then tells
 * the view whether the market is supported. Selecting an index shows its details and then either
 * clears the chart or fetches one-day chart data for that symbol. Each callback returns early when
 * the view is null, and most also return when the view is inactive.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.contract.IndicesContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketSelectionContract;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesService;
import com.brivarex.mobile.stocktrading.marketinfo.service.IndicesServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketIndicesRepository;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataApi;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.impl.ChartDataRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class IndicesEngine extends BasePresenter<IndicesContract.IndicesView>
        implements IndicesContract.IndicesPresenter {

    //<editor-fold desc="Non-serializable attributes">
    private transient IndicesServiceProxy indicesLoader;
    private transient ChartDataProxy chartDataProvider;
    private transient MarketSelectionContract.MarketSelectionListener marketTypeListener;
    //</editor-fold>

    private MarketType marketType;

    /**
     * Every chart request and every empty chart shown by this class uses this one-day period.
     */
    private static final ChartPeriodType defaultPeriod = ChartPeriodType.OneDay;

    /**
     * init runs last, after marketType and the listener are stored; with a null context both
     * proxies stay unset.
     */
    public IndicesEngine(Context context, IndicesContract.IndicesView view,
                         MarketType marketType,
                         MarketSelectionContract.MarketSelectionListener listener) {
        super(context, view);
        this.marketType = marketType;
        this.marketTypeListener = listener;
        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            // The repository from getInstance is passed for both constructor parameters of the
            // proxy.
            indicesLoader = IndicesServiceProxy.getInstance(
                    MarketIndicesRepository.getInstance(getContext()),
                    MarketIndicesRepository.getInstance(getContext()));
            chartDataProvider = ChartDataProxy.getInstance(ChartDataRepositoryImpl.getInstance(getContext()));
        }
    }

    @Override
    public void loadIndices() {
        // Only reports whether marketType is supported; the indices request itself is made by
        // stopUpdates, which is why refresh and selectMarket call stopUpdates before this.
        getView().setMarketSupported(Boolean.valueOf(isSupportedMarket()));
    }

    @Override
    public void selectMarket(MarketType marketType) {
        // The new market is stored first so that the tracking event, the indices request and the
        // support flag all use it.
        this.marketType = marketType;

        // Only SHANGHAI and SHENZHEN send a click event, named by a decoded prefix followed by the
        // market's localized name; every other market goes to the empty default branch.
        switch (marketType) {
            case SHANGHAI:
            case SHENZHEN:
                TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageInfo(TrackingValueList.SourcePage.Market)
                        .withSecondLevel(TrackingValueList.PageSecondLevel.TopMovers))
                        .setEventType(TrackingValueList.EventType.Click)
                        .setMarketValue(TrackingValueList.MarketTrackingValue.of(marketType))
                        .withEvent()
                        .setEventName(StringDecoder.decode(1176) + marketType.getName(getContext()))
                        .build()
                        .send();
            default:
        }

        // stopUpdates issues the request for the new market, then loadIndices updates the support
        // flag; refresh repeats the same pair without changing marketType.
        stopUpdates();
        loadIndices();
    }

    @Override
    public void refresh() {
        stopUpdates();
        loadIndices();
    }

    @Override
    public void selectIndex(MarketIndices.Details index) {
        // For US and OTHERS the selection is ignored, so no details or chart are shown.
        if (!isSupportedMarket()) { //US or OTHERS market type
            return;
        }

        getView().showIndexDetails(index, marketType);

        // For the one symbol without a chart, the provider is refreshed and a null chart is shown,
        // so no chart data is displayed for that index.
        if (!isChartSupported(index)) {
            chartDataProvider.refresh();
            getView().showChart(null, defaultPeriod, marketType);
        } else {
            boolean needDelayed;

            String indexSymbol = index.indexSymbol;
            // Only one specific symbol requests delayed data; the flag is passed as the last
            // argument of the chart request.
            if (StringDecoder.decode(1177).equals(indexSymbol)) {
                needDelayed = true;
            } else {
                needDelayed = false;
            }

            // Requests chart data for a one-element symbol array with the default period; the
            // other numeric and boolean arguments are fixed values.
            chartDataProvider.fetchChartData(new ChartDataRequest(marketType, new String[]{indexSymbol},
                            defaultPeriod, 1, true, true, true, true, true,
                            true, needDelayed),
                    new ChartDataApi.ChartDataCallback() {
                        @Override
                        public void onResult(HSBCRespond.ErrorResponse2 errorObject) {
                            if (getView() == null)
                                return;
                            getView().showError(errorObject);
                        }

                        @Override
                        public void onEnd() {
                            if (getView() == null)
                                return;
                            getView().showLoading(false);
                        }

                        @Override
                        public void onStart() {
                            // Skipped when the view is inactive; otherwise this hides the loading
                            // indicator, as onEnd does.
                            if (getView() == null || !getView().isActive())
                                return;
                            getView().showLoading(false);
                        }

                        @Override
                        public void onChartDataLoaded(ChartData chartData) {
                            if (getView() == null || !getView().isActive())
                                return;
                            getView().showChart(chartData, defaultPeriod, marketType);
                        }

                        // A failure shows an empty chart instead of a message, while an error
                        // object passed to onResult goes to showError.
                        @Override
                        public void onFailure(String code, String description) {
                            if (getView() == null || !getView().isActive())
                                return;
                            getView().showChart(null, defaultPeriod, marketType);
                        }
                    });
        }

    }

    //<editor-fold desc="Helper to identify if market and chart are supported">

    /**
     * No chart is available for one specific index symbol
     */
    private boolean isChartSupported(MarketIndices.Details index) {
        // False only for one decoded symbol; every other symbol is treated as having a chart.
        return !StringDecoder.decode(1175).equals(index.indexSymbol);
    }

    private boolean isSupportedMarket() {
        // Everything except US and OTHERS counts as supported, including a null marketType.
        return (marketType != MarketType.US && marketType != MarketType.OTHERS);
    }
    //</editor-fold>

    @Override
    public void stopUpdates() {
        // The loading indicator is shown before the request, and onStart and onEnd each hide it
        // again.
        getView().showLoading(true);
        indicesLoader.loadIndices(marketType, new IndicesService.IndicesCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorObject) {
                if (getView() == null)
                    return;
                getView().showError(errorObject);
            }

            @Override
            public void onEnd() {
                if (getView() == null)
                    return;
                getView().showLoading(false);
            }

            @Override
            public void onIndicesLoaded(MarketIndices indices) {
                if (getView() == null || !getView().isActive())
                    return;
                // The support flag is computed when the result arrives, from the marketType held
                // at that moment.
                getView().showIndices(indices, marketType, isSupportedMarket());
            }

            @Override
            public void onFailure(String code, String description) {
                if (getView() == null || !getView().isActive())
                    return;
                // A failure code and description go to showErrorMessage, whereas an error object
                // passed to onResult goes to showError.
                getView().showErrorMessage(code, description);
            }

            @Override
            public void onStart() {
                if (getView() == null)
                    return;
                getView().showLoading(false);
            }
        });
    }

    //<editor-fold desc="Tracking">
    @Override
    public void onIndexClicked(MarketIndices.Details index) {
        // Tracking and navigation happen only for a non-null index outside the US market; OTHERS
        // still passes this check.
        if (marketType != MarketType.US && index != null) {
            TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageInfo(TrackingValueList.SourcePage.Market)
                    .withSecondLevel(TrackingValueList.PageSecondLevel.Indices))
                    .setEventType(TrackingValueList.EventType.Click)
                    .setMarketValue(TrackingValueList.MarketTrackingValue.of(marketType))
                    .withEvent()
                    .setEventName(StringDecoder.decode(1178))
                    .setSymbol(index.getSymbol())
                    .build()
                    .send();

            // The detail screen opens after the click event has been sent.
            getView().openIndexDetail(marketType, index);
        }
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // A null callback means nothing is built.
        if (callback == null) {
            return;
        }

        // Falls back to the user's stored market type when none has been selected yet, so the
        // page-view event always names a market.
        MarketType trackingType = marketType == null ? UserManager.getInstance().getMarketType() : marketType;

        // The page-view event is built and handed to the callback rather than sent here.
        callback.onTracking(TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageInfo(TrackingValueList.SourcePage.Market)
                .withMarket(trackingType)
                .withThirdLevel(TrackingValueList.PageThirdLevel.Indices))
                .withPageView()
                .setPageType(TrackingValueList.PageType.Product)
                .withContent()
                .setContentValue(new TrackingValueList.EmptyTrackingValue())
                .build());
    }
    //</editor-fold>
}

/*
 * Shows a stock chart for one symbol: it fetches chart data through a shared chart repository,
 * keeps a raw copy and a filtered copy of the result, and passes both to the view along with the
 * current period. Fetching happens in two steps. onZoomIn requests data for the current period,
 * then loadChartDataFrom requests a second batch starting at the first point's date and removes
 * points that have no value. Most gesture and toggle handlers first send a click tracking event
 * tagged with the market and symbol, then ask the view to show something. The two data copies are
 * written to a Bundle as Gson JSON by saveState and read back by onRestoreState.
 */
package com.brivarex.mobile.stocktrading.quote.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.quote.contract.ChartContract;
import com.brivarex.mobile.stocktrading.quote.contract.CurrencyProvider;
import com.brivarex.mobile.stocktrading.quote.contract.SymbolProvider;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataApi;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.impl.ChartDataRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import security.threat.FdyyJv9r;

public class ChartPresenter extends BasePresenter<ChartContract.ChartView> implements ChartContract.ChartPresenter {

    /**
     * Both repositories are set only in init and only when a context exists; without one they stay
     * null, and fetches or coach-mark queries through them throw NullPointerException.
     */
    private transient ChartDataProxy chartRepository;

    private transient CoachMarkStatusProxy coachMarkRepository;

    /**
     * Raw result of the latest onZoomIn fetch, possibly null or empty; it is cached so
     * onFullscreenChanged and onChartTypeChanged can redraw without fetching again.
     */
    private transient ChartData chartData;

    /**
     * Result of the second fetch with null-valued points removed. It is null when that fetch
     * failed or returned no data, or when the first fetch had no data. It is passed to the view
     * together with chartData.
     */
    private transient ChartData filteredChartData;

    /**
     * Starts at one day and changes only in onPeriodChanged, which does not fetch by itself.
     */
    private ChartPeriodType periodType = ChartPeriodType.OneDay;

    private final SymbolProvider stock;

    private final CurrencyProvider sourceInfo;

    private MarketType marketType;

    /**
     * Fixed at construction. It switches the request flag between 1 (outside watchlist mode) and
     * 0, gates the pan and reset handlers, and is required for the coach mark to show.
     */
    private final boolean isWatchlistMode;

    private TrackingValueList.SourcePage sourcePage;

    /**
     * Stores every input and then calls init, so the repositories exist as soon as construction
     * ends, provided a context is available.
     */
    public ChartPresenter(final Context context, final ChartContract.ChartView view, final SymbolProvider stock, final MarketType marketType,
                          final CurrencyProvider sourceInfo, final boolean isWatchlistMode, final TrackingValueList.SourcePage sourcePage) {
        super(context, view);

        this.sourceInfo = sourceInfo;
        this.stock = stock;
        this.marketType = marketType;
        this.isWatchlistMode = isWatchlistMode;
        this.sourcePage = sourcePage;

        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            // Each repository is a proxy obtained through getInstance, wrapping a store that is
            // also obtained through getInstance with the context.
            chartRepository = ChartDataProxy.getInstance(ChartDataRepositoryImpl.getInstance(getContext()));
            coachMarkRepository = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(getContext()));
        }
    }

    @Override
    public void onChartLoaded() {
        // The market's title format receives the symbol as its argument. The second text starts as
        // a fixed string and is replaced by the provider's name only when a currency provider was
        // given.
        String title = String.format(marketType.getTitleFormat(getContext()), stock.getSymbol());
        String code = FdyyJv9r.CG8wOp4p(6650);

        if (sourceInfo != null) {
            code = sourceInfo.getName();
        }

        getView().showChartTitledMessage(title, code);
    }

    @Override
    public void onZoomIn() {
        // Reads the period once, so this request uses the period that is current when the call is
        // made.
        ChartPeriodType period = periodType;

        getView().setProgressVisible(true);

        // isIndex is true only when the symbol equals one fixed string; it is sent as the last
        // request argument.
        boolean isIndex = FdyyJv9r.CG8wOp4p(6651).equals(stock.getSymbol());

        // The first request carries no start date and no extra numeric argument, unlike the
        // request built in loadChartDataFrom.
        chartRepository.fetchChartData(new ChartDataRequest(marketType,
                new String[]{stock.getSymbol()},
                period,
                !isWatchlistMode ? 1 : 0,
                true,
                true,
                true,
                true,
                true,
                true,
                isIndex), new ChartDataApi.ChartDataCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onStart() {
                // onStart touches the view only while it is attached and active; the other
                // callbacks here call getView() without this check.
                if (getView() == null || !getView().isActive()) {
                    return;
                }

                getView().setProgressVisible(false);
            }

            @Override
            public void onChartDataLoaded(ChartData chartData) {
                ChartPresenter.this.chartData = chartData;

                // Empty or null results are shown straight away with no filtered copy. Otherwise a
                // second fetch starts at the first point's timestamp: a first point whose
                // getDate() is t milliseconds gives a request beginning at new Date(t).
                if (chartData == null || !chartData.hasChartData()) {
                    filteredChartData = null;

                    getView().showChartData(ChartPresenter.this.chartData, periodType, isWatchlistMode, null, false);
                } else {
                    // periodType is read when the callback runs, so a period changed through
                    // onPeriodChanged in the meantime is used for the second request.
                    loadChartDataFrom(periodType, chartData.resultList.get(0).fieldedDataList.get(0).getDate().longValue());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the view is told to show its chart progress state; chartData keeps
                // its previous value because onChartDataLoaded did not run.
                getView().showChartProgress();
            }
        });
    }

    /**
     * Second-stage fetch. startTime is converted to a Date and formatted with a fixed pattern, and
     * this request also passes 50 and the isIndex flag.
     */
    private void loadChartDataFrom(final ChartPeriodType period, final long startTime) {
        getView().setProgressVisible(true);

        boolean isIndex = FdyyJv9r.CG8wOp4p(6618).equals(stock.getSymbol());

        chartRepository.fetchChartData(
                new ChartDataRequest(
                        marketType,
                        new String[]{stock.getSymbol()},
                        period,
                        null,
                        DateTimeUtils.formatDate(new Date(startTime), FdyyJv9r.CG8wOp4p(6619)),
                        !isWatchlistMode ? 1 : 0,
                        true,
                        true,
                        true,
                        true,
                        true,
                        true,
                        50,
                        isIndex
                ),
                new ChartDataApi.ChartDataCallback() {
                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                        getView().showErrorResponse(errorResponse);
                    }

                    @Override
                    public void onEnd() {
                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onStart() {
                        if (getView() == null || !getView().isActive()) {
                            return;
                        }

                        getView().setProgressVisible(false);
                    }

                    @Override
                    public void onChartDataLoaded(ChartData chartData) {
                        // Cleared first, so any path that leaves the branch below keeps no
                        // filtered data from an earlier fetch.
                        filteredChartData = null;

                        if (chartData != null && chartData.hasChartData()) {
                            // Only the first result's list is filtered, and it is filtered in
                            // place. Removing through the iterator avoids the
                            // ConcurrentModificationException that list.remove inside a for-each
                            // loop would raise.
                            final List<ChartData.Result.Data> fieldedDataList = chartData.resultList.get(0).fieldedDataList;

                            // drop points that carry no value
                            for (Iterator<ChartData.Result.Data> iterator = fieldedDataList.iterator(); iterator.hasNext(); ) {
                                ChartData.Result.Data data = iterator.next();

                                // For example, values [10.2, null, 10.5] become [10.2, 10.5].
                                if (data.getValue() == null) {
                                    iterator.remove();
                                }
                            }

                            filteredChartData = chartData;
                        }

                        // Shows the cached first-fetch data next to the filtered second-fetch
                        // data. The final false is what sets this call apart from the fullscreen
                        // redraw, which passes true.
                        getView().showChartData(ChartPresenter.this.chartData, period, isWatchlistMode, filteredChartData, false);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failed second fetch still redraws the first result, only without a
                        // filtered copy.
                        filteredChartData = null;

                        getView().showChartData(ChartPresenter.this.chartData, period, isWatchlistMode, null, false);
                    }
                });
    }

    @Override
    public void onZoomOut() {
        getView().showMarketType(marketType);
    }

    @Override
    public void onRendererChanged(IRenderer.ChartTouchPoint touchPoint) {
        // Forwards the touched point with the current mode, market and period so the view can
        // render it.
        getView().showRenderer(touchPoint, isWatchlistMode, marketType, periodType);
    }

    @Override
    public void onPanLeft() {
        // Pan left and pan right act only in watchlist mode, where they send a click event and
        // preselect Buy or Sell; outside watchlist mode they do nothing.
        if (isWatchlistMode) {
            TrackingManager.TrackingEventBuilder.from(buildTrackingBuilder())
                    .forEvent()
                    .eventType(TrackingValueList.EventType.Click)
                    .market(TrackingValueList.MarketTrackingValue.of(marketType))
                    .withProduct()
                    .productCode(stock.getSymbol())
                    .eventAction(FdyyJv9r.CG8wOp4p(6652))
                    .build()
                    .send();

            getView().showTradeType(TradeType.Buy);
        }
    }

    @Override
    public void onPanRight() {
        // Same as onPanLeft except for a different event action and preselecting Sell.
        if (isWatchlistMode) {
            TrackingManager.TrackingEventBuilder.from(buildTrackingBuilder())
                    .forEvent()
                    .eventType(TrackingValueList.EventType.Click)
                    .market(TrackingValueList.MarketTrackingValue.of(marketType))
                    .withProduct()
                    .productCode(stock.getSymbol())
                    .eventAction(FdyyJv9r.CG8wOp4p(6653))
                    .build()
                    .send();

            getView().showTradeType(TradeType.Sell);
        }
    }

    @Override
    public void onReset() {
        if (isWatchlistMode) {
            TrackingManager.TrackingEventBuilder.from(buildTrackingBuilder())
                    .forEvent()
                    .eventType(TrackingValueList.EventType.Click)
                    .market(TrackingValueList.MarketTrackingValue.of(marketType))
                    .withProduct()
                    .productCode(stock.getSymbol())
                    .eventAction(FdyyJv9r.CG8wOp4p(6654))
                    .build()
                    .send();

            // The cast requires the SymbolProvider passed to the constructor to be a Stock; any
            // other implementation throws ClassCastException here.
            getView().showChartStock(marketType, (Stock) stock);
        }
    }

    @Override
    public void onCrosshairToggled() {
        // This fixed string is kept only when there is no context. With a context, each market
        // gets its own disclaimer resource: Shanghai and China share one, and unlisted markets get
        // the generic one.
        String message = FdyyJv9r.CG8wOp4p(6655);

        if (getContext() != null) {
            switch (marketType) {
                case HONG_KONG:
                    message = getContext().getString(R.string.chart_disclaimer_hk);
                    break;
                case SHANGHAI:
                case CHINA:
                    message = getContext().getString(R.string.chart_disclaimer_sh);
                    break;
                case SHENZHEN:
                    message = getContext().getString(R.string.chart_disclaimer_sz);
                    break;
                case US:
                    message = getContext().getString(R.string.chart_disclaimer_us);
                    break;
                default:
                    message = getContext().getString(R.string.chart_disclaimer_other);
                    break;
            }
        }

        getView().showChartMessage(message);
    }

    @Override
    public void onRendererViewChanged(final IRenderer.ChartTouchPoint touchPoint, View rendererView) {
        AccessibilityAnnouncer.getInstance(getContext())
                .announceWithOptions(getContext(), rendererView, buildAccessibilityText(touchPoint), true);
    }

    /**
     * Builds the spoken text: an optional max or min marker, the formatted date, then volume,
     * high, low, open and close, each as a label followed by its value. Every label falls back to
     * a fixed string when there is no context.
     */
    private String buildAccessibilityText(final IRenderer.ChartTouchPoint touchPoint) {
        StringBuilder accessibilityText = new StringBuilder();

        String date;
        if (getContext() != null) {
            date = DateTimeUtils.formatDate(new Date(touchPoint.point.getDate().longValue()), getContext().getString(R.string.date_format_accessibility_chart));
        } else {
            date = FdyyJv9r.CG8wOp4p(6620);
        }
        Logger.debug(FdyyJv9r.CG8wOp4p(6621), date);

        // Max is checked first, so a point flagged as both max and min is announced only as max.
        if (touchPoint.isMaxPoint()) {
            if (getContext() != null) {
                accessibilityText.append(getContext().getString(R.string.accessibility_chart_max_point));
            } else {
                accessibilityText.append(FdyyJv9r.CG8wOp4p(6622));
            }
        } else if (touchPoint.isMinPoint()) {
            if (getContext() != null) {
                accessibilityText.append(getContext().getString(R.string.accessibility_chart_min_point));
            } else {
                accessibilityText.append(FdyyJv9r.CG8wOp4p(6623));
            }
        }
        accessibilityText.append(date);

        accessibilityText.append(FdyyJv9r.CG8wOp4p(6624));
        if (getContext() != null) {
            accessibilityText.append(getContext().getString(R.string.common_volume));
        } else {
            accessibilityText.append(FdyyJv9r.CG8wOp4p(6625));
        }
        accessibilityText.append(FdyyJv9r.CG8wOp4p(6626));
        // Values pass through doubleValue and Double.toString, so a volume of 1200 is read as
        // 1200.0, and no rounding to the market's scale is applied.
        accessibilityText.append(Double.toString(touchPoint.point.getVolume().doubleValue()));

        accessibilityText.append(FdyyJv9r.CG8wOp4p(6627));
        if (getContext() != null) {
            accessibilityText.append(getContext().getString(R.string.chart_price_high));
        } else {
            accessibilityText.append(FdyyJv9r.CG8wOp4p(6628));
        }
        accessibilityText.append(FdyyJv9r.CG8wOp4p(6629));
        accessibilityText.append(Double.toString(touchPoint.point.getHigh().doubleValue()));

        accessibilityText.append(FdyyJv9r.CG8wOp4p(6630));
        if (getContext() != null) {
            accessibilityText.append(getContext().getString(R.string.chart_price_low));
        } else {
            accessibilityText.append(FdyyJv9r.CG8wOp4p(6631));
        }
        accessibilityText.append(FdyyJv9r.CG8wOp4p(6632));
        accessibilityText.append(Double.toString(touchPoint.point.getLow().doubleValue()));

        accessibilityText.append(FdyyJv9r.CG8wOp4p(6633));
        if (getContext() != null) {
            accessibilityText.append(getContext().getString(R.string.chart_price_open));
        } else {
            accessibilityText.append(FdyyJv9r.CG8wOp4p(6634));
        }
        accessibilityText.append(FdyyJv9r.CG8wOp4p(6635));
        accessibilityText.append(Double.toString(touchPoint.point.getOpen().doubleValue()));

        accessibilityText.append(FdyyJv9r.CG8wOp4p(6636));
        if (getContext() != null) {
            accessibilityText.append(getContext().getString(R.string.chart_price_close));
        } else {
            accessibilityText.append(FdyyJv9r.CG8wOp4p(6637));
        }
        accessibilityText.append(FdyyJv9r.CG8wOp4p(6638));
        accessibilityText.append(Double.toString(touchPoint.point.getClose().doubleValue()));

        Logger.debug(FdyyJv9r.CG8wOp4p(6639), FdyyJv9r.CG8wOp4p(6640) + accessibilityText.toString());

        return accessibilityText.toString();
    }

    @Override
    public void onMaximize() {
        getView().showLoadingState(isWatchlistMode);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        // The page view is always tagged FullChart, whatever sourcePage the constructor received,
        // and carries an empty value.
        trackingCallback.onTracking(TrackingManager.TrackingEventBuilder.from(
                new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.FullChart))
                .forPageView()
                .pageType(TrackingValueList.PageType.Product)
                .withValue()
                .value(new TrackingValueList.EmptyTrackingValue())
                .build());
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // After tracking, the view is redrawn from the cached data without a fetch; the true flag
        // is the only difference from the other showChartData calls.
        TrackingManager.TrackingEventBuilder.from(buildTrackingBuilder())
                .forEvent()
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.of(marketType))
                .withProduct()
                .productCode(stock.getSymbol())
                .eventAction(FdyyJv9r.CG8wOp4p(6647) + (isFullscreen ? FdyyJv9r.CG8wOp4p(6648) : FdyyJv9r.CG8wOp4p(6649)))
                .build()
                .send();

        getView().showChartData(chartData, periodType, isWatchlistMode, filteredChartData, true);
    }

    @Override
    public void onPeriodChanged(ChartPeriodType period) {
        TrackingManager.TrackingEventBuilder.from(buildTrackingBuilder())
                .forEvent()
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.of(marketType))
                .withProduct()
                .productCode(stock.getSymbol())
                .eventAction(FdyyJv9r.CG8wOp4p(6645) + period.getTrackingValue())
                .build()
                .send();
        // Only stores the period; nothing is redrawn or fetched until the next onZoomIn.
        this.periodType = period;
    }

    @Override
    public void onChartTypeChanged(ChartType chartType) {
        TrackingManager.TrackingEventBuilder.from(buildTrackingBuilder())
                .forEvent()
                .eventType(TrackingValueList.EventType.Click)
                .market(TrackingValueList.MarketTrackingValue.of(marketType))
                .withProduct()
                .productCode(stock.getSymbol())
                .eventAction(FdyyJv9r.CG8wOp4p(6646) + chartType.getTrackingValue())
                .build()
                .send();

        // With no first-fetch result there is nothing to redraw, so the view shows its progress
        // state.
        if (chartData == null) {
            getView().showChartProgress();
        } else {
            getView().showChartData(chartData, periodType, isWatchlistMode, filteredChartData, false);
        }
    }

    /**
     * Every click event in this class is tagged with the constructor's sourcePage and the
     * full-screen chart interaction second level.
     */
    private TrackingValueList.PageTrackingBuilder buildTrackingBuilder() {
        return new TrackingValueList.PageTrackingBuilder(sourcePage)
                .secondLevel(TrackingValueList.PageSecondLevel.FullScreenChartInteraction);
    }

    @Override
    public void onExport() {
        if (AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
            getView().showEmptyState();
        } else {
            getView().hideChartProgress();
        }
    }

    @Override
    public void onRendererRemoved(IRenderer.ChartTouchPoint touchPoint) {
        // Rounds half-up to the scale returned for the market. With scale 2, 1.125, which is exact
        // in binary, becomes 1.13, while 12.345 becomes 12.34 because new BigDecimal(double) keeps
        // the double's value just below 12.345. Unlike onChartLoaded, sourceInfo is used here
        // without a null check.
        BigDecimal bigDecimal = new BigDecimal(touchPoint.point.getValue().doubleValue());
        bigDecimal = bigDecimal.setScale(MarketCodeMapper.getMarketCode(marketType), RoundingMode.HALF_UP);
        String currency = sourceInfo.getCurrency(getContext());
        getView().showChartPrice(marketType, bigDecimal, currency);
    }

    @Override
    public void onMinimize() {

    }

    @Override
    public Bundle saveState() {
        // Only non-null copies are written, each as Gson JSON under its own key; a null copy is
        // simply left out of the bundle.
        final Bundle bundle = new Bundle();

        final Gson gson = new Gson();

        if (chartData != null) {
            bundle.putString(FdyyJv9r.CG8wOp4p(6656), gson.toJson(chartData));
        }

        if (filteredChartData != null) {
            bundle.putString(FdyyJv9r.CG8wOp4p(6657), gson.toJson(filteredChartData));
        }

        return bundle;
    }

    @Override
    public void onRestoreState(Bundle restoredState) {
        // A null bundle leaves both fields as they are. Each field is replaced only when its key
        // is present and the stored string is non-empty; otherwise its current value is kept.
        if (restoredState == null) {
            return;
        }

        if (restoredState.containsKey(FdyyJv9r.CG8wOp4p(6641))) {
            String gsonString = restoredState.getString(FdyyJv9r.CG8wOp4p(6642));
            if (!TextUtils.isEmpty(gsonString)) {
                chartData = new Gson().fromJson(gsonString, ChartData.class);
            }
        }

        if (restoredState.containsKey(FdyyJv9r.CG8wOp4p(6643))) {
            String gsonString = restoredState.getString(FdyyJv9r.CG8wOp4p(6644));
            if (!TextUtils.isEmpty(gsonString)) {
                filteredChartData = new Gson().fromJson(gsonString, ChartData.class);
            }
        }
    }

    @Override
    public void onLegendToggled() {
        // Passes the same 1/0 watchlist flag that the fetch requests use.
        getView().showPeriod(marketType, !isWatchlistMode ? 1 : 0, periodType);
    }

    @Override
    public void onIndicatorToggled() {
        getView().showChartPeriod(periodType, marketType);
    }

    @Override
    public void onSwipeLeft() {
        // Asks the coach-mark store whether the chart coach mark has already been shown.
        coachMarkRepository.queryStatus(CoachMarkType.CHART, new CoachMarkStatus.Callback() {
            @Override
            public void onStatusResult(CoachMarkType type, boolean hasShown) {
                // Every other case, including being outside watchlist mode or the mark having
                // already been shown, leads to the chart error state instead.
                if (isWatchlistMode && !hasShown) {
                    // record coachmark status
                    coachMarkRepository.saveStatus(type, true);

                    // show coachmark
                    getView().showCoachMark(type);
                } else {
                    getView().showChartErrorState();
                }
            }

            // On cancel, error or failure, neither showCoachMark nor showChartErrorState is called, so
            // the view gets no answer.
            @Override
            public void onStart() {
                // ignore
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                // ignore
            }

            @Override
            public void onEnd() {
                // ignore
            }

            @Override
            public void onFailure(String errorId, String errorMessage) {
                // ignore
            }
        });
    }

    @Override
    public void onSwipeRight() {
        // Passes the presenter's constructor inputs unchanged to open the quote detail.
        getView().openQuoteDetail(stock, marketType, sourceInfo, isWatchlistMode, sourcePage);
    }
}

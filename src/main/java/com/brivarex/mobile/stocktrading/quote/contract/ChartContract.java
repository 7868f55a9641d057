/*
 * Defines the two halves of the chart screen. The view renders chart data, progress, messages, the
 * market, stock, price and period, and touch renderers. The presenter receives period and
 * chart-type changes, gestures such as pans, zooms and swipes, toggles, fullscreen changes and
 * renderer events, and it answers by calling view methods. The presenter keeps screen state across
 * recreation through a pair of calls: saveState returns a Bundle, and onRestoreState takes that
 * Bundle back.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import android.os.Bundle;
import android.view.View;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.math.BigDecimal;

public interface ChartContract {

    interface ChartView extends BaseView<ChartPresenter> {

        void showEmptyState();

        void showChartErrorState();

        /**
         * Gives the view the main series and a comparison series in a single call, together with
         * the two boolean flags, so both data sets arrive together.
         */
        void showChartData(ChartData chartData, ChartPeriodType periodType, boolean enableLoadMore, ChartData compareData, boolean loadCompare);

        void showChartTitledMessage(String title, String message);

        void showChartMessage(String message);

        void hideChartProgress();

        void showChartProgress();

        void showMarketType(MarketType marketType);

        void showChartStock(MarketType marketType, Stock stock);

        void showChartPrice(MarketType marketType, BigDecimal price, String currency);

        void showChartPeriod(ChartPeriodType periodTypeText, MarketType marketType);

        /**
         * Takes a position index as well as the period type, so the view can select the matching
         * entry by position.
         */
        void showPeriod(MarketType marketType, int index, ChartPeriodType periodType);

        void showLoadingState(boolean showLoading);

        void showCoachMark(CoachMarkType coachMarkType);

        void showTradeType(TradeType tradeType);

        /**
         * Symbol and currency are passed as the Serializable provider interfaces, which lets them
         * travel inside a Bundle or Intent extra.
         */
        void openQuoteDetail(SymbolProvider symbol, MarketType marketType, CurrencyProvider currency, boolean showProgress, TrackingValueList.SourcePage sourcePage);

        /**
         * The touch point is the same IRenderer type that the presenter receives in
         * onRendererChanged and related callbacks, which lets the two sides exchange renderer
         * state.
         */
        void showRenderer(IRenderer.ChartTouchPoint touchPoint, boolean showCrosshair, MarketType marketType, ChartPeriodType periodType);
    }

    interface ChartPresenter extends BaseCallbacks {

        void onPeriodChanged(ChartPeriodType periodType);

        /**
         * Expects a Bundle produced by saveState.
         */
        void onRestoreState(Bundle savedState);

        Bundle saveState();

        void onChartLoaded();

        void onChartTypeChanged(ChartType chartType);

        void onRendererChanged(IRenderer.ChartTouchPoint touchPoint);

        void onRendererRemoved(IRenderer.ChartTouchPoint touchPoint);

        /**
         * Unlike the other renderer callbacks, this one also receives the View that previews the
         * chart.
         */
        void onRendererViewChanged(IRenderer.ChartTouchPoint touchPoint, View chartPreview);

        void onPanLeft();

        void onPanRight();

        void onCrosshairToggled();

        void onZoomIn();

        void onZoomOut();

        void onReset();

        void onLegendToggled();

        void onFullscreenChanged(boolean showFullscreen);

        void onMaximize();

        void onMinimize();

        void onExport();

        void onSwipeLeft();

        void onSwipeRight();

        void onIndicatorToggled();
    }
}

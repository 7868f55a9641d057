/*
 * Hosts a landscape stock chart: it draws presenter-supplied ChartData into a Chart through a
 * ChartBuilder, offers period, chart-type and SMA controls, and shows the touched point's date,
 * volume and OHLC values in place of the normal header. The presenter is injected through
 * setPresenter and drives the screen by calling the show* view methods, while clicks, touches and
 * orientation changes are forwarded back to it. The controls are set up in setupControls, which
 * runs through showChartErrorState after the coach mark returns or a sonification fragment closes.
 * chartType, periodTypes, marketType, the SMA flags and the last chartBuilder are shared by these
 * paths. Trade, stock and long-touch results go back to the hosting activity through setResult
 * followed by finish.
 */
package com.brivarex.mobile.stocktrading.quote.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.DropdownPicker;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.OrientationHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.ToneGenerator;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.DisclaimerView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.activity.QuoteFullChartLongTouchActivity;
import com.brivarex.mobile.stocktrading.quote.contract.ChartContract;
import com.brivarex.mobile.stocktrading.quote.contract.CurrencyProvider;
import com.brivarex.mobile.stocktrading.quote.contract.SymbolProvider;
import com.brivarex.mobile.stocktrading.quote.engine.QuotePresenter;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.ChartBuilder;
import com.brivarex.mobile.stocktrading.quote.ui.chart.SelectedCrossView;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.IRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.ValueFormatter;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.math.BigDecimal;
import java.util.Date;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Every presenter-facing method dereferences the presenter field, so setPresenter has to run
 * before setupContent, setupControls or any touch callback.
 */
public class FullChartLandscapeFragment extends ActionBarFragment implements ChartContract.ChartView {
    /**
     * Milliseconds used both for the fade-in in showChartData and for the SMA fade-out in
     * setSmaEnabled.
     */
    private static final int ALPHA_ANIM_DURATION = 250;

    private LinearLayout timeTypeContainer;
    private LinearLayout chartTypeContainer;
    private TextView timeTypeView;
    private TextView chartTypeView;
    private TextView stockCodeView;
    private TextView stockNameView;
    private TextView smaTypeView;
    private LinearLayout smaTypeContainer;
    private ImageView closeButton;
    private View watchListButton;
    private View alertButton;
    private TextView yAxisHeaderView;
    private Chart chart;
    private SelectedCrossView selectedCrossView;

    private View fullChartHeader;
    private View touchHeader;
    private TextView touchDateView;
    private TextView touchVolView;
    private TextView touchOpenTitleView;
    private TextView touchCloseTitleView;
    private TextView touchHighTitleView;
    private TextView touchLowTitleView;
    private TextView touchOpenView;
    private TextView touchCloseView;
    private TextView touchHighView;
    private TextView touchLowView;

    private View touchVolContainer;
    private View buySellContainer;
    private View buyButton;
    private View sellButton;
    private View smaContainer;
    private View smaStaticContainer;
    private TextView sma10View;
    private TextView sma20View;
    private TextView sma50View;
    private View noChartView;
    private DisclaimerView disclaimerView;

    /**
     * Read by drawChart when building and used as the preselected row of the chart-type picker
     * through its ordinal.
     */
    private ChartType chartType;
    /**
     * SMA lines and labels appear only when this and hasSmaData are both true.
     */
    private boolean smaEnabled = false;
    /**
     * Set in showChartData from the SMA data it receives, so it stays false until the first data
     * arrives.
     */
    private boolean hasSmaData = false;
    /**
     * Non-null only while an SMA fade is running; a toggle during that time changes smaEnabled and
     * its styling but starts no second fade.
     */
    private ValueAnimator fadeAnimator;
    private ChartContract.ChartPresenter presenter;
    private ChartBuilder chartBuilder;
    /**
     * Starts as every period and is replaced in showChartData by the market's list; picker
     * positions index into this array.
     */
    private ChartPeriodType[] periodTypes;
    private MarketType marketType;
    /**
     * While non-null, showEmptyState builds no new dialog; the positive button clears it so a
     * later call builds a fresh one.
     */
    private Dialog closeAlertDialog;

    public FullChartLandscapeFragment() {
        chartType = ChartType.Line;
        periodTypes = ChartPeriodType.values();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its presenter and chart state, across configuration changes
        // instead of recreating the fragment.
        setRetainInstance(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_full_chart_landscape, container, false);
    }

    @Override
    public void initViews(View view) {
        fullChartHeader = view.findViewById(R.id.fullChartHeader);

        timeTypeContainer = (LinearLayout) fullChartHeader.findViewById(R.id.timeType);
        chartTypeContainer = (LinearLayout) fullChartHeader.findViewById(R.id.chartType);
        timeTypeView = (TextView) fullChartHeader.findViewById(R.id.tvTimeType);
        smaTypeContainer = (LinearLayout) fullChartHeader.findViewById(R.id.smaType);
        chartTypeView = (TextView) fullChartHeader.findViewById(R.id.tvChartType);
        stockCodeView = (TextView) fullChartHeader.findViewById(R.id.tvStockCode);
        stockNameView = (TextView) fullChartHeader.findViewById(R.id.tvStockName);
        smaTypeView = (TextView) fullChartHeader.findViewById(R.id.tvSMAType);
        closeButton = (ImageView) fullChartHeader.findViewById(R.id.ivFullChartCloseBtn);
        watchListButton = fullChartHeader.findViewById(R.id.ivWatchListButton);
        alertButton = fullChartHeader.findViewById(R.id.ivAlertButton);
        buySellContainer = fullChartHeader.findViewById(R.id.llBuySellContainer);
        buyButton = fullChartHeader.findViewById(R.id.btnBuy);
        sellButton = fullChartHeader.findViewById(R.id.btnSell);

        smaStaticContainer = view.findViewById(R.id.smaStaticContainer);
        noChartView = view.findViewById(R.id.tvNoChart);
        touchHeader = view.findViewById(R.id.fullChartHeaderOnTouch);
        touchOpenTitleView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayOpenTitle);
        touchCloseTitleView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayCloseTitle);
        touchHighTitleView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayHighTitle);
        touchLowTitleView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayLowTitle);

        touchDateView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDate);
        touchVolView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchVol);
        touchOpenView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayOpen);
        touchCloseView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayClose);
        touchHighView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayHigh);
        touchLowView = (TextView) touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchDayLow);

        touchVolContainer = touchHeader.findViewById(R.id.tvFullChartHeaderOnTouchVolContainer);

        smaContainer = view.findViewById(R.id.smaContainer);
        sma10View = (TextView) view.findViewById(R.id.tvSMA10Value);
        sma20View = (TextView) view.findViewById(R.id.tvSMA20Value);
        sma50View = (TextView) view.findViewById(R.id.tvSMA50Value);

        yAxisHeaderView = (TextView) view.findViewById(R.id.tvYAxisHeader);
        chart = (Chart) view.findViewById(R.id.chFullChart);
        selectedCrossView = (SelectedCrossView) view.findViewById(R.id.scvSelectedCrossView);
        disclaimerView = (DisclaimerView) view.findViewById(R.id.vDisclaimer);
    }

    @Override
    public void setupContent(Bundle args) {
        // Does nothing when the fragment is detached; otherwise hands control to the presenter.
        if (getContext() == null) {
            return;
        }
        presenter.onSwipeLeft();
    }

    @Override
    public void showCoachMark(CoachMarkType coachMarkType) {
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        intent.putExtras(BundleFactory.coachMarkArgs(coachMarkType));
        // Request code 50011 is matched in onActivityResult, which then decides between
        // onSwipeRight and setupControls.
        startActivityForResult(intent, 50011);
    }

    /**
     * Reached through showChartErrorState. Presenter calls are interleaved with view setup in a
     * fixed order: the chart type label is written before the listeners, the grid styling before
     * onChartLoaded, and applyButtonHints comes last so it reads the labels as they stand.
     */
    private void setupControls() {
        presenter.onZoomOut();

        setChartType(chartType);
        presenter.onIndicatorToggled();

        i.a(timeTypeContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLegendToggled();
            }
        });

        i.a(chartTypeContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChartTypeMenu(true);
            }
        });

        i.a(smaTypeContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the overlay flag; setSmaEnabled restyles the toggle and fades the chart
                // out.
                setSmaEnabled(!smaEnabled);
            }
        });

        i.a(closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told first because onBackPressed may finish the activity and
                // tear this fragment down.
                presenter.onMinimize();
                getActivity().onBackPressed();
            }
        });

        i.a(watchListButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onReset();
            }
        });

        alertButton.setVisibility(View.GONE);
        i.a(alertButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        i.a(buyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPanLeft();
            }
        });

        i.a(sellButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPanRight();
            }
        });

        chart.setDrawBackground(true);
        // The 1px dimension is resolved to whole device pixels for the grid line width.
        chart.setBackgroundLineWidth(getContext().getResources().getDimensionPixelSize(R.dimen.general_1px));
        chart.setBackgroundLineColor(ContextCompat.getColor(getContext(), R.color.hsbc_gridline));

        presenter.onChartLoaded();

        // hasSmaData is still false if no data has been shown yet, which keeps the toggle hidden
        // until showChartData finds SMA data.
        smaTypeContainer.setVisibility(hasSmaData ? View.VISIBLE : View.GONE);

        presenter.onCrosshairToggled();
        presenter.onMaximize();

        // Runs after setChartType so the chart-type popup hint contains the current label text.
        applyButtonHints();

        new RippleBuilder(getContext())
                .b(alertButton)
                .b(watchListButton)
                .b(closeButton)
                .a(buyButton)
                .a(sellButton)
                .a(smaTypeContainer)
                .c();
    }

    /**
     * Gives both labels the width of their widest option, so the header does not shift when the
     * selection changes; called again from showChartData whenever periodTypes is replaced.
     */
    private void updateTypeMinWidths() {
        timeTypeView.setMinWidth(measurePeriodTypeWidth());
        chartTypeView.setMinWidth(measureChartTypeWidth());
    }

    /**
     * Returns the widest period label plus horizontal padding, or 0 when getContext() is null, which sets
     * no minimum. One Rect is reused for every measurement.
     */
    private int measurePeriodTypeWidth() {
        if (getContext() == null) {
            return 0;
        }
        Rect bounds = new Rect();
        int maxWidth = 0;
        for (ChartPeriodType type : periodTypes) {
            String text = type.getDisplayString(getContext());
            timeTypeView.getPaint().getTextBounds(text, 0, text.length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }
        return maxWidth + timeTypeView.getPaddingLeft() + timeTypeView.getPaddingRight();
    }

    /**
     * Same measurement as measurePeriodTypeWidth, but over every ChartType. For example, labels
     * measuring 40, 62 and 55 px with 8 px padding on each side give a minimum width of 62 + 8 + 8
     * = 78.
     */
    private int measureChartTypeWidth() {
        if (getContext() == null) {
            return 0;
        }
        Rect bounds = new Rect();
        int maxWidth = 0;
        for (ChartType type : ChartType.values()) {
            String text = type.getDisplayString(getContext());
            chartTypeView.getPaint().getTextBounds(text, 0, text.length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }
        return maxWidth + chartTypeView.getPaddingLeft() + chartTypeView.getPaddingRight();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Only the two portrait orientations reach the presenter, through onExport; landscape
        // changes fall through the switch and are ignored.
        getBaseActivity().startOrientationListener(new OrientationHelper.OrientationListener() {
            @Override
            public void onOrientationChanged(OrientationHelper.ScreenOrientation orientation) {
                switch (orientation) {
                    case PORTRAIT:
                    case REVERSED_PORTRAIT:
                        presenter.onExport();
                        break;
                }
            }
        });
    }

    @Override
    public void onStop() {
        // The listener started in onDataReady is stopped before super.onStop runs.
        getBaseActivity().stopOrientationListener();
        super.onStop();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    /**
     * Called from showChartPeriod: the old drawing is cleared first, then the presenter is asked
     * through onZoomIn, presumably so a new showChartData replaces it.
     */
    private void reloadChart() {
        clearChart();
        presenter.onZoomIn();
    }

    private void clearChart() {
        // Also hides the no-chart view shown by showChartProgress, so every reload or new data set
        // removes that message.
        chart.reload();
        noChartView.setVisibility(View.GONE);
    }

    @Override
    public void showChartTitledMessage(String titledMsg_number, String titledMsg_string) {
        stockCodeView.setText(titledMsg_number);
        stockNameView.setText(titledMsg_string);
        // Posted so the selection happens after the new text is laid out; a TextView's marquee
        // ellipsizing scrolls only while it is selected or focused.
        stockNameView.post(new Runnable() {
            @Override
            public void run() {
                stockNameView.setSelected(true);
            }
        });
    }

    @Override
    public void showChartData(ChartData chartData, ChartPeriodType periodType, boolean longTouchEnabled, ChartData smaData, boolean transition) {
        // The second argument is 0 when long touch is enabled and 1 otherwise; the resulting list
        // also limits what showPeriod offers.
        periodTypes = ChartPeriodType.getAvailableChartPeriodForMarket(marketType, longTouchEnabled ? 0 : 1);
        // INVISIBLE rather than GONE, so the touch header keeps its layout when volume is hidden.
        touchVolContainer.setVisibility(longTouchEnabled ? View.VISIBLE : View.INVISIBLE);
        updateTypeMinWidths();
        // Needs both a non-null object and hasChartData(); either failing hides the SMA toggle.
        hasSmaData = smaData != null && smaData.hasChartData();
        smaTypeContainer.setVisibility(hasSmaData ? View.VISIBLE : View.GONE);
        chart.setLongTouchEnabled(longTouchEnabled);

        // recreate chart
        clearChart();
        // hasData becomes true only when the first result has a non-null fieldedDataList. A null
        // chartData, a null or empty resultList, or any other exception is logged and leaves it
        // false, so the chart stays cleared.
        boolean hasData = false;
        try {
            hasData = chartData.resultList.get(0).fieldedDataList != null;
        } catch (Exception whatever) {
            Logger.error(StringDecoder.decode(1842), whatever);
        }
        if (hasData) {
            drawChart(chartData, chartType, periodType, longTouchEnabled, smaData);
        }

        // The fade-in raises the chart and the static SMA container from alpha 0 to 1. That
        // container is set visible only when SMA data exists and the overlay is on; otherwise it
        // is GONE before the animation starts.
        if (transition) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ALPHA_ANIM_DURATION);
            // Set before start() so the container's visibility is already settled when the first
            // alpha frame is applied.
            smaStaticContainer.setVisibility(!hasSmaData || !smaEnabled ? View.GONE : View.VISIBLE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.setAlpha((float) animation.getAnimatedValue());
                    smaStaticContainer.setAlpha((float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    @Override
    public void showChartProgress() {
        // This view is hidden again by clearChart on the next reload or data delivery.
        noChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when getContext() is null. The chartBuilder kept here is later queried by
     * updateSmaLabels for values at the touched index.
     */
    private void drawChart(ChartData chartData, ChartType type, ChartPeriodType periodType, boolean longTouchEnabled, ChartData smaData) {
        if (getContext() == null) {
            return;
        }
        // Only called after showChartData has checked that resultList.get(0).fieldedDataList is
        // non-null. The builder is kept in a field because updateSmaLabels reads values from it
        // later.
        chartBuilder = new ChartBuilder(getContext())
                .setValues(chartData.resultList.get(0).fieldedDataList)
                .setFillArea(true)
                .setMaxCount(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_locator), 0.2f))
                .setMarkerIndex(ContextCompat.getColor(getContext(), R.color.hsbc_white))
                .setMarketTypeAndTitle(marketType, periodType.getXAxisFormat(getContext()));

        // Long-touch mode passes the market type to the builder; otherwise values are formatted
        // through a renderer that always uses two decimal places.
        if (longTouchEnabled) {
            chartBuilder.setMarketType(marketType);
        } else {
            chartBuilder.setRenderer(new ValueFormatter() {
                @Override
                public String formatValue(Double value) {
                    return NumberFormatter.formatDoubleWithScale(getContext(), value, 2);
                }
            });
        }

        // Only the OneDay period sets a point count, fixed at 72; other periods keep the builder's
        // own count.
        if (periodType == ChartPeriodType.OneDay) {
            chartBuilder.setPointCount(72);
        }

        if (longTouchEnabled) {
            chartBuilder.showMovingAverages();
        }

        // The SMA series is added only when data exists and the user has the overlay on, matching
        // the checks in updateSmaLabels and updateSmaVisibility.
        if (hasSmaData && smaEnabled) {
            chartBuilder.setChartData(smaData);
        }

        chartBuilder.build(chart, type);

        // The touch listener and the crosshair price width are attached after build, so they apply
        // to the chart just drawn.
        setChartTouchListener();

        // The buy/sell container's right margin is set to the Y-axis margin plus width, truncated
        // to int, so it ends where the axis begins. For example, 12.5 + 60.3 gives 72 px. Nothing
        // is changed when the container has no layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) buySellContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.rightMargin = (int) (chart.getYAxisMargin() + chart.getYAxisWidth());
        }
    }

    /**
     * A non-null point goes to the presenter and to the tone handling. A null point means the
     * touch ended: the tone stops, the crosshair hides and the normal header and SMA state return.
     * A cleared point shows progress and tells the presenter.
     */
    private void setChartTouchListener() {
        chart.setOnTouchPointDetectedListener(new Chart.TouchPointListener() {
            @Override
            public void onPointSelected(IRenderer.ChartTouchPoint touchPoint) {
                if (touchPoint != null) {
                    presenter.onRendererChanged(touchPoint);
                    onChartTouchAt(touchPoint, chart.getHeight());
                } else {
                    // reset available data
                    releaseHaptics();
                    selectedCrossView.setVisibility(View.GONE);
                    fullChartHeader.setVisibility(View.VISIBLE);
                    touchHeader.setVisibility(View.GONE);
                    updateSmaVisibility();
                }
            }

            @Override
            public void onPointCleared(IRenderer.ChartTouchPoint touchPoint) {
                showProgress(true);
                presenter.onRendererRemoved(touchPoint);
            }
        });

        // limit the price label length to the Y axis width
        selectedCrossView.setMaxLengthPrice((int) chart.getYAxisWidth());
    }

    /**
     * The note is always computed from the touch y as a share of the chart height, but the tone
     * and onRendererViewChanged run only while touch exploration is on. A failure playing the tone
     * is logged and does not stop the presenter call.
     */
    private void onChartTouchAt(IRenderer.ChartTouchPoint touchPoint, int height) {
        // tone handling
        int note = ToneGenerator.toScaleIndex(new BigDecimal(touchPoint.y), new BigDecimal(height));
        if (AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
            try {
                ToneGenerator.getInstance(getActivity()).playNote(note);
            } catch (Exception ex) {
                Logger.error(StringDecoder.decode(1837), ex);
            }
            presenter.onRendererViewChanged(touchPoint, chart);
        }
    }

    /**
     * A failure stopping the tone is only logged, so the announcement reset after it still runs.
     */
    private void releaseHaptics() {
        try {
            ToneGenerator.getInstance(getActivity()).stopTone();
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(1840), e);
        }
        AccessibilityAnnouncer.getInstance(getContext()).resetLastAnnouncement();
    }

    /**
     * Called back by the presenter after onRendererChanged. It places the crosshair with the
     * chart's formatted Y value and swaps the normal header, made INVISIBLE so it keeps its space,
     * for the touch header before filling it.
     */
    @Override
    public void showRenderer(IRenderer.ChartTouchPoint touchPoint, boolean isDayBasis, MarketType marketType, ChartPeriodType chartPeriodType) {
        selectedCrossView.setVisibility(View.VISIBLE);
        selectedCrossView.setSelectedPoint((float) touchPoint.x, (float) touchPoint.y, chart.formatYValue(touchPoint.item.getValue()));

        fullChartHeader.setVisibility(View.INVISIBLE);
        touchHeader.setVisibility(View.VISIBLE);

        updateTouchInfo(touchPoint, isDayBasis, chartPeriodType);
        updateSmaLabels(touchPoint, marketType);
    }

    /**
     * Passes the periods 10, 20 and 50 with the touched index to the builder from the last
     * drawChart. Nothing happens before any chart is built or when the overlay is off; the
     * containers are then left as updateSmaVisibility set them.
     */
    private void updateSmaLabels(IRenderer.ChartTouchPoint touchPoint, MarketType marketType) {
        if (hasSmaData && smaEnabled && chartBuilder != null) {
            smaContainer.setVisibility(View.VISIBLE);
            smaStaticContainer.setVisibility(View.INVISIBLE);

            Double sma10 = chartBuilder.getValueAt(10, touchPoint.index);
            sma10View.setText(NumberFormatter.formatDoubleForMarket(getActivity(), sma10, marketType));

            Double sma20 = chartBuilder.getValueAt(20, touchPoint.index);
            sma20View.setText(NumberFormatter.formatDoubleForMarket(getActivity(), sma20, marketType));

            Double sma50 = chartBuilder.getValueAt(50, touchPoint.index);
            sma50View.setText(NumberFormatter.formatDoubleForMarket(getActivity(), sma50, marketType));
        }
    }

    /**
     * The touch-mode SMA row is hidden in both branches; only the static row differs, shown only
     * when SMA data exists and the overlay is on.
     */
    private void updateSmaVisibility() {
        if (hasSmaData && smaEnabled) {
            smaContainer.setVisibility(View.INVISIBLE);
            smaStaticContainer.setVisibility(View.VISIBLE);
        } else {
            smaContainer.setVisibility(View.INVISIBLE);
            smaStaticContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null point or item sets all six fields to the not-available label, and so does a date of 0
     * ms for the date alone. Prices use two decimal places unless isDayBasis is set, in which case
     * the scale comes from MarketCodeMapper for the current market. Labels are aligned at the end
     * so they are measured against the new text.
     */
    private void updateTouchInfo(IRenderer.ChartTouchPoint touchPoint, boolean isDayBasis, ChartPeriodType periodType) {
        String naLabel;
        if (getContext() != null) {
            naLabel = getString(R.string.common_not_available);
        } else {
            naLabel = StringDecoder.decode(1838);
        }

        if (touchPoint == null || touchPoint.item == null) {
            touchDateView.setText(naLabel);
            touchVolView.setText(naLabel);
            touchOpenView.setText(naLabel);
            touchCloseView.setText(naLabel);
            touchHighView.setText(naLabel);
            touchLowView.setText(naLabel);
        } else {
            long timeMSec = touchPoint.item.getDate();
            String dateTimeFormat = periodType.getChartItemDateDisplayFormat(getActivity());
            String date;
            if (timeMSec != 0) {
                // Uses the marketType field, not a parameter, so showMarketType must have run
                // before any touch is shown.
                date = DateTimeUtils.formatDate(new Date(timeMSec), dateTimeFormat, marketType.getTimeZone());
            } else {
                date = naLabel;
            }
            touchDateView.setText(date);
            String volume = String.format(StringDecoder.decode(1839), touchPoint.item.getVolume());
            touchVolView.setText(volume);

            int precision = isDayBasis ? MarketCodeMapper.getMarketCode(marketType) : 2;
            String openValue = NumberFormatter.formatDoubleWithScale(getActivity(), touchPoint.item.getOpen(), precision);
            touchOpenView.setText(openValue);
            String closeValue = NumberFormatter.formatDoubleWithScale(getActivity(), touchPoint.item.getClose(), precision);
            touchCloseView.setText(closeValue);
            String highValue = NumberFormatter.formatDoubleWithScale(getActivity(), touchPoint.item.getHigh(), precision);
            touchHighView.setText(highValue);
            String lowValue = NumberFormatter.formatDoubleWithScale(getActivity(), touchPoint.item.getLow(), precision);
            touchLowView.setText(lowValue);
        }

        alignLabels(touchOpenTitleView, touchOpenView);
        alignLabels(touchCloseTitleView, touchCloseView);
        alignLabels(touchHighTitleView, touchHighView);
        alignLabels(touchLowTitleView, touchLowView);
    }

    /**
     * The narrower of the title and the value is pinned left and right to the wider one, and the
     * wider one's rules are cleared with 0. For example, "Open" at 40 px and "123.45" at 55 px
     * align the title to the value. Equal widths count as the value being wider, and a null text
     * measures as width 0.
     */
    private void alignLabels(TextView keyView, TextView valueView) {
        Rect keyBound = new Rect();
        Rect valueBound = new Rect();

        if (keyView.getText() != null) {
            keyView.getPaint().getTextBounds(keyView.getText().toString(), 0, keyView.getText().length(), keyBound);
        }
        if (valueView.getText() != null) {
            valueView.getPaint().getTextBounds(valueView.getText().toString(), 0, valueView.getText().length(), valueBound);
        }
        boolean keyViewLarger = keyBound.width() > valueBound.width();

        RelativeLayout.LayoutParams keyParam = (RelativeLayout.LayoutParams) keyView.getLayoutParams();
        if (keyViewLarger) {
            keyParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
            keyParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        } else {
            keyParam.addRule(RelativeLayout.ALIGN_LEFT, valueView.getId());
            keyParam.addRule(RelativeLayout.ALIGN_RIGHT, valueView.getId());
        }

        RelativeLayout.LayoutParams valueParam = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
        if (keyViewLarger) {
            valueParam.addRule(RelativeLayout.ALIGN_LEFT, keyView.getId());
            valueParam.addRule(RelativeLayout.ALIGN_RIGHT, keyView.getId());
        } else {
            valueParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
            valueParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        }

        // The params are set back on the views so the changed alignment rules are applied.
        keyView.setLayoutParams(keyParam);
        valueView.setLayoutParams(valueParam);
    }

    @Override
    public void setPresenter(ChartContract.ChartPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The current period's index in periodTypes becomes the preselected row, or 0 if it is not in
     * the list.
     */
    @Override
    public void showPeriod(MarketType marketType, int selectedPosition, ChartPeriodType periodType) {
        DropdownPicker dropdownPicker = new DropdownPicker(getContext());
        int position = 0;
        for (int i = 0; i < periodTypes.length; i++) {
            if (periodType == periodTypes[i]) {
                position = i;
                break;
            }
        }
        dropdownPicker.periodTypes(periodTypes).setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                // Checked against periodTypes as it stands at selection time, since showChartData
                // may have replaced the array while the picker was open.
                if (position < periodTypes.length) {
                    presenter.onPeriodChanged(periodTypes[position]);
                    presenter.onIndicatorToggled();
                }
            }
        }).setSelectedPosition(position).show();
    }

    /**
     * Picker rows map to ChartType ordinals. The label is updated locally before the presenter is
     * told, so drawChart uses the new type on the next redraw.
     */
    private void showChartTypeMenu(boolean landscape) {
        DropdownPicker picker = new DropdownPicker(getContext());
        picker.chartTypes().setOnSelectedListener(new DropdownPicker.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                if (position < ChartType.values().length) {
                    ChartType type = ChartType.values()[position];
                    setChartType(type);
                    presenter.onChartTypeChanged(type);
                }
            }
        }).setSelectedPosition(chartType.ordinal()).show();
    }

    @Override
    public void loadContent() {
        // A null builder is passed to setActionBar for this screen.
        setActionBar((HsbcActionBar.BaseBuilder) null);
    }

    private void setChartType(ChartType chartType) {
        this.chartType = chartType;
        chartTypeView.setText(chartType.getDisplayString(getContext()));
    }

    /**
     * Both header labels are updated before reloadChart clears the old drawing.
     */
    @Override
    public void showChartPeriod(ChartPeriodType periodType, MarketType marketType) {
        timeTypeView.setText(periodType.getDisplayString(getContext()));
        yAxisHeaderView.setText(periodType.getDisplayHeader(getContext(), marketType));
        reloadChart();
    }

    /**
     * The colours and the accessibility checked state change at once, while the presenter learns
     * of the change only when the fade-out ends.
     */
    private void setSmaEnabled(boolean enabled) {
        this.smaEnabled = enabled;

        if (enabled) {
            smaTypeContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_text));
            smaTypeView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_white));
        } else {
            smaTypeContainer.setBackgroundResource(R.drawable.bordered_layout_drawable);
            smaTypeView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_light_grey));
        }
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(smaTypeContainer).setChecked(smaEnabled).attach();

        if (fadeAnimator == null) {
            // Fades from the chart's current alpha to 0. When it ends, the presenter gets the
            // smaEnabled value current at that moment, the field is cleared so the next toggle can
            // fade again, and the static SMA row is shown or removed. The chart stays at alpha 0
            // until a showChartData call with transition fades it back in.
            fadeAnimator = ValueAnimator.ofFloat(chart.getAlpha(), 0f);
            fadeAnimator.setDuration(ALPHA_ANIM_DURATION);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chart.setAlpha((float) animation.getAnimatedValue());
                    smaStaticContainer.setAlpha((float) animation.getAnimatedValue());
                }
            });
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    presenter.onFullscreenChanged(smaEnabled);
                    fadeAnimator = null;
                    smaStaticContainer.setVisibility(hasSmaData && smaEnabled ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            fadeAnimator.start();
        }
    }

    /**
     * Read by showChartData, drawChart and updateTouchInfo, so it needs to arrive before chart
     * data or touches.
     */
    @Override
    public void showMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    /**
     * Returns RESULT_OK with an integer extra of 2 and the trade type, then finishes the activity.
     */
    @Override
    public void showTradeType(TradeType tradeType) {
        Intent i = new Intent();
        i.putExtra(StringDecoder.decode(1843), 2);
        i.putExtra(StringDecoder.decode(1844), tradeType);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    /**
     * Returns RESULT_OK with a single integer extra of 1, unlike showTradeType's 2, and finishes;
     * the stock and market arguments are not put in the result.
     */
    @Override
    public void showChartStock(MarketType marketType, Stock stock) {
        Intent i = new Intent();
        i.putExtra(StringDecoder.decode(1841), 1);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    @Override
    public void showChartMessage(String statusMsg) {
        disclaimerView.setDisclaimerText(statusMsg);
    }

    /**
     * true shows the buy/sell row and the watch-list button; false hides those and the alert
     * button.
     */
    @Override
    public void showLoadingState(boolean stage) {
        if (stage) {
            buySellContainer.setVisibility(View.VISIBLE);
            watchListButton.setVisibility(View.VISIBLE);
        } else {
            buySellContainer.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
            watchListButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes the host activity when the fragment is attached.
     */
    @Override
    public void hideChartProgress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Builds the dialog only when none is held and a context exists. One button clears the field
     * and the other finishes the activity when attached.
     */
    @Override
    public void showEmptyState() {
        if (closeAlertDialog == null && getContext() != null) {
            DialogBuilder builder = new DialogBuilder(getBaseActivity(), getContext());
            closeAlertDialog = builder.setTitle(getString(R.string.chart_close_alert_title))
                    .setMessage(getString(R.string.chart_close_alert_content))
                    .setButtons(true, getString(R.string.common_cancel), getString(R.string.chart_close_alert_action))
                    .setButtonListener(new DialogBuilder.ButtonListener() {
                        @Override
                        public void onPositiveClick(View v) {
                            closeAlertDialog = null;
                        }

                        @Override
                        public void onNegativeClick(View v) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }).createLeftRightDialog();
        }
    }

    @Override
    public void showChartPrice(MarketType marketType, BigDecimal price, String accessibilityPrice) {
        Bundle bundle;
        // The bundle carries the market, the price, its accessibility text and order type code L.
        bundle = BundleFactory.marketOrderCodeArgs(marketType, price, accessibilityPrice, PortfolioOrderTypeCode.L);

        // Request code 60010 must match the branch in onActivityResult. An OK result from that
        // screen is passed straight up to this activity's caller.
        ActivityTransitionLauncher.startCapturedActivity(this, QuoteFullChartLongTouchActivity.class, bundle, 60010);

        // reset progress screen
        showProgress(false);
    }

    @Override
    public void showChartErrorState() {
        setupControls();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked for the coach mark. When the settings wrapper reports not
        // available while touch exploration is on, onSwipeRight runs; in every other case
        // setupControls runs through showChartErrorState.
        if (requestCode == 50011) {
            if (!SettingsViewWrapper.wrap(SettingsPresenter.create(getContext())).isAvailable() && AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
                presenter.onSwipeRight();
            } else {
                showChartErrorState();
            }
        } else if (requestCode == 60010 && resultCode == Activity.RESULT_OK) {
            // The long-touch screen's data intent is passed on unchanged as this activity's result
            // before it finishes.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Closing the sonification fragment runs setupControls again through showChartErrorState. The
     * QuotePresenter is built with that fragment as its view and is not kept here; the fragment is
     * then added through ScreenNavigator.
     */
    @Override
    public void openQuoteDetail(SymbolProvider symbol, MarketType market, CurrencyProvider currency, boolean showDetail, TrackingValueList.SourcePage page) {
        FullChartSonificationFragment fragment = new FullChartSonificationFragment();

        fragment.setListener(new FullChartSonificationFragment.ChartCloseListener() {
            @Override
            public void onClose() {
                showChartErrorState();
            }
        });

        new QuotePresenter(getContext(), fragment, symbol, market, currency, showDetail, page);

        new ScreenNavigator(getBaseActivity())
                .add(fragment)
                .commit();
    }

    /**
     * The chart type, period list and market type go into one bundle together with whatever the
     * presenter saves.
     */
    @Override
    protected Bundle getExtraState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode(1845), chartType);
        bundle.putSerializable(StringDecoder.decode(1846), periodTypes);
        bundle.putSerializable(StringDecoder.decode(1847), marketType);
        bundle.putAll(presenter.saveState());
        return bundle;
    }

    /**
     * Missing entries fall back to the Line chart, every period and the Hong Kong market. The
     * presenter restores its own state before the superclass runs.
     */
    @Override
    protected void onRestoreCustomState(Bundle savedInstanceState) {
        chartType = (ChartType) savedInstanceState.getSerializable(StringDecoder.decode(1849));
        if (chartType == null) {
            chartType = ChartType.Line;
        }

        periodTypes = (ChartPeriodType[]) savedInstanceState.getSerializable(StringDecoder.decode(1850));
        if (periodTypes == null) {
            periodTypes = ChartPeriodType.values();
        }

        marketType = (MarketType) savedInstanceState.getSerializable(StringDecoder.decode(1851));
        if (marketType == null) {
            marketType = MarketType.HONG_KONG;
        }

        presenter.onRestoreState(savedInstanceState);
        super.onRestoreCustomState(savedInstanceState);
    }

    @Override
    protected String getScreenName() {
        // Falls back to a fixed string when detached, because getString needs a context.
        return getContext() != null ? getString(R.string.chart_title) : StringDecoder.decode(1848);
    }

    /**
     * Skipped when getContext() is null. The popup hints embed the label text current at call time.
     */
    private void applyButtonHints() {
        // The chart-type and period containers are announced as popup buttons carrying their
        // current labels, the SMA toggle as checked or not, buy and sell as buttons, and close
        // with its label and description.
        if (getContext() == null) {
            return;
        }
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(chartTypeContainer).setPopupButtonText(getContext(), chartTypeView.getText().toString()).setContentDescription(getString(R.string.hint_common_dropdown)).attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(timeTypeContainer).setPopupButtonText(getContext(), timeTypeView.getText().toString()).setContentDescription(getString(R.string.hint_common_dropdown)).attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(smaTypeContainer).setChecked(smaEnabled).attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(buyButton).setClassNameButton().attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(sellButton).setClassNameButton().attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(closeButton).setText(getContext().getString(R.string.label_common_btn_close)).setContentDescription(getContext().getString(R.string.common_close)).attach();
    }
}

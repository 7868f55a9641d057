/*
 * Shows a market index header inside a CondenseView: name, price, change amount and percentage, a
 * period button, and a condensed and a detailed line chart. init looks up every child view, so all
 * other methods depend on it having run. setIndexDetails writes the texts and records the change
 * states and the substrings that applyTextColors, and later refresh, turn into coloured spans.
 * setChartData, showLoading and showChartNotAvailable each start from resetChartViews, which hides
 * all four chart-area views, and then reveal only the views for their case.
 */
package com.brivarex.mobile.stocktrading.marketinfo.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.SpannableBuilder;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketIndices;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.ChartBuilder;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.ValueFormatter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.FdyyJv9r;

public class MarketInfoCondenseView extends CondenseView {

    private TextView stockNameView;
    private TextView priceView;
    private TextView rateView;
    private TextView condensedRateView;
    private BaseButton periodButton;

    /**
     * Both charts are drawn from one ChartBuilder in setChartData. detailChart,
     * condenseChartContainer, chartNotAvailableView and loadingView are the four views that
     * resetChartViews hides.
     */
    private Chart detailedChart;
    private Chart condensedChart;
    private View condenseChartContainer;
    private View detailChartContainer;
    private View detailChart;
    private View chartNotAvailableView;
    private View loadingView;
    private ImageView alertButton;
    private ImageView viewChartButton;
    private View oneDayChartView;

    /**
     * viewChartClickListener is the caller's callback; chartClickListener stays null until
     * setOnViewChartClickedListener creates it, and attachChartClickListeners does nothing while
     * it is null.
     */
    private OnViewChartClickListener viewChartClickListener;
    private View.OnClickListener chartClickListener;

    //Text of the percentage change, coloured by percentChangeState.
    private String accessibilityText;

    //Text of the change amount, coloured by amountChangeState.
    private String changeAmountText;

    //States used for the text colors of the change.
    private StockColorHelper.ValueChange amountChangeState = StockColorHelper.ValueChange.NA;
    /**
     * Both states are overwritten on every setIndexDetails call, including the null-details case.
     */
    private StockColorHelper.ValueChange percentChangeState = StockColorHelper.ValueChange.NA;

    public MarketInfoCondenseView(@NonNull Context context) {
        super(context);
    }

    public MarketInfoCondenseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketInfoCondenseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(FdyyJv9r.CG8wOp4p(961));
        // inflate with this view as root attaches the layout's children to this view and returns
        // this view, so the lookups below search those new children.
        View view = inflater.inflate(R.layout.view_market_info_indices_condense_header, this);

        stockNameView = view.findViewById(R.id.tvStockName);
        priceView = view.findViewById(R.id.tvStockPrice);
        rateView = view.findViewById(R.id.tvStockRate);
        condensedRateView = view.findViewById(R.id.tvStockRateCondensed);
        periodButton = view.findViewById(R.id.tvPeriodType);

        alertButton = view.findViewById(R.id.ivAlertButton);
        viewChartButton = view.findViewById(R.id.ivViewChart);

        detailedChart = view.findViewById(R.id.vDetailedChart);
        condensedChart = view.findViewById(R.id.vCondensedChart);
        condenseChartContainer = view.findViewById(R.id.llCondenseChart);
        detailChartContainer = view.findViewById(R.id.llDetailChartContainer);
        detailChart = view.findViewById(R.id.llDetailChart);
        chartNotAvailableView = view.findViewById(R.id.tvChartNotAvailable);
        loadingView = view.findViewById(R.id.pbLoading);

        oneDayChartView = view.findViewById(R.id.llOneDayChart);

        // initChartStyle and setupAccessibility both use views found above, so they must run after
        // the lookups or they would throw NullPointerException.
        initChartStyle();

        setupAccessibility();
    }

    /**
     * Sets the accessibility text of the detailed chart and hides the one-day chart from accessibility services.
     */
    private void setupAccessibility() {
        // The label and description come from string resources; the fallback strings are used only
        // when getContext() returns null.
        AccessibilityDelegateBuilder.forView(detailedChart)
                .setText(getContext() != null ? getContext().getString(R.string.chart_title) : FdyyJv9r.CG8wOp4p(948))
                .setContentDescription(getContext() != null ? getContext().getString(R.string.accessibility_market_indices_chart) : FdyyJv9r.CG8wOp4p(949))
                .attach();

        oneDayChartView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    private void initChartStyle() {

        periodButton.setBackgroundRes(android.R.color.transparent);

        detailedChart.setDrawBackground(true);
        detailedChart.setBackgroundLineWidth(getContext().getResources().getDimensionPixelSize(R.dimen.general_1px));
        detailedChart.setBackgroundLineColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(),
                R.color.hsbc_description), 0.3F));

        // applyCondenseLayout registers the chart and rate views with the superclass.
        // attachChartClickListeners attaches nothing here unless chartClickListener already
        // exists; setOnViewChartClickedListener repeats the call once it does.
        applyCondenseLayout();

        attachChartClickListeners();
    }

    private void attachChartClickListeners() {
        if (chartClickListener != null) {
            i.a(detailedChart, chartClickListener);
            i.a(condenseChartContainer, chartClickListener);
            i.a(condensedChart, chartClickListener);
        }
    }

    /**
     * The condensed chart container and condensedRateView get factor -1.5, while
     * detailChartContainer and rateView get 1.5. detailChartContainer is also registered through
     * addMarginView.
     */
    public void applyCondenseLayout() {
        addAlphaView(condenseChartContainer, -1.5F);
        addAlphaView(condensedRateView, -1.5F);
        addAlphaView(detailChartContainer, 1.5F);
        addAlphaView(rateView, 1.5F);

        addMarginView(detailChartContainer);
    }

    public void setChartData(ChartData chartData, ChartPeriodType periodType, MarketType marketType) {
        // Without a context neither colours nor formatters can be resolved, so the call is ignored
        // and the chart views keep their current state.
        if (getContext() == null) {
            return;
        }

        // A null chartData shows the not-available view. A non-null one without chart data leaves
        // all four chart-area views hidden by resetChartViews.
        if (chartData == null) {
            showChartNotAvailable();
        } else {
            resetChartViews();
            if (chartData.hasChartData()) {
                ChartBuilder builder = new ChartBuilder(getContext())
                        .setValues(chartData.resultList.get(0).fieldedDataList)
                        .setMaxCount(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_locator), 0.2f))
                        .setMarkerIndex(ContextCompat.getColor(getContext(), R.color.hsbc_white));
                // Only the one-day period fixes the point count at 72; other periods keep the
                // builder's own count.
                if (periodType == ChartPeriodType.OneDay) {
                    builder.setPointCount(72);
                }
                // The condensed chart is built first from the plain settings. The same builder is
                // then given fill, the market title with the period's x-axis format and a
                // two-decimal value formatter before it builds the detailed chart, so swapping the
                // two build calls would give the condensed chart those extras too.
                builder.build(condensedChart, ChartType.Line);


                builder.setFillArea(true)
                        .setMarketTypeAndTitle(marketType, periodType.getXAxisFormat(getContext()))
                        .setRenderer(new ValueFormatter() {
                            @Override
                            public String formatValue(Double value) {
                                return NumberFormatter.formatDoubleWithScale(getContext(), value, 2);
                            }
                        });
                builder.build(detailedChart, ChartType.Line);

                // Only a successful build reveals both charts. The not-available and loading views
                // are set to GONE here rather than just INVISIBLE.
                detailChart.setVisibility(VISIBLE);
                condenseChartContainer.setVisibility(VISIBLE);
                chartNotAvailableView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
            }
        }

    }

    /**
     * @param indexDetails Index details to show, or null.
     * @param marketType   Market whose index name is used when the details have none.
     */
    public void setIndexDetails(MarketIndices.Details indexDetails, MarketType marketType) {
        String changeValueString;
        String changePercentString;
        // With no details, every text becomes the not-available string and both states fall back
        // to NA.
        if (indexDetails == null) {
            setViewForNullDetails(marketType);
            amountChangeState = StockColorHelper.ValueChange.NA;
            percentChangeState = StockColorHelper.ValueChange.NA;
        } else {
            // TextUtils.isEmpty treats null and empty alike, so either one falls back to the
            // market's portfolio index name.
            String stockName = !TextUtils.isEmpty(indexDetails.indexName) ?
                    indexDetails.indexName : marketType.getIndexNameForPortfolio(getContext());
            stockNameView.setText(stockName);
            priceView.setText(NumberFormatter.formatDecimalWithSign(getContext(), indexDetails.lastPrice, 2, true));
            BigDecimal changePercent = indexDetails.changePercent;
            BigDecimal changeAmount = indexDetails.changeAmount;
            changeValueString = NumberFormatter.formatDecimalWithSign(getContext(), indexDetails.changeAmount, 2, true);
            // The percentage string gets a suffix appended. A null percentage becomes the
            // not-available resource text, or a fallback string when there is no context.
            if (indexDetails.changePercent != null) {
                changePercentString = NumberFormatter.formatDecimalWithSign(getContext(), indexDetails.changePercent, 2, true) + FdyyJv9r.CG8wOp4p(953);
            } else if (getContext() != null) {
                changePercentString = getContext().getString(R.string.common_not_available);
            } else {
                changePercentString = FdyyJv9r.CG8wOp4p(954);
            }

            // Only a positive amount gets a prefix prepended and the INCREASE state. For example,
            // 12.5 gives INCREASE, -3 gives DECREASE, and 0, being neither greater nor less than
            // zero, gives NA.
            if (DecimalUtils.isGreaterThan(changeAmount, BigDecimal.ZERO)) {
                changeValueString = FdyyJv9r.CG8wOp4p(955) + changeValueString;
                amountChangeState = StockColorHelper.ValueChange.INCREASE;
            } else if (DecimalUtils.isLessThan(changeAmount, BigDecimal.ZERO)) {
                amountChangeState = StockColorHelper.ValueChange.DECREASE;
            } else {
                amountChangeState = StockColorHelper.ValueChange.NA;
            }

            // The percentage is classified on its own value, so an amount of 0 with a percentage
            // of 0.4 gives NA for the amount and INCREASE for the percentage.
            if (DecimalUtils.isGreaterThan(changePercent, BigDecimal.ZERO)) {
                changePercentString = FdyyJv9r.CG8wOp4p(956) + changePercentString;
                percentChangeState = StockColorHelper.ValueChange.INCREASE;
            } else if (DecimalUtils.isLessThan(changePercent, BigDecimal.ZERO)) {
                percentChangeState = StockColorHelper.ValueChange.DECREASE;
            } else {
                percentChangeState = StockColorHelper.ValueChange.NA;
            }

            // Both rate texts are built from the same amount and percentage strings, using two
            // different format strings.
            String rateText = String.format(FdyyJv9r.CG8wOp4p(957), changeValueString, changePercentString);
            String condensedRateText = String.format(FdyyJv9r.CG8wOp4p(958), changeValueString, changePercentString);
            rateView.setText(rateText);
            condensedRateView.setText(condensedRateText);

            // These strings are kept so that applyTextColors can pass them to
            // SpannableBuilder.addSpan with their colours. accessibilityText wraps the percentage
            // string between a prefix and a suffix.
            changeAmountText = changeValueString;
            accessibilityText = FdyyJv9r.CG8wOp4p(959) + changePercentString + FdyyJv9r.CG8wOp4p(960);
        }

        // This runs for both branches, so the null case also rebuilds the spans, using the NA
        // colour.
        applyTextColors();
    }

    public void refresh() {
        // Colors are reapplied on every refresh, using the stored states.
        applyTextColors();
    }

    /**
     * Helper method to apply text color for float change on the text view.
     */
    private void applyTextColors() {
        //Set text color based on specified text.
        int changeAmountColor = StockColorHelper.getValueChangeColor(getContext(),
                StockColorHelper.BackgroundType.DarkBg, amountChangeState);

        int changePercentColor = StockColorHelper.getValueChangeColor(getContext(),
                StockColorHelper.BackgroundType.DarkBg, percentChangeState);

        // This is skipped while either text is empty, such as before the first setIndexDetails
        // call when both are still null; the views then keep plain, uncoloured text.
        if (!TextUtils.isEmpty(changeAmountText)
                && !TextUtils.isEmpty(accessibilityText)) {
            // The base is the view's current text turned into a plain string, which drops spans
            // from an earlier call, so repeated refresh calls rebuild the spans instead of
            // stacking them.
            SpannableString rateSpannableString = new SpannableBuilder(getContext()).
                    setText(rateView.getText().toString()).
                    addSpan(changeAmountText, SpannableBuilder.SpannableType.TextColorExact, changeAmountColor).
                    addSpan(accessibilityText, SpannableBuilder.SpannableType.TextColorExact, changePercentColor).build();

            rateView.setText(rateSpannableString);

            SpannableString condensedSpannableString = new SpannableBuilder(getContext()).
                    setText(condensedRateView.getText().toString())
                    .addSpan(changeAmountText, SpannableBuilder.SpannableType.TextColorExact, changeAmountColor)
                    .addSpan(accessibilityText, SpannableBuilder.SpannableType.TextColorExact, changePercentColor).build();

            condensedRateView.setText(condensedSpannableString);

        }
    }

    private void setViewForNullDetails(MarketType marketType) {
        String naString;
        if (getContext() != null) {
            naString = getContext().getString(R.string.common_not_available);
        } else {
            naString = FdyyJv9r.CG8wOp4p(950);
        }

        // The name still comes from the market type, so marketType must not be null here.
        stockNameView.setText(marketType.getIndexNameForPortfolio(getContext()));
        priceView.setText(naString);

        // Each rate text shows the not-available text twice, joined by a string in the full text
        // and placed through a format string in the condensed one.
        rateView.setText(naString + FdyyJv9r.CG8wOp4p(951) + naString);
        condensedRateView.setText(String.format(FdyyJv9r.CG8wOp4p(952), naString, naString));
        // Both span texts are set to the same not-available text, so applyTextColors still runs
        // and colours it with the NA states the caller sets.
        changeAmountText = naString;
        accessibilityText = naString;
    }

    public void setChartPeriodType(ChartPeriodType periodType) {
        periodButton.setText(periodType.getPortfolioDisplayString(getContext()));
    }

    /**
     * Both charts are reloaded and the four chart-area views are set to INVISIBLE, which keeps
     * their layout space, unlike GONE. Callers then show the views they need.
     */
    public void resetChartViews() {
        detailedChart.reload();
        condensedChart.reload();

        detailChart.setVisibility(INVISIBLE);
        condenseChartContainer.setVisibility(INVISIBLE);
        chartNotAvailableView.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
    }

    /**
     * Resets first, so the loading view is the only chart-area view left visible.
     */
    public void showLoading() {
        resetChartViews();
        loadingView.setVisibility(VISIBLE);
    }

    public void showChartNotAvailable() {
        resetChartViews();
        chartNotAvailableView.setVisibility(VISIBLE);
    }


    /**
     * The stored listener is checked for null only when a click happens. A new wrapper is created
     * on every call and attached to the chart views again.
     */
    public void setOnViewChartClickedListener(OnViewChartClickListener listener) {
        viewChartClickListener = listener;
        chartClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewChartClickListener != null) {
                    viewChartClickListener.onViewChartClicked();
                }
            }
        };
        attachChartClickListeners();
    }

    public interface OnViewChartClickListener {
        void onViewChartClicked();
    }
}

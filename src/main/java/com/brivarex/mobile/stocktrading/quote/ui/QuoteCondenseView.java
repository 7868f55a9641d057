/*
 * Condensed quote header holding price, change, bid/ask, status, a line chart and action buttons.
 * init inflates the header into this view, binds its fields, sets backgrounds and ripples,
 * registers views with the base class's alpha, margin and text-size hooks, and then shows
 * placeholder text. updatePriceQuote fills the texts, colouring the change by the sign of the
 * change amount, and always ends by refreshing the accessibility descriptions from those texts.
 * updateChart rebuilds the line chart and switches which chart controls are visible.
 * setButtonListener wires every clickable view to one listener that dispatches by view id to
 * CondenseActionListener.
 */
package com.brivarex.mobile.stocktrading.quote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.entity.FontSizeLevel;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.SpannableBuilder;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.CondenseView;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartDataIntervalType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.ChartBuilder;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.StringDecoder;

/**
 * Condensed quote header showing the price quote, a line chart and the action buttons.
 */
public class QuoteCondenseView extends CondenseView {


    protected View refreshButton;

    protected BaseButton chartTypeButton;
    protected BaseButton buyButton;
    protected BaseButton sellButton;

    protected TextView currentPrice;
    protected TextView currentCurrency;
    protected TextView currentRate;
    protected TextView currentBid;
    protected TextView currentAsk;
    protected TextView currentStatus;
    protected View chartGroup;
    protected View priceGroup;

    protected Chart chart;

    protected View viewChartButton;
    protected ImageView arrowImage;

    protected View alertButton;
    protected View watchListButton;
    protected LinearLayout detailContainer;
    protected View hidingBlock;
    protected View buySellContainer;

    /**
     * The font sizes resolved from these two styles become the two sizes in currentPrice's
     * TextSizeEntry.
     */
    protected int priceStyle;
    protected int priceStyle2;

    /**
     * One callback per clickable control, invoked by clickListener according to the clicked view's
     * id.
     */
    public interface CondenseActionListener {

        void onChartTypeClick();

        void onChartGroupClick();

        void onAlertClick();

        void onWatchListClick();

        void onBuyClick();

        void onSellClick();

        void onRefreshClick();

        void onDetailClick();
    }

    /**
     * While this is null, clicks on the wired views do nothing.
     */
    private CondenseActionListener actionListener;

    public QuoteCondenseView(Context context) {
        super(context);
    }

    public QuoteCondenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuoteCondenseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super.init runs first, then the header is inflated with this as root, so findViewById
     * searches the whole inflated hierarchy and all fields are set before applyStyles and the
     * placeholder update use them.
     */
    @Override
    protected void init() {
        super.init();
        priceStyle = R.style.TextViewStyle_StockPrice;
        priceStyle2 = R.style.TextViewStyle_StockPrice2;
        // The inflater is fetched as a system service by name and cast.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(StringDecoder.decode(976));
        View view = inflater.inflate(R.layout.view_condense_header, this);
        currentPrice = (TextView) view.findViewById(R.id.tvCurrentPrice);
        currentCurrency = (TextView) view.findViewById(R.id.tvCurrentCurrency);
        currentRate = (TextView) view.findViewById(R.id.tvCurrentRate);
        currentBid = (TextView) view.findViewById(R.id.tvCurrentBid);
        currentAsk = (TextView) view.findViewById(R.id.tvCurrentAsk);
        buyButton = (BaseButton) view.findViewById(R.id.btnBuy);
        sellButton = (BaseButton) view.findViewById(R.id.btnSell);
        currentStatus = (TextView) view.findViewById(R.id.tvCurrentStatus);
        refreshButton = view.findViewById(R.id.ivRefreshButton);
        chart = (Chart) view.findViewById(R.id.lineChart);
        alertButton = view.findViewById(R.id.ivAlertButton);
        watchListButton = view.findViewById(R.id.ivWatchListButton);
        hidingBlock = view.findViewById(R.id.llHidingBlock);
        viewChartButton = view.findViewById(R.id.tvViewChart);
        chartTypeButton = (BaseButton) view.findViewById(R.id.tvChartType);
        detailContainer = (LinearLayout) view.findViewById(R.id.viewDetailContainer);
        arrowImage = (ImageView) view.findViewById(R.id.ivArrow);
        priceGroup = view.findViewById(R.id.vgPriceGroup);
        chartGroup = view.findViewById(R.id.vgChartGroup);
        buySellContainer = view.findViewById(R.id.llBuySellButtonContainer);
        
        chartTypeButton.setBackgroundRes(android.R.color.transparent);
        buyButton.setBackgroundRes(R.color.hsbc_primary);
        sellButton.setBackgroundRes(R.color.hsbc_locator);

        // Two builders: the icon buttons and detail container use the default style, with refresh
        // borderless, while the filled buy and sell buttons use the LIGHT style.
        new RippleBuilder(getContext())
                .addBorderlessView(refreshButton)
                .addView(alertButton)
                .addView(watchListButton)
                .addView(chartTypeButton)
                .addView(detailContainer)
                .build();

        new RippleBuilder(getContext())
                .addView(buyButton)
                .addView(sellButton)
                .setStyle(RippleBuilder.RippleStyle.LIGHT)
                .build();

        applyStyles();

        // Set empty data
        updatePriceQuote((QuoteDetail) null, (MarketType) null);
    }

    /**
     * Hiding block, chart type button and buy/sell container all receive the same factor, 3.0f.
     * Only the hiding block and buy/sell container are also registered for margins.
     */
    public void applyStyles() {
        addAlphaView(hidingBlock, 3.0f);
        addAlphaView(chartTypeButton, 3.0f);
        addAlphaView(buySellContainer, 3.0f);
        addMarginView(hidingBlock);
        addMarginView(buySellContainer);
        // Both sizes are resolved for English, and resolveFontSize yields 0 for a style without
        // the font size attribute.
        addTextSizeView(new TextSizeEntry(
                currentPrice,
                resolveFontSize(priceStyle, AppLanguageType.EN),
                resolveFontSize(priceStyle2, AppLanguageType.EN)
                ));
    }

    /**
     * chartData itself must not be null. Only the first result's list is checked and drawn.
     */
    public void updateChart(ChartData chartData, ChartDataIntervalType intervalType) {
        if (getContext() == null)
            return;

        boolean hasValidData = chartData.hasChartData()
                && chartData.resultList.get(0).fieldedDataList != null
                && chartData.resultList.get(0).fieldedDataList.size() != 0;

        // Example: 40 points give a point count of 72, while 72 or more points, or no valid data,
        // give -1.
        int pointCount = hasValidData && chartData.resultList.get(0).fieldedDataList.size() < 72
                ? 72 : -1;

        // The chart is reloaded before the new builder is applied to it.
        chart.reload();

        ChartBuilder chartBuilder = new ChartBuilder(getContext())
                .setPointCount(pointCount);
        if (hasValidData)
            chartBuilder.setValues(chartData.resultList.get(0).fieldedDataList);
        chartBuilder.build(chart, ChartType.Line);

        // The view-chart prompt shows only without data, the chart type button only with data, and
        // the chart is always made visible.
        viewChartButton.setVisibility(hasValidData ? View.GONE : View.VISIBLE);

        chart.setVisibility(View.VISIBLE);

        chartTypeButton.setVisibility(hasValidData ? View.VISIBLE : View.GONE);


    }

    public void updatePriceQuote(QuoteDetail quoteDetail, MarketType marketType) {

        // A null quote shows the not-available text, hides the rate with INVISIBLE so it still
        // takes up space, and leaves the currency text unchanged.
        if (quoteDetail == null || quoteDetail.priceQuote == null) {
            String notAvailableText = getContext().getString(R.string.common_not_available);
            currentPrice.setText(notAvailableText);
            currentRate.setText(notAvailableText);
            currentRate.setVisibility(View.INVISIBLE);
            currentBid.setText(notAvailableText);
            currentAsk.setText(notAvailableText);
            currentStatus.setText(StringDecoder.decode(975));

            updateContentDescriptions(quoteDetail, marketType);

            return;
        }

        QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;

        String price = NumberFormatter.formatDecimalForMarket(getContext(),
                priceQuote.getCurrentPrice(), marketType);

        currentPrice.setText(price);
        String currency = StringDecoder.decode(970);
        // The currency keeps its decoded default unless the quote supplies a resource id other
        // than -1.
        if (quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.getCurrencyRes() != -1) {
            currency = getContext().getString(quoteDetail.priceQuote.getCurrencyRes());
        }
        currentCurrency.setText(currency);

        // The rate is shown only when both the change amount and the change percent are present.
        if (priceQuote.getChangeAmount() != null && priceQuote.getChangePercent() != null) {
            currentRate.setVisibility(View.VISIBLE);
        } else {
            currentRate.setVisibility(View.INVISIBLE);
        }
        StockColorHelper.ValueChange valueChange;
        // A positive change gives INCREASE, a negative one DECREASE, and anything else NA. The
        // colour for the rate spans is looked up from that result for a dark background.
        if (DecimalUtils.isGreaterThan(priceQuote.getChangeAmount(), BigDecimal.ZERO)) {
            valueChange = StockColorHelper.ValueChange.INCREASE;
        } else if (DecimalUtils.isLessThan(priceQuote.getChangeAmount(), BigDecimal.ZERO)) {
            valueChange = StockColorHelper.ValueChange.DECREASE;
        } else {
            valueChange = StockColorHelper.ValueChange.NA;
        }

        int color = StockColorHelper.getColor(getContext(), StockColorHelper.BackgroundType.DarkBg, valueChange);
        String changeAmount = NumberFormatter.formatDecimalForMarket(getContext(),
                priceQuote.getChangeAmount(), marketType);
        String changePercent = NumberFormatter.formatDecimalWithScale(getContext(),
                priceQuote.getChangePercent(), 2);
        // Only a positive change receives the extra prefix on its formatted amount.
        if (valueChange == StockColorHelper.ValueChange.INCREASE && DecimalUtils.isGreaterThan(priceQuote.getChangeAmount(), BigDecimal.ZERO))
            changeAmount = StringDecoder.decode(971) + changeAmount;

        // The amount and the wrapped percent get the same colour as the rest of the change text.
        String changePercentSpannableText = StringDecoder.decode(972) + changePercent + StringDecoder.decode(973);
        String displayText = String.format(StringDecoder.decode(974), changeAmount, changePercent);
        SpannableString spannableText = new SpannableBuilder(getContext())
                .setText(displayText)
                .addSpan(changeAmount, SpannableBuilder.SpannableType.TextColorExact, color)
                .addSpan(changePercentSpannableText, SpannableBuilder.SpannableType.TextColorExact, color)
                .build();
        currentRate.setText(spannableText);

        String bidPrice = NumberFormatter.formatDecimalForMarket(getContext(),
                quoteDetail.getBidPrice(), marketType);
        currentBid.setText(bidPrice);

        String askPrice = NumberFormatter.formatDecimalForMarket(getContext(),
                quoteDetail.getAskPrice(), marketType);
        currentAsk.setText(askPrice);

        // The status line is replaced by the quote's update-time text.
        currentStatus.setText(priceQuote.getUpdateTimeStampText(getContext(), false, marketType, true));

        updateContentDescriptions(quoteDetail, marketType);
    }

    /**
     * Reads currentPrice and currentCurrency back from the views, so it must run after
     * updatePriceQuote sets them. On the null path the spoken currency is whatever was shown
     * before.
     */
    private void updateContentDescriptions(QuoteDetail quoteDetail, MarketType marketType) {
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(priceGroup)
                .setText(getContext().getString(R.string.label_chart_header_price) + currentPrice.getText() + currentCurrency.getText())
                .attach();
        String changeAmount;
        String changePercent;

        if (quoteDetail != null && quoteDetail.priceQuote != null) {
            QuoteDetail.PriceQuote priceQuote = quoteDetail.priceQuote;
            changeAmount = NumberFormatter.formatDecimalForMarket(getContext(), priceQuote.getChangeAmount(), marketType);
            changePercent = NumberFormatter.formatDecimalWithScale(getContext(), priceQuote.getChangePercent(),2);
            // The spoken amount gets a prefix when positive, matching the visual sign handling.
            if(priceQuote.getChangeAmount() != null && DecimalUtils.isGreaterThan(priceQuote.getChangeAmount(), BigDecimal.ZERO)) {
                changeAmount = StringDecoder.decode(968) + changeAmount;
            }
        } else {
            changeAmount = getContext().getString(R.string.label_common_not_available);
            changePercent = getContext().getString(R.string.label_common_not_available);
        }

        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(currentRate)
                .setText(getContext().getString(R.string.label_chart_header_price_change)
                        + changeAmount
                        + getContext().getString(R.string.label_chart_header_price_change_percent)
                        + changePercent + StringDecoder.decode(969))
                .attach();
    }

    /**
     * Reads entry 2 of the BaseTextView styleable array as a FontSizeLevel ordinal. The array is
     * recycled before the size is computed, and 0 is returned when the attribute is absent.
     */
    private int resolveFontSize(int style, AppLanguageType appLanguage) {
        TypedArray a = getContext().obtainStyledAttributes(style,
                StockTradingResourceIds.StyleableResourceIds.BaseTextView);
        FontSizeLevel fontSizeLevel = null;
        if (a.hasValue(2)) {
            fontSizeLevel = FontSizeLevel.values()[a.getInt(2, 0)];
        }
        a.recycle();
        if (fontSizeLevel != null) {
            return (int) fontSizeLevel.getFontSize(getContext(), false, appLanguage);
        }
        return 0;
    }


    /**
     * A click from a view whose id matches no case is ignored, as is any click while no listener
     * is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (actionListener == null)
                return;
            switch (view.getId()) {
                case R.id.ivRefreshButton:
                    actionListener.onRefreshClick();
                    break;
                case R.id.tvChartType:
                    actionListener.onChartTypeClick();
                    break;
                case R.id.vgChartGroup:
                    actionListener.onChartGroupClick();
                    break;
                case R.id.ivAlertButton:
                    actionListener.onAlertClick();
                    break;
                case R.id.ivWatchListButton:
                    actionListener.onWatchListClick();
                    break;
                case R.id.btnBuy:
                    actionListener.onBuyClick();
                    break;
                case R.id.btnSell:
                    actionListener.onSellClick();
                    break;
                case R.id.viewDetailContainer:
                    actionListener.onDetailClick();
                    break;
            }
        }
    };

    /**
     * Each call replaces the listener. clickListener reads the field at click time, so passing
     * null later turns the buttons off without unwiring them.
     */
    public void setButtonListener(CondenseActionListener actionListener) {
        this.actionListener = actionListener;

        i.a(buyButton, clickListener);
        i.a(sellButton, clickListener);
        i.a(alertButton, clickListener);
        i.a(watchListButton, clickListener);
        i.a(refreshButton, clickListener);
        i.a(detailContainer, clickListener);
        i.a(chartGroup, clickListener);
        i.a(chartTypeButton, clickListener);
    }

    /**
     * Lets subclasses show or hide the detail container without reaching into the layout.
     */
    protected void setViewDetailContainerVisibility(int visibility) {
        detailContainer.setVisibility(visibility);
    }
}

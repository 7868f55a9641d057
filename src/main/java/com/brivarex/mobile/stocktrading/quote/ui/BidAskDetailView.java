/*
 * Shows market depth for one quote: the best bid and ask prices at the top, one table row per
 * price level on each side, and a bar that splits total bid and ask size into percentages. A
 * Bundle given to setArguments supplies the market type, a QuoteDetail as JSON and an animation
 * flag. loadArguments reads these into fields, then setupView formats prices, builds the rows,
 * adjusts the title rows for the market and fills the bar. Views are inflated and bound in the
 * constructor, so setupView can run as soon as arguments arrive. Long-pressing a row reports that
 * level to a BidAskChartListener, and a posted callback tells a LayoutLoadedListener when setup is
 * done.
 */
package com.brivarex.mobile.stocktrading.quote.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.quote.contract.Animatable;
import com.brivarex.mobile.stocktrading.quote.contract.BidAskChartListener;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.tabs.QuoteTabAdapter;
import com.brivarex.mobile.stocktrading.quote.ui.chart.BidAskChart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.PercentageBarLayout;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class BidAskDetailView extends FrameLayout implements Animatable {

    /**
     * Parsed from the JSON argument; when null, setupView still runs but shows formatted empty
     * prices, adds no rows and sets the bar to zero on both sides.
     */
    private QuoteDetail quoteDetail;

    private TextView bidPriceView;
    private TextView askPriceView;
    private TableLayout bidTable;
    private TableLayout askTable;
    private PercentageBarLayout percentageBar;
    private LinearLayout bidPriceLayout;
    private LinearLayout askPriceLayout;

    /**
     * Read from the arguments and handed to the percentage bar in setupPercentageBar; the bar, not
     * this field, is what getHasAnimated reports.
     */
    private boolean hasAnimated;

    private MarketType marketType;
    private Bundle arguments;
    private QuoteTabAdapter.LayoutLoadedListener layoutLoadedListener;

    public void setLayoutLoadedListener(QuoteTabAdapter.LayoutLoadedListener listener){
        layoutLoadedListener = listener;
    }

    /**
     * Reading the arguments and building the rows happen together here, so the arguments must be
     * complete when passed. Each call adds rows after whatever the tables already hold.
     */
    public void setArguments(Bundle arguments){
        this.arguments = arguments;
        loadArguments(null);
        setupView(null);
    }

    public Bundle getArguments(){
        return this.arguments;
    }

    /**
     * The other two constructors delegate here, so every instance inflates and binds its views on
     * construction, before any arguments are set.
     */
    public BidAskDetailView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        initView();
    }

    public BidAskDetailView(Context context) {
        this(context, null);
    }

    public BidAskDetailView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // layout root rather than this FrameLayout.
        View view = createView(inflater, this, null);

        addView(view);
        bindViews(view);
    }

    /**
     * Each field is set only when its key is present in the Bundle; a missing key leaves the field
     * at its previous value, and a null Bundle changes nothing.
     */
    public void loadArguments(Bundle savedState) {
        Gson gson = new Gson();
        if(getArguments() != null) {

            if(getArguments().containsKey(StringDecoder.decode(6427))) {
                marketType = ((MarketType) getArguments().getSerializable(StringDecoder.decode(6428)));
            }

            if(getArguments().containsKey(StringDecoder.decode(6429))) {
                // The detail travels as a JSON string and is rebuilt with Gson, so QuoteDetail's
                // field names must match the JSON keys.
                quoteDetail = gson.fromJson(getArguments().getString(StringDecoder.decode(6430)), QuoteDetail.class);
            }

            if(getArguments().containsKey(StringDecoder.decode(6431))) {
                hasAnimated = getArguments().getBoolean(StringDecoder.decode(6432));
            }
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quote_bid_ask_detail_list_row, container, false );
    }

    public void bindViews(View view) {
        bidPriceView = (TextView) view.findViewById(R.id.tvPriceQuoteBidPrice);
        askPriceView = (TextView) view.findViewById(R.id.tvPriceQuoteAskPrice);
        bidTable = (TableLayout) view.findViewById(R.id.bidContainer);
        askTable = (TableLayout) view.findViewById(R.id.askContainer);
        percentageBar = (PercentageBarLayout) view.findViewById(R.id.vPercentageBarLayout);
        bidPriceLayout = (LinearLayout) view.findViewById(R.id.llBidPrice);
        askPriceLayout = (LinearLayout) view.findViewById(R.id.llAskPrice);
    }

    /**
     * Order matters: the title rows are adjusted before data rows are appended, because
     * adjustTitleRow reads the title row as child 0 of each table.
     */
    public void setupView(Bundle savedState) {
        String bidPrice = NumberFormatter.formatDecimalForMarket(getContext(), quoteDetail == null ? null : quoteDetail.getBidPrice(), marketType);
        String askPrice = NumberFormatter.formatDecimalForMarket(getContext(), quoteDetail == null ? null : quoteDetail.getAskPrice(), marketType);

        bidPriceView.setText(bidPrice);
        askPriceView.setText(askPrice);

        adjustTitleRow(bidTable, true);
        adjustTitleRow(askTable, false);

        hideSizeTitle(bidTable, true);
        hideSizeTitle(askTable, false);

        if (quoteDetail != null) {
            for (int i = 0; i < quoteDetail.bidAskQuoteList.size(); i++) {
                QuoteDetail.BidAskQuote bidAskQuote = quoteDetail.bidAskQuoteList.get(i);
                String bid = NumberFormatter.formatDecimalForMarket(getContext(), bidAskQuote.getBidPrice(), marketType);
                String bidSize = NumberFormatter.formatNullableLong(getContext(), bidAskQuote.getBidSize(), 2);
                String bidOrder = NumberFormatter.formatDecimalWithScale(getContext(), bidAskQuote.bidOrder, 0);
                String ask = NumberFormatter.formatDecimalForMarket(getContext(), bidAskQuote.getAskPrice(), marketType);
                String askSize = NumberFormatter.formatNullableLong(getContext(), bidAskQuote.getAskSize(), 2);
                String askOrder = NumberFormatter.formatDecimalWithScale(getContext(), bidAskQuote.askOrder, 0);
                // Every level but the last is followed by a divider row, so a list of five levels
                // yields five data rows and four dividers per table.
                boolean isLastItem = i == quoteDetail.bidAskQuoteList.size() - 1;
                boolean showDividerBidRow = !isLastItem;
                boolean showDividerAskRow = !isLastItem;
                View bidRow = addQuoteRow(bidTable, bid, bidSize, bidOrder, true, showDividerBidRow);
                View askRow = addQuoteRow(askTable, ask, askSize, askOrder, false, showDividerAskRow);
                // The tag is the index into bidAskQuoteList; the long-click listeners read it back
                // to find which level was pressed.
                bidRow.setTag(i);
                askRow.setTag(i);
                bidRow.setOnLongClickListener(bidLongClickListener);
                askRow.setOnLongClickListener(askLongClickListener);

                // Screen readers hear price, size and order count as one sentence instead of the
                // separate cells.
                AccessibilityAnnouncer.AccessibilityDelegateBuilder
                        .forView(bidRow)
                        .setText(String.format(getContext().getString(R.string.quote_bid_price_quantity_count), bid, bidSize, bidOrder))
                        .attach();
                AccessibilityAnnouncer.AccessibilityDelegateBuilder
                        .forView(askRow)
                        .setText(String.format(getContext().getString(R.string.quote_ask_price_quantity_count), ask, askSize, askOrder))
                        .attach();
            }
        }
        setupPercentageBar(quoteDetail);
        // Posting defers the callback to the view's message queue, so the listener runs after
        // setupView has returned rather than during it.
        percentageBar.post(new Runnable() {
            @Override
            public void run() {
                if(layoutLoadedListener != null) {
                    layoutLoadedListener.onLayoutLoaded();
                }
            }
        });

        // The bar is hidden for the US market but is still filled above, so the data stays in
        // place if the visibility rule changes.
        percentageBar.setVisibility(marketType != MarketType.US? View.VISIBLE : View.GONE);

        AccessibilityAnnouncer.AccessibilityDelegateBuilder
                .forView(bidPriceLayout)
                .setText(String.format(getContext().getString(R.string.quote_bid_price), bidPrice))
                .attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder
                .forView(askPriceLayout)
                .setText(String.format(getContext().getString(R.string.quote_ask_price), askPrice))
                .attach();
    }

    /**
     * Only the US market is changed here: its size title is removed from the title row and the
     * title divider's span is shrunk to the US span count. The ask side also gets a right margin
     * on its volume title.
     */
    public void adjustTitleRow(TableLayout table, boolean isBidContainer) {
        if (marketType != MarketType.US) {
            return;
        }
        // Assumes the first child of each table is the title TableRow from the inflated layout.
        TableRow titleRow = (TableRow) table.getChildAt(0);
        if (!isBidContainer) {
            View title = titleRow.findViewById(R.id.tvAskVolumeTitle);
            TableRow.LayoutParams titleLayoutParams = (TableRow.LayoutParams) title.getLayoutParams();

            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);
            titleLayoutParams.setMargins(titleLayoutParams.leftMargin, titleLayoutParams.topMargin, margin, titleLayoutParams.bottomMargin);

            title.setLayoutParams(titleLayoutParams);
        }
        View sizeTitle = titleRow.findViewById(sizeTitleId(isBidContainer));
        // findViewById returns null on a second call once the view has been removed, so the check
        // keeps repeated calls from failing.
        if (sizeTitle != null) {
            titleRow.removeView(sizeTitle);
        }

        View titleDivider = table.findViewById(titleDividerId(isBidContainer));
        TableRow.LayoutParams params = (TableRow.LayoutParams) titleDivider.getLayoutParams();
        params.span = getSpanCountForBidAskContainer();
        titleDivider.setLayoutParams(params);
    }

    /**
     * For the Shenzhen and Shanghai markets the size title is set to GONE rather than removed, so
     * it keeps its place in the row.
     */
    public void hideSizeTitle(TableLayout table, boolean isBidContainer) {
        if (marketType != MarketType.SHENZHEN && marketType != MarketType.SHANGHAI) {
            return;
        }
        View titleSizeView;
        if (isBidContainer) {
            titleSizeView = table.findViewById(R.id.tvBidSizeTitle);
        } else {
            titleSizeView = table.findViewById(R.id.tvAskSizeTitle);
        }

        if (titleSizeView != null) {
            titleSizeView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one price level as a TableRow of price and size cells, plus an order cell for markets
     * other than US, Shanghai, Shenzhen and China, then appends the row and an optional divider
     * row to the table.
     */
    public View addQuoteRow(TableLayout table, String bidAskPrice, String bidAskSize, String bidAskOrder, boolean isBid, boolean hasDivider) {
        BaseTextView priceView = createPriceView(isBid);
        BaseTextView sizeView = getVolumeTextView();

        // The text-fit width is the screen width in pixels integer-divided by ten; a
        // 1080-pixel-wide screen gives 108.
        float halfScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels / 10;

        // Each cell's text size is shrunk to fit the width limit before the text is set.
        priceView.shrinkTextToWidth(bidAskPrice, halfScreenWidth);
        sizeView.shrinkTextToWidth(bidAskSize, halfScreenWidth);

        priceView.setText(bidAskPrice);
        sizeView.setText(bidAskSize);

        TableRow row = new TableRow(getContext());
        row.addView(priceView);
        row.addView(sizeView);

        if (marketType != MarketType.US && marketType != MarketType.SHANGHAI && marketType != MarketType.SHENZHEN && marketType != MarketType.CHINA) {
            BaseTextView orderView = createDetailView(isBid);
            // The text fitted here is built the same way as the text set on the next line, so the
            // measured width matches what is shown.
            orderView.shrinkTextToWidth(StringDecoder.decode(6423) + bidAskOrder + StringDecoder.decode(6424), halfScreenWidth);
            orderView.setText(StringDecoder.decode(6425) + bidAskOrder + StringDecoder.decode(6426));
            row.addView(orderView);
        }

        table.addView(row);
        if (hasDivider) {
            // The flag is inverted because createDividerRow asks whether the table is the ask
            // side, while this method knows whether it is the bid side.
            TableRow divider = createDividerRow(!isBid);
            table.addView(divider);
        }
        return row;
    }

    /**
     * Bid and ask prices differ in color and in left margin: the bid cell uses the tiny margin on
     * its left, the ask cell the medium margin on both sides.
     */
    private BaseTextView createPriceView(boolean isBid) {
        BaseTextView priceView = new BaseTextView(getContext());
        priceView.setTextStyle(R.style.TextViewStyle_Caption);
        if (isBid) {
            priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_primary));
        } else {
            priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_dark_blue));
        }

        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        if (isBid) {
            layoutParams.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0, margin, 0);
        } else {
            layoutParams.setMargins(margin, 0, margin, 0);
        }
        layoutParams.width = TableRow.LayoutParams.WRAP_CONTENT;
        // A fixed height from resources sets the height of each data row, since the other cells
        // only wrap their content.
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.quote_bid_ask_price_header_height);

        priceView.setGravity(Gravity.CENTER);
        priceView.setLayoutParams(layoutParams);

        return priceView;
    }

    private BaseTextView getVolumeTextView() {
        BaseTextView sizeView = new BaseTextView(getContext());
        sizeView.setTextStyle(R.style.TextViewStyle_Body3);
        sizeView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_description));

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();

        layoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px), 0);
        layoutParams.width = TableRow.LayoutParams.WRAP_CONTENT;
        sizeView.setLayoutParams(layoutParams);

        sizeView.setGravity(Gravity.CENTER);

        return sizeView;
    }

    private BaseTextView createDetailView(boolean isBid) {
        BaseTextView detailsView = new BaseTextView(getContext());
        detailsView.setTextStyle(R.style.TextViewStyle_Body3);
        detailsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_description));

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        if (isBid) {
            layoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.general_medium_margin_15px), 0);
        } else {
            layoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px), 0);
        }
        layoutParams.width = TableRow.LayoutParams.WRAP_CONTENT;
        detailsView.setLayoutParams(layoutParams);

        detailsView.setGravity(Gravity.CENTER);

        return detailsView;
    }

    /**
     * The divider spans the whole row by using the market's span count, and is inset by a small
     * margin on the left for the ask table and on the right for the bid table.
     */
    private TableRow createDividerRow(boolean isAskContainer) {
        TableRow tableRow = new TableRow(getContext());

        View divider = new View(getContext());
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_silver));

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        layoutParams.width = TableRow.LayoutParams.MATCH_PARENT;
        layoutParams.height = getContext().getResources().getDimensionPixelSize(
                R.dimen.general_divider_height);
        layoutParams.span = getSpanCountForBidAskContainer();
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.general_small_margin_10px);
        if (isAskContainer) {
            layoutParams.setMargins(margin, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, margin, 0);
        }
        tableRow.addView(divider, layoutParams);
        return tableRow;
    }

    private int sizeTitleId(boolean isBidContainer) {
        return isBidContainer ? R.id.tvBidSizeTitle : R.id.tvAskSizeTitle;
    }

    private int titleDividerId(boolean isBidContainer) {
        return isBidContainer ? R.id.vBidTitleDivider : R.id.vAskTitleDivider;
    }

    /**
     * The span count comes from an integer resource and is one less for the US market; title
     * dividers and row dividers both use it, so their widths match.
     */
    private int getSpanCountForBidAskContainer() {
        return getResources().getInteger(R.integer.quote_bid_ask_span_count_default_market) - (marketType == MarketType.US ? 1 : 0);
    }

    /**
     * Bid percentage = ( Total Bid Size of all columns / Total Bid Ask Size of all columns) * 100
     * Ask percentage = 100 - Bid percentage
     *
     * @param quoteDetail The quote detail whose bid and ask sizes are summed
     */
    private void setupPercentageBar(QuoteDetail quoteDetail) {
        // Passes the flag read from the arguments to the bar before new percentages are set.
        setHasAnimated(hasAnimated);

        long totalAsk = 0;
        long totalBid = 0;
        // A null size on a level is skipped rather than counted as zero, and a null list leaves
        // both totals at zero.
        if (quoteDetail != null && quoteDetail.bidAskQuoteList != null) {
            for (QuoteDetail.BidAskQuote bidAskQuote : quoteDetail.bidAskQuoteList) {
                if (bidAskQuote.getBidSize() != null) {
                    totalBid += bidAskQuote.getBidSize();
                }
                if (bidAskQuote.getAskSize() != null) {
                    totalAsk += bidAskQuote.getAskSize();
                }
            }
        }
        // Example: bid sizes summing to 300 and ask sizes to 100 give sum 400, bid 300 * 100 / 400
        // = 75 and ask 100 - 75 = 25. A zero sum sets both sides to 0 so there is no division by
        // zero.
        long sum = totalAsk + totalBid;

        if (sum == 0) {
            percentageBar.setPercentages(0, 0);
        } else {
            float bidPercentage = totalBid * 100.0f / sum;
            float askPercentage = 100 - bidPercentage;

            percentageBar.setPercentages(bidPercentage, askPercentage);
        }
    }

    /**
     * Long-pressing a bid row sends that level, its index and the bid side to the chart listener.
     * It returns true so the event is consumed even when no listener is set.
     */
    private View.OnLongClickListener bidLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longTouchListener != null) {
                int idx = (Integer) v.getTag();
                longTouchListener.setBidAskChart(new BidAskChart.TouchSelection(true, quoteDetail.bidAskQuoteList.get(idx), idx));
            }
            return true;
        }
    };

    /**
     * The ask counterpart of the bid listener, differing only in passing false for the side.
     */
    private View.OnLongClickListener askLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longTouchListener != null) {
                int idx = (Integer) v.getTag();
                longTouchListener.setBidAskChart(new BidAskChart.TouchSelection(false, quoteDetail.bidAskQuoteList.get(idx), idx));
            }
            return true;
        }
    };

    private BidAskChartListener longTouchListener;

    public void setOnLongTouchListener(BidAskChartListener listener) {
        longTouchListener = listener;
    }

    /**
     * The Animatable methods all delegate to the percentage bar, which holds the real animation
     * state.
     */
    @Override
    public void setHasAnimated(boolean hasAnimated) {
        percentageBar.setHasAnimated(hasAnimated);
    }

    @Override
    public void startAnimation() {
        percentageBar.startAnimation();
    }

    @Override
    public boolean getHasAnimated() {
        return percentageBar.getHasAnimated();
    }

    public QuoteDetail getQuoteDetail(){
        return quoteDetail;
    }
}

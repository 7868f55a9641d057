/*
 * Displays a stock's price, net change and rate of change in one inflated layout, coloured by the
 * direction of the net change. The background style attribute, read once at construction, picks
 * light or dark colours for both the net change text and the rate box. Callers pass either a
 * MarketType, which MarketCodeMapper turns into the decimal count, or an explicit decimal count.
 * The rate of change always uses two decimals, and the getters return the text currently shown.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.StockTradingResourceIds;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

import security.threat.StringDecoder;

/**
 * A widget to represent stock price with net change and rate of change.
 */
public class StockPriceView extends LinearLayout {

    TextView priceView;

    TextView netChangeView;

    /**
     * Box behind the rate sign and rate value; it is filled with the change colour.
     */
    View rateLayout;
    TextView rateSignView;

    TextView rateOfChangeView;

    /**
     * Holds 1 for light or 2 for dark, taken from the XML attribute.
     */
    int backgroundStyle;

    private final int lightStyleValue = 1;
    private final int darkStyleValue = 2;

    public StockPriceView(Context context) {
        this(context, null);
    }

    public StockPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before inflation, and both steps run for every construction because the
     * other two constructors delegate here.
     */
    public StockPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(attrs);
        inflateViews();
    }

    private void readStyleAttributes(AttributeSet attrs) {
        // Index 0 is the only attribute read, and without it the style defaults to light. The
        // TypedArray is recycled right after reading.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StockTradingResourceIds.StyleableResourceIds.StockPriceView);
        backgroundStyle = a.getInt(0, lightStyleValue);
        a.recycle();
    }

    private void inflateViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_price, this);
        priceView = (TextView) rootView.findViewById(R.id.tvPrice);

        netChangeView = (TextView) rootView.findViewById(R.id.tvNetChange);
        rateSignView = (TextView) rootView.findViewById(R.id.tvRateSign);
        rateOfChangeView = (TextView) rootView.findViewById(R.id.tvRateOfChange);

        rateLayout = rootView.findViewById(R.id.llRateOfChange);
    }

    /**
     * Maps backgroundStyle to a BackgroundType, with any value other than 2 falling back to light.
     * StockColorHelper then gives the colour for that direction, used both as a text colour and as
     * a background colour.
     */
    private int resolveBackgroundColor(StockColorHelper.ValueChange type) {
        StockColorHelper.BackgroundType backgroundType = StockColorHelper.BackgroundType.LightBg;
        switch (backgroundStyle) {
            case lightStyleValue:
                backgroundType = StockColorHelper.BackgroundType.LightBg;
                break;
            case darkStyleValue:
                backgroundType = StockColorHelper.BackgroundType.DarkBg;
                break;
        }
        return StockColorHelper.resolveColor(getContext(), backgroundType, type);
    }

    public void setPrice(BigDecimal price, MarketType marketType) {
        setPriceWithDecimals(price, MarketCodeMapper.getMarketCode(marketType));
    }

    public void setPriceWithDecimals(BigDecimal price, int decimals) {

        String priceText = NumberFormatter.formatDecimalWithSign(getContext(), price, decimals, true);

        priceView.setText(priceText);
    }

    public void setPriceChange(BigDecimal netChange, BigDecimal rateOfChange, MarketType marketType) {
        setPriceChangeWithDecimals(netChange, rateOfChange, MarketCodeMapper.getMarketCode(marketType));
    }

    public void setPriceChangeWithDecimals(BigDecimal netChange, BigDecimal rateOfChange, int decimals) {
        // The direction comes from netChange alone and drives both the net change colour and the
        // rate's sign text. A rate whose sign differs from the net change still gets the net
        // change's sign.
        StockColorHelper.ValueChange type = StockColorHelper.ValueChange.getValueChange(netChange);

        String netChangeValue = NumberFormatter.formatDecimalWithSign(getContext(), netChange, decimals, true);
        String netChangeText = applyNetChangeStyle(netChangeView, type) + netChangeValue;
        netChangeView.setText(netChangeText);

        // The rate is shown as an absolute value because its direction appears separately in
        // rateSignView; e.g. -1.5 becomes 1.5, with the sign text chosen by the net change.
        BigDecimal absoluteRateOfChange = rateOfChange == null ? null  : rateOfChange.abs();

        rateLayout.setBackgroundColor(resolveBackgroundColor(type));

        String rateOfChangeStr = NumberFormatter.formatDecimalWithSign(getContext(), absoluteRateOfChange, 2, true);

        // Without a rate, the sign is hidden and the value is centred. With one, a suffix is
        // appended and the value is right-aligned next to the visible sign.
        if (rateOfChange == null) {
            rateSignView.setVisibility(GONE);
            rateOfChangeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            rateOfChangeStr = rateOfChangeStr + StringDecoder.decode(7467);
            rateSignView.setVisibility(VISIBLE);
            rateOfChangeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // A ValueChange outside these three cases leaves the sign view's previous text in
            // place.
            switch (type) {
                case INCREASE:
                    rateSignView.setText(StringDecoder.decode(7470));
                    break;
                case DECREASE:
                    rateSignView.setText(StringDecoder.decode(7469));
                    break;
                case NA:
                    rateSignView.setText(StringDecoder.decode(7468));
                    break;
            }
        }

        rateOfChangeView.setText(rateOfChangeStr);
    }

    /**
     * Colours the net change view as a side effect and returns its prefix: one string for INCREASE
     * and another for every other direction.
     */
    private String applyNetChangeStyle(TextView netChangeView, StockColorHelper.ValueChange valueChange) {

        netChangeView.setTextColor(resolveBackgroundColor(valueChange));

        if (valueChange == StockColorHelper.ValueChange.INCREASE) {
            return StringDecoder.decode(7465);
        } else {
            return StringDecoder.decode(7466);
        }
    }

    public String getPriceText() {
        return priceView.getText().toString();
    }

    public String getPriceNetChangeText() {
        return netChangeView.getText().toString();
    }

    /**
     * Joins the sign and value text as read from the views, whether or not the sign view is
     * visible.
     */
    public String getPriceRateOfChangeText() {
        return rateSignView.getText().toString() + rateOfChangeView.getText().toString();
    }
}

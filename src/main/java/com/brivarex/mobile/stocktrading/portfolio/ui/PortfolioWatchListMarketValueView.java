/*
 * Displays a market value with its currency on a clickable container, and taps on the container go
 * to an optional MarketValueClickListener. updateMarketValue drives the display through the
 * deprecated setters setMarketValue and setCurrency. It builds the accessibility text separately,
 * from the unformatted values.
 */
package com.brivarex.mobile.stocktrading.portfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;

public class PortfolioWatchListMarketValueView extends LinearLayout {

    private TextView valueText;
    private TextView currencyText;
    private View container;


    private MarketValueClickListener eventListener;

    public interface MarketValueClickListener {
        void onValueClick(View v);
    }

    public PortfolioWatchListMarketValueView(Context context) {
        this(context, null);
    }

    public PortfolioWatchListMarketValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortfolioWatchListMarketValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setEventListener(MarketValueClickListener eventListener) {
        this.eventListener = eventListener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_portfolio_watchlist_market_value, this);
        container = findViewById(R.id.llContainer);
        valueText = (TextView) findViewById(R.id.tvContent);
        currencyText = (TextView) findViewById(R.id.tvCurrency);

        i.a(container, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null-checked when the tap happens, so taps before
                // setEventListener are ignored.
                if (eventListener != null) {
                    eventListener.onValueClick(v);
                }
            }
        });
    }

    @Deprecated
    public void setMarketValue(String value) {
        valueText.setText(value);
    }

    /**
     * Display and speech use different not-available strings: common_not_available appears on
     * screen and label_common_not_available in the spoken text.
     */
    public void updateMarketValue(BigDecimal sharesNumber, MarketType marketType, String currency){

        String marketValue = getContext().getString(R.string.label_common_not_available);
        String marketValueCurrency = getContext().getString(R.string.label_common_not_available);
        String currencyDefault = getContext().getString(R.string.common_not_available);

        // A currency equal to the on-screen not-available string keeps the spoken default; any
        // other value, null included, is spoken as given.
        if (!currencyDefault.equals(currency)) {
            marketValueCurrency = currency;
        }

        if (sharesNumber == null) {
            setMarketValue(getContext().getString(R.string.common_not_available));
        } else {
            // The spoken text gets the plain toString of the number, while the screen shows the
            // unit-suffixed format.
            marketValue = sharesNumber.toString();
            setMarketValue(NumberFormatter.formatWithUnitSuffix(getContext(), sharesNumber, 2, 1));
        }

        // The raw currency is displayed even when the spoken text substituted the not-available
        // label.
        setCurrency(currency);

        AccessibilityDelegateBuilder.forView(container)
                .setText(String.format(getContext().getString(R.string.label_watchlist_market_value),
                        marketValue,
                        marketValueCurrency))
                .attach();

    }

    @Deprecated
    public void setCurrency(String currency) {
        currencyText.setText(currency);
    }

}

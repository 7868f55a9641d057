package com.brivarex.mobile.stocktrading.general.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Two-button switch between delayed and real-time prices. It is shown only for markets whose
 * prices can be switched (Hong Kong and US). A tap only tells the listener; the screen selects a
 * button with setButtonDelayedSelected / setButtonRealtimeSelected once the change is accepted.
 */
public class BaseRTDSwitcher extends LinearLayout {

    private TextView delayedButton;
    private TextView realtimeButton;
    private MarketValueListener listener;
    private MarketType marketType;
    private boolean isDelay = true;

    public BaseRTDSwitcher(Context context) {
        this(context, null);
    }

    public BaseRTDSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRTDSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        delayedButton = createButton(context, R.string.watchlist_rtd_delayed);
        realtimeButton = createButton(context, R.string.watchlist_rtd_realtime);
        delayedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelayedSelected();
                }
            }
        });
        realtimeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRealtimeSelected();
                }
            }
        });
        updateButtons();
    }

    private TextView createButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private boolean isSwitchable(MarketType type) {
        return type == MarketType.HONG_KONG || type == MarketType.US;
    }

    private void updateButtons() {
        delayedButton.setSelected(isDelay);
        realtimeButton.setSelected(!isDelay);
    }

    public void setMarketValueListener(MarketValueListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the switch when the market can switch and real time is permitted, with the delayed
     * button selected unless isTypeDelayed is false.
     */
    public void setMarketData(MarketType marketType, boolean isRealTimePermit, Boolean isTypeDelayed) {
        this.marketType = marketType;
        setVisibility(isRealTimePermit && isSwitchable(marketType) ? VISIBLE : GONE);
        isDelay = isTypeDelayed == null || isTypeDelayed;
        updateButtons();
    }

    /**
     * Shows the market's prices as real time: the switch stays for markets that can switch.
     */
    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
        setVisibility(isSwitchable(marketType) ? VISIBLE : GONE);
        isDelay = false;
        updateButtons();
    }

    public MarketType getMarketType() {
        return marketType;
    }

    public void setButtonDelayedSelected(boolean isSelected) {
        isDelay = isSelected;
        updateButtons();
    }

    public void setButtonRealtimeSelected(boolean isSelected) {
        isDelay = !isSelected;
        updateButtons();
    }

    public boolean getIsDelay() {
        return isDelay;
    }

    public interface MarketValueListener {

        void onDelayedSelected();

        void onRealtimeSelected();
    }
}

/*
 * Shows a portfolio market value as one main price line, up to two optional extra lines, a refresh
 * button, an info button and a real-time/delayed switcher. initViews inflates the layout into the
 * cell and wires these children. Every click and switcher event is relayed to a single
 * MarketValueListener, and each relay checks for null first, so events that happen before
 * setMarketValueListener are simply dropped. setPrice always collapses the cell to the main line,
 * and setPrices builds on it to re-show whichever extra lines are given.
 */
package com.brivarex.mobile.stocktrading.portfolio.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseRTDSwitcher;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class MarketValueCell extends BaseCell implements View.OnClickListener {
    private BaseTextView titleText;
    private BaseTextView price1View;
    private BaseTextView price2View;
    private BaseTextView price3View;
    private BaseRTDSwitcher rtdSwitcher;
    private ImageView refreshButton;
    private MarketValueListener listener;
    private ImageView infoButton;

    public MarketValueCell(Context context) {
        super(context);
    }

    public MarketValueCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketValueCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated with this cell as its root, so the looked-up children live inside the
     * cell. Each id must exist in market_value_cell or its field stays null.
     */
    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(StringDecoder.decode(4245));
        View view = inflater.inflate(R.layout.market_value_cell, this);
        titleText = (BaseTextView) view.findViewById(R.id.tvMarketValueTitle);
        price1View = (BaseTextView) view.findViewById(R.id.tvPrice1);
        rtdSwitcher = (BaseRTDSwitcher) view.findViewById(R.id.rtdSwitcher);
        refreshButton = (ImageView) view.findViewById(R.id.btnRefresh);
        infoButton = (ImageView) view.findViewById(R.id.imgInfo);
        price2View = (BaseTextView) view.findViewById(R.id.tvPrice2);
        price3View = (BaseTextView) view.findViewById(R.id.tvPrice3);

        i.a(refreshButton, this);
        i.a(infoButton, this);
        // The relay reads the listener field when an event fires, not when it is wired, so a
        // listener set after initViews still receives switcher events.
        rtdSwitcher.setMarketValueListener(new BaseRTDSwitcher.MarketValueListener() {
            @Override
            public void onDelayedSelected() {
                if (listener != null) {
                    listener.onDelayedSelected();
                }
            }

            @Override
            public void onRealtimeSelected() {
                if (listener != null) {
                    listener.onRealtimeSelected();
                }
            }
        });

        new RippleBuilder(getContext()).withIconView(refreshButton).apply();
    }

    /**
     * isTypeDelayed is boxed and passed to the switcher unchanged, null included.
     */
    public void setMarketData(MarketType marketType, boolean isRealTimePermit, Boolean isTypeDelayed) {
        rtdSwitcher.setMarketData(marketType, isRealTimePermit, isTypeDelayed);
    }

    public boolean getIsDelay() {
        return rtdSwitcher.getIsDelay();
    }

    public void setMarketType(MarketType marketType) {
        rtdSwitcher.setMarketType(marketType);
    }

    /**
     * TextUtils.isEmpty covers both null and a zero-length text. Either case is replaced with the
     * not-available string, styled across its full length, plus an accessibility text for that
     * state. Any other value removes the accessibility delegate, so a not-available announcement
     * from an earlier call does not stay attached to real data. The three lines after
     * applySpannable then hide both extra lines and the info button on every call. For example,
     * setPrice(null) leaves only the not-available text visible.
     */
    public void setPrice(SpannableStringBuilder spannableString) {
        if (TextUtils.isEmpty(spannableString)) {
            spannableString = new SpannableStringBuilder(getContext().getString(R.string.common_not_available));
            spannableString.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(4246), R.style.TextViewStyle_Body2), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(price1View).setText(getContext().getString(R.string.label_common_not_available)).attach();
        } else {
            price1View.setAccessibilityDelegate(null);
        }
        applySpannable(price1View, spannableString);
        price2View.setVisibility(View.GONE);
        price3View.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
    }

    /**
     * setPrice runs first and hides both extra lines, then each non-null extra text is shown
     * again. The info button appears when at least one extra text is non-null. For example, (a,
     * null, c) gives price2 GONE, price3 VISIBLE and the info button VISIBLE. An extra text that
     * is empty but not null is still shown, because only the first text is checked for emptiness.
     */
    public void setPrices(SpannableStringBuilder priceText1, SpannableStringBuilder priceText2, SpannableStringBuilder priceText3) {
        setPrice(priceText1);

        setOptionalPrice(price2View, priceText2);
        setOptionalPrice(price3View, priceText3);
        infoButton.setVisibility((priceText2 == null && priceText3 == null) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null text hides the line rather than showing placeholder text, unlike the main line in
     * setPrice.
     */
    private void setOptionalPrice(BaseTextView extraPriceView, SpannableStringBuilder priceText) {
        if (priceText != null) {
            applySpannable(extraPriceView, priceText);
            extraPriceView.setVisibility(VISIBLE);
        } else {
            extraPriceView.setVisibility(GONE);
        }
    }

    public void setIsShowDelayedAndRealtimeButtons(boolean show) {
        rtdSwitcher.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Dispatches by view id: the refresh button maps to onRefreshClick, and the info icon maps to
     * onInfoClick with the clicked view passed along so the listener can anchor to it. Clicks from
     * any other id are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRefresh:
                if (listener != null) {
                    listener.onRefreshClick();
                }
                break;
            case R.id.imgInfo:
                if (listener != null) {
                    listener.onInfoClick(view);
                }
                break;
        }
    }

    /**
     * Pass-through to the switcher. The cell keeps no real-time or delayed state of its own;
     * getIsDelay also reads it back from the switcher.
     */
    public void setButtonDelayedSelected(boolean isSelected) {
        rtdSwitcher.setButtonDelayedSelected(isSelected);
    }

    public void setButtonRealtimeSelected(boolean isSelected) {
        rtdSwitcher.setButtonRealtimeSelected(isSelected);
    }

    public void setMarketValueListener(MarketValueListener marketValueListener) {
        this.listener = marketValueListener;
    }

    public interface MarketValueListener {
        void onDelayedSelected();

        void onInfoClick(View view);

        void onRealtimeSelected();

        void onRefreshClick();
    }
}

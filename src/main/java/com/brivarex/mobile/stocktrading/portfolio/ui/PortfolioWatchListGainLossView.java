/*
 * Shows a holding's unrealised gain or loss as an abbreviated, coloured net-change amount and a
 * rate-of-change badge, or a not-available label when the inputs can't support a figure. Callers
 * feed data through updateHolding, or through clear, which passes all nulls. updateHolding
 * computes both numbers and hands them to updateNetChange and setRateOfChange for the visible text
 * and colours. It then builds one spoken description on the container from the results, while an
 * edit control forwards taps to the registered GainLossEventListener.
 */
package com.brivarex.mobile.stocktrading.portfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer.AccessibilityDelegateBuilder;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper;
import com.brivarex.mobile.stocktrading.general.helper.StockColorHelper.ValueChange;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.math.BigDecimal;
import java.math.MathContext;

import security.threat.StringDecoder;

public class PortfolioWatchListGainLossView extends LinearLayout {

    private TextView naText;
    private TextView netChangeText;
    private TextView rateOfChangeText;
    private TextView rateSignText;
    private View rateOfChangeContainer;
    private View editView;
    private LinearLayout netChangeContainer;
    private View container;

    private GainLossEventListener eventListener;

    public interface GainLossEventListener {
        void onEdit();
    }

    public PortfolioWatchListGainLossView(Context context) {
        this(context, null);
    }

    public PortfolioWatchListGainLossView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortfolioWatchListGainLossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_portfolio_watchlist_gain_loss, this);

        naText = (TextView) findViewById(R.id.tvNA);
        netChangeText = (TextView) findViewById(R.id.tvNetChange);
        rateSignText = (TextView) findViewById(R.id.tvRateSign);
        rateOfChangeText = (TextView) findViewById(R.id.tvRateOfChange);
        rateOfChangeContainer = findViewById(R.id.llRateOfChange);
        editView = findViewById(R.id.tvEdit);
        container = findViewById(R.id.rlContainer);
        netChangeContainer = (LinearLayout) findViewById(R.id.llNetChangeContainer);

        i.a(editView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after inflation still
                // receives it; taps with no listener are dropped.
                if (eventListener != null) {
                    eventListener.onEdit();
                }
            }
        });

        // The spoken summary from updateHolding is attached to this container, so it must be
        // focusable for accessibility focus to land on it.
        container.setFocusable(true);

        new RippleBuilder(getContext())
                .target(editView)
                .apply();
    }

    public void setEventListener(GainLossEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * All-null input takes the not-available branch of updateHolding, which hides the figures and
     * resets the spoken text.
     */
    public void clear() {
        updateHolding(null, null, null, null);
    }

    public void updateHolding(CustomerPortfolio.Holding holding, BigDecimal costPrice, BigDecimal marketPrice, MarketType marketType) {

        int type;
        BigDecimal netChange;
        BigDecimal rateOfChange = null;
        String accContent;

        // Any missing price, holding or quantity, or a zero quantity, means no figure can be
        // shown.
        if (costPrice == null || marketPrice == null || holding == null || holding.getQuantity() == null || DecimalUtils.isEqual(holding.getQuantity(), BigDecimal.ZERO)) {
            netChangeContainer.setVisibility(View.GONE);
            naText.setVisibility(View.VISIBLE);
            accContent = getContext().getString(R.string.label_watchlist_unrealised_gain_loss_unavailable) + getContext().getString(R.string.label_common_not_available);
        } else {
            naText.setVisibility(View.GONE);
            netChangeContainer.setVisibility(View.VISIBLE);

            type = MarketCodeMapper.getMarketCode(marketType);
            // Net change is the price difference times the quantity: cost 10, market 12 and
            // quantity 100 give (12 - 10) * 100 = 200, and a market price below cost gives a
            // negative value.
            netChange = marketPrice.subtract(costPrice).multiply(holding.getQuantity());

            // A zero cost price would divide by zero, so rateOfChange stays null and the badge
            // falls back to its neutral look.
            if (!DecimalUtils.isEqual(costPrice, BigDecimal.ZERO)) {
                // Divides net change by total cost, 200 / (10 * 100) = 0.2 in the example above,
                // then scales it by the decoded constant; DECIMAL128 caps the quotient at 34
                // digits, so a non-terminating result such as 1/3 rounds instead of throwing
                // ArithmeticException.
                rateOfChange = (netChange.divide(costPrice.multiply(holding.getQuantity()), MathContext.DECIMAL128)).multiply(new BigDecimal(StringDecoder.decode(3618)));
            }

            updateNetChange(netChange, type);
            // This must run before the badge text is read back below, because the spoken rate
            // reuses the badge's formatted text.
            setRateOfChange(rateOfChange);

            // The spoken net change uses the full unabbreviated value, unlike the on-screen text.
            String netChangeContent = signPrefix(netChange) + String.valueOf(netChange);
            String rateContent = getContext().getString(R.string.label_common_not_available);

            if (rateOfChange != null) {
                rateContent = rateOfChangeText.getText().toString();
            }

            accContent = getContext().getString(R.string.label_watchlist_unrealised_gain_loss, netChangeContent, rateContent);
        }

        AccessibilityDelegateBuilder.forView(container)
                .setText(accContent)
                .attach();
    }

    /**
     * Does nothing on null and leaves the previous text and colour in place. Otherwise it formats
     * the value in abbreviated form for the market code, colours the view by sign and prepends the
     * sign prefix.
     */
    public void updateNetChange(BigDecimal netChange, int type) {

        if (netChange == null) {
            return;
        }

        String value = NumberFormatter.formatAbbreviated(getContext(), netChange, type);
        String prefix = applyNetChangeColor(netChangeText, netChange);
        value = prefix + value;

        netChangeText.setText(value);
    }

    private String signPrefix(BigDecimal value) {
        StringBuilder sb = new StringBuilder();
        // BigDecimal.compareTo returns only -1, 0 or 1, so the default case is exactly the
        // negative one. Zero and negative values map to the same decoded prefix, and only a
        // positive value gets the other.
        switch (value.compareTo(BigDecimal.ZERO)) {
            case 0:
                // value == 0
                sb.append(StringDecoder.decode(3616));
                break;
            case 1:
                // value > 0
                sb.append(StringDecoder.decode(3617));
                break;
            default:
                // value < 0
                sb.append(StringDecoder.decode(3616));
        }
        return sb.toString();
    }

    /**
     * Colours the text with the dark-background palette: positive as increase, negative as
     * decrease, zero as neutral. It returns signPrefix for the same value, so the caller gets both
     * colour and sign from one call.
     */
    private String applyNetChangeColor(TextView textView, BigDecimal value) {
        ValueChange change = ValueChange.INCREASE;
        switch (value.compareTo(BigDecimal.ZERO)) {
            case 0:
                // value == 0
                change = ValueChange.NA;
                break;
            case 1:
                // value > 0
                change = ValueChange.INCREASE;
                break;
            default:
                // value < 0
                change = ValueChange.DECREASE;
        }

        int color = StockColorHelper.getColor(getContext(), StockColorHelper.BackgroundType.DarkBg, change);
        textView.setTextColor(color);
        return signPrefix(value);
    }

    public void setRateOfChange(BigDecimal value) {
        // The formatter is called even for null, and whatever it returns becomes the text shown in
        // the neutral, centred case.
        String rateOfChange = NumberFormatter.formatDecimalWithSign(getContext(), value, 2, true);
        if (value == null) {
            rateSignText.setVisibility(View.GONE);
            rateOfChangeText.setGravity(Gravity.CENTER);
            rateOfChangeContainer.setBackgroundColor(StockColorHelper.getColor(getContext(),
                    StockColorHelper.BackgroundType.LightBg, ValueChange.NA));
        } else {
            // A non-null rate gets the decoded suffix and a separate sign view, with the number
            // right-aligned beside it.
            rateOfChange += StringDecoder.decode(3619);
            rateSignText.setVisibility(View.VISIBLE);
            rateOfChangeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            ValueChange change = ValueChange.INCREASE;
            switch (value.compareTo(BigDecimal.ZERO)) {
                case 0:
                    // Zero leaves the sign view's text as an earlier call set it and uses the
                    // neutral background.
                    change = ValueChange.NA;
                    break;
                case 1:
                    rateSignText.setText(StringDecoder.decode(3620));
                    change = ValueChange.INCREASE;
                    break;
                default:
                    rateSignText.setText(StringDecoder.decode(3621));
                    // rateSignText already carries this case's marker, so if the formatted text
                    // starts with the decoded character, substring(1) drops exactly one leading
                    // character.
                    if (rateOfChange.startsWith(StringDecoder.decode(3622))) {
                        rateOfChange = rateOfChange.substring(1);
                    }
                    change = ValueChange.DECREASE;
            }

            rateOfChangeContainer.setBackgroundColor(StockColorHelper.getColor(getContext(),
                    StockColorHelper.BackgroundType.LightBg, change));
        }
        rateOfChangeText.setText(rateOfChange);
    }

}

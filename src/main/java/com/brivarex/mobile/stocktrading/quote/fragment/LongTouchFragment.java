/*
 * Fragment for a long-press trade sheet with a close button, buy and sell buttons, an order-type
 * label, a price and a currency. setupContent wires the buttons and then asks the presenter for
 * initial data and the price. The presenter calls back into showOrderType and
 * showPriceAndCurrency. A buy or sell tap goes to the presenter, which then calls
 * finishWithResult. That method sets an OK result holding the trade type, amount and order type
 * and leaves through the activity's back handling.
 */
package com.brivarex.mobile.stocktrading.quote.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.fragment.TitledFragment;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.CurrencyHelper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.contract.LongTouchContract;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;

import java.math.BigDecimal;

import security.threat.StringDecoder;
import hk.com.hsbc.hsbchkeasyinvest.R;

public class LongTouchFragment extends TitledFragment implements LongTouchContract.LongTouchView {

    /**
     * Must be set through setPresenter before setupContent runs, because setupContent and the
     * click listeners use it without a null check.
     */
    private LongTouchContract.LongTouchPresenter presenter;

    private View closeButton;
    private TextView orderTypeText;
    private TextView priceText;
    private TextView currencyText;
    private View buyButton;
    private View sellButton;
    /**
     * Receives an accessibility-focus event once setup finishes, so screen readers start on this
     * container.
     */
    private View accessibilityView;

    @Override
    public void setPresenter(LongTouchContract.LongTouchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void loadContent() {
        // The null is cast to the builder type to choose which setActionBar overload is called.
        setActionBar((HsbcActionBar.BaseBuilder) null);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_quote_long_touch, container, false);
    }

    @Override
    public void initViews(View view) {
        closeButton = view.findViewById(R.id.btnQuoteLongTouchClose);
        orderTypeText = (TextView) view.findViewById(R.id.tvLongTouchOrderType);
        priceText = (TextView) view.findViewById(R.id.tvLongTouchPrice);
        currencyText = (TextView) view.findViewById(R.id.tvLongTouchCurrency);
        buyButton = view.findViewById(R.id.btnLongTouchBuy);
        sellButton = view.findViewById(R.id.btnLongTouchSell);
        accessibilityView = view.findViewById(R.id.vgAccessibility);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        i.a(closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the activity's back handling, the same route finishWithResult
                // takes, but no result is set first.
                getActivity().onBackPressed();
            }
        });
        i.a(buyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTradeTypeSelected(TradeType.Buy);
            }
        });
        i.a(sellButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTradeTypeSelected(TradeType.Sell);
            }
        });
        // Initial data is requested first and the price second; both replies arrive through this
        // fragment's show methods.
        presenter.loadInitialData();
        presenter.refreshPrice();
        setupAccessibility();
    }

    @Override
    public void finishWithResult(TradeType tradeType, BigDecimal amount, PortfolioOrderTypeCode orderType) {
        // The extras come from BundleFactory, so whoever reads the result has to use the same
        // keys.
        Intent data = new Intent();
        data.putExtras(BundleFactory.tradeOrderCodeArgs(tradeType, amount, orderType));
        // setResult comes before onBackPressed so that the result is already attached when the
        // activity goes back.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    @Override
    public void showOrderType(PortfolioOrderTypeCode orderType) {
        // Uses the display string resource that the order type carries, not a formatted name.
        this.orderTypeText.setText(orderType.getDisplayRes());
    }

    @Override
    public void showPriceAndCurrency(MarketType marketType, BigDecimal price, String currencyCode) {
        BigDecimal bigDecimal = price;
        // Formats the price with the market's decimal rules and uses the activity as the context.
        this.priceText.setText(NumberFormatter.formatDecimalForMarket(getActivity(), bigDecimal, marketType));
        // The helper returns -1 when it has no short resource for the code. In that case the
        // market's own currency text is used, so the label is set in every case.
        int currencyRes = CurrencyHelper.getCurrencyShortRes(currencyCode);
        String orderType;
        if (currencyRes != -1) {
            // If the fragment is detached, getString would need a context, so a decoded fallback
            // string is used instead.
            orderType = getContext() != null ? getString(currencyRes) : StringDecoder.decode(1890);
        } else {
            orderType = marketType.getCurrency(getContext());
        }
        this.currencyText.setText(orderType);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public int getIconRes() {
        // Returns View.GONE as the icon resource value.
        return View.GONE;
    }

    @Override
    protected String getScreenName() {
        // Returns the screen title resource when a context exists, and a decoded fallback string
        // otherwise.
        return getContext() != null ? getString(R.string.quote_long_touch_fragment_title) : StringDecoder.decode(1891);
    }

    private void setupAccessibility() {
        // post defers the focus event until after the current UI pass, when the view has been
        // attached and laid out.
        accessibilityView.post(new Runnable() {
            @Override
            public void run() {
                accessibilityView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        });
        // Makes accessibility services announce the buy and sell views as buttons.
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(buyButton)
                .setClassNameButton()
                .attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(sellButton)
                .setClassNameButton()
                .attach();
    }
}

/*
 * Fragment for the price step of an order: the user types a price, can compare it against the
 * quote's bid and ask, and sees the day's low-high range and the quote time. Edits flow from the
 * picker's listener into the presenter, and the presenter calls back through the PricePresenter
 * methods (onPriceInit, onPriceRangeChanged, onPriceUpdated, and the error and reset callbacks) to
 * update the views. Submitting takes two steps: submitOrder hands the displayed price to the
 * presenter, which later calls onPriceOrderLoaded to continue with the base class's submit.
 * setPresenter and bindViews must run before onActivityCreated, because it dereferences both the
 * presenter and the bound views.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.DecimalUtils;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.PriceContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.ui.TitleValueButton;
import com.brivarex.mobile.stocktrading.trade.ui.widget.AbstractOrderInputPicker;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDoublePicker;

import java.math.BigDecimal;

import security.threat.StringDecoder;
import hk.com.hsbc.hsbchkeasyinvest.R;

public class OrderPriceFragment extends BaseOrderFragment<BigDecimal> implements PriceContract.PricePresenter {

    private OrderInputDoublePicker priceInput;
    private TitleValueButton bidButton;
    private TitleValueButton askButton;
    private TextView dayRangeView;
    private TextView updateTimeView;
    private TextView casErrorView;
    private TextView invalidInputView;
    private TextView casNotificationView;
    private TextView coolingOffView;
    private LinearLayout errorView;
    /**
     * Receives every price edit and drives this fragment through the callbacks; it is also what
     * getPresenter returns.
     */
    private PriceContract.PriceView presenter;

    /**
     * Last bid and ask from a quote, kept across onPriceInit calls whose quoteDetail is null; they
     * stay null until a quote arrives and are only used to pick which button is styled as
     * matching.
     */
    private BigDecimal bidPrice = null;
    private BigDecimal askPrice = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_input_price, container, false);
    }

    @Override
    public void bindViews(View rootView) {
        priceInput = (OrderInputDoublePicker) rootView.findViewById(R.id.oipInputPicker);
        bidButton = (TitleValueButton) rootView.findViewById(R.id.btnBidPrice);
        askButton = (TitleValueButton) rootView.findViewById(R.id.btnAskPrice);
        dayRangeView = (TextView) rootView.findViewById(R.id.tvDayRange);
        updateTimeView = (TextView) rootView.findViewById(R.id.tvUpdateTime);
        casErrorView = (TextView) rootView.findViewById(R.id.tvCasError);
        coolingOffView = (TextView) rootView.findViewById(R.id.tvCoolingOff);
        casNotificationView = (TextView) rootView.findViewById(R.id.tvCasNotification);
        invalidInputView = (TextView) rootView.findViewById(R.id.tvInvalidInput);
        errorView = (LinearLayout) rootView.findViewById(R.id.errorView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both buttons start in style 1, the unmatched look, until the first value change compares
        // the input with the quote prices.
        askButton.setStyle(1);
        askButton.setTitleValueStyles(R.style.TextViewStyle_Body1, R.style.TextViewStyle_Body2);

        bidButton.setStyle(1);
        bidButton.setTitleValueStyles(R.style.TextViewStyle_Body1, R.style.TextViewStyle_Body2);

        priceInput.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<BigDecimal>() {

            @Override
            public void onEditTextClick(View v) {
                // ignore
            }

            @Override
            public void onValueChanged(BigDecimal value, boolean refocus, boolean containFocus) {
                // Every change clears the hint and stores the value in the presenter, but the
                // price-change display is only shown when the picker reports both refocus and
                // containFocus.
                presenter.hidePriceHint();
                presenter.setPrice(value);
                if (refocus && containFocus) {
                    presenter.showPriceChange(value);
                }

                // style 2 marks the button whose price matches the input, style 1 is the default
                if (DecimalUtils.isEqual(value, askPrice)) {
                    askButton.setStyle(2);
                    bidButton.setStyle(1);
                } else if (DecimalUtils.isEqual(value, bidPrice)) {
                    bidButton.setStyle(2);
                    askButton.setStyle(1);
                } else {
                    bidButton.setStyle(1);
                    askButton.setStyle(1);
                }
            }
        });

        // NEXT is chosen only when the localized "next" text equals getNextLabel(); any other
        // label, including null, gives DONE.
        priceInput.setReturnButton((getContext() != null ? getString(R.string.common_next) : StringDecoder.decode(10586))
                .equals(getNextLabel()) ? OrderInputDoublePicker.ReturnButton.NEXT
                : OrderInputDoublePicker.ReturnButton.DONE);
        priceInput.setOnReturnClickListener(new OrderInputDoublePicker.OnReturnClickListener() {
            @Override
            public void onReturnClick() {
                orderActivity.goToNextStep();
            }
        });

        // With touch exploration on, focus is not moved into the input, so the keyboard does not
        // open on its own.
        if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
            priceInput.requestInputFocus();
        }

        com.appdynamics.eumagent.runtime.i.a(bidButton, new View.OnClickListener() {
            // This listener forwards a bid-button click to presenter.hidePriceLoading.
            @Override
            public void onClick(View v) {
                presenter.hidePriceLoading();
            }
        });

        com.appdynamics.eumagent.runtime.i.a(askButton, new View.OnClickListener() {
            // This listener forwards an ask-button click to presenter.showPriceError.
            @Override
            public void onClick(View v) {
                presenter.showPriceError();
            }
        });

        // Initial presenter state: price info hidden, loading shown, errors cleared and the hint
        // shown, before any quote has been delivered.
        presenter.hidePriceInfo();
        presenter.showPriceLoading();
        presenter.clearPriceError();
        presenter.showPriceHint();
        new RippleBuilder(getContext())
                .add(bidButton)
                .add(askButton)
                .apply();
    }

    @Override
    protected void showHelp() {
        // Without a context no dialog is built, so help does nothing while the fragment is
        // detached.
        if (getContext() != null) {
            String content = getContext().getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(content)
                    .setUrl(UrlFactory.getDemoUrl())
                    .setCancelable(true)
                    .createCustomContentDialog();
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onPriceRangeChanged(BigDecimal min, BigDecimal max) {
        // The range is not stored, so a change that arrives before the views are bound or while
        // the content is hidden is dropped rather than applied later.
        if (priceInput != null && isContentVisible()) {
            priceInput.setRange(min, max);
        }
    }

    @Override
    public void onPriceInit(QuoteDetail quoteDetail, MarketType marketType, BuyingPowerEnquiry buyingPowerEnquiry,
                            OrderInfoData orderInfoData, TradeType tradeType) {

        // The presenter's price is cleared before the new quote is applied, so a price entered
        // against an earlier quote does not carry over.
        presenter.setPrice((BigDecimal) null);
        if (priceInput != null) {
            // The precision argument 9 and the market code together set how the picker formats
            // typed digits.
            priceInput.setInputFormat(9, MarketCodeMapper.getMarketCode(marketType));
        }
        if (quoteDetail != null) {
            bidPrice = quoteDetail.getBidPrice();
            askPrice = quoteDetail.getAskPrice();
        }

        if (bidButton != null) {
            bidButton.setValue(NumberFormatter.formatDecimalForMarket(getContext(), bidPrice, marketType));
        }
        if (askButton != null) {
            askButton.setValue(NumberFormatter.formatDecimalForMarket(getContext(), askPrice, marketType));
        }

        // The "not available" text is the default for low, high and update time, and is replaced
        // only when the quote has a priceQuote.
        String notAvailable = getContext() != null ? getString(R.string.common_not_available) : StringDecoder.decode(10578);
        String lowPrice = notAvailable;
        String highPrice = notAvailable;
        String updateTime = notAvailable;
        if (quoteDetail != null && quoteDetail.priceQuote != null) {
            lowPrice = NumberFormatter.formatDecimalForMarket(getActivity(), quoteDetail.priceQuote.getDayLow(), marketType);
            highPrice = NumberFormatter.formatDecimalForMarket(getActivity(), quoteDetail.priceQuote.getDayHigh(), marketType);
            updateTime = quoteDetail.priceQuote.getUpdateTimeStampText(getActivity(), true, marketType);
        }

        String dayRange = getContext() != null ? getString(R.string.trade_input_price_day_range_label) : StringDecoder.decode(10579);
        // The range text is low, then a separator, then high; the label is placed in front to
        // build the full string.
        String rangeValue = lowPrice + StringDecoder.decode(10580) + highPrice;
        String dayRangeValue = dayRange + rangeValue;
        // indexOf finds the first match, so when low and high format to the same text (for example
        // both "10.00"), the Body2 span covers the low value instead of the high one.
        int highRangeIndex = dayRangeValue.indexOf(highPrice);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(dayRangeValue);
        // The whole string gets Body1 first, and then the high value is restyled with Body2; the
        // spans are skipped without a context, leaving plain text.
        if (getContext() != null) {
            spannableBuilder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10581),
                                                           R.style.TextViewStyle_Body1), 0, dayRangeValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableBuilder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10582),
                                                           R.style.TextViewStyle_Body2), highRangeIndex, highRangeIndex + highPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (dayRangeView != null) {
            dayRangeView.setText(spannableBuilder);
        }
        if (updateTimeView != null) {
            updateTimeView.setText(updateTime);
        }
        if (priceInput != null) {
            // A currency resource of -1 means the quote has none, so the market type's currency is
            // used.
            if (quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.getCurrencyRes() != -1) {
                priceInput.setCurrency(getContext() != null ? getString(quoteDetail.priceQuote.getCurrencyRes())
                        : StringDecoder.decode(10583), AbstractOrderInputPicker.CurrencyAlignment.Right);
            } else {
                priceInput.setCurrency(marketType.getCurrency(getContext()), AbstractOrderInputPicker.CurrencyAlignment.Right);
            }
        }
    }

    @Override
    public void onPriceUpdated(BigDecimal newPrice, boolean changePrice, boolean triggerListener) {
        // No null check here, unlike onPriceInit, so this needs bindViews to have run.
        priceInput.setValue(newPrice, changePrice, triggerListener);
    }

    @Override
    public void setPresenter(PriceContract.PriceView presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns what the picker shows, which is what submitOrder sends.
     */
    public BigDecimal getPrice() {
        return priceInput.getDisplayValue();
    }

    @Override
    public void submitOrder(OrderInfoData orderInfoData, OrderTypeContract.OrderInfoCallback callback) {
        // The keyboard is hidden before the price is read and passed on.
        UiUtils.hideKeyboard(getActivity());
        BigDecimal orderPrice = getPrice();
        // The presenter handles the price and calls onPriceOrderLoaded when it is done, which
        // continues the submit.
        presenter.showPriceInfo(orderInfoData, callback, orderPrice);
    }

    @Override
    public void onPriceOrderLoaded(OrderInfoData orderInfoData, OrderTypeContract.OrderInfoCallback callback) {
        // Calls the base implementation directly, because this class's own submitOrder would
        // restart the price step.
        super.submitOrder(orderInfoData, callback);
    }

    @Override
    public void onPriceText(String error) {
        // Background highlight, error text, picker highlight and keyboard hiding are applied
        // together; onPriceReset undoes all of them except the picker highlight.
        setErrorHighlight();
        casErrorView.setText(error);
        casErrorView.setVisibility(View.VISIBLE);
        priceInput.highlightError();
        UiUtils.hideKeyboard(getBaseActivity());
    }

    @Override
    public void onPriceInput(String coolingOffError) {
        // Neither this cooling-off text nor the notification below is hidden by onPriceReset, so
        // once shown they stay visible.
        coolingOffView.setVisibility(View.VISIBLE);
        coolingOffView.setText(coolingOffError);
    }

    @Override
    public void onPriceFormat(String notificationError) {
        casNotificationView.setVisibility(View.VISIBLE);
        casNotificationView.setText(notificationError);
    }

    @Override
    public void onPriceCleared() {
        setErrorHighlight();
        // Disabling confirm here blocks the order until onPriceReset enables it again.
        orderActivity.setConfirmButtonEnabled(false);
        invalidInputView.setVisibility(View.VISIBLE);
        UiUtils.hideKeyboard(getBaseActivity());
    }

    public void setErrorHighlight() {
        // The error colour at half alpha; onPriceReset replaces it with transparent.
        errorView.setBackgroundColor(ColorAlpha.withAlpha(ContextCompat.getColor(getContext(),
                R.color.hsbc_error), 0.5F));
    }

    @Override
    public void onPriceReset() {
        // Restores the state that onPriceText and onPriceCleared change and enables confirm again.
        errorView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        casErrorView.setVisibility(View.GONE);
        invalidInputView.setVisibility(View.GONE);
        orderActivity.setConfirmButtonEnabled(true);

    }

    @Override
    protected String getHeaderTitle() {
        return getContext() != null ? getString(R.string.common_price) : StringDecoder.decode(10584);
    }

    @Override
    protected String getFieldTitle() {
        // Also stores the title in the inherited fieldTitle field, so a value that code reading
        // the field sees is only refreshed when this method is called.
        fieldTitle = getContext() != null ? getString(R.string.common_price) : StringDecoder.decode(10585);
        return fieldTitle;
    }

    @Override
    protected boolean hasPriceInput() {
        // Always true, marking this fragment as the one in the order flow that takes a price.
        return true;
    }
}

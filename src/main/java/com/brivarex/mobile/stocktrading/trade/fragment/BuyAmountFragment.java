/*
 * Runs the amount-entry step of a buy order. The user types a money amount into a decimal picker,
 * and each change goes to the object held in the presenter field. That object answers through
 * callbacks such as onQuantityChanged, onAmountChanged, setSummary, onQuantityCalculated and
 * onOddLotAction, which update the picker and the text rows. calculateQuantity sets the picker's
 * currency and decimal places and draws the buying-power line, while odd-lot results switch
 * between two error panels. setPresenter must run before onActivityCreated, and confirmation goes
 * through presenter.showQuantityInfo before onOrderInfoLoaded hands off to the base class.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.AnimationHelper;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.MarketCodeMapper;
import com.brivarex.mobile.stocktrading.general.helper.NumberFormatter;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.contract.QuantityContract;
import com.brivarex.mobile.stocktrading.trade.engine.OrderQuantityPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.widget.AbstractOrderInputPicker;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDoublePicker;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class BuyAmountFragment extends BaseOrderFragment<BigDecimal> implements QuantityContract.QuantityPresenter {

    private View switchQuantityButton;
    private BaseTextView quantityText, bidAskPriceText, buyingPowerText, lotSizeText, buyingPowerDescText, reminderText;
    private OrderInputDoublePicker inputPicker;
    /**
     * Set only by setPresenter. The listeners and callbacks below use it without a null check, so
     * it must be assigned before onActivityCreated wires them.
     */
    private QuantityContract.QuantityView presenter;
    /**
     * errorView is the proceed/adjust odd-lot panel filled by showOddLotError, and errorView2 is
     * the message-only panel filled by showErrorMessage. At most one of them is made visible at a
     * time, because each method hides the other.
     */
    private LinearLayout inputView, errorView, btnContainer, errorView2, reminderTitleView, reminderMsgView;
    private BaseButton yesButton, noButton;
    private BaseTextView reminderText2;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_order_amount, container, false);
    }

    @Override
    public void bindViews(View view) {
        // The casts assume the layout ids name these exact widget types; a mismatch throws
        // ClassCastException when the view is bound.
        inputPicker = (OrderInputDoublePicker) view.findViewById(R.id.inputPicker);
        switchQuantityButton = view.findViewById(R.id.btnSwitchQuantity);
        quantityText = (BaseTextView) view.findViewById(R.id.tvQuantity);
        bidAskPriceText = (BaseTextView) view.findViewById(R.id.tvBidAskPrice);
        buyingPowerText = (BaseTextView) view.findViewById(R.id.tvBuyingPower);
        lotSizeText = (BaseTextView) view.findViewById(R.id.tvLotSize);
        buyingPowerDescText = (BaseTextView) view.findViewById(R.id.tvBuyingPowerDesc);
        reminderText = (BaseTextView) view.findViewById(R.id.tvReminder);
        inputView = (LinearLayout) view.findViewById(R.id.inputView);
        errorView = (LinearLayout) view.findViewById(R.id.errorView);
        btnContainer = (LinearLayout) view.findViewById(R.id.btnContainer);
        errorView2 = (LinearLayout) view.findViewById(R.id.errorView2);
        yesButton = (BaseButton) view.findViewById(R.id.btnYes);
        noButton = (BaseButton) view.findViewById(R.id.btnNo);
        reminderText2 = (BaseTextView) view.findViewById(R.id.tvReminder2);
        reminderTitleView = (LinearLayout) view.findViewById(R.id.reminderTitleView);
        reminderMsgView = (LinearLayout) view.findViewById(R.id.reminderMsgView);
    }

    @Override
    protected String getFieldTitle() {
        // Also assigns the inherited fieldTitle as a side effect, so that field holds whatever
        // this call last produced. It falls back to a decoded string when the fragment has no
        // context.
        return fieldTitle = getContext() != null ? getString(R.string.common_amount) : StringDecoder.decode(10194);
    }

    @Override
    protected boolean hasPriceInput() {
        // Always true, so the base class treats this step as one that takes a price input.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On click it asks the presenter to show the amount currently held by the picker, read
        // through getAmount.
        com.appdynamics.eumagent.runtime.i.a(switchQuantityButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAmount(getAmount());
            }
        });

        // Focus is requested only when touch exploration is off, so the field is not focused
        // automatically while a screen reader is exploring the screen.
        if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext()))
            inputPicker.requestInputFocus();

        inputPicker.setOnReturnClickListener(new OrderInputDoublePicker.OnReturnClickListener() {
            @Override
            public void onReturnClick() {
                orderActivity.goToNextStep();
            }
        });
        // The return key shows NEXT only when the localized next string equals getNextLabel(), and
        // DONE otherwise. Either way, pressing it calls orderActivity.goToNextStep().
        inputPicker.setReturnButton(((getContext() != null) ? getString(R.string.common_next) : StringDecoder.decode(10195)).equals(getNextLabel()) ? OrderInputDoublePicker.ReturnButton.NEXT : OrderInputDoublePicker.ReturnButton.DONE);

        inputPicker.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<BigDecimal>() {
            @Override
            public void onValueChanged(BigDecimal value, boolean isTyping, boolean isOddLot) {
                presenter.setQuantity(value);
                orderActivity.setConfirmButtonEnabled(true);
                inputView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransparent));
                errorView2.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                switchQuantityButton.setVisibility(View.VISIBLE);
                inputPicker.setInputError(false);
                presenter.showMaxQuantity(value);
            }

            @Override
            public void onEditTextClick(View view) {

            }
        });
        buyingPowerDescText.setText(getContext() != null ? (getString(R.string.trade_input_amount_buy_power_description) + StringDecoder.decode(10196) + getString(R.string.trade_input_indicative_amout)) : StringDecoder.decode(10197));
        // Asks the presenter to show its initial validation and warning states first, then fills
        // it with the order input data from getOrderInputData.
        presenter.showInvalidQuantity();
        presenter.showMinQuantity();
        presenter.showOddLotWarning();
        presenter.showPriceError();
        presenter.fillInputData(getOrderInputData());
        new RippleBuilder(getContext()).setView(switchQuantityButton).apply();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onSwitchChanged(boolean isShow) {
        lotSizeText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatusChanged(boolean isShow, String status) {
        bidAskPriceText.setText(status);
        bidAskPriceText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getAmountLabel() {
        return getContext() != null ? getString(R.string.common_amount) : StringDecoder.decode(10187);
    }

    @Override
    public void calculateQuantity(BigDecimal price, QuoteDetail quoteDetail, MarketType marketType, BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OrderInfoData orderInfoData, boolean isBuyingPower) {
        // Returns before clearQuantity when the fragment is detached, so the presenter's quantity
        // is left untouched in that case.
        if (getActivity() == null) return;

        presenter.clearQuantity();

        // Decimal places come from the market code of marketType, so the input precision follows
        // the market.
        inputPicker.setDecimalPlace(MarketCodeMapper.getMarketCode(marketType));
        // Falls back to the market's own currency when there is no quote, no price quote, or the
        // quote's currency resource is -1, the value this code treats as meaning none.
        if (quoteDetail == null || quoteDetail.priceQuote == null || quoteDetail.priceQuote.getCurrencyRes() == -1) {
            inputPicker.setCurrency(marketType.getCurrency(getContext()), AbstractOrderInputPicker.CurrencyAlignment.Left);
        } else {
            int currencyRes = quoteDetail.priceQuote.getCurrencyRes();
            String currency = getContext() != null ? getString(currencyRes) : StringDecoder.decode(10175);
            inputPicker.setCurrency(currency, AbstractOrderInputPicker.CurrencyAlignment.Left);
        }

        SpannableStringBuilder ssb;

        // Without a buying-power amount, the line uses the not-available text and the whole string
        // is styled Body1.
        if (buyingPowerEnquiry == null || buyingPowerEnquiry.buyingPowerAmount == null) {
            String amount = getContext() != null ? getString(R.string.common_not_available) : StringDecoder.decode(10183);
            String text = getContext() != null ? getString(R.string.trade_input_amount_buy_power, amount) : StringDecoder.decode(10184);
            ssb = new SpannableStringBuilder(text);
            if (getContext() != null) {
                ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10185), R.style.TextViewStyle_Body1), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            // The amount is formatted to two decimals. The currency keeps its decoded default
            // unless the enquiry's currency resource is not -1, in which case that resource is
            // used.
            String amount = NumberFormatter.formatTwoDecimals(getContext(), buyingPowerEnquiry.buyingPowerAmount, marketType);
            String currency = StringDecoder.decode(10176);
            if (buyingPowerEnquiry.getCurrencyRes() != -1)
                currency = getContext() != null ? getString(buyingPowerEnquiry.getCurrencyRes()) : StringDecoder.decode(10177);
            String text = getContext() != null ? getString(R.string.trade_input_amount_buy_power, currency + StringDecoder.decode(10178) + amount) : StringDecoder.decode(10179);
            ssb = new SpannableStringBuilder(text);
            // Spans are layered: the whole text gets Body1 first, then the first occurrence of the
            // amount gets Body2 and the first occurrence of the currency gets Body1. For example,
            // in a line ending with currency then 1,000.00, only the digits stand out.
            if (getContext() != null) {
                String s1 = getString(R.string.trade_input_amount_buy_power);
                int i1 = text.indexOf(s1);
                int i2 = text.indexOf(amount);
                int i3 = text.indexOf(currency);
                ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10180), R.style.TextViewStyle_Body1), 0, i1 + text.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10181), R.style.TextViewStyle_Body2), i2, amount.length() + i2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10182), R.style.TextViewStyle_Body1), i3, currency.length() + i3,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // The text is rebuilt on every call, but the line and its description are shown only when
        // isBuyingPower is true.
        buyingPowerText.setVisibility(isBuyingPower ? View.VISIBLE : View.GONE);
        buyingPowerText.setText(ssb);
        buyingPowerDescText.setVisibility(isBuyingPower ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onQuantityChanged(BigDecimal quantity) {
        // Writes the presenter's computed value back into the picker.
        inputPicker.setValue(quantity, true);
    }

    @Override
    public void onAmountChanged(BigDecimal amount) {
        String title;
        if (getContext() != null) {
            String s = getString(R.string.common_lotsize);
            title = s + StringDecoder.decode(10188);
        } else {
            title = StringDecoder.decode(10189);
        }

        SpannableStringBuilder ssb;
        // With an amount, the whole line is Body1 and the first occurrence of the value is Body2.
        // With null, the whole line, ending in the not-available text, is Body1.
        if (amount != null) {
            String value = amount.toString();
            String text = title + value;
            int i1 = text.indexOf(value);

            ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10190), R.style.TextViewStyle_Body1), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10191), R.style.TextViewStyle_Body2), i1, value.length() + i1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String text = title + ((getContext() != null) ? getString(R.string.common_not_available) : StringDecoder.decode(10192));
            ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10193), R.style.TextViewStyle_Body1), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        lotSizeText.setText(ssb);
    }

    @Override
    public void setSummary(SpannableStringBuilder text) {
        quantityText.setText(text);
    }

    @Override
    public void setPresenter(QuantityContract.QuantityView presenter) {
        this.presenter = presenter;
    }

    public BigDecimal getAmount() {
        // The picker's current value. The switch button, the yes and no buttons and confirmOrder
        // all read the amount through this method.
        return inputPicker.getActualValue();
    }

    @Override
    public void onOddLotAction(OddLotCheckingHelper.TradeMethod tradeMethod, OddLotCheckingHelper.OddLotActionType oddLotActionType, String oddLotMsg, BigDecimal oddLotQuantity) {
        // The picker is set to oddLotQuantity before the switch, so every action type, including
        // the default that does nothing else, overwrites what the user typed.
        inputPicker.setValue(oddLotQuantity, true);
        switch (oddLotActionType) {
            default:
                break;
            // Both cases show the proceed/adjust panel. showOddLotError shows the Proceed button
            // only for ERROR_PROCEED_ADJUST.
            case ERROR_ADJUST:
            case ERROR_PROCEED_ADJUST:
                showOddLotError(tradeMethod, oddLotMsg, oddLotActionType);
                break;
            case ERROR_MESSAGE_ONLY:
                showErrorMessage(oddLotMsg);
                break;
            // SHOW_PICKER only asks the presenter to show loading and changes no error state.
            case SHOW_PICKER:
                presenter.showLoading();
                break;
        }
    }

    /**
     * Unlike showOddLotError, this keeps the confirm button enabled and leaves the switch button
     * visible. It marks the input as in error and shows only the message panel.
     */
    public void showErrorMessage(String oddLotError) {
        errorView.setVisibility(View.GONE);
        inputPicker.setInputError(true);
        errorView2.setVisibility(View.VISIBLE);
        reminderText2.setText(oddLotError);
        orderActivity.setConfirmButtonEnabled(true);
    }

    @Override
    public void onQuantityCalculated(OrderInfoData orderInfoData, BigDecimal exactQuantity, BigDecimal quantity) {
        // Passes both the exact and the final quantity to the picker.
        inputPicker.setValues(exactQuantity, quantity);
    }

    @Override
    protected void showHelp() {
        // Opens the help dialog only while attached. It cannot be cancelled and shows a close
        // button for dismissal.
        if (getContext() != null) {
            String title = getContext().getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(title)
                    .setUrl(UrlFactory.getFaqUrl())
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }
    }

    /**
     * Disables confirm until the user edits the value again, because onValueChanged re-enables it.
     * The No/Adjust button always shows, and the Proceed button only for ERROR_PROCEED_ADJUST.
     */
    private void showOddLotError(OddLotCheckingHelper.TradeMethod tradeMethod, String oddLotError, OddLotCheckingHelper.OddLotActionType oddLotActionType) {
        yesButton.setText(getContext() != null ? getString(R.string.trade_proceed) : StringDecoder.decode(10173));
        noButton.setText(getContext() != null ? getString(R.string.trade_adjust) : StringDecoder.decode(10174));
        errorView2.setVisibility(View.GONE);
        switchQuantityButton.setVisibility(View.GONE);
        inputPicker.setInputError(true);
        errorView.setVisibility(View.VISIBLE);
        reminderText.setText(oddLotError);
        // With no message, the title and message rows are hidden; otherwise they are shown.
        if (TextUtils.isEmpty(oddLotError)) {
            reminderTitleView.setVisibility(View.GONE);
            reminderMsgView.setVisibility(View.GONE);
        } else {
            reminderTitleView.setVisibility(View.VISIBLE);
            reminderMsgView.setVisibility(View.VISIBLE);
        }
        yesButton.setVisibility(oddLotActionType == OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST ? View.VISIBLE : View.GONE);
        // Proceed reports true and Adjust reports false to presenter.setQuantityState, each with
        // the amount read from the picker at click time.
        com.appdynamics.eumagent.runtime.i.a(yesButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setQuantityState(true, getAmount());
            }
        });
        com.appdynamics.eumagent.runtime.i.a(noButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setQuantityState(false, getAmount());
            }
        });
        orderActivity.setConfirmButtonEnabled(false);
    }

    @Override
    public void initQuantity(MarketType marketType, QuoteDetail quote, OddLotCheckingHelper.TradeMethod tradeMethod,
                             OrderInfoData orderInfoData, TradeType tradeType, BuyingPowerEnquiry buyingPowerEnquiry,
                             BigDecimal fee, BigDecimal quantity, BigDecimal amount, TrackingValueList.SourcePage sourcePage) {
        // Opens an InputDialogFragment that targets this fragment with request code -1 and puts it
        // into main_container. It then builds an OrderQuantityPresenter in AMOUNT mode with the
        // dialog as its view; no reference to that presenter is kept here.
        InputDialogFragment dialog = new InputDialogFragment();
        dialog.setTargetFragment(this, -1);
        dialog.setTitle(getNextLabel());
        new ScreenNavigator(getActivity().getSupportFragmentManager()).add(dialog)
                .into(R.id.main_container).commitPopTo();
        new OrderQuantityPresenter(getContext(), dialog, marketType, quote, getOrderInputData(), tradeMethod, orderInfoData,
                tradeType, buyingPowerEnquiry, OrderInputType.AMOUNT, fee, quantity, amount, sourcePage);
    }

    @Override
    public void confirmOrder(OrderInfoData infoData, OrderTypeContract.OrderInfoCallback orderInfoCallback) {
        // Hides the keyboard and asks the presenter for quantity info using the current amount.
        // The base-class confirmation is reached through onOrderInfoLoaded, not directly from
        // here.
        UiUtils.hideKeyboard(getActivity());
        presenter.showQuantityInfo(infoData, orderInfoCallback, getAmount());
    }

    @Override
    public void onOrderInfoLoaded(OrderInfoData data, OrderTypeContract.OrderInfoCallback callback) {
        super.confirmOrder(data, callback);
    }

    @Override
    public void onViewReady() {
        // Reports OrderInputType.QUANTITY to the activity once the view is ready.
        orderActivity.onInputTypeSelected(OrderInputType.QUANTITY);
    }

    @Override
    public void onOddLotToggled(boolean isOddLot, OrderInfoData data) {
        Intent intent = new Intent();
        // The order data goes into the result intent under a decoded key, and the activity reads
        // it back after this screen exits.
        intent.putExtra(StringDecoder.decode(10186), (Parcelable) data);
        // An odd-lot toggle finishes with result code 1001; otherwise it finishes with RESULT_OK.
        // The code is also copied into orderActivity.resultCode so both stay the same. The cast means data
        // must be Parcelable, or a ClassCastException is thrown.
        int newCode = isOddLot ? 1001 : Activity.RESULT_OK;
        orderActivity.setResult(newCode, intent);
        orderActivity.resultCode = newCode;
        // Runs only after the result and resultCode are set, so both are in place when the exit
        // starts.
        orderActivity.startExitAnimation();
    }

    @Override
    public void onReset() {
        // Clears the picker, then fades quantityText out and back in once the fade-out ends. The
        // text itself is not changed here.
        inputPicker.resetInput();
        quantityText.startAnimation(AnimationHelper.loadAnimationWithListener(getContext(), R.anim.activity_fade_out, new AnimationHelper.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                quantityText.startAnimation(AnimationHelper.loadAnimation(getContext(), R.anim.activity_fade_in));
            }
        }));
    }
}

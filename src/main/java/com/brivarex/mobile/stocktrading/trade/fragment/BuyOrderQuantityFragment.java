/*
 * Buy-order quantity step: a fragment that shows a whole-number quantity picker with buying-power,
 * lot-size and tradable-quantity text, and acts as the view for a TradeOrderContract presenter.
 * The presenter must be set through setPresenter before initView runs, because initView and every
 * picker callback call it directly. User edits flow from the picker's value listener into the
 * presenter, and the presenter redraws the screen through the show* methods, including odd-lot
 * errors. Submission runs submitOrder, then presenter.submitOrder, which answers through
 * showOrderInfo or showOrderAction to hand the order to the base class.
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
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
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
import com.brivarex.mobile.stocktrading.trade.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.trade.engine.OrderQuantityPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.widget.AbstractOrderInputPicker;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDoublePicker;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class BuyOrderQuantityFragment extends BaseOrderFragment<BigDecimal> implements TradeOrderContract.TradeOrderView {

    private OrderInputDoublePicker inputPicker;
    private View switchAccountView;
    private BaseTextView buyingPowerText;
    private BaseTextView lotSizeText;
    private BaseTextView buyingPowerDescText;
    private BaseTextView tradableQuantityText;
    private BaseTextView amountText;
    private BaseTextView reminderText;
    private BaseTextView reminder2Text;
    private LinearLayout inputView;
    private LinearLayout errorView;
    private LinearLayout buttonContainer;
    private LinearLayout errorView2;
    private BaseButton yesButton;
    private BaseButton noButton;
    private LinearLayout reminderTitleView;
    private LinearLayout reminderMsgView;
    /**
     * Set by submitOrder so that showOrderInfo, which receives no callback, can pass the same one
     * on to the base class; null until submitOrder has run.
     */
    private OrderTypeContract.OrderInfoCallback orderCallback;
    private TradeOrderContract.TradeOrderPresenter presenter;

    //-------------------------- Life cycle ------------------------------------

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_order_quantity, container, false);
    }

    @Override
    public void bindViews(View view) {
        inputPicker = view.findViewById(R.id.inputPicker);
        switchAccountView = view.findViewById(R.id.btnSwitchAcc);
        buyingPowerText = view.findViewById(R.id.tvBuyingPower);
        lotSizeText = view.findViewById(R.id.tvLotSize);
        buyingPowerDescText = view.findViewById(R.id.tvBuyingPowerDesc);
        tradableQuantityText = view.findViewById(R.id.tvTradableQuantity);
        amountText = view.findViewById(R.id.tvAmount);
        reminderText = view.findViewById(R.id.tvReminder);
        inputView = view.findViewById(R.id.inputView);
        errorView = view.findViewById(R.id.errorView);
        buttonContainer = view.findViewById(R.id.btnContainer);
        yesButton = view.findViewById(R.id.btnYes);
        noButton = view.findViewById(R.id.btnNo);
        reminder2Text = view.findViewById(R.id.tvReminder2);
        errorView2 = view.findViewById(R.id.errorView2);
        reminderTitleView = view.findViewById(R.id.reminderTitleView);
        reminderMsgView = view.findViewById(R.id.reminderMsgView);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Tapping the switch-account view sends the current picker value, possibly null, to
        // presenter.onLimitPriceChanged. The same view is hidden by setButtonsEnabled(false, …)
        // and by showOddLotError.
        com.appdynamics.eumagent.runtime.i.a(switchAccountView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLimitPriceChanged(getInputAmount());
            }
        });
        // Zero decimal places keeps the entered quantity a whole number.
        inputPicker.setDecimalPlace(0);
        // Focus is not requested while touch exploration is on, leaving focus where the
        // accessibility service put it.
        if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
            inputPicker.requestInputFocus();
        }
        // Uses NEXT when the action text equals the "next" label and DONE otherwise. When getContext()
        // returns null, the comparison uses a decoded fallback string instead.
        inputPicker.setReturnButton(
                (getContext() != null ? getString(R.string.common_next) : StringDecoder.decode(10778)).equals(getNextLabel()) ?
                OrderInputDoublePicker.ReturnButton.NEXT:
                OrderInputDoublePicker.ReturnButton.DONE);
        inputPicker.setEditTextListener(new AbstractOrderInputPicker.OnEditTextListener<BigDecimal>() {
            @Override
            public void onEditTextClick(View view) {
            }

            @Override
            public void onValueChanged(BigDecimal value, boolean isUserEdit, boolean isValid) {
                // Every value change first clears any error state left by showOddLotError or
                // showErrorMessage: confirm is re-enabled, the background and alpha are reset,
                // both error panels are hidden and the picker's error flag is cleared.
                orderActivity.setConfirmButtonEnabled(true);
                inputView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransparent));
                inputView.setAlpha(1f);
                errorView2.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                inputPicker.setInputError(false);

                // Buying power is refreshed on every change, before the new value is pushed as
                // both quantity and amount.
                presenter.refreshBuyingPower();

                // Both branches pass the same value to both presenter methods; the cast gives the
                // null argument the BigDecimal type.
                if (value != null) {
                    presenter.onQuantityChanged(value);
                    presenter.onAmountChanged(value);
                } else {
                    presenter.onQuantityChanged((BigDecimal) null);
                    presenter.onAmountChanged(null);
                }
            }
        });
        inputPicker.setOnReturnClickListener(new OrderInputDoublePicker.OnReturnClickListener() {
            @Override
            public void onReturnClick() {
                // The return key advances the order flow whether the picker shows NEXT or DONE.
                orderActivity.goToNextStep();
            }
        });
        // Two resource strings joined by a decoded separator. When getContext() returns null, a single
        // decoded fallback is used.
        buyingPowerDescText.setText(getContext() != null ? getString(R.string.trade_input_amount_buy_power_description) + StringDecoder.decode(10779) + getString(R.string.trade_input_indicative_amout) : StringDecoder.decode(10780));

        // The presenter is primed in this fixed sequence, ending with the data from
        // getOrderInputData(). A presenter that is still null makes the first of these calls throw
        // NullPointerException.
        presenter.refreshBuyingPower();
        presenter.onEditClicked();
        presenter.onCancelClicked();
        presenter.onConfirmClicked();
        presenter.onReviewClicked();
        presenter.applyInput(getOrderInputData());

        new RippleBuilder(getContext())
                .addView(switchAccountView)
                .build();
    }

    @Override
    protected void reloadData() {
        // A reload is handled by the presenter's onDismissed.
        presenter.onDismissed();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getPageTitle() {
        return getContext() != null ? getString(R.string.common_quantity) : StringDecoder.decode(10776);
    }

    /**
     * Returns the picker's actual value, or null when the picker holds none. Used by submitOrder
     * and by the switch-account click.
     */
    public BigDecimal getInputAmount() {
        if (inputPicker.getActualValue() == null) {
            return null;
        } else {
            return inputPicker.getActualValue();
        }
    }

    @Override
    public void setPresenter(TradeOrderContract.TradeOrderPresenter tradeOrderPresenter) {
        this.presenter = tradeOrderPresenter;
    }

    @Override
    public void setButtonsEnabled(boolean enabled, boolean showLotSize) {
        // enabled controls only the switch-account view's visibility, and showLotSize only the
        // lot-size text; nothing is disabled here.
        switchAccountView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        lotSizeText.setVisibility(showLotSize ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAmount(String orderType, BigDecimal quantity) {
        // Shows the tradable-quantity line in place of the amount summary; showSummary swaps the
        // two back. The quantity is formatted to zero decimal places.
        tradableQuantityText.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.GONE);
        String quantityFormat = NumberFormatter.formatDecimalWithScale(getContext(), quantity, 0);

        String tradeQuantityText;
        // English passes the quantity first and the order type second to the same format resource;
        // every other language passes them the other way round.
        switch (AppLanguageManager.getLanguage()) {
            case EN:
                tradeQuantityText = getContext() != null ? getContext().getString(R.string.trade_tradable_shares_of_format, quantityFormat, orderType) : StringDecoder.decode(10768);
                break;
            default:
                tradeQuantityText = getContext() != null ? getContext().getString(R.string.trade_tradable_shares_of_format, orderType, quantityFormat) : StringDecoder.decode(10767);
                break;
        }

        tradableQuantityText.setText(tradeQuantityText);
    }

    @Override
    public void showPrice(BigDecimal lotSize) {
        // Builds the lot-size line as label, separator and value, or label, separator and the
        // not-available text when lotSize is null. The whole line gets a Body1 span.
        String lotSizeLabel = getContext() != null ? getString(R.string.common_lotsize) : StringDecoder.decode(10769);
        String lotSizeAndColon = lotSizeLabel + StringDecoder.decode(10770);

        SpannableStringBuilder text;

        if (lotSize != null) {

            String lotSizeValue = lotSize.toString();
            lotSizeLabel = lotSizeAndColon + lotSizeValue;

            // The value's span starts at its first occurrence in the line; for lotSize 100 the
            // value text is "100" and the Body2 span covers those three characters.
            int startIndex = lotSizeLabel.indexOf(lotSizeValue);
            text = new SpannableStringBuilder(lotSizeLabel);

            text.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10771), R.style.TextViewStyle_Body1), 0, lotSizeLabel.length()
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10772), R.style.TextViewStyle_Body2), startIndex, startIndex + lotSizeValue.length()
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String lotSizeNA = getContext() != null ? getString(R.string.common_not_available) : StringDecoder.decode(10773);
            lotSizeLabel = lotSizeAndColon + lotSizeNA;
            text = new SpannableStringBuilder(lotSizeLabel);

            text.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10774), R.style.TextViewStyle_Body1), 0, lotSizeLabel.length()
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        lotSizeText.setText(text);

        // Only a non-null lot size becomes the picker's step interval; null leaves the earlier
        // interval in place.
        if (lotSize != null) {
            inputPicker.setIntervalSize(lotSize);
        }
    }

    @Override
    public void showQuantity(BigDecimal quantity) {
        inputPicker.setValue(quantity, true);
    }

    @Override
    public void showSummary(SpannableStringBuilder summary) {
        // Opposite of showAmount: the summary is shown and the tradable-quantity line hidden.
        amountText.setVisibility(View.VISIBLE);
        tradableQuantityText.setVisibility(View.GONE);
        amountText.setText(summary);
    }

    @Override
    public void showOddLotWarning(final OddLotCheckingHelper.TradeMethod tradeMethod, OddLotCheckingHelper.OddLotActionType oddLotActionType, String dialogMessage, BigDecimal amount) {
        // The picker is set to the given amount first; then the action type picks the UI. Both
        // ERROR_PROCEED_ADJUST and ERROR_ADJUST open the proceed/adjust panel, ERROR_MESSAGE_ONLY
        // shows the plain message panel, and SHOW_PICKER calls presenter.onMoreInfoClicked. Any
        // other type only updates the picker.
        inputPicker.setValue(amount, true);

        switch (oddLotActionType) {
            case ERROR_PROCEED_ADJUST:
            case ERROR_ADJUST:
                showOddLotError(tradeMethod, dialogMessage, oddLotActionType);
                break;
            case ERROR_MESSAGE_ONLY:
                showErrorMessage(dialogMessage);
                break;
            case SHOW_PICKER:
                presenter.onMoreInfoClicked();
                break;
        }
    }

    @Override
    public void showOrderInfo(OrderInfoData order) {
        // Confirm is re-enabled, then the order goes to the base class with the callback stored by
        // submitOrder.
        orderActivity.setConfirmButtonEnabled(true);
        super.submitOrder(order, orderCallback);
    }

    @Override
    public void showPriceRange(BigDecimal min, BigDecimal max) {
        inputPicker.setPriceRange(min == null ? null : min, max == null ? null : max);
    }

    /**
     * Shows the proceed/adjust panel and disables confirm; the next picker value change clears the
     * panel and re-enables confirm. The reminder title and message rows appear only when
     * dialogMessage is non-empty.
     */
    private void showOddLotError(final OddLotCheckingHelper.TradeMethod tradeMethod, String dialogMessage, OddLotCheckingHelper.OddLotActionType oddLotActionType) {
        yesButton.setText(getContext() != null ? getString(R.string.trade_proceed) : StringDecoder.decode(10755));
        noButton.setText(getContext() != null ? getString(R.string.trade_adjust) : StringDecoder.decode(10756));

        errorView2.setVisibility(View.GONE);
        switchAccountView.setVisibility(View.GONE);
        inputPicker.setInputError(true);
        errorView.setVisibility(View.VISIBLE);
        reminderText.setText(dialogMessage);
        if (TextUtils.isEmpty(dialogMessage)) { // no reason to show "reminder:"
            reminderTitleView.setVisibility(View.GONE);
            reminderMsgView.setVisibility(View.GONE);
        } else {
            reminderTitleView.setVisibility(View.VISIBLE);
            reminderMsgView.setVisibility(View.VISIBLE);
        }
        // The proceed button appears only for ERROR_PROCEED_ADJUST; for ERROR_ADJUST only the
        // adjust button is shown.
        yesButton.setVisibility(oddLotActionType == OddLotCheckingHelper.OddLotActionType.ERROR_PROCEED_ADJUST ? View.VISIBLE : View.GONE);
        // Proceed calls onTradeModeChanged with true and adjust with false. Both send the picker's
        // current value and whether the trade method is QUICK_TRADE.
        com.appdynamics.eumagent.runtime.i.a(yesButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTradeModeChanged(true, inputPicker.getActualValue(), tradeMethod == OddLotCheckingHelper.TradeMethod.QUICK_TRADE);
            }
        });
        com.appdynamics.eumagent.runtime.i.a(noButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTradeModeChanged(false, inputPicker.getActualValue(), tradeMethod == OddLotCheckingHelper.TradeMethod.QUICK_TRADE);
            }
        });

        orderActivity.setConfirmButtonEnabled(false);
    }

    /**
     * Unlike showOddLotError, this leaves confirm enabled. It hides the proceed/adjust panel and
     * shows the message in the second error panel.
     */
    public void showErrorMessage(String dialogMessage) {
        errorView.setVisibility(View.GONE);
        inputPicker.setInputError(true);
        errorView2.setVisibility(View.VISIBLE);
        reminder2Text.setText(dialogMessage);
        orderActivity.setConfirmButtonEnabled(true);
    }

    @Override
    public void showOrderDetails(MarketType marketType, QuoteDetail quoteDetail, OddLotCheckingHelper.TradeMethod tradeMethod,
                                 OrderInfoData orderInfo, TradeType tradeType, BuyingPowerEnquiry buyingPowerData,
                                 BigDecimal lotSize, BigDecimal minQuantity, BigDecimal maxQuantity, TrackingValueList.SourcePage sourcePage) {
        // Opens an InputDialogFragment in the main container, with this fragment as target,
        // request code RESULT_OK and getNextLabel() as title. After the commit, a new
        // OrderQuantityPresenter is built around that dialog with the QUANTITY input type. A null
        // picker value is passed as zero.
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setTargetFragment(this, Activity.RESULT_OK);
        fragment.setTitle(getNextLabel());

        new ScreenNavigator(getActivity().getSupportFragmentManager())
                .add(fragment)
                .into(R.id.main_container)
                .commitPopTo();
        new OrderQuantityPresenter(getContext(), fragment, marketType, quoteDetail, getOrderInputData(), tradeMethod, orderInfo, tradeType,
                buyingPowerData, OrderInputType.QUANTITY,
                inputPicker.getActualValue() == null ? BigDecimal.ZERO : inputPicker.getActualValue(),
                minQuantity, maxQuantity, sourcePage);
    }

    @Override
    public void submitOrder(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {
        // The keyboard is hidden before the hand-off. The callback is stored so that a later
        // showOrderInfo can reuse it.
        UiUtils.hideKeyboard(getActivity());

        orderCallback = callback;

        presenter.submitOrder(order, callback, getInputAmount());
    }

    @Override
    public void showOrderAction(OrderInfoData order, OrderTypeContract.OrderInfoCallback callback) {
        // Passes the callback given here straight to the base class instead of the stored one.
        super.submitOrder(order, callback);
    }

    /**
     * Nothing is updated when getActivity() returns null. Null data or a null amount shows the not-available
     * label.
     */
    @Override
    public void showBuyingPower(MarketType marketType, QuoteDetail quoteDetail, BuyingPowerEnquiry buyingPowerData, boolean showBuyPower) {
        if (getActivity() == null)
            return;

        SpannableStringBuilder builder;

        if (buyingPowerData == null || buyingPowerData.buyingPowerAmount == null) {
            String notAvailableLabel = getContext() != null ? getString(R.string.common_not_available) : StringDecoder.decode(10764);
            String buyingPowerText = getContext() != null ? getString(R.string.trade_input_amount_buy_power, notAvailableLabel) : StringDecoder.decode(10765);

            builder = new SpannableStringBuilder(buyingPowerText);
            if (getContext() != null) {
                builder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10766), R.style.TextViewStyle_Body1), 0, buyingPowerText.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            // The currency starts as a decoded default and is replaced by the data's currency
            // resource whenever getCurrencyRes() is not -1.
            String amount = NumberFormatter.formatTwoDecimals(getContext(), buyingPowerData.buyingPowerAmount, marketType);
            String b_currency = StringDecoder.decode(10757);
            if (buyingPowerData.getCurrencyRes() != -1) {
                b_currency = getContext() != null ? getString(buyingPowerData.getCurrencyRes()) : StringDecoder.decode(10758);
            }
            // Currency, separator and amount are joined into the single argument of the
            // buying-power format resource.
            String buyingPowerText = getContext() != null ? getString(R.string.trade_input_amount_buy_power, b_currency + StringDecoder.decode(10759) + amount) : StringDecoder.decode(10760);

            builder = new SpannableStringBuilder(buyingPowerText);
            // Spans are applied only when getContext() is non-null; otherwise the text stays unstyled.
            if (getContext() != null) {
                // Span positions are first occurrences in the built text. The Body2 span marks the
                // amount, and Body1 spans cover the line and the currency.
                int labelStartIndex = buyingPowerText.indexOf(getString(R.string.trade_input_amount_buy_power));
                int amountStartIndex = buyingPowerText.indexOf(amount);
                int currencyStartIndex = buyingPowerText.indexOf(b_currency);
                builder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10761), R.style.TextViewStyle_Body1), 0, labelStartIndex + buyingPowerText.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10762), R.style.TextViewStyle_Body2), amountStartIndex , amountStartIndex + amount.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(10763), R.style.TextViewStyle_Body1), currencyStartIndex, currencyStartIndex + b_currency.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }

        // The text is set even when showBuyPower hides it, and the description line follows the
        // same visibility.
        buyingPowerText.setVisibility(showBuyPower ? View.VISIBLE : View.GONE);
        buyingPowerText.setText(builder);
        buyingPowerDescText.setVisibility(showBuyPower ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        // Switches the order activity to the AMOUNT input type; no progress indicator is shown
        // here.
        orderActivity.onInputTypeSelected(OrderInputType.AMOUNT);
    }

    /**
     * The help dialog is shown only when getContext() is non-null. It cannot be cancelled and offers a
     * close button instead.
     */
    @Override
    public void showMarket(MarketType marketType) {
        if (getContext() != null) {
            String title = getContext().getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(title)
                    .setUrl(UrlFactory.getMarketOrderUrl(marketType))
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }
    }

    @Override
    public void showOrderEnabled(boolean isEnabled, OrderInfoData order) {
        // Returns the order to the caller as a Parcelable extra. The result code is 1001 when
        // isEnabled and RESULT_OK otherwise; it is also stored in orderActivity.resultCode before
        // the exit animation starts.
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(10775), (Parcelable) order);

        int resultCode = isEnabled ? 1001 : Activity.RESULT_OK;

        orderActivity.setResult(resultCode, intent);
        orderActivity.resultCode = resultCode;
        orderActivity.startExitAnimation();
    }

    @Override
    protected String getToolbarTitle() {
        // Also stores the title in the inherited toolbarTitle field before returning it.
        toolbarTitle = getContext() != null ? getString(R.string.common_quantity) : StringDecoder.decode(10777);
        return toolbarTitle;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}

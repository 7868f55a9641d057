/*
 * Hosts one step of order entry (order type, price, quantity, amount, expiry date, settlement
 * account or investment account) on a screen with enter and exit transitions. onCreate reads the
 * launching intent's extras and passes them to a new OrderInputPresenter, with this activity as
 * both of its first two arguments. initOrderType builds the fragment and presenter for the
 * requested step and adds the fragment into main_container. Later callbacks reach that fragment by
 * looking it up in the container again. onOrderInfo ends the flow by putting the order and buying
 * power into the result intent and starting the exit animation.
 */
package com.brivarex.mobile.stocktrading.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.engine.AccountSelectPresenter;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.fragment.AccountSelectionFragment;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.engine.OddLotAmountEngine;
import com.brivarex.mobile.stocktrading.trade.engine.OddLotQuantityPresenter;
import com.brivarex.mobile.stocktrading.trade.engine.OrderExpiryDatePresenter;
import com.brivarex.mobile.stocktrading.trade.engine.OrderInputPresenter;
import com.brivarex.mobile.stocktrading.trade.engine.OrderTypePresenter;
import com.brivarex.mobile.stocktrading.trade.engine.PriceInputPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.fragment.BaseOrderFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.BuyAmountFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.BuyOrderQuantityFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.BuyOrderTypeFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.ExpiryDateFragment;
import com.brivarex.mobile.stocktrading.trade.fragment.OrderPriceFragment;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Implements OrderTypeContract.OrderTypePresenter, so in this contract the activity takes the
 * presenter role, while the field named presenter holds the OrderTypeView side.
 */
public class OrderInputActivity extends TransitionActivity implements OrderTypeContract.OrderTypePresenter {

    /**
     * Assigned only through setPresenter; the transition callbacks, the confirm click, the step
     * setters and onBackPressed all call through it.
     */
    private OrderTypeContract.OrderTypeView presenter;
    /**
     * Stays null until initOrderType builds the PRICE step, and is replaced each time that step is
     * built again.
     */
    private PriceInputPresenter priceEngine;
    /**
     * Stays null until initOrderType builds the QUANTITY step.
     */
    private OddLotQuantityPresenter quantityEngine;
    /**
     * Stays null until initOrderType builds the AMOUNT step.
     */
    private OddLotAmountEngine amountEngine;
    /**
     * Result code sent with the order data in onOrderInfo. It defaults to RESULT_OK and is public,
     * so code holding the activity can change it before the result is set.
     */
    public int resultCode = RESULT_OK;

    /**
     * Ties the confirm button and the view's fields to the screen animation: the button appears
     * and the order types hide once entry ends, the button is removed as soon as exit starts, and
     * the price field is shown when exit ends.
     */
    private TransitionListener actionListener = new TransitionListener() {
        @Override
        public void onEnterFinished() {
            confirmButton.setVisibility(View.VISIBLE);
            presenter.hideOrderTypes();
        }

        @Override
        public void onExitStarted() {
            confirmButton.setVisibility(View.GONE);
        }

        @Override
        public void onExitFinished() {
            presenter.showPriceField();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = (BaseButton) findViewById(R.id.btnConfirm);
        // Every tap on confirm goes to presenter.showOrderTypeError; goToNextStep triggers this
        // same listener from code.
        i.a(confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showOrderTypeError();
            }
        });
        // Runs after the button lookup, so confirmButton is already assigned if the presenter
        // built here calls the button setters.
        readSourceExtras(getIntent());
    }

    private void readSourceExtras(Intent intent) {
        // Without extras no presenter is created, and no step fragment is built.
        if (intent.getExtras() != null) {
            // Each extra is read under its own key; a missing key yields null, which is passed on
            // to the presenter unchanged.
            MarketType marketType = (MarketType) intent.getSerializableExtra(StringDecoder.decode(8151));
            QuoteDetail quoteDetail = intent.getParcelableExtra(StringDecoder.decode(8152));
            BuyingPowerEnquiry buyingPowerData = intent.getParcelableExtra(StringDecoder.decode(8153));
            TradeType tradeType = (TradeType) intent.getSerializableExtra(StringDecoder.decode(8154));
            OrderInputData orderInput = intent.getParcelableExtra(StringDecoder.decode(8155));
            OrderInputType inputType = (OrderInputType) intent.getSerializableExtra(StringDecoder.decode(8156));
            OrderInfoData orderInfo = intent.getParcelableExtra(StringDecoder.decode(8157));
            OddLotCheckingHelper.TradeMethod tradeMethod = (OddLotCheckingHelper.TradeMethod) intent.getSerializableExtra(StringDecoder.decode(8158));
            Stock stock = intent.getParcelableExtra(StringDecoder.decode(8159));
            TrackingValueList.SourcePage sourcePage = (TrackingValueList.SourcePage) intent.getSerializableExtra(StringDecoder.decode(8160));

            // The presenter is not stored here.
            new OrderInputPresenter(this, this, marketType, inputType, quoteDetail, buyingPowerData, tradeType, tradeMethod, orderInput, orderInfo, stock, sourcePage);
        }
    }

    /**
     * One-argument form that forwards a step choice to the view. Unlike the two-argument override
     * below, it does not touch buying power.
     */
    public void onInputTypeSelected(OrderInputType type) {
        presenter.setInputType(type);
    }

    public void onOrderTypeSelected(PortfolioOrderTypeCode orderType) {
        presenter.setOrderType(orderType);
    }

    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Maps the flag to VISIBLE or GONE, so a hidden button also gives up its layout space.
     */
    public void setConfirmButtonVisible(boolean visible) {
        if (visible) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * Simulates a tap, so it runs the listener set in onCreate.
     */
    public void goToNextStep() {
        confirmButton.performClick();
    }

    /**
     * Builds the fragment and its presenter for the requested step. Only the PRICE, QUANTITY and
     * AMOUNT engines are kept in fields, because onInputTypeSelected forwards to them.
     */
    @Override
    public void initOrderType(MarketType marketType, OrderInputType orderInputType, QuoteDetail quoteDetail, BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OddLotCheckingHelper.TradeMethod tradeMethod, OrderInputData orderInputData, OrderInfoData orderInfoData, TrackingValueList.SourcePage sourcePage, boolean isAmendOrder) {
        // Stays null for any OrderInputType that no case handles.
        BaseOrderFragment fragment = null;
        switch (orderInputType) {
            case ORDER_TYPE:
                // The order type step needs orderInputData.portfolioOrderTypeList, so when
                // orderInputData is missing the method returns before any fragment is added or the
                // view is changed.
                if (orderInputData == null) {
                    return;
                }
                BuyOrderTypeFragment orderTypeFragment = new BuyOrderTypeFragment();
                fragment = orderTypeFragment;
                // Held only in a local; the presenter is built with the fragment and not
                // referenced again here.
                OrderTypePresenter orderTypePresenter = new OrderTypePresenter(this, orderTypeFragment, orderInputData.portfolioOrderTypeList, marketType, quoteDetail, orderInfoData.orderType, tradeType, tradeMethod, sourcePage);
                break;
            case PRICE:
                OrderPriceFragment orderPriceFragment = new OrderPriceFragment();
                fragment = orderPriceFragment;
                // The price step always passes TradeMethod.FULL_TRADE, not the incoming
                // tradeMethod.
                priceEngine = new PriceInputPresenter(this, orderPriceFragment, quoteDetail, marketType, buyingPowerEnquiry, orderInfoData, tradeType, OddLotCheckingHelper.TradeMethod.FULL_TRADE, sourcePage);
                break;
            case QUANTITY:
                BuyOrderQuantityFragment quantityFragment = new BuyOrderQuantityFragment();
                fragment = quantityFragment;
                quantityEngine = new OddLotQuantityPresenter(this, quantityFragment, quoteDetail, marketType, tradeMethod, tradeType, orderInfoData, null, buyingPowerEnquiry, sourcePage);
                break;
            case AMOUNT:
                BuyAmountFragment amountFragment = new BuyAmountFragment();
                fragment = amountFragment;
                amountEngine = new OddLotAmountEngine(this, amountFragment, quoteDetail, marketType, buyingPowerEnquiry, tradeType, orderInfoData, null, tradeMethod, sourcePage);
                break;
            case EXPIRY_DATE:
                ExpiryDateFragment expiryDateFragment = new ExpiryDateFragment();
                // Takes its dates from orderInputData.orderTradeDateList.
                OrderExpiryDatePresenter orderExpiryDatePresenter = new OrderExpiryDatePresenter(this, expiryDateFragment, orderInfoData, marketType, orderInputData.orderTradeDateList, sourcePage);
                fragment = expiryDateFragment;
                break;
            case SETTLEMENT_ACCOUNT:
                AccountSelectionFragment accountSelectionFragment = new AccountSelectionFragment();
                fragment = accountSelectionFragment;
                // Both account steps use AccountSelectionFragment. They differ only in the
                // AccountListType and in which account from orderInfoData is passed: the
                // settlement account here, the investment account below.
                AccountSelectPresenter settleAccountSelectPresenter = new AccountSelectPresenter(this, accountSelectionFragment, marketType, AccountListType.SETTLEMENT, orderInfoData, orderInfoData.settlementAccount, tradeType, sourcePage);
                break;
            case INVESTMENT_ACCOUNT:
                accountSelectionFragment = new AccountSelectionFragment();
                fragment = accountSelectionFragment;
                AccountSelectPresenter investAccountSelectPresenter = new AccountSelectPresenter(this, accountSelectionFragment, marketType, AccountListType.INVESTMENT, orderInfoData, orderInfoData.investmentAccount, tradeType, sourcePage);
                break;
        }

        // An amended order shows the confirm-button title; any other order shows the common next
        // label.
        fragment.setConfirmText(getString(isAmendOrder ? R.string.trade_input_confirm_button_title : R.string.common_next));
        if (fragment != null) {
            // The fragment goes into main_container, the container that onOrderTypeSelected and
            // onLoadingChanged later search.
            new ScreenNavigator(getSupportFragmentManager()).add(fragment).into(R.id.main_container).commitPopTo();
            presenter.showQuantityField();
            presenter.setParentFragment(fragment);
        } else {
            presenter.showPriceField();
        }
    }

    /**
     * Does nothing: errors requested through the contract are not shown by this activity.
     */
    @Override
    public void showErrorMessage(String message) {
    }

    /**
     * Does nothing: dialogs requested through the contract are not shown.
     */
    @Override
    public void showMessageDialog(String title, String message) {

    }

    /**
     * Only the three engine-backed steps react, each through its own engine's buying-power setter;
     * every other step type falls to the default and is ignored.
     */
    @Override
    public void onInputTypeSelected(OrderInputType orderInputType, BuyingPowerEnquiry buyingPowerEnquiry) {
        switch (orderInputType) {
            case PRICE:
                priceEngine.updateBuyingPower(buyingPowerEnquiry);
                break;
            case QUANTITY:
                quantityEngine.setBuyingPower(buyingPowerEnquiry);
                break;
            case AMOUNT:
                amountEngine.setBuyingPowerEnquiry(buyingPowerEnquiry);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderInfo(OrderInfoData orderInfoData, BuyingPowerEnquiry buyingPowerData) {
        // The result bundle comes from BundleFactory.orderBuyingPowerArgs and is set with
        // resultCode. The activity is not finished directly here; startExitAnimation is called
        // instead.
        Intent result = new Intent();
        result.putExtras(BundleFactory.orderBuyingPowerArgs(orderInfoData, buyingPowerData));
        setResult(resultCode, result);
        startExitAnimation();
    }

    @Override
    public void onOrderTypeSelected(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback callback) {
        // Asks whatever fragment currently fills main_container to confirm the order and passes
        // the callback through. When the container is empty, the callback is never handed on.
        BaseOrderFragment fragment = (BaseOrderFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment != null) {
            fragment.confirmOrder(orderInfo, callback);
        }
    }

    @Override
    public void onLoadingChanged(boolean visible) {
        BaseOrderFragment fragment = (BaseOrderFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment != null) {
            // While loading, the fragment shows the confirm-button title, otherwise the next
            // label; these are the same two strings initOrderType picks from isAmendOrder.
            fragment.setConfirmText(getString(visible ? R.string.trade_input_confirm_button_title : R.string.common_next));
        }
    }

    @Override
    public void onOrderTypesLoaded(BaseFragment typesChildFragment, OrderInputData orderInputData) {
        // The cast requires the loaded child to be a BaseOrderFragment; any other BaseFragment
        // throws ClassCastException.
        BaseOrderFragment baseOrderFragment = (BaseOrderFragment) typesChildFragment;
        baseOrderFragment.applyInput(orderInputData);
    }

    @Override
    protected TransitionListener getTransitionListener() {
        return actionListener;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // not impl
    }

    @Override
    public boolean isActive() {
        // Always reports the view as active.
        return true;
    }

    @Override
    public boolean isBackAnimated() {
        // Back is animated only when the fragment back stack is empty; while entries remain, back
        // pops a fragment instead.
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        // Tracking uses the same view object set through setPresenter.
        return presenter;
    }

    @Override
    public void setPresenter(OrderTypeContract.OrderTypeView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // Hides the quantity field before the default back handling pops a fragment or closes the
        // activity.
        this.presenter.hideQuantityField();
        super.onBackPressed();
    }
}

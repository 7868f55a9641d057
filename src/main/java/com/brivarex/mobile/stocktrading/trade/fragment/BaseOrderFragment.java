package com.brivarex.mobile.stocktrading.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.trade.activity.OrderInputActivity;
import com.brivarex.mobile.stocktrading.trade.contract.OrderTypeContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;

/**
 * Base of the order input steps that OrderInputActivity shows one at a time (order type, price,
 * quantity, amount, expiry date, accounts). T is the value the step picks.
 * <p>
 * The activity's confirm button reaches the step through confirmOrder; a step checks its input
 * in its own submitOrder/confirmOrder and ends with the base submitOrder, which hands the order
 * back to the input presenter through the callback.
 */
public abstract class BaseOrderFragment<T> extends BaseFragment {

    /**
     * The hosting order input screen; null when the step is shown elsewhere.
     */
    protected OrderInputActivity orderActivity;

    /**
     * Titles the steps fill in from their getters.
     */
    protected String toolbarTitle;
    protected String fieldTitle;
    protected String accountTitle;
    protected String positiveButtonText;

    /**
     * Label of the activity's confirm button ("next", or the confirm title when amending).
     */
    private String confirmText;
    private OrderInputData orderInputData;

    //-------------------------- Views ------------------------------------

    /**
     * Steps either override this or supply createContentView.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void initViews(View rootView) {
        if (getActivity() instanceof OrderInputActivity) {
            orderActivity = (OrderInputActivity) getActivity();
        }
        bindViews(rootView);
    }

    public abstract void bindViews(View view);

    @Override
    public void setupContent(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    /**
     * Shows the step's button label on the host's confirm button.
     */
    public void initView(Bundle savedInstanceState) {
        if (orderActivity != null) {
            String text = getPositiveButtonText();
            if (text != null) {
                orderActivity.setConfirmButtonText(text);
            }
        }
    }

    protected void reloadData() {
    }

    protected void showHelp() {
    }

    //-------------------------- Titles ------------------------------------

    protected String getPageTitle() {
        return getToolbarTitle();
    }

    protected String getToolbarTitle() {
        return toolbarTitle != null ? toolbarTitle : getFieldTitle();
    }

    protected String getFieldTitle() {
        return fieldTitle;
    }

    protected String getHeaderTitle() {
        return getFieldTitle();
    }

    protected String getAmountLabel() {
        return getFieldTitle();
    }

    protected String getAccountTitle() {
        return accountTitle;
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected boolean hasPriceInput() {
        return false;
    }

    protected boolean isSettlementAccount() {
        return false;
    }

    protected String getPositiveButtonText() {
        return positiveButtonText != null ? positiveButtonText : confirmText;
    }

    @Override
    protected String getScreenName() {
        return getPageTitle();
    }

    //-------------------------- Host data ------------------------------------

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (orderActivity != null) {
            orderActivity.setConfirmButtonText(confirmText);
        }
    }

    public String getNextLabel() {
        return confirmText;
    }

    public void applyInput(OrderInputData orderInputData) {
        this.orderInputData = orderInputData;
    }

    public OrderInputData getOrderInputData() {
        return orderInputData;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return getCallback();
    }

    public BaseCallbacks getCallback() {
        return null;
    }

    //-------------------------- Data flow ------------------------------------

    /**
     * Called by the host when its confirm button is pressed.
     */
    public void confirmOrder(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback callback) {
        submitOrder(orderInfo, callback);
    }

    /**
     * Steps that check their input override this and come back to it once the input is valid.
     */
    public void submitOrder(OrderInfoData orderInfo, OrderTypeContract.OrderInfoCallback callback) {
        if (callback != null) {
            callback.onOrderTypeConfirmed(orderInfo);
        }
    }
}

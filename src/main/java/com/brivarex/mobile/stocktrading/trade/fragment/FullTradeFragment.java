/*
 * Full trade screen built on BaseOrderStatusTradeFragment with an OrderInputView presenter. It
 * blocks repeated initInput calls, so the input screen opens once until onDataReady allows it
 * again. It keeps one cached FullTradeListAdapter, which buying-power updates and resets go
 * through. It handles two results: 50001 from the input screen, on top of the base handling, and
 * 50015 from TradeICFormActivity, which setSubmitEnabled launches. The title follows the trade
 * type.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.SorryActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.TradeICFormActivity;
import com.brivarex.mobile.stocktrading.trade.adapter.FullTradeListAdapter;
import com.brivarex.mobile.stocktrading.trade.adapter.OrderStatusTradeListAdapter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class FullTradeFragment extends BaseOrderStatusTradeFragment<OrderInputContract.OrderInputView>
        implements OrderInputContract.OrderInputPresenter {

    // Guards against opening the input screen twice until onDataReady resets it
    private boolean canSubmit = true;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // A fresh start makes the first-time presenter calls; a restored instance, with non-null
        // saved state, only calls showConfirmation.
        if (savedInstanceState == null) {
            presenter.hideKeyboard();
            presenter.showOddLotHint();
            presenter.showSuccess();
        } else {
            presenter.showConfirmation();
        }
    }

    @Override
    protected void onNavigateBack() {
        presenter.dismiss();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onPriceText(String price) {
        Intent sorryIntent = new Intent(getActivity(), SorryActivity.class);
        sorryIntent.putExtras(BundleFactory.sorryArgs(SorryType.APP_SWITCH, null, price));
        startActivityForResult(sorryIntent, 60014);
    }

    @Override
    public void onDataReady() {
        // Inputs are cleared first, and then the guard is lifted, so the next initInput call can
        // open the input screen again.
        super.onDataReady();
        presenter.clearInputs();
        canSubmit = true;
    }

    @Override
    public void reloadData() {
        presenter.hideKeypad();
        // The keypad is hidden before the base class leaves the screen through back handling.
        super.reloadData();
    }

    @Override
    public void loadContent() {
        presenter.showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base call has already handled a 50001 result with extras; this adds enableSubmit for
        // code 1001. For example, 1001 with extras calls showOrderInfo and then enableSubmit,
        // while RESULT_OK calls only showOrderInfo.
        if (requestCode == 50001) {
            if (resultCode == 1001) {
                presenter.enableSubmit();
            }
        } else if (requestCode == 50015) {
            // From the form screen: a true decoded boolean extra leads to showPriceWarning, while
            // false or missing resets the form; results that aren't OK are ignored.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                boolean backToInput = data.getBooleanExtra(StringDecoder.decode(10246), false);
                if (backToInput) {
                    presenter.showPriceWarning();
                } else {
                    presenter.resetForm();
                }
            }
        }
    }

    @Override
    public void onInputData(OrderInputData data) {
        presenter.showDatePicker();
    }

    @Override
    public void onInputTypeChanged(OrderInputType inputType) {
        presenter.showInputPanel(null, inputType);
    }

    /**
     * createAdapter returns the cached FullTradeListAdapter, so this cast holds, and the update
     * reaches the adapter attached to the list.
     */
    @Override
    public void onBuyingPower(BuyingPowerEnquiry buyingPowerEnquiry) {
        ((FullTradeListAdapter) createAdapter()).setBuyingPower(buyingPowerEnquiry);
    }

    @Override
    public void loadDefaults() {
        ((FullTradeListAdapter) createAdapter()).reset();
    }

    @Override
    public void onBuyingPowerRefreshed(BuyingPowerEnquiry buyingPowerEnquiry) {
        ((FullTradeListAdapter) createAdapter()).setBuyingPower(buyingPowerEnquiry);
    }

    @Override
    public void initInput(View v, OrderInputType inputType, MarketType marketType, QuoteDetail quoteDetail, OrderInputData orderInputData,
                          BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OrderInfoData orderInfoData,
                          OddLotCheckingHelper.TradeMethod type, Stock stock) {
        // Two quick taps: the first sets the guard and launches the screen; the second returns
        // here until onDataReady runs.
        if (!canSubmit) {
            return;
        }
        canSubmit = false;
        super.initInput(v, inputType, marketType, quoteDetail, orderInputData, buyingPowerEnquiry, tradeType, orderInfoData, type, stock);
    }

    @Override
    public void setLoading(boolean shouldEnabled) {
        actionButton.setEnabled(shouldEnabled);
    }

    @Override
    public void setSubmitEnabled(boolean isECommissionFlow) {
        // Opens the form for result 50015, which onActivityResult handles; the flag goes in as an
        // extra under a decoded key.
        Intent intent = new Intent(getContext(), TradeICFormActivity.class);
        intent.putExtra(StringDecoder.decode(10249), isECommissionFlow);
        startActivityForResult(intent, 50015);
    }

    @Override
    public OrderStatusTradeListAdapter createAdapter() {
        // A single instance is made lazily, so base setupContent and the buying-power callbacks
        // all share the same FullTradeListAdapter.
        if (adapter == null) {
            adapter = new FullTradeListAdapter();
        }
        return adapter;
    }

    @Override
    protected TrackingValueList.SourcePage getSourcePage() {
        return TrackingValueList.SourcePage.FullTrade;
    }

    @Override
    public String getButtonText() {
        return getContext() != null ? getString(R.string.common_preview) : StringDecoder.decode(10248);
    }

    @Override
    public void onMarketStock(MarketType marketType, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, marketType, stock);
    }

    @Override
    protected String getScreenName() {
        // Besides returning the title, every call asks the presenter to show the keypad.
        presenter.showKeypad();
        return title;
    }

    @Override
    protected boolean shouldShowHelp() {
        return true;
    }

    @Override
    public void onTradeTypeChanged(TradeType tradeType) {
        if (getContext() != null) {
            // Buy gets the long buy label and any other trade type gets the long sell label;
            // without a context a decoded fallback is used.
            title = getString(tradeType == TradeType.Buy ? R.string.common_buy_long : R.string.common_sell_long);
        } else {
            title = StringDecoder.decode(10247);
        }
    }
}

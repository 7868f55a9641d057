/*
 * Runs a quick buy screen made of a condensed quote header, a buying-power row, a RecyclerView of
 * order inputs and an action button, all driven by an OrderInputContract2 presenter set through
 * setPresenter. setupContent styles the buying-power row and calls the presenter, but the input
 * adapter is created only when hideCoachMark runs setUpViews, either directly or after the coach
 * mark screen returns. The presenter then calls view methods such as showQuote and showOrderForm,
 * and several of these call straight back into it. Child screens are started for results under
 * request codes 50001, 50015, 50011 and 60014, and onActivityResult hands their outcomes back to
 * the presenter.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.coachmark.activity.CoachMarkActivity;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.activity.SorryActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.banner.QuoteGeneralBanner;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.NumberPickerCell;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.LoadingBannerManager;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.ui.QuoteCondenseView;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.OrderInputActivity;
import com.brivarex.mobile.stocktrading.trade.activity.TradeICFormActivity;
import com.brivarex.mobile.stocktrading.trade.adapter.OrderInputAdapter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract2;
import com.brivarex.mobile.stocktrading.trade.engine.OrderVerifyPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderPriceData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.QuickTradeCondenseView;
import com.brivarex.mobile.stocktrading.trade.ui.widget.OrderInputDatePickerCell;
import com.brivarex.mobile.stocktrading.watchlist.helper.WatchListNavigator;

import java.math.BigDecimal;
import java.util.Calendar;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class QuickTradeFragment extends ActionBarFragment implements OrderInputContract2.OrderInputView {

    private OrderInputContract2.OrderInputPresenter presenter;

    private ViewGroup bannerContainer;

    private QuickTradeCondenseView buyCondenseView;
    private BaseCell buyingPowerCell;
    private RecyclerView buyRecyclerView;
    private BaseButtonCell actionButton;

    private OrderInputAdapter adapter;

    // Blocks opening the order input screen again until onDataReady() resets it
    private boolean canOpenOrderInput = true;

    @Override
    protected String getScreenName() {
        // Uses the resource string when getContext() is non-null and the decoded fallback otherwise.
        return getContext() != null ? getString(R.string.common_quickbuy) : StringDecoder.decode(10668);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_trade, container, false);
    }

    @Override
    public void initViews(View view) {
        bannerContainer = (ViewGroup) view.findViewById(R.id.bannerContainer);

        buyCondenseView = (QuickTradeCondenseView) view.findViewById(R.id.cvBuy);
        buyingPowerCell = (BaseCell) view.findViewById(R.id.buyingPowerCell);
        buyRecyclerView = (RecyclerView) view.findViewById(R.id.rvBuy);
        actionButton = (BaseButtonCell) view.findViewById(R.id.btnAction);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {

        // A small pixel margin used as the left, top and bottom padding of the buying-power row;
        // the right padding is zero.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.general_tiny_margin_5px);

        // setLoading sets the action button's enabled state to its argument, so the button starts
        // disabled.
        setLoading(false);
        buyingPowerCell.setIsShowArrow(false);
        buyingPowerCell.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        buyingPowerCell.setPadding(width, width, 0, width);
        buyingPowerCell.setBgColor(R.color.hsbc_text);

        String text = getContext() != null ? getString(R.string.trade_input_show_buying_power_button) : StringDecoder.decode(10669);

        buyingPowerCell.setLeftTextStyled(text, R.style.TextViewStyle_Body1, R.color.hsbc_divider);

        // The row shows a not-available placeholder on the right until showBuyingPower replaces
        // it. With no context, the right text is left unset.
        if (getContext() != null) {
            SpannableStringBuilder spanNotAvailable = new SpannableStringBuilder(getString(R.string.common_not_available));
            buyingPowerCell.setRightText(spanNotAvailable);
        }

        // This is the last step of setup, and the adapter does not exist yet, since only
        // setUpViews creates it.
        presenter.onCoachMarkDismissed();
    }

    /**
     * This runs only through hideCoachMark and is the only place the adapter is created.
     * showQuote, showOrderForm, showBuyingPower and showOrderPrice all dereference the adapter, so
     * they must not run before this.
     */
    private void setUpViews() {

        actionButton.setIsShowArrow(false);

        String preText = getContext() != null ? getString(R.string.common_preview) : StringDecoder.decode(10664);

        actionButton.setButtonText(preText);

        com.appdynamics.eumagent.runtime.i.a(actionButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancelClicked();
            }
        });

        // Posting queues the rate change on the view's message queue, so it runs after the current
        // setup work returns; showQuote sets the same rate directly.
        buyCondenseView.post(new Runnable() {
            @Override
            public void run() {
                buyCondenseView.setNowRate(1f);
            }
        });

        buyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderInputAdapter();

        // Each picker callback forwards only the new value to the presenter, with these pairings:
        // price to onPriceChanged, amount to onQuantityChanged, quantity to onLimitChanged and
        // expiry date to onDateSelected.
        adapter.setValueListener(new OrderInputAdapter.OrderValueListener() {

            @Override
            public void onPriceChanged(NumberPickerCell item, BigDecimal value) {
                presenter.onPriceChanged(value);
            }

            @Override
            public void onAmountChanged(NumberPickerCell item, BigDecimal value) {
                presenter.onQuantityChanged(value);
            }

            @Override
            public void onQuantityChanged(NumberPickerCell item, BigDecimal value) {
                presenter.onLimitChanged(value);
            }

            @Override
            public void onExpiryChanged(OrderInputDatePickerCell item, Calendar date) {
                presenter.onDateSelected(date);
            }
        });

        // Listeners are attached before the presenter is asked to load, so rows bound from the
        // loaded data already report taps and changes.
        bindInputClickListeners();

        // These two calls start the load whose callbacks, such as showQuote and showOrderForm,
        // need the adapter created just above.
        presenter.onValidityClicked();
        presenter.onLoadData();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // This is the only place the flag returns to true, so another order input screen can open
        // only after the presenter reports fresh data.
        canOpenOrderInput = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setPresenter(OrderInputContract2.OrderInputPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadContent() {
        presenter.onHelpClicked();
    }

    @Override
    public void showQuote(QuoteDetail quote, final MarketType market, final Stock stock, TradeType tradeType) {

        buyCondenseView.setNowRate(1f);
        // Each call replaces any previous listener. The stock and market are captured so the chart
        // action can open the quote detail screen for this stock.
        buyCondenseView.setButtonListener(new QuoteCondenseView.CondenseActionListener() {
            @Override
            public void onDetailClick() {
                presenter.onDetailsClicked();
            }

            @Override
            public void onRefreshClick() {
                // Clears every banner and divider before asking the presenter to refresh, so
                // messages from the earlier load do not stay on screen.
                bannerContainer.removeAllViews();
                presenter.onValidityClicked();
            }

            @Override
            public void onChartGroupClick() {
                Intent intent = new Intent(QuickTradeFragment.this.getActivity(), MainActivity.class);
                // The bundle marks the quick buy page as the source of the quote detail request.
                intent.putExtras(BundleFactory.quoteDetailSourceArgs(stock, null, market, TrackingValueList.SourcePage.QuickBuy));

                QuickTradeFragment.this.startActivity(intent);
            }

            // Buy, sell, alert, chart type and watchlist taps are ignored on this screen.
            @Override
            public void onBuyClick() {

            }

            @Override
            public void onSellClick() {

            }

            @Override
            public void onAlertClick() {

            }

            @Override
            public void onChartTypeClick() {

            }

            @Override
            public void onWatchListClick() {

            }
        });

        // The presenter is notified before the new quote reaches the header and the adapter, so
        // anything it runs synchronously here sees the adapter without this quote's market info.
        presenter.onNextClicked();

        buyCondenseView.setQuote(quote, market);
        adapter.setMarketInfo(quote, market, tradeType);
    }

    @Override
    public void showOrderForm(OrderInfoData orderData, OrderInputData inputData, MarketType market, QuoteDetail quote) {
        // The adapter is attached to the list only here, so no input rows show until the presenter
        // calls showOrderForm; the two presenter calls follow the attach.
        buyRecyclerView.setAdapter(adapter);
        presenter.onStopPriceClicked();
        presenter.onMarketChanged();
    }

    @Override
    public void showBuyingPower(BuyingPowerEnquiry buyingPower, SpannableStringBuilder buyingPowerSpan) {
        // The raw enquiry goes to the adapter, while the preformatted span replaces the
        // placeholder on the buying-power row.
        adapter.setBuyingPower(buyingPower);
        buyingPowerCell.setRightText(buyingPowerSpan);


        presenter.onOrderTypeClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These codes match those passed to startActivityForResult in this class. 60014 from
        // showTitle has no case, so the sorry screen's result is ignored.
        switch (requestCode) {
            case 50015: {
                // Only an OK result with extras is acted on, so a cancelled IC form leaves the
                // presenter untouched. A missing flag reads as false and routes to
                // onTradeTypeChanged, while true routes to onPreviewClicked.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {

                        boolean success = data.getBooleanExtra(StringDecoder.decode(10665), false);

                        if (!success) {
                            presenter.onTradeTypeChanged();
                        } else {
                            presenter.onPreviewClicked();
                        }
                    }
                }
                break;
            }
            case 50001: {
                // Result 1001 is accepted as well as OK. Both pass the returned order info to
                // onOrderInfoChanged, and that info is null when the decoded key is absent. 1001
                // also calls onCalendarOpened.
                if ((resultCode == Activity.RESULT_OK || resultCode == 1001) && data != null) {
                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();

                        OrderInfoData info = bundle.getParcelable(StringDecoder.decode(10666));

                        presenter.onOrderInfoChanged(info);

                        if (resultCode == 1001) {
                            presenter.onCalendarOpened();
                        }
                    }
                }
                break;
            }
            case 50011: {
                // Any result from the coach mark screen, cancelled or not, runs setUpViews, which
                // builds a new adapter and restarts the load each time.
                hideCoachMark();
                break;
            }
        }
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void showOrderInput(View view, OrderInputType selectorType, MarketType market, QuoteDetail quote, OrderInputData inputData, BuyingPowerEnquiry buyingPower, TradeType tradeType, OrderInfoData orderInfo, Stock stock) {
        // The first call clears the flag so repeated taps cannot stack several order input
        // screens. The flag stays false until onDataReady, not until this screen's result arrives.
        if (canOpenOrderInput) {
            canOpenOrderInput = false;
            // The tapped view is the transition origin, and the args tag the order as a quick
            // trade from the quick buy page. Request code 50001 routes the result to
            // onActivityResult.
            ActivityTransitionLauncher.startActivityForResultFromView(this, view, OrderInputActivity.class, BundleFactory.orderInputArgs(market, selectorType, quote, inputData, buyingPower, tradeType, orderInfo, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, stock, TrackingValueList.SourcePage.QuickBuy), 50001);
        }
    }

    @Override
    public void showOrderSummary(OrderInfoData orderInfo, Stock stock, QuoteDetail quote, MarketType market, TradeType tradeType) {
        // The verify fragment is added and committed first, and then its presenter is built with a
        // new Order; this class keeps no reference to either.
        OrderVerifyFragment fragment = new OrderVerifyFragment();
        new ScreenNavigator(getActivity()).add(fragment).commit();

        new OrderVerifyPresenter(getActivity(), fragment, market, stock, quote, orderInfo, TradeAction.Trade, tradeType, OddLotCheckingHelper.TradeMethod.QUICK_TRADE, OrderVerifyType.TRADE, new Order());
    }

    @Override
    public void setLoading(boolean loading) {
        actionButton.setEnabled(loading);
    }

    private void bindInputClickListeners() {
        // Each tap passes the tapped view with its field type to onFieldClicked, and a bid/ask tap
        // is reported as ORDER_TYPE.
        adapter.setOrderListener(new OrderInputAdapter.OrderInputListener() {
            @Override
            public void onBidAskClick(View view) {
                presenter.onFieldClicked(view, OrderInputType.ORDER_TYPE);
            }

            @Override
            public void onPriceClick(View view) {
                presenter.onFieldClicked(view, OrderInputType.PRICE);
            }

            @Override
            public void onQuantityClick(View view) {
                presenter.onFieldClicked(view, OrderInputType.QUANTITY);
            }

            @Override
            public void onAmountClick(View view) {
                presenter.onFieldClicked(view, OrderInputType.AMOUNT);
            }

            @Override
            public void onExpiryClick(View view) {
                presenter.onFieldClicked(view, OrderInputType.EXPIRY_DATE);
            }
        });
    }

    @Override
    public void showOrderPrice(OrderPriceData score) {
        adapter.setOrderInfo(score);
        // notifyDataSetChanged rebinds every row so the new price data shows in all cells before
        // the presenter is called again.
        adapter.notifyDataSetChanged();
        presenter.onOrderTypeClicked();
    }

    @Override
    public void showStock(MarketType market, Stock stock) {
        WatchListNavigator.launchAddToWatchlist(this, market, stock);
    }

    @Override
    public void hideLoading() {
        // The presenter is told first, and then the screen closes through the activity's back
        // handling.
        presenter.onCoachMarkDismissed();
        getActivity().onBackPressed();
    }

    @Override
    public void hideCoachMark() {
        setUpViews();
    }

    @Override
    public void showCoachMark(CoachMarkType coachMarkType) {
        Intent intent = new Intent(getContext(), CoachMarkActivity.class);
        intent.putExtras(BundleFactory.coachMarkArgs(coachMarkType));

        // Request code 50011 makes onActivityResult call hideCoachMark, which is how the input
        // views get set up after the coach mark.
        startActivityForResult(intent, 50011);
    }

    @Override
    public void showMessage(String msg, boolean closeable, int duration) {
        // Messages use ErrorBannerManager here and LoadingBannerManager in showToast, and a new
        // manager is made for each message.
        new ErrorBannerManager(getBaseActivity()).show(msg, closeable, duration);
    }

    @Override
    public void showToast(String msg, boolean closeable, int duration) {
        new LoadingBannerManager(getBaseActivity()).show(msg, closeable, duration);
    }

    @Override
    public void showDialog(String msgTitle, String msgText, boolean closeable) {
        QuoteGeneralBanner messageBox = new QuoteGeneralBanner(getActivity());

        messageBox.setTitleAndContent(msgTitle, msgText);

        // A divider goes before every banner but the first, so n banners get n-1 dividers. With
        // one banner shown, the container holds one child, so a second call adds a divider and
        // then the banner, leaving three children.
        if (bannerContainer.getChildCount() >= 1) {
            View divider = new View(getContext());
            divider.setBackground(ContextCompat.getDrawable(getContext(), R.color.hsbc_divider));
            divider.setAlpha(0.4f);
            // The divider spans the full width and is one general_1px tall at 40% opacity.
            divider.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.general_1px)));
            bannerContainer.addView(divider);
        }
        bannerContainer.addView(messageBox);
        // The closeable flag is passed to setVisible after the banner is added.
        messageBox.setVisible(closeable);
    }

    @Override
    public void dismiss() {
        // Removes banners and dividers alike, as the refresh action does.
        bannerContainer.removeAllViews();
    }

    @Override
    public void showError(String uri) {
        // When getContext() is null, the help dialog is silently skipped. The dialog can only be closed
        // through its close button.
        if (getContext() != null) {
            String title = getContext().getString(R.string.more_landing_help);
            // The uri becomes the dialog's content URL under the help title.
            new DialogBuilder(getBaseActivity(), getContext()).setTitle(title).setUrl(uri).setShowClose(true).setCancelable(false).createCustomContentDialog();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Opens the IC form screen, passing enabled under a decoded key; the result comes back
        // under request code 50015.
        Intent intent = new Intent(getContext(), TradeICFormActivity.class);

        intent.putExtra(StringDecoder.decode(10667), enabled);

        startActivityForResult(intent, 50015);
    }

    @Override
    public void showTitle(String title) {

        // Opens the sorry screen as an APP_SWITCH case with the given title; no case in
        // onActivityResult handles 60014.
        Intent intent = new Intent(getActivity(), SorryActivity.class);
        Bundle bundle = BundleFactory.sorryArgs(SorryType.APP_SWITCH, null, title);

        intent.putExtras(bundle);

        startActivityForResult(intent, 60014);
    }
}

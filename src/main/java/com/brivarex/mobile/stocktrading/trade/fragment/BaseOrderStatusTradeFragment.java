/*
 * Base Android fragment for order status and trade screens: it inflates a layout with a banner
 * area, a condensed quote header, a RecyclerView of order fields and an action button, and sends
 * every user action to the presenter field. setPresenter must run before setupContent, because
 * setupContent's listeners and its final showOrderType call use presenter. initInput opens
 * OrderInputActivity for result with request code 50001, and onActivityResult passes the returned
 * order info and buying power back to the presenter. Subclasses supply the adapter, the button
 * text, whether help shows, the right-icon action and the tracking source page.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.customer_finance.BuyingPowerEnquiry;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.ui.banner.QuoteGeneralBanner;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.ErrorBannerManager;
import com.brivarex.mobile.stocktrading.general.util.LoadingBannerManager;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.orderstatus.contract.TradeOrderContract;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.ui.QuoteCondenseView;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.activity.OrderInputActivity;
import com.brivarex.mobile.stocktrading.trade.adapter.OrderStatusTradeListAdapter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderContract;
import com.brivarex.mobile.stocktrading.trade.contract.OrderInputContract;
import com.brivarex.mobile.stocktrading.trade.engine.OrderVerifyPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInputType;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.TradeCondenseView;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Presenter is the type that setPresenter casts its argument to, so subclasses can call a narrower
 * presenter's methods without casting again.
 */
public abstract class BaseOrderStatusTradeFragment<Presenter extends OrderContract.OrderView>
        extends ActionBarFragment implements OrderContract.OrderPresenter {

    /**
     * Holds banners added by onCodeEntered and showAlert; the refresh action empties it.
     */
    protected ViewGroup bannerContainer;
    protected TradeCondenseView tradeCondenseView;
    protected RecyclerView recyclerView;
    protected BaseButtonCell actionButton;
    /**
     * Filled from createAdapter in setupContent and used again by loadOrder; null before
     * setupContent.
     */
    protected OrderStatusTradeListAdapter adapter;
    /**
     * Screen name returned by getScreenName; this class never assigns it, so it stays null unless
     * a subclass sets it.
     */
    protected String title;
    /**
     * Set by setPresenter; must be non-null before setupContent and before any callback here.
     */
    protected Presenter presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_status_trade, container, false);
    }

    @Override
    public void initViews(View view) {
        // These lookups must come before setupContent, which uses every one of these views.
        bannerContainer = (ViewGroup) view.findViewById(R.id.bannerContainer);
        tradeCondenseView = (TradeCondenseView) view.findViewById(R.id.cvBuy);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvBuy);
        actionButton = (BaseButtonCell) view.findViewById(R.id.btnAction);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        actionButton.setIsShowArrow(false);
        actionButton.setButtonText(getButtonText());
        // A tap on the action button calls presenter.showEmptyState.
        com.appdynamics.eumagent.runtime.i.a(actionButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showEmptyState();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The layout manager is set first; the returned adapter is stored in the field so that
        // later loadOrder calls reach the same instance.
        adapter = createAdapter();
        // Each field tap maps to one OrderInputType and passes the tapped view to
        // presenter.showInputPanel; initInput later gives that view to ActivityTransitionLauncher.
        adapter.setOnFieldClickListener(new OrderStatusTradeListAdapter.OnFieldClickListener() {
            @Override
            public void onOrderTypeClick(View mView) {
                presenter.showInputPanel(mView, OrderInputType.ORDER_TYPE);
            }

            @Override
            public void onPriceClick(View mView) {
                presenter.showInputPanel(mView, OrderInputType.PRICE);
            }

            @Override
            public void onQuantityClick(View mView) {
                presenter.showInputPanel(mView, OrderInputType.QUANTITY);
            }

            @Override
            public void onAmountClick(View mView) {
                presenter.showInputPanel(mView, OrderInputType.AMOUNT);
            }

            @Override
            public void onExpiryDateClick(View mView) {
                presenter.showInputPanel(mView, OrderInputType.EXPIRY_DATE);
            }

            @Override
            public void onInvestmentAccountClick(View mView) {
                presenter.showInputPanel(mView, OrderInputType.INVESTMENT_ACCOUNT);
            }

            @Override
            public void onSettlementAccountClick(View mView) {
                // The settlement account panel opens only when presenter.isInputValid returns
                // true; otherwise the tap does nothing.
                if (presenter.isInputValid()) {
                    presenter.showInputPanel(mView, OrderInputType.SETTLEMENT_ACCOUNT);
                }
            }

            @Override
            public void onQuantityErrorClick(View mView) {
                // Only a presenter that also implements OrderInputView reacts here, and below only
                // a TradeOrderContract.Presenter handles cancel; for any other presenter the tap
                // is ignored.
                if (presenter instanceof OrderInputContract.OrderInputView) {
                    ((OrderInputContract.OrderInputView) presenter).showQuantityError();
                }
            }

            @Override
            public void onCancelOrderClick(View mView) {
                if (presenter instanceof TradeOrderContract.Presenter) {
                    ((TradeOrderContract.Presenter) presenter).cancelTrade();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        tradeCondenseView.setNowRate(1.0f);

        // Only the refresh and detail actions do anything; the other condensed-view handlers are
        // empty.
        tradeCondenseView.setButtonListener(new QuoteCondenseView.CondenseActionListener() {
            @Override
            public void onWatchListClick() {

            }

            @Override
            public void onAlertClick() {

            }

            @Override
            public void onChartTypeClick() {

            }

            @Override
            public void onRefreshClick() {
                // Old banners are removed before showMarketClosed runs, so repeated refreshes
                // don't stack them.
                bannerContainer.removeAllViews();
                presenter.showMarketClosed();
            }

            @Override
            public void onChartGroupClick() {

            }

            @Override
            public void onBuyClick() {

            }

            @Override
            public void onSellClick() {

            }

            @Override
            public void onDetailClick() {
                // A TradeOrderContract.Presenter submits the order; otherwise an OrderInputView
                // presenter gets disableSubmit; the first type that matches wins.
                if (presenter instanceof TradeOrderContract.Presenter) {
                    ((TradeOrderContract.Presenter) presenter).submitOrder();
                } else if (presenter instanceof OrderInputContract.OrderInputView) {
                    ((OrderInputContract.OrderInputView) presenter).disableSubmit();
                }
            }
        });
        // Runs last, after the adapter and all listeners exist, so the presenter can push data
        // through them at once.
        presenter.showOrderType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPresenter(OrderContract.OrderView presenter) {
        try {
            // The cast to the type variable erases to OrderContract.OrderView, which the argument
            // already is, so it cannot fail here; a mismatched presenter shows up as a
            // ClassCastException where a subclass uses it as its narrower type.
            this.presenter = (Presenter) presenter;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        // getString needs an attached fragment, so a detached one uses the decoded fallback label.
        HsbcActionBar.NormalBuilder normalBuilder = new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_general_back, getContext() != null ? getString(R.string.label_common_btn_back) : StringDecoder.decode(10260))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // The left icon goes through the activity's back handling; the right icon,
                        // present only when shouldShowHelp is true, calls the subclass's
                        // onNavigateBack.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onRightClick(View view) {
                        onNavigateBack();
                    }
                }).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black));

        if (shouldShowHelp()) {
            normalBuilder.setRightIcon(R.drawable.ico_help, getContext() != null ? getString(R.string.label_common_btn_help) : StringDecoder.decode(10261));
        }

        return normalBuilder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only input-screen results are handled: code 50001 with RESULT_OK or 1001 and non-null
        // extras; e.g. 1001 with extras calls showOrderInfo, while RESULT_CANCELED is ignored. The
        // extras carry a parcelable OrderInfoData and a serializable BuyingPowerEnquiry under
        // decoded keys.
        if (requestCode == 50001 && (resultCode == Activity.RESULT_OK || resultCode == 1001) && data != null && data.getExtras() != null) {
            OrderInfoData orderInput = data.getExtras().getParcelable(StringDecoder.decode(10257));
            BuyingPowerEnquiry buyingPower = (BuyingPowerEnquiry) data.getExtras().getSerializable(StringDecoder.decode(10258));
            presenter.showOrderInfo(orderInput, buyingPower);
        }
    }

    @Override
    public void loadOrder(final QuoteDetail quoteDetail, final MarketType marketType, final Order order, final OrderInfoData orderInfoData, final TradeType tradeType, final OddLotCheckingHelper.TradeMethod type) {
        // A detached fragment skips the whole update, since the currency lookup below needs a
        // context.
        if (getContext() == null) {
            return;
        }
        tradeCondenseView.updatePriceQuote(quoteDetail, marketType);
        String currency = null;
        // The currency comes from the quote's resource id when one is set, with -1 meaning none;
        // otherwise the market type supplies it for FULL_TRADE or QUICK_TRADE; any other case
        // leaves it null.
        if (quoteDetail != null && quoteDetail.priceQuote != null && quoteDetail.priceQuote.getCurrencyRes() != -1) {
            currency = getContext() != null ? getString(quoteDetail.priceQuote.getCurrencyRes()) : StringDecoder.decode(10259);
        } else if (type == OddLotCheckingHelper.TradeMethod.FULL_TRADE || type == OddLotCheckingHelper.TradeMethod.QUICK_TRADE) {
            currency = marketType.getCurrency(getContext());
        }
        final String currentCurrency = currency;

        // The adapter update is posted to the RecyclerView, so it runs later on the UI thread; the
        // values are captured in final variables for that.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(currentCurrency, marketType, order, orderInfoData, tradeType, quoteDetail, type);
            }
        });
    }

    @Override
    public void verifyOrder(OrderInfoData orderInfoData, Stock stock, QuoteDetail quoteDetail, MarketType marketType,
                            final TradeAction tradeAction, TradeType tradeType, OddLotCheckingHelper.TradeMethod type,
                            OrderVerifyType verifyType, Order order) {
        // The verify fragment is added to the screen first, and then its presenter is built from
        // it; this fragment keeps no reference to that presenter.
        OrderVerifyFragment orderVerifyFragment = new OrderVerifyFragment();
        new ScreenNavigator(getActivity()).add(orderVerifyFragment).commit();
        new OrderVerifyPresenter(getActivity(), orderVerifyFragment, marketType, stock, quoteDetail, orderInfoData, tradeAction, tradeType, type, verifyType, order);
    }

    @Override
    public void initInput(View v, OrderInputType inputType, MarketType marketType, QuoteDetail quoteDetail, OrderInputData orderInputData,
                          BuyingPowerEnquiry buyingPowerEnquiry, TradeType tradeType, OrderInfoData orderInfoData,
                          OddLotCheckingHelper.TradeMethod type, Stock stock) {
        // Request code 50001 links this launch to the result branch in onActivityResult.
        ActivityTransitionLauncher.startActivityForResultFromView(this, v, OrderInputActivity.class,
                BundleFactory.orderInputArgs(marketType, inputType, quoteDetail, orderInputData, buyingPowerEnquiry, tradeType, orderInfoData, type, stock, getSourcePage()), 50001);
    }

    @Override
    public void setLoading(boolean shouldEnabled) {
        // The flag is applied directly: true enables the action button and false disables it.
        actionButton.setEnabled(shouldEnabled);
    }

    @Override
    public void onCodeEntered(String message) {
        // Every call adds a new banner, so banners pile up until the refresh action clears the
        // container.
        QuoteGeneralBanner banner = new QuoteGeneralBanner(getActivity());
        banner.setTitle(message);
        bannerContainer.addView(banner);
        banner.show();
    }

    @Override
    public void showAlert(String bannerLabel, String message) {
        QuoteGeneralBanner banner = new QuoteGeneralBanner(getActivity());
        banner.setTitleAndContent(bannerLabel, message);
        bannerContainer.addView(banner);
        banner.show();
    }

    @Override
    public void showMessage(String message, boolean showDismissButton, int bannerMode) {
        // A new manager is made on each call, bound to the base activity.
        ErrorBannerManager errorBannerManager = new ErrorBannerManager(getBaseActivity());
        errorBannerManager.show(message, showDismissButton, bannerMode);
    }

    @Override
    public void showWarning(String message, boolean showDismissButton, int bannerMode) {
        LoadingBannerManager errorBannerManager = new LoadingBannerManager(getBaseActivity());
        errorBannerManager.show(message, showDismissButton, bannerMode);
    }

    @Override
    public void onMarketChanged(MarketType type) {
        // With a context only, it opens a dialog that can't be cancelled, titled with the help
        // string, loading the market portfolio URL for the given type and offering a close
        // control.
        if (getContext() != null) {
            String helpString = getContext().getString(R.string.more_landing_help);
            new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(helpString)
                    .setUrl(UrlFactory.getMarketPortfolioUrl(type))
                    .setShowClose(true)
                    .setCancelable(false)
                    .createCustomContentDialog();
        }
    }

    @Override
    public void reloadData() {
        // Reloading means leaving this screen through back handling; it is skipped when the
        // fragment is detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Subclass hooks: onNavigateBack handles the right icon, shouldShowHelp decides whether that
     * icon appears, createAdapter supplies the list adapter, getSourcePage tags input-screen
     * launches, and getButtonText labels the action button.
     */
    protected abstract void onNavigateBack();

    protected abstract boolean shouldShowHelp();

    protected abstract OrderStatusTradeListAdapter createAdapter();

    protected abstract TrackingValueList.SourcePage getSourcePage();

    protected abstract String getButtonText();

    /**
     * Returns title as it is, which may be null if no subclass has set it.
     */
    @Override
    protected String getScreenName() {
        return title;
    }
}

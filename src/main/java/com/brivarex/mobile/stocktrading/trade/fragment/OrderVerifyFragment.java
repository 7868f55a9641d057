/*
 * Runs the verify step of a stock order. It inflates the layout, binds views in initViews, then
 * setupContent fills the labels, wires the link cells and the important-info callbacks, and calls
 * presenter hooks. The presenter must be set through setPresenter before setupContent runs. The
 * presenter then calls showVerifyDialog, showOrderSummary, setSubmitEnabled, setProgressVisible
 * and setEditable to fill and toggle the screen. Terms and risk links open either a web page
 * fragment or a downloaded PDF, which is handed to an outside viewer through a chooser.
 */
package com.brivarex.mobile.stocktrading.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.url.UrlFactory;
import com.brivarex.mobile.stocktrading.general.entity.AccountListType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.engine.ActionBarPresenter;
import com.brivarex.mobile.stocktrading.general.engine.ActionBarPresenter2;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.fragment.GeneralInformationFragment;
import com.brivarex.mobile.stocktrading.general.fragment.WebViewFragment;
import com.brivarex.mobile.stocktrading.general.helper.FileDownloader;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseAccountCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseCell;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.ui.widget.OrderSummaryItem;
import com.brivarex.mobile.stocktrading.general.ui.widget.StripeView;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.general.util.TextHighlighter;
import com.brivarex.mobile.stocktrading.orderstatus.entity.Order;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.trade.contract.OrderConfirmContract.OrderConfirmPresenter;
import com.brivarex.mobile.stocktrading.trade.contract.OrderConfirmContract.OrderConfirmView;
import com.brivarex.mobile.stocktrading.trade.engine.OrderConfirmationPresenter;
import com.brivarex.mobile.stocktrading.trade.entity.OrderConfirmationData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderInfoData;
import com.brivarex.mobile.stocktrading.trade.entity.OrderVerifyType;
import com.brivarex.mobile.stocktrading.trade.entity.TradeAction;
import com.brivarex.mobile.stocktrading.trade.helper.OddLotCheckingHelper;
import com.brivarex.mobile.stocktrading.trade.ui.ImportantInfoView;
import com.brivarex.mobile.stocktrading.trade.ui.TradeTransferCell;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.io.File;
import java.util.List;

import security.threat.FdyyJv9r;

/**
 * Verify step of an order flow. The presenter drives this view through OrderConfirmView; the
 * confirm step replaces it with OrderSubmitFragment. Every label falls back to a FdyyJv9r.CG8wOp4p
 * value when getContext() returns null.
 */
public class OrderVerifyFragment extends ActionBarFragment implements OrderConfirmView {

    /**
     * Assigned only in setPresenter and used without null checks in setupContent, the listeners,
     * showVerifyDialog and showOrderSummary, so the presenter must be set before setupContent or a
     * NullPointerException follows.
     */
    private OrderConfirmPresenter presenter;

    /**
     * These view fields are filled by initViews and read by every later method without null
     * checks, so initViews must run before setupContent and before any presenter callback.
     */
    private StripeView verifyDetailStripe;
    private BaseButton confirmButton;
    private BaseAccountCell accountCell;
    private TradeTransferCell transferCell;
    private TextView introText;
    private TextView disclaimerText;
    private TextView protectMsgText;
    private BaseCell risksCell;
    private BaseCell termsCell;
    private BaseCell internetRiskCell;
    private ImportantInfoView importantInfoView;
    private View disclaimerDivider;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not added to container here; the caller
        // adds it.
        return inflater.inflate(R.layout.fragment_order_verify, container, false);
    }

    @Override
    public void initViews(View rootView) {
        // Each cast must match the widget type declared for that id in fragment_order_verify, or a
        // ClassCastException is thrown while the views are bound.
        verifyDetailStripe = (StripeView) rootView.findViewById(R.id.llVerifyDetail);
        confirmButton = (BaseButton) rootView.findViewById(R.id.btnConfirm);
        accountCell = (BaseAccountCell) rootView.findViewById(R.id.baseAccountVerify);
        transferCell = (TradeTransferCell) rootView.findViewById(R.id.buyTransferVerify);
        introText = (TextView) rootView.findViewById(R.id.tvIntro);
        disclaimerText = (TextView) rootView.findViewById(R.id.tvDisclaimerForQuoteType);
        protectMsgText = (TextView) rootView.findViewById(R.id.tvProtectMsg);
        risksCell = (BaseCell) rootView.findViewById(R.id.bcRisks);
        termsCell = (BaseCell) rootView.findViewById(R.id.bcTerms);
        internetRiskCell = (BaseCell) rootView.findViewById(R.id.bcInternetRisk);
        importantInfoView = (ImportantInfoView) rootView.findViewById(R.id.vImportantInfo);
        disclaimerDivider = rootView.findViewById(R.id.dvVerifyDisclaimer);
    }

    @Override
    public void setupContent(Bundle savedState) {
        introText.setText(getContext() != null ? TextHighlighter.highlight(getString(R.string.trade_verify_risk_reminder_sentense), getString(R.string.trade_verify_risk_attributed_key), R.style.TextViewStyle_Body2) : FdyyJv9r.CG8wOp4p(10697));
        accountCell.setTitle(getContext() != null ? getString(R.string.trade_account_type_security) : FdyyJv9r.CG8wOp4p(10698));

        risksCell.setLeftTextStyled(getContext() != null ? getString(R.string.trade_tnc_explanation_risks_for_listed_derivatives_title) : FdyyJv9r.CG8wOp4p(10699), R.style.TextViewStyle_Body2, R.color.hsbc_text);
        termsCell.setLeftTextStyled(getContext() != null ? getString(R.string.trade_tnc_order_customer_declaration) : FdyyJv9r.CG8wOp4p(10700), R.style.TextViewStyle_Body2, R.color.hsbc_text);
        internetRiskCell.setLeftTextStyled(getContext() != null ? getString(R.string.trade_tnc_internet_risk_notes_title) : FdyyJv9r.CG8wOp4p(10701), R.style.TextViewStyle_Body2, R.color.hsbc_text);

        // LinkMovementMethod makes the link spans produced by Html.fromHtml respond to taps;
        // without it the links would show but do nothing when tapped.
        protectMsgText.setMovementMethod(LinkMovementMethod.getInstance());
        protectMsgText.setText(getContext() != null ? Html.fromHtml(getString(R.string.trade_tnc_explanation_risks_for_listed_derivatives_brief)) : FdyyJv9r.CG8wOp4p(10702));
        // The first loading call passes false; onPrivacyChanged later sends the checkbox state
        // through the same presenter method.
        presenter.onToggleLoading(false);

        // The listener goes through com.appdynamics.eumagent.runtime.i.a rather than
        // setOnClickListener; a tap on the confirm button is forwarded to presenter.onBackClicked.
        com.appdynamics.eumagent.runtime.i.a(confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackClicked();
            }
        });

        // The risks and terms cells both route through openWebPage, with a URL from UrlFactory and
        // the cell's own label reused as the page title.
        risksCell.setButtonListener(new BaseCell.OnCellClickListener() {
            @Override
            public void onCellClick(BaseCell cell) {
                openWebPage(UrlFactory.getListedDerivativesRisksUrl(), getContext() != null ? getString(R.string.trade_tnc_explanation_risks_for_listed_derivatives_title) : FdyyJv9r.CG8wOp4p(11793));
            }
        });
        termsCell.setButtonListener(new BaseCell.OnCellClickListener() {
            @Override
            public void onCellClick(BaseCell cell) {
                openWebPage(UrlFactory.getCustomerDeclarationUrl(), getContext() != null ? getString(R.string.trade_tnc_order_customer_declaration) : FdyyJv9r.CG8wOp4p(11601));
            }
        });
        internetRiskCell.setButtonListener(new BaseCell.OnCellClickListener() {
            @Override
            public void onCellClick(BaseCell cell) {
                // The ActionBarPresenter instance is not stored, so whatever it does with the
                // fragment, title and message happens in its constructor, before ScreenNavigator
                // adds the fragment.
                GeneralInformationFragment fragment = new GeneralInformationFragment();
                new ActionBarPresenter(getActivity(), fragment, getContext() != null ? getString(R.string.trade_tnc_internet_risk_notes_title) : FdyyJv9r.CG8wOp4p(11606), getContext() != null ? getString(R.string.trade_tnc_internet_risk_notes_message) : FdyyJv9r.CG8wOp4p(11607));
                new ScreenNavigator(getActivity())
                        .add(fragment)
                        .commit();
            }
        });

        importantInfoView.setImportantInfoListener(new ImportantInfoView.ImportantInfoListener() {
            @Override
            public void onTncClick() {
                // No download starts while getContext() is null, because the URL comes from a string
                // resource.
                if (getContext() != null) {
                    downloadAndOpen(getString(R.string.trade_importantnote_tnc_url));
                }
            }

            @Override
            public void onFactsheetClick() {
                if (getContext() != null) {
                    downloadAndOpen(getString(R.string.trade_importantnote_service_factsheet_url));
                }
            }

            @Override
            public void onAccountTncClick() {
                if (getContext() != null) {
                    downloadAndOpen(getString(R.string.trade_importantnote_account_tnc_url));
                }
            }

            // The checked argument is not read; the value passed to onToggleLoading comes from
            // importantInfoView.isPrivacyChecked() on each change.
            @Override
            public void onPrivacyChanged(boolean checked) {
                presenter.onToggleLoading(importantInfoView.isPrivacyChecked());
            }
        });

        // These three presenter calls run once at setup, in this fixed order, after every listener
        // above is in place, not in response to a click.
        presenter.onCancelOrderClicked();
        presenter.onCloseClicked();
        presenter.onVerifyClicked();

        // Ripple feedback is added to the containers of the three link cells; getContext() is
        // passed here without the null check the labels use.
        new RippleBuilder(getContext())
                .add(risksCell.cellContainer)
                .add(termsCell.cellContainer)
                .add(internetRiskCell.cellContainer)
                .apply();
    }

    /**
     * Builds a WebViewFragment, sets up its bar through ActionBarPresenter2 with the given url and
     * title, then adds it with a slide-up enter and slide-down pop-exit animation. The other
     * animation slots are 0. The remaining arguments are the same for every page.
     */
    private void openWebPage(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        new ActionBarPresenter2(getContext(), fragment, url, title, null, false, true, false);
        new ScreenNavigator(getActivity())
                .add(fragment)
                .withAnimations(R.anim.fragment_slide_up_in, 0, 0, R.anim.fragment_slide_down_out)
                .commit();
    }

    /**
     * Returns the same presenter typed as BaseCallbacks, which compiles because
     * OrderConfirmPresenter is assignable to it; the value is null until setPresenter runs.
     */
    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(OrderConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Back is labelled and handled by the activity's onBackPressed, the same path as the system
     * back key; the right-click handler is empty. getActivity() is used unchecked for both the
     * click and the background colour.
     */
    @Override
    public void loadContent() {
        setActionBar(new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_general_back, getContext() != null ? getString(R.string.label_common_btn_back) : FdyyJv9r.CG8wOp4p(10694))
                .setTitle(getContext() != null ? getString(R.string.common_verify) : FdyyJv9r.CG8wOp4p(10695))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onRightClick(View v) {

                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hsbc_black)));
    }

    @Override
    protected String getScreenName() {
        // Uses the same verify string as the action bar title when a context is present.
        return getContext() != null ? getString(R.string.common_verify) : FdyyJv9r.CG8wOp4p(10696);
    }

    /**
     * Of the eight parameters, only tradeAction and tradeType are read; the order data itself
     * reaches the screen through showOrderSummary.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void showVerifyDialog(OrderInfoData orderInfo, Stock currentStock, QuoteDetail quote, MarketType market, TradeAction tradeAction, TradeType tradeType, OrderVerifyType type, Order currentOrder) {
        // Trace: Trade with Sell sets the sell settlement title; Trade with any other type sets
        // the buy title; Modify changes nothing; Cancel relabels the confirm button and then gets
        // the default buy title; any other action gets only that default title. For every action,
        // presenter.onSubmitClicked runs after the switch.
        switch (tradeAction) {
            case Trade:
                if (tradeType == TradeType.Sell) {
                    transferCell.setTitle(getContext() != null ? getString(R.string.trade_settlement_sell_title) : FdyyJv9r.CG8wOp4p(10691));
                    break;
                }
                transferCell.setTitle(getContext() != null ? getString(R.string.trade_settlement_buy_title) : FdyyJv9r.CG8wOp4p(10692));
                break;
            case Modify:
                break;
            case Cancel:
                confirmButton.setText(getContext() != null ? getString(R.string.order_status_edit_cancel_order) : FdyyJv9r.CG8wOp4p(10690));
                // falls through to set the default settlement title
            default:
                transferCell.setTitle(getContext() != null ? getString(R.string.trade_settlement_buy_title) : FdyyJv9r.CG8wOp4p(10693));
                break;
        }
        presenter.onSubmitClicked();
    }

    @Override
    public void showOrderSummary(OrderInfoData orderInfoData, QuoteDetail quoteDetail, List<OrderSummaryItem> items, boolean paymentVisible) {
        // The intro risk reminder shows only when paymentVisible is true; GONE also removes its
        // space from the layout.
        introText.setVisibility(paymentVisible ? View.VISIBLE : View.GONE);
        // A null account leaves the cell with whatever it showed before; the arrows and buying
        // power are hidden in every case.
        if (orderInfoData.settlementAccount != null) {
            transferCell.setAccount(AccountListType.SETTLEMENT, orderInfoData.settlementAccount);
        }
        transferCell.setIsShowBuyingPower(false);
        transferCell.setIsShowArrow(false);
        accountCell.setIsShowArrow(false);
        if (orderInfoData.investmentAccount != null) {
            accountCell.bindAccount(AccountListType.INVESTMENT, orderInfoData.investmentAccount);
        }
        // Two presenter checks pick the disclaimer, and the first one wins. If both return true,
        // only the warrants text shows. If neither does, the disclaimer is hidden.
        boolean isWarrants = presenter.isTradable(quoteDetail);
        boolean isCbbc = presenter.isQuoteValid(quoteDetail);
        if (isWarrants) {
            disclaimerText.setText(R.string.trade_verify_declaimer_warrants);
            disclaimerText.setVisibility(View.VISIBLE);
        } else if (isCbbc) {
            disclaimerText.setText(R.string.trade_verify_declaimer_cbbc);
            disclaimerText.setVisibility(View.VISIBLE);
        } else {
            disclaimerText.setVisibility(View.GONE);
        }
        // The summary rows are built by the presenter and passed unchanged to the stripe view.
        verifyDetailStripe.setRows(items);
    }

    @Override
    public void showConfirmDialog(OrderInfoData orderInfo, Stock currentStock, QuoteDetail currentQuote, MarketType currentMarket, TradeAction currentAction, TradeType currentType, OddLotCheckingHelper.TradeMethod tradingStatus, OrderConfirmationData payload, OrderVerifyType type, Order currentOrder) {
        // The submit fragment is added before its presenter exists. The OrderConfirmationPresenter
        // is not stored, so any wiring to orderSubmit happens inside its constructor. All ten
        // arguments of this method are passed on to it.
        OrderSubmitFragment orderSubmit = new OrderSubmitFragment();
        new ScreenNavigator(getActivity())
                .add(orderSubmit)
                .commit();
        new OrderConfirmationPresenter(getActivity(), orderSubmit, currentMarket, currentStock, currentQuote, orderInfo, currentAction, currentType, tradingStatus, payload, type, currentOrder);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // The flag controls visibility only. True shows the three link cells and the protection
        // message. False hides all four with GONE, which also collapses their space.
        int visibility = enabled ? View.VISIBLE : View.GONE;
        termsCell.setVisibility(visibility);
        risksCell.setVisibility(visibility);
        internetRiskCell.setVisibility(visibility);
        protectMsgText.setVisibility(visibility);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The important-info block, with its document links and privacy checkbox, is shown or
        // hidden as a whole.
        importantInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEditable(boolean editable) {
        // Only the confirm button's enabled state follows editable; the other views keep their
        // state.
        confirmButton.setEnabled(editable);
    }

    /**
     * The progress indicator is switched on here and switched off only in onDownloaded. All three
     * document links download to the same file name under getFilesDir().
     */
    private void downloadAndOpen(String url) {
        showProgress(true);
        FileDownloader.download(url, new File(getActivity().getFilesDir(), FdyyJv9r.CG8wOp4p(10689)), new FileDownloader.DownloadListener() {
            @Override
            public void onDownloaded(File file) {
                // Progress is cleared before the viewer opens. If onDownloaded is never called,
                // the indicator stays on. If it is called with a null file, progress still clears,
                // and openPdfViewer returns without opening anything.
                showProgress(false);
                openPdfViewer(file);
            }
        });
    }

    private void openPdfViewer(File pdf) {
        // No viewer is opened when the download gives no file, or when getContext() is null by the time it
        // finishes.
        if (pdf == null || getContext() == null) return;
        Intent target = new Intent();
        // The action, the MIME type and the file name in downloadAndOpen are all CG8wOp4p values.
        target.setAction(FdyyJv9r.CG8wOp4p(10687));
        // A file in getFilesDir() cannot be read by another app through its path, so a content URI
        // is made instead. The R.string.data_provider authority must match a FileProvider the app
        // declares that covers this directory, or getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(getActivity(),
                getString(R.string.data_provider),
                pdf);
        target.setDataAndType(fileUri, FdyyJv9r.CG8wOp4p(10688));
        // Gives the chosen viewer temporary read access to the content URI; without the flag, the
        // viewer cannot open the file.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Wrapping the intent in a chooser shows the app picker on each open, titled by
        // chooser_pdf_viewer, rather than going straight to a default viewer.
        Intent intent = Intent.createChooser(target, getString(R.string.chooser_pdf_viewer));
        startActivity(intent);
    }

    @Override
    public void showErrorMessage(String title, String msg) {
        // Every error from the presenter goes through showDialog with the same two flags, true
        // then false.
        showDialog(title, msg, true, false);
    }

}

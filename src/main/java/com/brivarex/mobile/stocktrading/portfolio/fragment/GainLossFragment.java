/*
 * Shows a one-list screen where a purchase price for a holding is entered, and returns the saved
 * price to the calling activity. setPresenter supplies the presenter, and setupContent starts it.
 * onPurchasePriceEntered pushes the holding, quote, market and price into the adapter. onDone
 * reads the price back out of the adapter and passes it to presenter.showInputPrice.
 * onPurchasePriceSaved packs the holding and price object into a RESULT_OK intent and finishes the
 * activity.
 */
package com.brivarex.mobile.stocktrading.portfolio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.portfolio.adapter.HoldingDetailAdapter;
import com.brivarex.mobile.stocktrading.portfolio.contract.PurchasePriceContract;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import java.math.BigDecimal;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class GainLossFragment extends ActionBarFragment implements PurchasePriceContract.PurchasePricePresenter {

    private RecyclerView recyclerView;
    /**
     * Holds the entered price between onPurchasePriceEntered and onDone, so both need initViews to
     * have run first.
     */
    private HoldingDetailAdapter adapter;
    /**
     * Set only through setPresenter. setupContent and onDone use it without a null check, so it
     * must be set before the content is set up.
     */
    private PurchasePriceContract.PurchasePriceView presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portfolio_gain_loss, container, false);
    }

    @Override
    public void initViews(View content) {
        recyclerView = (RecyclerView) content.findViewById(R.id.rvGainLoss);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HoldingDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Turns off accessibility traversal for the list view itself.
        recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        presenter.start();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void onPurchasePriceEntered(CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote quote,
                                       MarketType marketType, BigDecimal purchasePrice) {
        adapter.bind(holding, quote, marketType, purchasePrice);
    }

    @Override
    public void onDone() {
        // Passes whatever price the adapter holds when Done is pressed, not the price first given
        // to onPurchasePriceEntered.
        presenter.showInputPrice(adapter.getPurchasePrice());
    }

    @Override
    public void onPurchasePriceSaved(CustomerPortfolio.Holding holding, CustomerInputPurchasePrice priceObject) {
        Bundle args = BundleFactory.holdingPriceArgs(holding, priceObject);
        // setResult runs before finish so the caller receives the holding and price bundle built
        // by BundleFactory.holdingPriceArgs.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(args));
        getActivity().finish();
    }

    @Override
    public void setPresenter(PurchasePriceContract.PurchasePriceView purchasePriceView) {
        this.presenter = purchasePriceView;
    }

    @Override
    public void loadContent() {
        // getString fails while the fragment is detached, so a null getContext() switches the
        // close label to the decoded fallback string.
        HsbcActionBar.BlurBuilder actionBarBuilder = new HsbcActionBar.BlurBuilder()
                .setTitle(getScreenName())
                .setRightButton(R.drawable.btn_general_close, getContext() != null ?
                        getString(R.string.label_common_btn_close) : StringDecoder.decode(1599));

        actionBarBuilder.setClickListener(new HsbcActionBar.DefaultClickListener() {
            @Override
            public void onRightClick(View v) {
                // Close goes through the activity's back handling, and this class sets no result
                // on this path.
                getActivity().onBackPressed();
            }

            @Override
            public void onLeftClick(View v) {
            }
        });

        setActionBar(actionBarBuilder);

    }

    @Override
    protected String getScreenName() {
        // When getContext() is null the title falls back to StringDecoder.decode(1600) instead of the
        // string resource.
        return getContext() != null ? getString(R.string.user_portfolio_gainloss_title) : StringDecoder.decode(1600);
    }

}

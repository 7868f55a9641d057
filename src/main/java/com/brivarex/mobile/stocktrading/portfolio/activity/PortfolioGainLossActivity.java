/*
 * Shows the gain/loss screen for one holding. When the enter transition finishes, the screen reads
 * a holding, a price quote and a market type from the intent extras. It then adds a
 * GainLossFragment into main_container and builds a PurchasePriceInputPresenter over that
 * fragment. The confirm button is relabelled "done" in onCreate, and a click on it asks the
 * presenter to open its price input dialog. The transition callback sets the presenter field and
 * the click handler reads it, so a click that comes before the enter transition ends does nothing.
 */
package com.brivarex.mobile.stocktrading.portfolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.fragment.GainLossFragment;
import com.brivarex.mobile.stocktrading.portfolio.presenter.PurchasePriceInputPresenter;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

/**
 * Portfolio Gain Loss Screen
 */
public class PortfolioGainLossActivity extends TransitionActivity {

    PurchasePriceInputPresenter presenter;

    /**
     * Transition listener
    */
    private TransitionListener loadStateListener = new TransitionListener() {
        // The confirm button is shown here, before readSourceExtras builds the presenter; with no
        // extras the presenter stays null, so the click handler checks it.
        @Override
        public void onEnterFinished() {
            // show the confirm button
            confirmButton.setVisibility(View.VISIBLE);
            //read source from Intent
            readSourceExtras(getIntent());
        }

        // Hiding the button as the exit starts means it cannot open the input dialog while the
        // screen is leaving.
        @Override
        public void onExitStarted() {
            // hide the confirm button
            confirmButton.setVisibility(View.GONE);
        }

        @Override
        public void onExitFinished() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // update confirmButton label as done
        confirmButton.setText(getString(R.string.common_done));
        i.a(confirmButton,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ConfirmMenuButton click -> PurchasePriceInputPresenter to prompt price input dialog
                if (presenter != null) {
                    presenter.showInputDialog();
                }
            }
        });
    }

    /**
     * Everything happens inside the null check, so an intent without extras leaves the container
     * empty.
     */
    private void readSourceExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle!=null) {
            // create content view
            GainLossFragment myPortfolioGainLossFragment = new GainLossFragment();

            // retrieve data from Extra
            CustomerPortfolio.Holding holding = bundle.getParcelable(FdyyJv9r.CG8wOp4p(10124));
            QuoteDetail.PriceQuote priceQuote = bundle.getParcelable(FdyyJv9r.CG8wOp4p(10125));
            MarketType marketType = (MarketType) bundle.getSerializable(FdyyJv9r.CG8wOp4p(10126));

            // The presenter gets both this activity and the fragment, so it can open the dialog
            // and update the fragment's content.
            presenter = new PurchasePriceInputPresenter(this, myPortfolioGainLossFragment, holding, priceQuote, marketType);

            ScreenNavigator screenNavigator = new ScreenNavigator(getSupportFragmentManager());
            screenNavigator.add(myPortfolioGainLossFragment).into(R.id.main_container).commitPopTo();
        }
    }

    /**
     * Hands loadStateListener to the TransitionActivity base class, which is how onEnterFinished
     * and onExitStarted get invoked.
     */
    @Override
    protected TransitionListener getTransitionListener() {
        return loadStateListener;
    }

    @Override
    public BaseCallbacks getTrackingSource() {
        // Returns null, so this screen supplies no tracking callbacks.
        return null;
    }
}

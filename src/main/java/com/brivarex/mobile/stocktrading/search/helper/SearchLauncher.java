/*
 * Starts the search activity from a fragment and handles its result through a listener set on that
 * fragment before the launch. launchSearchForResult hands a selected stock and market back to a
 * caller's StockSelectionListener. launchSearch instead forwards the result extras, with the
 * source page added, to a QuoteFragment. Both use the same request code and start the activity
 * with no transition animation.
 */
package com.brivarex.mobile.stocktrading.search.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.ActivityResultListener;
import com.brivarex.mobile.stocktrading.quote.fragment.QuoteFragment;
import com.brivarex.mobile.stocktrading.search.activity.SearchActivity;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class SearchLauncher {

    /**
     * Both result listeners check for this request code, so each one handles only results that
     * come back with it.
     */
    private static final int REQUEST_SEARCH_STOCK = 50000;

    public static final void launchSearchForResult(final BaseFragment context, final boolean view, final StockSelectionListener listener, final TrackingValueList.SourcePage sourcePage) {
        context.setResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_SEARCH_STOCK) {
                    // Nothing is delivered unless the result is OK and carries extras. The stock
                    // and the market are each read behind a key check, and the listener is called
                    // only when both are non-null.
                    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        Stock stock = extras.containsKey(StringDecoder.decode(9424)) ? (Stock) extras.getParcelable(StringDecoder.decode(9425)) : null;
                        MarketType marketType = extras.containsKey(StringDecoder.decode(9426)) ? (MarketType) extras.getSerializable(StringDecoder.decode(9427)) : null;
                        if (stock != null && marketType != null) {
                            listener.onStockSelected(stock, marketType);
                        }
                    }
                }
            }
        });

        Intent intent = SearchActivity.newIntent(context.getBaseActivity(), view, sourcePage);
        context.startActivityForResult(intent, REQUEST_SEARCH_STOCK);
        // Zero enter and exit animations make the search screen appear without a transition.
        context.getBaseActivity().overridePendingTransition(0, 0);
    }

    public interface StockSelectionListener {

        void onStockSelected(Stock stock, MarketType marketType);

    }

    public static void launchSearchFromPage(BaseFragment fragment, AppDefaultPage defaultPage) {
        // Uses the source page stored on the given default page entry.
        launchSearch(fragment, defaultPage.getSourcePage());
    }

    public static void launchSearch(final BaseFragment fragment, final TrackingValueList.SourcePage sourcePage) {
        // Without an attached activity, nothing is set up or launched.
        if (fragment.getBaseActivity() != null) {

            fragment.setResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == REQUEST_SEARCH_STOCK) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            Bundle bundle = data.getExtras();
                            // The source page is written into the returned extras, which become
                            // the arguments for the quote screen opened with slide animations.
                            bundle.putSerializable(StringDecoder.decode(10035), sourcePage);
                            fragment.navigateTo(QuoteFragment.class, bundle, R.anim.slide_right_in,
                                    R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
                        }
                    }
                }
            });
            // The view flag is always true here, unlike launchSearchForResult, where the caller
            // chooses it.
            Intent intent = SearchActivity.newIntent(fragment.getBaseActivity(), true, sourcePage);
            fragment.startActivityForResult(intent, REQUEST_SEARCH_STOCK);
            fragment.getBaseActivity().overridePendingTransition(0, 0);
        }
    }

}

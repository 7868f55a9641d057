/*
 * Opens the watchlist selection screen for a stock and, when it returns successfully, shows a
 * banner naming the chosen list. A static inProgress flag blocks further launches until a result
 * arrives. A listener set on the fragment before the launch clears the flag and removes itself.
 */
package com.brivarex.mobile.stocktrading.watchlist.helper;

import android.app.Activity;
import android.content.Intent;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.helper.ActivityTransitionLauncher;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.interfaces.ActivityResultListener;
import com.brivarex.mobile.stocktrading.general.util.MessageBannerManager;
import com.brivarex.mobile.stocktrading.watchlist.activity.WatchListActivity;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class WatchListNavigator {

    static {
        StringDecoder.registerClass(WatchListNavigator.class);
    }

    public static void launchAddToWatchlist(final BaseFragment fragment, MarketType marketType, Stock selectedStock) {

        final BaseFragment finalFragment = fragment;

        // Launches the selection screen only once; the flag is restored when a result comes back
        if (!inProgress) {

            inProgress = true;

            fragment.setResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                    // The listener ignores requestCode, so any result reaching the fragment clears
                    // the flag; if none ever arrives, later calls do nothing.
                    inProgress = false;

                    fragment.setResultListener(null);

                    if (resultCode == Activity.RESULT_OK) {
                        // The list name comes back as a String extra and fills the banner title.
                        String listName = data.getStringExtra(StringDecoder.decode(1261));
                        MessageBannerManager manager = new MessageBannerManager(finalFragment.getBaseActivity());
                        manager.show(finalFragment.getString(R.string.watchlist_added_symbol_banner_title, listName));
                    }
                }
            });

            // Passes WatchListSelection, the market and the stock through BundleFactory, with
            // 50002 as the request code.
            ActivityTransitionLauncher.startActivityForResultFromView(fragment,
                    null, WatchListActivity.class, BundleFactory.watchListStockArgs(
                            WatchListActivity.FragmentType.WatchListSelection, marketType, selectedStock), 50002);
        }
    }

    // Shared by all callers; every request is made from the UI thread
    private static boolean inProgress;
}

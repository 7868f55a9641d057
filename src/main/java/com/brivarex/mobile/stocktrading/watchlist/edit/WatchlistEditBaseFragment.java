/*
 * Abstract action-bar fragment for the watchlist edit screen whose subclasses must supply
 * bindView(View).
 */
package com.brivarex.mobile.stocktrading.watchlist.edit;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;

public abstract class WatchlistEditBaseFragment extends ActionBarFragment {
    public abstract void bindView(View view);

}

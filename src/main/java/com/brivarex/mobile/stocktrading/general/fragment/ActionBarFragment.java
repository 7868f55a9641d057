/*
 * A base fragment that loads its content once data is ready and lets subclasses configure the
 * activity's action bar.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

public abstract class ActionBarFragment extends BaseFragment {

    public abstract void loadContent();

    @Override
    public void onDataReady() {
        super.onDataReady();
        // loadContent runs only after the base onDataReady has finished.
        loadContent();
    }

    /* ------ Action Bar ------ */

    public void setActionBar(HsbcActionBar.BaseBuilder builder) {
        getBaseActivity().configureActionBar(builder);
    }

    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        // The default of null means no options unless a subclass overrides this method.
        return null;
    }

}

package com.brivarex.mobile.stocktrading.general.fragment;

import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

public abstract class ActionBarFragment extends BaseFragment {

    public abstract void loadContent();

    @Override
    public void onDataReady() {
        super.onDataReady();
        loadContent();
    }

    /* ------ Action Bar ------ */

    public void handleRespond(HsbcActionBar.BaseBuilder builder) {
        getBaseActivity().setupActionBar(builder);
    }

    /**
     * Null by default, meaning no action bar options. Subclasses override this to supply a
     * builder.
     */
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        return null;
    }

}

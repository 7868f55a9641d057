/*
 * Lets the user choose the default market with the shared radio list from SettingsBaseFragment.
 * setupContent requests the market list, and setMarket fills the rows and preselects the current
 * market. Save maps the chosen row to a MarketType, passes it to the presenter and pops the
 * screen.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.settings.contract.MarketContract;
import com.brivarex.mobile.stocktrading.settings.entity.MarketOption;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class DefaultMarketFragment extends SettingsBaseFragment implements MarketContract.MarketPresenter {
    private MarketContract.MarketView presenter;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        i.a(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItemPosition = radioGroup.getValue();
                // The index from getValue is applied to getMarketTypes(true), while setMarket
                // fills the rows from getAllOptions. The saved market therefore matches the tapped
                // row only while both lists share one order; row 0 takes the first entry of
                // getMarketTypes(true).
                presenter.showMarketDetail(MarketOption.getMarketTypes(true).get(selectedItemPosition));
                getActivity().onBackPressed();
            }
        });
        // presenter must already be set by setPresenter, because it is dereferenced here.
        presenter.showMarketList();
    }

    @Override
    public void setPresenter(MarketContract.MarketView presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getToolbarTitle() {
        return getContext() != null ? getString(R.string.more_settings_default_market) : StringDecoder.decode(8762);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setMarket(MarketType marketType) {
        // The current market is wrapped in a new MarketOption. For the preselected row to match
        // it, the radio group has to compare options by value rather than by object.
        radioGroup.populate(MarketOption.getAllOptions(), new MarketOption(marketType));
        radioGroup.setTitle(R.string.more_settings_default_market_header);
    }

    @Override
    protected String getScreenName() {
        // Also assigns title, the field the base class's getScreenName would return.
        return title = getContext() != null ? getString(R.string.more_settings_default_market) : StringDecoder.decode(8761);
    }
}

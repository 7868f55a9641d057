/*
 * Lets the user pick the page the app opens on, using the shared radio list and save button from
 * SettingsBaseFragment. setupContent asks the presenter for the list, and setDefaultPage fills the
 * rows with the current page preselected. Save hands the chosen AppDefaultPage back to the
 * presenter and then pops this screen.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.settings.contract.DefaultPageContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppDefaultPage;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class AppDefaultPageFragment extends SettingsBaseFragment implements DefaultPageContract.DefaultPagePresenter {
    private DefaultPageContract.DefaultPageView presenter;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Save turns the selected row into a page by indexing getAppDefaultPageList, the same list
        // setDefaultPage populates, so row order and list order match. For example, picking the
        // second row gives 1 and get(1) returns the second page.
        i.a(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItemPosition = radioGroup.getValue();
                presenter.showDefaultPage(AppDefaultPage.getAppDefaultPageList().get(selectedItemPosition));
                getActivity().onBackPressed();
            }
        });
        // presenter is dereferenced here, so setPresenter must have been called before
        // setupContent runs.
        presenter.showDefaultPageList();
    }

    @Override
    public String getToolbarTitle() {
        return getContext() != null ? getString(R.string.more_settings_app_default_page) : StringDecoder.decode(8586);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(DefaultPageContract.DefaultPageView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setDefaultPage(AppDefaultPage page) {
        radioGroup.populate(AppDefaultPage.getAppDefaultPageList(), page);
        radioGroup.setTitle(R.string.more_settings_app_default_page_header);
    }

    @Override
    protected String getScreenName() {
        // Besides returning the string, this stores it in title, which is the field
        // SettingsBaseFragment's getScreenName returns.
        return title = getContext() != null ? getString(R.string.more_settings_app_default_page) : StringDecoder.decode(8585);
    }
}

/*
 * Adapts SecuritiesAccountFragment to a first-launch screen with its own layout, heading and
 * subheading. A FirstLaunchAccountAdapter and the RecyclerView share one StickyHeaderDecoration,
 * created in createAdapter. The save button is relabelled and passes the adapter's selected
 * accounts to the presenter. refreshAccounts hands control to the host
 * FirstLaunchAccountSettingActivity instead of reloading.
 */
package com.brivarex.mobile.stocktrading.onboarding.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.StickyHeaders;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.onboarding.activity.FirstLaunchAccountSettingActivity;
import com.brivarex.mobile.stocktrading.onboarding.adapter.FirstLaunchAccountAdapter;
import com.brivarex.mobile.stocktrading.settings.adapter.AccountListAdapter;
import com.brivarex.mobile.stocktrading.settings.fragment.SecuritiesAccountFragment;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

public class AccountSettingFragment extends SecuritiesAccountFragment {
    BaseTextView heading;
    BaseTextView subHeading;
    /**
     * Null until createAdapter runs; setupContent then adds this same instance to the RecyclerView
     * that the adapter was built with.
     */
    StickyHeaders.StickyHeaderDecoration settingsHelper;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_launch_account_setting, container, false);
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        heading = (BaseTextView) root.findViewById(R.id.tvHeading);
        subHeading = (BaseTextView) root.findViewById(R.id.tvSubHeading);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // The save button's text and click handler replace what super.setupContent set, so this must
        // run after that call.
        saveButton.setButtonText(getString(R.string.common_done_2));
        i.a(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAccounts(adapter.getSelectedAccounts());
            }
        });

        recyclerView.addItemDecoration(settingsHelper);
        recyclerView.setBackgroundColor(
                ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_black), 0.45F));
        // Reads the heading texts, so initViews must already have found both views.
        configureItemAnimator();
    }

    /**
     * Marks heading and subHeading as accessibility headings, using the text they hold when this
     * runs.
     */
    private void configureItemAnimator() {

        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(heading).
                setHeadingText(getActivity(), heading.getText().toString()).attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(subHeading).
                setHeadingText(getActivity(), subHeading.getText().toString()).attach();
    }

    @Override
    protected AccountListAdapter createAdapter() {
        settingsHelper = new StickyHeaders.StickyHeaderDecoration();
        return new FirstLaunchAccountAdapter(getActivity(), settingsHelper);
    }

    /**
     * Instead of reloading accounts, this navigates on to main. The host must be
     * FirstLaunchAccountSettingActivity, or the cast throws ClassCastException.
     */
    @Override
    public void refreshAccounts() {
        ((FirstLaunchAccountSettingActivity) getActivity()).navigateToMain();
    }

    @Override
    public void loadContent() {
        // The cast picks the BaseBuilder overload of setActionBar for the null argument, which
        // this screen passes in place of a builder.
        setActionBar((HsbcActionBar.BaseBuilder) null);
    }

    @Override
    protected String getScreenName() {

        // When getContext() returns null, the resource lookup below is skipped and a fixed decoded name is
        // returned instead.
        if (getContext() == null) {
            return StringDecoder.decode(14377);
        }

        return getString(R.string.default_securities_account_title);
    }

}

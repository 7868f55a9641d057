/*
 * Base for logon screens that finds the hosting LogonActivity and its presenter, and builds the
 * logon action bar with a logo, a back button and a menu button. loadContent installs that bar.
 * updateLanguage builds it again with a language label and installs it in its place. Outside a
 * LogonActivity the activity, contract and presenter lookups return null, and onPause then skips
 * the page reset.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public abstract class BaseLogonFragment extends ActionBarFragment {
    /**
     * Returns null when the fragment is detached or hosted by any other activity, because the
     * instanceof test fails for null.
     */
    protected LogonActivity getLogonActivity() {
        if (getActivity() instanceof LogonActivity) {
            return (LogonActivity) getActivity();
        }
        return null;
    }

    /**
     * Null whenever getLogonActivity is null; otherwise the activity's presenter field is returned
     * as it stands.
     */
    protected ILogonContract.LogonPresenterContract getLogonContract() {
        if (getLogonActivity() != null) {
            return getLogonActivity().presenter;
        }
        return null;

    }

    /**
     * Here the logon contract also serves as the presenter; subclasses with a presenter of their
     * own override this.
     */
    @Override
    public BaseCallbacks getPresenter() {
        return getLogonContract();
    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        // Each label uses its string resource only when getContext() is non-null. Otherwise a fixed
        // fallback is used, so the builder can still be made.
        return new HsbcActionBar.LogonBuilder().setContextAndMode(getContext(), 1).setImage(R.drawable.logon_header_logo, getContext() != null ? getString(R.string.logon_hsbc_image) : StringDecoder.decode(4109))
                .setTitle(StringDecoder.decode(4110))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        // Back goes to the hosting activity's own back handling.
                        getBaseActivity().onBackPressed();
                    }

                    @Override
                    public void onRightClick(View v) {
                        // A new MoreMenuFragment is made on each tap and shown through the child
                        // fragment manager, so it belongs to this fragment.
                        MoreMenuFragment fragment = new MoreMenuFragment();
                        fragment.show(getChildFragmentManager(), fragment.getTag());
                    }
                })
                .setLeftButton(R.drawable.logon_btn_back, getContext() != null ? getString(R.string.label_common_btn_back) : StringDecoder.decode(4111))
                .setRightButton(R.drawable.logon_ico_menu, getContext() != null ? getString(R.string.logon_more) : StringDecoder.decode(4112));
    }

    @Override
    public void loadContent() {
        setActionBar(getActionBarOptions());
    }

    /**
     * The current page is set to Other before super.onPause() runs. This step is skipped when there is
     * no logon contract.
     */
    @Override
    public void onPause() {
        if (getLogonContract() != null) {
            // Reset to Others.
            getLogonContract().setCurrentPage(ILogonContract.CurrentPage.Other);
        }
        super.onPause();
    }

    public void updateLanguage(AppLanguageType type) {
        // The cast needs getActionBarOptions to return a LogonBuilder. Like the other labels, the
        // language label falls back to a fixed string when there is no context.
        HsbcActionBar.LogonBuilder builder = (HsbcActionBar.LogonBuilder) getActionBarOptions();
        builder.setLanguage(type.getContent(getContext()),

                getContext() != null ? getString(R.string.logon_language_selection) : StringDecoder.decode(4108));
        setActionBar(builder);
    }

}

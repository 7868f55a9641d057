/*
 * Lets the user switch the app language. Save sends only the selected row position to
 * presenter.showSelectedLanguage and leaves the presenter to resolve it. applyLanguage applies the
 * language and records the current time as the last sync time. It then either rebuilds the
 * activity stack or just pops this screen, depending on isNeedRestartApp.
 */
package com.brivarex.mobile.stocktrading.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.helper.AppLanguageManager;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.BundleFactory;
import com.brivarex.mobile.stocktrading.general.helper.TimeZoneHelper;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.mainmenu.activity.MainMenuActivity;
import com.brivarex.mobile.stocktrading.settings.contract.LanguageContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;

import java.util.Calendar;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class LanguageFragment extends SettingsBaseFragment implements LanguageContract.LanguagePresenter {
    private LanguageContract.LanguageView presenter;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        i.a(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItemPosition = radioGroup.getValue();
                // Unlike the other settings pages, this click does not pop the screen; only
                // applyLanguage leaves it.
                presenter.showSelectedLanguage(selectedItemPosition);
            }
        });

        presenter.showLanguageList();
    }

    @Override
    public void setPresenter(LanguageContract.LanguageView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLanguage(AppLanguageType defaultLanguage) {
        // The position sent on save counts rows of getAppLanguageTypeList in this order.
        radioGroup.populate(AppLanguageType.getAppLanguageTypeList(), defaultLanguage);
        radioGroup.setTitle(R.string.more_settings_language_header);
    }

    @Override
    public void applyLanguage(AppLanguageType languageType, boolean isNeedRestartApp) {
        // The language is applied first, before any of the intents below are built or started.
        AppLanguageManager.applyLanguage(getContext(), languageType);

        // Stores the current time in milliseconds as the last sync time. getTimeInMillis is an
        // epoch value, so the TimeZoneHelper zone given to the Calendar does not change the stored
        // number.
        AppPreferences.getInstance(getContext()).setLastSyncTime(Calendar.getInstance(TimeZoneHelper.getTimeZone()).getTimeInMillis());

        Intent launchActivity = new Intent(getActivity(), MainActivity.class);
        // Both intents carry the same flag arguments built from isNeedRestartApp.
        launchActivity.putExtras(BundleFactory.flagArgs(isNeedRestartApp));

        Intent backStackIntent = new Intent(getActivity(), MainMenuActivity.class);
        backStackIntent.putExtras(BundleFactory.flagArgs(isNeedRestartApp));
        // CLEAR_TOP closes any activities above an existing MainMenuActivity in the task instead
        // of stacking a second copy on top.
        backStackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (isNeedRestartApp) {
            // TaskStackBuilder starts the intents as one stack with the last one added on top.
            // MainMenuActivity is shown, and pressing back from it leads to MainActivity.
            TaskStackBuilder.create(getActivity())
                .addNextIntent(launchActivity)
                .addNextIntent(backStackIntent)
                .startActivities();
        } else {
            // Without a restart, the change stays in the running activities and only this screen
            // is popped.
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public String getToolbarTitle() {
        return getContext() != null ? getString(R.string.more_settings_language) : StringDecoder.decode(8722);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getScreenName() {
        return title = getContext() != null ? getString(R.string.more_settings_language) : StringDecoder.decode(8721);
    }
}

/*
 * Shows a logon error screen whose icon, title, text and buttons are filled in by a presenter.
 * setupContent reads the status code, message, target activity and error text from the fragment
 * arguments and hands them to the presenter in a fixed order, ending with setupView. The presenter
 * then calls back into the view methods here. Those callbacks can open the main or account-setting
 * activity in a new task, start another app's component or a URL intent, show a contact dialog, or
 * close the activity as cancelled.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.general.activity.MainActivity;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.interfaces.LogonContract;
import com.brivarex.mobile.stocktrading.onboarding.activity.FirstLaunchAccountSettingActivity;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class LogonErrorFragment extends BaseLogonFragment implements LogonContract.View2 {

    private ImageView iconView;
    private BaseButton primaryButton;
    private BaseButton secondaryButton;
    private TextView titleView;
    private TextView descView;
    private LogonContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
    }

    /**
     * Kept as a plain call, so the base onPause still sets the current page to Other.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_error, container, false);
    }

    @Override
    public void initViews(View rootView) {
        // The views are cached for the presenter callbacks, which use them without null checks, so
        // initViews must run before any of those callbacks.
        iconView = rootView.findViewById(R.id.ivError);
        primaryButton = rootView.findViewById(R.id.btnOne);
        secondaryButton = rootView.findViewById(R.id.btnTwo);
        titleView = rootView.findViewById(R.id.tvTitle);
        descView = rootView.findViewById(R.id.tvDesc);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        UiUtils.setAdjustResizeMode(getActivity());
        // With no arguments or no status code the presenter is never called, and the screen is not
        // filled in.
        if (getArguments() != null) {
            // presenter must already be set through setPresenter, because it is used here without
            // a null check.
            LogonCommonRespond.StatusCode statusCode = (LogonCommonRespond.StatusCode) getArguments().getSerializable(StringDecoder.decode(3762));
            if (statusCode != null) {
                presenter.showStatus(statusCode);
                // ERROR always shows the built-in message. Any other status code uses the message
                // string from the arguments instead, which is null if that key is absent.
                String defaultMessage = getContext().getString(R.string.UHS0043);
                if (statusCode != LogonCommonRespond.StatusCode.ERROR) {
                    defaultMessage = getArguments().getString(StringDecoder.decode(3763));
                }
                ILogonContract.SwitchActivity switchActivity = (ILogonContract.SwitchActivity) getArguments().getSerializable(StringDecoder.decode(3764));
                presenter.switchActivity(switchActivity);
                if (getArguments().containsKey(StringDecoder.decode(3765))) {
                    presenter.showError(getArguments().getString(StringDecoder.decode(3766)));
                }
                // The message is set after the status, target and error, and setupView runs last,
                // once the presenter holds all of them.
                presenter.showMessage(defaultMessage);
                presenter.setupView();
            }
        }

    }

    @Override
    public void setTitle(String title) {
        // The visible text is not changed here; the title is handed to the accessibility announcer
        // for titleView, and setMessage sets the text.
        AccessibilityAnnouncer.getInstance(getContext()).announceDeferred(getContext(), titleView, title);
    }

    @Override
    public void showLayout(int icon) {
        iconView.setImageResource(icon);
    }

    @Override
    public void setMessage(String title, String desc) {
        titleView.setText(title);
        descView.setText(desc);
        // The heading text is read back from titleView after setText, so it matches what is shown.
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(titleView).setHeadingText(getContext(), titleView.getText().toString()).attach();
    }

    @Override
    public void setButton(String strButton, View.OnClickListener onClickListener) {
        primaryButton.setText(strButton);
        com.appdynamics.eumagent.runtime.i.a(primaryButton, onClickListener);

    }

    @Override
    public void setSecondButton(String strButton, View.OnClickListener onClickListener) {
        secondaryButton.setText(strButton);
        com.appdynamics.eumagent.runtime.i.a(secondaryButton, onClickListener);
    }

    @Override
    public void hideLayout(int visibility) {
        secondaryButton.setVisibility(visibility);
    }

    @Override
    public void showContent() {
        // The message falls back to a fixed string when the fragment has no context, and the
        // dialog is built with the contact flag set.
        new DialogBuilder(getBaseActivity(), getContext())
                .setMessage(getContext() != null ? getString(R.string.common_contact_us) : StringDecoder.decode(3753))
                .setShowContact(true)
                .createAlertDialog();
    }

    @Override
    public void setPresenter(LogonContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.logon_error_title) : StringDecoder.decode(3761);
    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }

    /**
     * Returns null, so no logon bar is built; the base loadContent passes that null to
     * setActionBar.
     */
    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        return null;
    }

    @Override
    public void switchActivity(ILogonContract.SwitchActivity activity) {
        // Only MainActivity and AccountSelection start a new screen; any other value leaves this
        // fragment as it is.
        switch (activity) {
            case MainActivity:
                openMainActivity();
                break;
            case AccountSelection:
                openAccountSelection();
                break;
            default:
                break;
        }
    }

    private void openAccountSelection() {
        Intent intent = new Intent(getActivity().getApplicationContext(), FirstLaunchAccountSettingActivity.class);
        // CLEAR_TASK with NEW_TASK clears any existing task the activity would join and starts it
        // as the new root. finish then also ends this activity, so back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void openMainActivity() {
        // Same flags and finish as openAccountSelection, for the main screen.
        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showHint() {

        // The explicit component is started only when its package is installed. Otherwise a URL
        // intent is started, and the URL is chosen by whether a second package is installed.
        if (isPackageInstalled(StringDecoder.decode(3754))) {
            Intent chatAppIntent = new Intent();
            chatAppIntent.setComponent(new ComponentName(StringDecoder.decode(3755), StringDecoder.decode(3756)));
            startActivity(chatAppIntent);
        } else {
            String url = isPackageInstalled(StringDecoder.decode(3757)) ? StringDecoder.decode(3758) : StringDecoder.decode(3759);
            startActivity(new Intent(StringDecoder.decode(3760), Uri.parse(url)));
        }

    }

    /**
     * Check whether the provided package is installed on the device.
     *
     * @param packageName The provided package of an application.
     * @return True if the provided package is installed on the device, false otherwise.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 asks for basic package info only. A missing package throws
            // NameNotFoundException, which is mapped to false.
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void showEmpty() {
        // Returns quietly when the fragment is detached, since there is no activity to finish.
        if (getActivity() == null) {
            return;
        }
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
}

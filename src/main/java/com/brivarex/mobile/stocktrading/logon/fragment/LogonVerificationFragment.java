/*
 * Runs the logon step that sends the user to an external verification activity and turns its
 * result into logon credentials. setupContent restores the user id from the stored, decrypted
 * session id, shows the greeting and first progress line, and shows an error when the arguments
 * carry an error code. A tap on verify starts the activity for result with request code 10000. On
 * success, the returned key goes to EscrowLauncher, whose bytes are decoded and parsed into a
 * reference, proof and token. Once all three are filled they go to the logon contract and
 * performLogon runs. setVerifying switches the progress lines and button between the busy and idle
 * states, and the action bar opens the language dialog or the more menu.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.migration.EscrowLauncher;
import com.brivarex.mobile.migration.EscrowManager;
import com.brivarex.mobile.stocktrading.general.activity.WebViewActivity;
import com.brivarex.mobile.stocktrading.general.helper.AppPreferences;
import com.brivarex.mobile.stocktrading.general.helper.EncryptionHelper;
import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class LogonVerificationFragment extends BaseLogonFragment {

    private BaseTextView greetingView;
    private BaseTextView descriptionView;
    private BaseButtonLl verifyButton;
    private BaseTextView specialAlertView;
    private Group errorGroup;
    private BaseTextView errorMessageView;
    private BaseTextView firstLine;
    private BaseTextView secondLine;
    private BaseTextView thirdLine;

    //MSK verification
    private String pendingToken;
    private String pendingProof;
    private String pendingRef;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_msk, container, false);
    }

    @Override
    public void initViews(View view) {
        greetingView = (BaseTextView) view.findViewById(R.id.tvGreeting);
        firstLine = (BaseTextView) view.findViewById(R.id.tvFirst);
        secondLine = (BaseTextView) view.findViewById(R.id.tvSecond);
        thirdLine = (BaseTextView) view.findViewById(R.id.tvThird);
        verifyButton = (BaseButtonLl) view.findViewById(R.id.bblVerify);
        specialAlertView = (BaseTextView) view.findViewById(R.id.tvSpecialAlert);
        errorMessageView = (BaseTextView) view.findViewById(R.id.tvErrorMsg);
        descriptionView = (BaseTextView) view.findViewById(R.id.tvDescription);
        errorGroup = (Group) view.findViewById(R.id.groupError);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // The stored session id is decrypted to get the user id, and an empty result leaves
        // UserManager's current user id unchanged.
        String sessionId = AppPreferences.getInstance(getContext()).getSessionId();
        String userIds = EncryptionHelper.getInstance(getContext()).crypt(getContext(),
                EncryptionHelper.Encryption.DECRYPT, sessionId, true);
        if (!TextUtils.isEmpty(userIds)) {
            UserManager.getInstance().setUserId(userIds);
        }

        greetingView.setVisibility(View.VISIBLE);
        greetingView.setText(GreetingHelper.getGreetingRes());
        // Selecting the first line and colouring it black marks the first step as reached;
        // setVerifying does the same for the second and third lines.
        firstLine.setSelected(true);
        if (getContext() != null) {
            firstLine.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
        }
        // Style 1 with verifyClickListener is the idle button state, restored again by
        // setVerifying(false) and onResume.
        verifyButton.setStyle(1);
        com.appdynamics.eumagent.runtime.i.a(verifyButton, verifyClickListener);

        RippleBuilder rippleBuilder = new RippleBuilder(getContext());
        rippleBuilder.setView(specialAlertView).apply();
        com.appdynamics.eumagent.runtime.i.a(specialAlertView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialAlertPage();
            }
        });

        // Without arguments there is no error to show; an error code of -1, the default for a
        // missing key, also means no error.
        if (getArguments() == null) {
            return;
        }
        int errorCode = getArguments().getInt(FdyyJv9r.CG8wOp4p(3953), -1);
        if (errorCode != -1) {
            showError(errorCode);
        }
    }

    private void openSpecialAlertPage() {
        // When the fragment is detached, getString cannot be used, so constant fallbacks are
        // taken; an empty URL skips opening the page.
        String specialAlertURL = getContext() != null ? getString(R.string.logon_special_alert_url) : FdyyJv9r.CG8wOp4p(3932);
        String specialAlertTitle = getContext() != null ? getString(R.string.logon_special_alert_button_title) : FdyyJv9r.CG8wOp4p(3933);
        if (!TextUtils.isEmpty(specialAlertURL)) {
            Intent i = WebViewActivity.createIntent(getContext(), specialAlertURL, specialAlertTitle, null, true, false);
            startActivity(i);
        }
    }

    private View.OnClickListener verifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startVerification();
        }
    };

    private void startVerification() {
        // Targets an explicit component by package and class name and passes the app name as an
        // extra; request code 10000 is what onActivityResult matches. Any error on screen is
        // cleared as the user leaves.
        Intent i = new Intent(FdyyJv9r.CG8wOp4p(3934));
        String className = FdyyJv9r.CG8wOp4p(3935);
        i.setClassName(FdyyJv9r.CG8wOp4p(3936), className);
        i.putExtra(FdyyJv9r.CG8wOp4p(3937), getResources().getString(R.string.app_name));
        startActivityForResult(i, 10000);
        hideError();
    }

    private void submitVerification() {
        // Skips submission while a logon is already loading, so a second result cannot start a
        // second logon.
        if (getLogonActivity().isLogonLoading()) {
            return;
        }
        // Credentials go in the order reference, proof, token before performLogon reads them.
        getLogonContract().setCredentials(pendingRef, pendingProof, pendingToken);
        getLogonContract().performLogon();
        pendingToken = null;
    }

    public void setVerifying(boolean isVerifying) {
        // getColor and getString need an attached context, so a detached fragment changes nothing.
        if (getContext() == null) {
            return;
        }
        if (isVerifying) {
            secondLine.setSelected(true);
            secondLine.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
            thirdLine.setSelected(true);
            thirdLine.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_black));
            descriptionView.setText(getString(R.string.verifying_sotp));
        } else {
            secondLine.setSelected(false);
            secondLine.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_white));
            thirdLine.setSelected(false);
            thirdLine.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_white));
            descriptionView.setText(getString(R.string.start_page_description));
            verifyButton.setText(getContext() != null ? getString(R.string.go_to_mobile_x) : FdyyJv9r.CG8wOp4p(3948));
            verifyButton.setStyle(1);
            com.appdynamics.eumagent.runtime.i.a(verifyButton, verifyClickListener);
        }
    }

    /**
     * res must be a string resource id: R.string.error_session is shown as the session-expired
     * text, and any other id is shown as-is. The greeting is hidden while the error is visible,
     * and hideError restores it.
     */
    private void showError(int res) {
        greetingView.setVisibility(View.GONE);
        descriptionView.setText(getString(R.string.start_page_description));
        if (res == R.string.error_session) {
            errorMessageView.setText(getResources().getString(R.string.session_expired));
        } else {
            errorMessageView.setText(res);
        }
        errorMessageView.setBackgroundColor(getErrorBackgroundColor());
        errorGroup.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        // Returns early when no error is showing, so the greeting text is not reset for nothing.
        if (errorGroup.getVisibility() != View.VISIBLE) {
            return;
        }
        errorGroup.setVisibility(View.GONE);
        greetingView.setVisibility(View.VISIBLE);
        greetingView.setText(GreetingHelper.getGreetingRes());
    }

    private int getErrorBackgroundColor() {
        int color = ContextCompat.getColor(getContext(), R.color.hsbc_error);
        // Math.round(127.5f) gives 128, so the error colour's red, green and blue are kept at
        // about half opacity.
        float alpha = 127.5f;
        return Color.argb(Math.round(alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10000 is handled; any other code returns the screen to the idle state.
        switch (requestCode) {
            case 10000:
                // A result other than RESULT_OK, such as the user backing out, resets the progress
                // lines and the button.
                if (resultCode != Activity.RESULT_OK) {
                    setVerifying(false);
                    break;
                }

                // The button shows the verifying text with style 6, and its click listener is
                // removed so verification cannot be restarted while this result is processed.
                UiUtils.hideKeyboard(getActivity());
                verifyButton.setText(getContext() != null ? getString(R.string.common_verifying) : FdyyJv9r.CG8wOp4p(3945));
                verifyButton.setStyle(6);
                com.appdynamics.eumagent.runtime.i.a(verifyButton, (View.OnClickListener) null);
                setVerifying(true);

                EscrowManager.Key key = data.getParcelableExtra(FdyyJv9r.CG8wOp4p(3946));
                // Without a key in the result, nothing is launched and no credentials are
                // submitted.
                if (key == null) {
                    return;
                }

                EscrowLauncher.launch(getLogonActivity(), FdyyJv9r.CG8wOp4p(3947), key, new EscrowManager.ResultCallback() {

                    @Override
                    public void onResult(byte[] data) {
                        // The bytes are decoded with the named charset; if that charset is
                        // unsupported, result stays null.
                        String result = null;
                        try {
                            result = new String(data, FdyyJv9r.CG8wOp4p(2291));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        parseVerifyResponse(result);

                        // Submit only once all three values were read
                        if (!TextUtils.isEmpty(pendingToken) && !TextUtils.isEmpty(pendingProof) &&
                                !TextUtils.isEmpty(pendingRef)) {
                            submitVerification();

                            // All three values are cleared after every submission, not only the
                            // token that submitVerification clears.
                            pendingToken = null;
                            pendingProof = null;
                            pendingRef = null;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.error(FdyyJv9r.CG8wOp4p(2289), FdyyJv9r.CG8wOp4p(2290) + e.getMessage());

                        // setVerifying changes views, so the reset is posted to the main thread
                        // whatever thread reports the error.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setVerifying(false);
                            }
                        });
                    }
                });
                break;
            default:
                setVerifying(false);
                break;
        }
    }

    /**
     * Reads ref and proof from the top-level object. A third top-level field is itself a JSON
     * string; its nested object holds the token next to two values that are read and discarded. On
     * a JSONException, fields assigned before the failure keep their new values and the rest keep
     * their old ones, and the non-empty check in onResult decides whether anything is submitted.
     */
    private void parseVerifyResponse(String response) {
        try {
            JSONObject resultObj = new JSONObject(response);
            pendingRef = (String) resultObj.get(FdyyJv9r.CG8wOp4p(3938));
            pendingProof = (String) resultObj.get(FdyyJv9r.CG8wOp4p(3939));

            String nestedJson = (String) resultObj.get(FdyyJv9r.CG8wOp4p(3940));
            JSONObject nestedObject = new JSONObject(nestedJson);
            JSONObject payload = nestedObject.getJSONObject(FdyyJv9r.CG8wOp4p(3941));
            String ignoredValue = (String) payload.get(FdyyJv9r.CG8wOp4p(3942));
            String otherIgnoredValue = (String) payload.get(FdyyJv9r.CG8wOp4p(3943));
            pendingToken = (String) payload.get(FdyyJv9r.CG8wOp4p(3944));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the logon response arrives: the success animation listener is set, style 5 is
     * applied and clicks are removed, so the caller's listener decides what follows the animation.
     */
    public void handleRespond(ConfirmAnimatedImageView.AnimationEndListener listener) {
        verifyButton.setOnSuccessAnimationFinishedListener(listener);
        verifyButton.setStyle(5);
        com.appdynamics.eumagent.runtime.i.a(verifyButton, (View.OnClickListener) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts the button back to the idle style and asks the contract to load the
        // saved language.
        verifyButton.setStyle(1);
        getLogonContract().loadLanguage();
    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        return new HsbcActionBar.LogonBuilder()
                .setContextAndMode(getContext(), 0)
                .setLanguage(getContext() != null ? getString(R.string.language_english) : FdyyJv9r.CG8wOp4p(3949), getContext() != null ? getString(R.string.logon_language_selection) : FdyyJv9r.CG8wOp4p(3950))
                .setImage(R.drawable.logon_header_logo, getContext() != null ? getString(R.string.logon_hsbc_image) : FdyyJv9r.CG8wOp4p(3951))
                .setTitle(FdyyJv9r.CG8wOp4p(3952))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // The dialog is shown only while the activity is neither finishing nor
                        // destroyed, because a fragment transaction on a dying activity can fail.
                        if (view != null && !getActivity().isFinishing() && !getActivity()
                                .isDestroyed()) {
                            final LanguageDialogFragment languageDialogFragment = new LanguageDialogFragment();

                            // Set listener
                            languageDialogFragment.setListener(new LanguageDialogFragment
                                    .OnLanguageSelectedListener() {
                                @Override
                                public void onLanguageSelected(int id, AppLanguageType
                                        appLanguageType) {
                                    // After the choice is saved, LogonActivity is started with
                                    // NEW_TASK and CLEAR_TOP and no transition animation, so the
                                    // logon screen reloads in the new language.
                                    getLogonContract().setLanguage(id, appLanguageType);
                                    Intent mIntent = new Intent(getActivity(), LogonActivity.class);

                                    mIntent.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                                    .FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mIntent);
                                    getActivity().overridePendingTransition(0, 0);
                                }
                            });

                            // Arrow offset for the language dialog
                            Drawable closeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_logon_arrow_down);
                            // Offset is the tapped view width plus the padding plus half the icon
                            // width, using integer division; a 200px view, 5px padding and 25px
                            // icon give 200 + 5 + 12 = 217.
                            int closeIconWidth = closeDrawable.getIntrinsicWidth();
                            int closeIconHeight = closeDrawable.getIntrinsicHeight();
                            int closeButtonPadding = getResources().getDimensionPixelOffset(R.dimen
                                    .general_tiny_margin_5px);

                            Bundle data = new Bundle();
                            data.putInt(LanguageDialogFragment.arrowOffsetKey,
                                    view.getWidth() + closeButtonPadding + closeIconWidth / 2);
                            languageDialogFragment.setArguments(data);

                            languageDialogFragment.show(getFragmentManager(), languageDialogFragment
                                    .getTag());
                        }
                    }

                    @Override
                    public void onRightClick(View view) {
                        // The more menu uses the same activity-alive check as the language dialog.
                        if (!getActivity()
                                .isFinishing() && !getActivity().isDestroyed()) {
                            MoreMenuFragment baseDialog = new MoreMenuFragment();
                            baseDialog.show(getFragmentManager(), baseDialog.getTag());
                        }
                    }
                })
                .setRightButton(R.drawable.logon_ico_menu, getString(R.string.logon_more));
    }

    /**
     * No screen name and no presenter are given; logon actions go through getLogonContract
     * instead.
     */
    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public BaseCallbacks getPresenter() {
        return null;
    }
}

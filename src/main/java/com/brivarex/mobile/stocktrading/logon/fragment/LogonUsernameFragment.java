/*
 * Runs the username step of logon. Typing enables the continue button once the trimmed input
 * reaches the minimum length; the name is checked again on click and, if valid, handed to the
 * logon contract. Outcomes come back through showSuccess, which waits for the button's success
 * animation, clears the field and then lets back handling or the caller's listener proceed, and
 * through showError, which resets the button and paints the error area. onDataReady either jumps
 * to the success screen for a kept login or prepares the field with a delayed keyboard and any
 * error message passed in the arguments. The action bar opens a language dialog that restarts the
 * logon activity, and a more menu.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.activity.WebViewActivity;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.GreetingHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.SpannableBuilder;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.logon.activity.LogonActivity;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.settings.entity.AppLanguageType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class LogonUsernameFragment extends BaseLogonFragment {

    /**
     * One threshold shared by the watcher, verifyUsername and resetVerifyButton, so all three
     * agree on when a name is long enough.
     */
    private final int minUsernameLength = 4;
    private TextView greetingView;
    private TextView promptView;
    private EditText usernameInput;
    private ImageView helpIcon;
    private ImageView specialAlertIcon;
    private TextView errorMessageView;
    private BaseButtonLl verifyButton;
    private LinearLayout fullPageLayout;
    private LinearLayout errorContainer;
    private LinearLayout errorLayout;
    private LinearLayout specialAlertLayout;
    private TextView specialAlertView;
    private View errorSpace;
    /**
     * -1 means no error message resource; restoreErrorState fills this from the fragment
     * arguments.
     */
    private int errorMessageId = -1;
    private BaseTextView companyNameView;
    /**
     * showSuccess detaches this watcher while it clears the field, so the reset neither disables
     * the button nor rewrites the prompt.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming means surrounding spaces don't count: "  ab  " has length 2 and leaves the
            // button disabled.
            String username = s.toString().trim();
            // The button is enabled only when the trimmed length is at least the minimum.
            // With a minimum of 4, it needs 4 characters.
            verifyButton.setEnabled(username.length() >= minUsernameLength);
            // Any non-empty input restores the instruction prompt and hides the error row, so a
            // message from showError disappears as soon as the user types.
            if (username.length() > 0) {
                // getString needs an attached context, so a detached fragment falls back to a
                // fixed string instead.
                promptView.setText(getContext() != null ? getString(R.string.logon_cam10_instruction) : StringDecoder.decode(7770));
                errorMessageView.setText(StringDecoder.decode(7771));
                errorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_username, container, false);
    }

    @Override
    public void initViews(View view) {
        greetingView = (TextView) view.findViewById(R.id.tvGreeting);
        promptView = (TextView) view.findViewById(R.id.tvPleaseEnterName);
        usernameInput = (EditText) view.findViewById(R.id.etUsername);
        helpIcon = (ImageView) view.findViewById(R.id.ivHelp);
        specialAlertIcon = (ImageView) view.findViewById(R.id.ivSpecialAlert);
        errorLayout = (LinearLayout) view.findViewById(R.id.llErrorMsg);
        errorMessageView = (TextView) view.findViewById(R.id.tvErrorMsg);
        fullPageLayout = (LinearLayout) view.findViewById(R.id.llFullPage);
        errorContainer = (LinearLayout) view.findViewById(R.id.llError);
        specialAlertLayout = (LinearLayout) view.findViewById(R.id.llSpecialAlert);
        verifyButton = (BaseButtonLl) view.findViewById(R.id.bblVerify);
        specialAlertView = (TextView) view.findViewById(R.id.tvSpecialAlert);
        errorSpace = view.findViewById(R.id.spErrorSpace);
        companyNameView = (BaseTextView) view.findViewById(R.id.tvCompanyName);
    }

    @Override
    public void setupContent(Bundle args) {
        greetingView.setText(GreetingHelper.getGreetingRes());
        // The watcher is added only here, after initViews has found the views it touches.
        usernameInput.addTextChangedListener(usernameWatcher);
        com.appdynamics.eumagent.runtime.i.a(usernameInput, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorContainer == null || errorLayout == null) {
                    return;
                }
                // Tapping the field while an error row is showing re-enables the button and clears
                // all the error styling at once.
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    verifyButton.setEnabled(true);
                }
                errorContainer.setBackgroundColor(Color.TRANSPARENT);
                errorLayout.setVisibility(View.GONE);
                errorSpace.setVisibility(View.GONE);
            }
        });
        UiUtils.setEnterKeyListener(usernameInput, new UiUtils.EnterKeyListener() {
            @Override
            public boolean onEnterPressed() {
                // Enter reuses the button's own click path, tracking included, and does nothing
                // while the button is disabled.
                if (verifyButton.isEnabled()) {
                    verifyButton.performClick();
                }
                return false;
            }
        });
        com.appdynamics.eumagent.runtime.i.a(helpIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its spanned message are built on each tap, so they use the
                // current resources.
                new DialogBuilder(getBaseActivity(), getContext())
                        .setTitle(getString(R.string.logon_username_help_title))
                        .setStyledMessage(buildHelpMessage(), TextView.BufferType.SPANNABLE)
                        .setCancelable(true)
                        .createAlertDialog();
            }
        });
        // The button starts disabled until the watcher sees enough characters.
        verifyButton.setEnabled(false);
        com.appdynamics.eumagent.runtime.i.a(verifyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is sent before verification, so it is recorded even when
                // verifyUsername returns early or rejects the name.
                TrackingManager.TrackingEventBuilder.withPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon).setSecondLevel(TrackingValueList.PageSecondLevel.UserNameInput))
                        .trackEvent().setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.current()).eventDetails()
                        .setAction(StringDecoder.decode(7627)).setLabel(StringDecoder.decode(7628)).done().send();
                verifyUsername();
            }
        });
        com.appdynamics.eumagent.runtime.i.a(specialAlertLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialAlert();
            }
        });
        setupAccessibility();
        // Adds touch ripples to the help icon and the special-alert row.
        new RippleBuilder(getContext()).add(helpIcon).add(specialAlertLayout).apply();
    }

    private void setupAccessibility() {
        setupHeaderAccessibility();
        if (getContext() != null) {
            // setupContent sets the greeting text before calling this, so the description here
            // matches what is shown.
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(greetingView).setContentDescription(greetingView.getText().toString()).attach();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(helpIcon).setContentDescription(getString(R.string.logon_help)).attach();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(promptView).setImportant(false).attach();
            AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(usernameInput).setContentDescription(getString(R.string.logon_username_edittext)).attach();
        }
    }

    private void setupHeaderAccessibility() {
        if (getContext() != null) {
            // The greeting and the field label are joined into one deferred announcement, read
            // when the screen opens.
            String firstLine = greetingView.getText().toString() + StringDecoder.decode(6053) + getString(R.string.logon_username_edittext);
            AccessibilityAnnouncer.getInstance(getContext()).announceDeferred(getContext(), greetingView, firstLine);
        }
    }

    private void openSpecialAlert() {
        String url = getContext() != null ? getString(R.string.logon_special_alert_url) : StringDecoder.decode(6054);
        String title = getContext() != null ? getString(R.string.logon_special_alert_button_title) : StringDecoder.decode(6055);
        // An empty URL opens nothing, so no blank web page is launched.
        if (!TextUtils.isEmpty(url)) {
            startActivity(WebViewActivity.createIntent(getContext(), url, title, null, true, false));
        }
    }

    private SpannableString buildHelpMessage() {
        // Without a context the message stays a fixed string. With a context it is the general
        // help, a separator and the forgot-username sentence.
        String message = StringDecoder.decode(6056);
        if (getContext() != null) {
            String generalMessage = getString(R.string.logon_username_help_message);
            String forgotMessage = getString(R.string.logon_username_forgot_message);
            message = generalMessage + StringDecoder.decode(6057) + forgotMessage;
        }

        // The target is the forgot-username sentence itself, so the style and colour spans apply
        // only to that part of the message.
        String target = StringDecoder.decode(6058);
        if (getContext() != null) {
            target = getString(R.string.logon_username_forgot_message);
        }

        return new SpannableBuilder(getContext())
                .setText(message)
                .addSpan(target, SpannableBuilder.SpannableType.TextStyle,
                        R.style.TextViewStyle_TableContent)
                .addSpan(target, SpannableBuilder.SpannableType.TextColor,
                        R.color.hsbc_text)
                .build();
    }

    private synchronized void verifyUsername() {
        // While a logon request is loading, a repeated tap returns before any UI change.
        if (getLogonActivity().isLogonLoading()) {
            return;
        }
        // Progress, hidden keyboard and the verifying style are applied before the length check.
        // The invalid branch undoes them with showProgress(false) and resetVerifyButton.
        showProgress(true);
        UiUtils.hideKeyboard(getActivity());
        verifyButton.setText(getContext() != null ? getString(R.string.common_verifying) : StringDecoder.decode(6059));
        verifyButton.setStyle(6);
        verifyButton.setAnimationCallback(null);
        String username = usernameInput.getText().toString().trim();
        // Names shorter than the minimum (fewer than 4 characters) show the error. A name of
        // exactly 4 is submitted.
        if (TextUtils.isEmpty(username) || username.length() < minUsernameLength) {
            showProgress(false);
            resetVerifyButton();
            errorContainer.setBackgroundColor(getErrorBackgroundColor());
            errorLayout.setVisibility(View.VISIBLE);
            errorSpace.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setBackgroundColor(Color.TRANSPARENT);
            errorLayout.setVisibility(View.GONE);
            errorSpace.setVisibility(View.GONE);
            // On this branch progress and the verifying button stay in place; this method does not
            // reset them.
            getLogonContract().setUsername(username);
        }
        // The verifying announcement is made on both branches.
        if (getContext() != null) {
            AccessibilityAnnouncer.getInstance(getContext()).announceDeferred(getContext(), verifyButton, getString(R.string.common_verifying));
        }
    }

    public void showSuccess(final ConfirmAnimatedImageView.AnimationEndListener listener) {
        // The caller's listener is wrapped so the field is cleared before the flow moves on.
        ConfirmAnimatedImageView.AnimationEndListener finalListener = new ConfirmAnimatedImageView.AnimationEndListener() {
            @Override
            public void onFinished() {
                // clear the field without triggering the watcher
                usernameInput.removeTextChangedListener(usernameWatcher);
                usernameInput.setText(StringDecoder.decode(7585));
                usernameInput.addTextChangedListener(usernameWatcher);
                // handleBackPressed also clears the success listener. The caller's listener runs
                // only when the superclass reports that the back press was not handled.
                if (!handleBackPressed()) {
                    listener.onFinished();
                }
            }
        };
        verifyButton.setOnSuccessAnimationFinishedListener(finalListener);
        verifyButton.setEnabledOptionally(false, false);
        verifyButton.setStyle(5);
    }

    @Override
    public boolean handleBackPressed() {
        // Dropping the success listener means an animation that ends after back was pressed no
        // longer runs the wrapper from showSuccess.
        verifyButton.setOnSuccessAnimationFinishedListener(null);
        return super.handleBackPressed();
    }

    public void showError(String message) {
        // resetVerifyButton may enable the button, so it is disabled again afterwards. After an
        // error the button stays off until the user types or taps the field.
        resetVerifyButton();
        verifyButton.setEnabled(false);
        errorMessageView.setText(message);
        errorContainer.setBackgroundColor(getErrorBackgroundColor());
        errorLayout.setVisibility(View.VISIBLE);
        errorMessageView.setVisibility(View.VISIBLE);
        errorSpace.setVisibility(View.VISIBLE);
        // Unlike the deferred announcements elsewhere, the error is announced at once.
        AccessibilityAnnouncer.getInstance(getContext()).announce(getContext(), errorMessageView, message);
    }

    // error colour at half opacity
    private int getErrorBackgroundColor() {
        int color = ContextCompat.getColor(getContext(), R.color.hsbc_error);
        // Math.round(127.5F) is 128, so the alpha is 128 of 255. The error colour's red, green and
        // blue are kept.
        return Color.argb(Math.round(127.5F), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void resetVerifyButton() {
        verifyButton.setText(getContext() != null ? getString(R.string.common_continue) : StringDecoder.decode(6061));
        verifyButton.setStyle(1);
        // Same rule as the watcher: at least the minimum, trimmed.
        verifyButton.setEnabled(usernameInput.getText() != null && usernameInput.getText().toString().trim().length() >= minUsernameLength);
    }

    @Override
    public void onDataReady() {
        if (getLogonContract() != null) {
            // The page is marked as UserName before the superclass handles the data.
            getLogonContract().setCurrentPage(ILogonContract.CurrentPage.UserName);
        }
        super.onDataReady();
        // A kept login skips the input entirely and moves straight to the success fragment;
        // otherwise the button and field are prepared for entry.
        if (getLogonContract().isKeepLogin()) {
            Logger.info(StringDecoder.decode(6066), StringDecoder.decode(6067));
            LogonActivity activity = (LogonActivity) getBaseActivity();
            if (activity != null) {
                activity.showSuccessFragment();
            }
        } else {
            if (verifyButton != null) {
                verifyButton.setStyle(1);
                verifyButton.setText(getContext() != null ? getContext().getString(R.string.common_continue) : StringDecoder.decode(6068));
            }
            if (usernameInput != null) {
                // Keyboard and error state are restored 300 ms later, and the runnable reads the
                // arguments only when it runs.
                usernameInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.showKeyboard(getContext(), usernameInput);
                        restoreErrorState(getArguments());
                    }
                }, 300L);
            }
        }
        getLogonContract().loadLanguage();
    }

    private void restoreErrorState(Bundle args) {
        // The delayed runnable can fire after the fragment has been detached; leaving early avoids
        // touching resources or the activity then.
        if (!isAdded()) {
            return;
        }
        if (args != null) {
            // A missing key yields -1. When args is null the previous errorMessageId is kept.
            errorMessageId = getArguments().getInt(StringDecoder.decode(6060), -1);
        }
        if (errorMessageId != -1) {
            if (errorMessageView != null) {
                errorMessageView.setText(errorMessageId);
                errorLayout.setVisibility(View.VISIBLE);
            }
            // The window's resize mode is changed only when an error message is actually shown.
            UiUtils.setAdjustResizeMode(getActivity());
        }
    }

    @Override
    public HsbcActionBar.BaseBuilder getActionBarOptions() {
        return new HsbcActionBar.LogonBuilder()
                .setContextAndMode(getContext(), 0)
                .setLanguage(getContext() != null ? getString(R.string.language_english) : StringDecoder.decode(6062),
                        getContext() != null ? getString(R.string.logon_language_selection) : StringDecoder.decode(6063))
                .setImage(R.drawable.logon_header_logo,
                        getContext() != null ? getString(R.string.logon_hsbc_image) : StringDecoder.decode(6064))
                .setTitle(StringDecoder.decode(6065))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Skips opening the dialog while the activity is going away, since showing
                        // a fragment then would fail.
                        if (view == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        LanguageDialogFragment languageDialogFragment = new LanguageDialogFragment();
                        languageDialogFragment.setListener(new LanguageDialogFragment.OnLanguageSelectedListener() {
                            @Override
                            public void onLanguageSelected(int position, AppLanguageType languageType) {
                                getLogonContract().setLanguage(position, languageType);

                                // restart the logon screen so the new language is applied
                                Intent intent = new Intent(getActivity(), LogonActivity.class);
                                // CLEAR_TOP with NEW_TASK restarts LogonActivity under the new
                                // language. Passing 0, 0 on the next line suppresses the
                                // transition animation.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                            }
                        });
                        Drawable arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_logon_arrow_down);
                        // Half the arrow's width lines the dialog's pointer up with the arrow's
                        // centre.
                        int xOffset = arrowDrawable.getIntrinsicWidth() / 2;
                        arrowDrawable.getIntrinsicHeight();

                        Bundle args = new Bundle();
                        // The offset adds the clicked view's width, a margin dimension and half
                        // the arrow. For example, a 120 px view, a 5 px margin and a 24 px arrow
                        // give 120 + 5 + 12 = 137.
                        args.putInt(LanguageDialogFragment.arrowOffsetKey, view.getWidth() + getResources().getDimensionPixelOffset(R.dimen.general_tiny_margin_5px) + xOffset);
                        languageDialogFragment.setArguments(args);
                        languageDialogFragment.show(getFragmentManager(), languageDialogFragment.getTag());
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Same lifecycle guard as the left button, before the more menu is shown.
                        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        MoreMenuFragment moreMenuFragment = new MoreMenuFragment();
                        moreMenuFragment.show(getFragmentManager(), moreMenuFragment.getTag());
                    }
                })
                .setRightButton(R.drawable.logon_ico_menu, getString(R.string.logon_more));
    }

    @Override
    protected String getScreenName() {
        // Falls back to a fixed string when detached, since getString needs a context.
        return getContext() != null ? getString(R.string.logon_username_title) : StringDecoder.decode(6069);
    }
}

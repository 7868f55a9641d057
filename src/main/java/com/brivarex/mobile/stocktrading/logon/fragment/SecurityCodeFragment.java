/*
 * Shows a logon page where the user enters a security code and submits it to the logon contract.
 * setupContent requests Cam40, focuses the code field once it is laid out, keeps the verify
 * button's enabled state in step with the typed length, and wires the help, verify, switch and
 * mobile buttons. The help dialog depends on isSecurityAppAvailable(true): a plain message in one
 * case, otherwise an illustrated device help with a tutorial and contact text. submitSecurityCode
 * sends the field text to confirmCam40, and handleRespond shows the finishing state. Every
 * onDataReady resets the button, clears the field and refocuses it.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.os.Bundle;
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

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.ImageSpanHelper;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Security code input page
 */
public class SecurityCodeFragment extends BaseLogonFragment {
    private final String logTag = StringDecoder.decode(6019);
    private final String logMessage = StringDecoder.decode(6020);
    /**
     * onTextChanged enables the verify button only when the text length is greater than this
     * value.
     */
    private final int codeLength = 5;

    private LinearLayout container;
    private BaseButtonLl verifyButton;
    /**
     * Hidden unconditionally by hideWithoutDeviceButton during setupContent.
     */
    private BaseButtonLl withoutDeviceButton;
    /**
     * Shown only when isSecurityAppAvailable(false) is true; its tap calls openMobileX on the
     * logon activity.
     */
    private BaseButtonLl mobileButton;
    private EditText securityCodeField;
    private TextView promptText;
    private ImageView helpIcon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_securitycode, container, false);
    }

    @Override
    public void initViews(View view) {
        container = (LinearLayout) view.findViewById(R.id.llFullPage);

        verifyButton = (BaseButtonLl) view.findViewById(R.id.bblVerify);
        mobileButton = (BaseButtonLl) view.findViewById(R.id.btnMobileX);
        helpIcon = (ImageView) view.findViewById(R.id.ivHelp);
        withoutDeviceButton = (BaseButtonLl) view.findViewById(R.id.btnWithoutSecurityDevice);
        securityCodeField = (EditText) view.findViewById(R.id.etSecurityCode);
        promptText = (TextView) view.findViewById(R.id.tvPleaseEnterCode);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        getLogonContract().requestCam(Cam.Cam40);

        // Posted so that focus and the keyboard are requested after the field is attached. The
        // runnable returns early if the content is no longer visible by the time it runs.
        securityCodeField.post(new Runnable() {
            @Override
            public void run() {
                if (!isContentVisible()) {
                    return;
                }
                if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
                    securityCodeField.requestFocus();
                    UiUtils.showKeyboard(getContext(), securityCodeField);
                }
            }
        });

        // enable or disable input button
        securityCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change, so deleting characters disables the button again.
                // Reapplying style 1 also replaces the style 6 set by submitSecurityCode.
                verifyButton.setEnabled(s.length() > codeLength);
                verifyButton.setStyle(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        UiUtils.setEnterKeyListener(securityCodeField, new UiUtils.EnterKeyListener() {
            @Override
            public boolean onEnterPressed() {
                // Enter submits only while the length check in onTextChanged keeps the button
                // enabled.
                if (verifyButton.isEnabled()) {
                    verifyButton.performClick();
                }
                return false;
            }
        });

        // help icon click listener
        i.a(helpIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }

                // show dialog with help message
                if (getLogonContract().isSecurityAppAvailable(true)) {
                    DialogBuilder builder = new DialogBuilder(getBaseActivity(), getContext());

                    builder.setTitle(getContext().getString(R.string.logon_cam40_instruction))
                            .setMessage(getString(R.string.logon_sotp_cam40_help_message))
                            .createAlertDialog();
                } else {
                    DialogBuilder builder = new DialogBuilder(getBaseActivity(), getContext());
                    builder.setTitle(getString(R.string.logon_security_device_help_title))
                            .setStyledMessage(buildDeviceHelpText(), TextView.BufferType.SPANNABLE)
                            .setMoreItems(getString(R.string.logon_security_device_tut_button_title), buildTutorialMap())
                            .setShowContact(true)
                            .setContactText(getString(R.string.logon_security_device_report_lost_message))
                            .createAlertDialog();
                }
            }
        });

        // click to proceed
        i.a(verifyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is never submitted, whatever the button state.
                if (!TextUtils.isEmpty(securityCodeField.getText().toString())) {
                    submitSecurityCode();
                }
            }
        });

        // click to switch to password logon
        i.a(withoutDeviceButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before showCam(Cam30) so that repeated taps cannot request the switch
                // again.
                withoutDeviceButton.setEnabled(false);
                getLogonContract().showCam(Cam.Cam30);
            }
        });

        // mobile X button
        i.a(mobileButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLogonActivity().openMobileX();
            }
        });

        // set visibility
        mobileButton.setVisibility(getLogonContract().isSecurityAppAvailable(false) ? View.VISIBLE : View.GONE);
        // set withoutDevice button to gone
        hideWithoutDeviceButton();

        // setupPromptText announces the prompt's current text; then the delegates for the help
        // icon, prompt and code field are attached, and these need a Context.
        setupHelp();

        new RippleBuilder(getContext())
                .addView(helpIcon)
                .apply();
    }

    private void setupHelp() {
        setupPromptText();
        if (getContext() == null) {
            return;
        }
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(helpIcon)
                .setText(getString(R.string.logon_help))
                .attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(promptText)
                .setImportant(false)
                .attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(securityCodeField)
                .setText(getString(R.string.logon_security_edittext))
                .setFocusable(true)
                .attach();
    }

    private void setupPromptText() {
        if (getContext() == null) {
            return;
        }
        String prompt = promptText.getText().toString();
        AccessibilityAnnouncer.getInstance(getContext()).announceDeferred(getContext(), promptText, prompt);
    }

    /**
     * Builds a one-element list holding a single map from the tutorial text to the SPANNABLE
     * buffer type, which is passed to setMoreItems.
     */
    private ArrayList<Map<CharSequence, TextView.BufferType>> buildTutorialMap() {
        ArrayList<Map<CharSequence, TextView.BufferType>> tutorial = new ArrayList<>();
        Map<CharSequence, TextView.BufferType> map = new HashMap<>();
        map.put(buildTutorialText(), TextView.BufferType.SPANNABLE);
        tutorial.add(map);
        return tutorial;
    }

    /**
     * build help message
     *
     * @return security code help message
     */
    private CharSequence buildHelpMessage() {
        // The decoded fallback is used when getContext() is null; otherwise the three resource paragraphs
        // are joined with decoded separators.
        String helpMessage = StringDecoder.decode(6024);
        // Three decoded pieces sit between the first and second paragraphs, and three more between
        // the second and third.
        if (getContext() != null) {
            helpMessage = getString(R.string.logon_security_device_help_message_first) + StringDecoder.decode(6025) + StringDecoder.decode(6026) + StringDecoder.decode(6027) + getString(R.string.logon_security_device_help_message_second) + StringDecoder.decode(6028) + StringDecoder.decode(6029) + StringDecoder.decode(6030) + getString(R.string.logon_security_device_help_message_third);
        }
        return helpMessage;
    }

    private SpannableString buildDeviceHelpText() {
        Map<String, Integer> imageMap = new HashMap<>();
        // Maps a decoded key to the power drawable; ImageSpanHelper receives this map together
        // with the help text.
        imageMap.put(StringDecoder.decode(6031), R.drawable.pic_power);
        CharSequence text = buildHelpMessage();
        return ImageSpanHelper.insertImageSpans(getContext(), text, imageMap);
    }

    private SpannableString buildTutorialText() {
        Map<String, Integer> imageMap = new HashMap<>();
        imageMap.put(StringDecoder.decode(6032), R.drawable.pic_power);
        // Same fallback scheme as buildHelpMessage: decoded text without a Context, otherwise two
        // tutorial steps, each made of two resource parts joined by decoded pieces.
        String message = StringDecoder.decode(6033);
        if (getContext() != null) {
            message = getString(R.string.logon_security_device_tut_step_1_first) + StringDecoder.decode(6034) + StringDecoder.decode(6035) + StringDecoder.decode(6036) + getString(R.string.logon_security_device_tut_step_1_second) + StringDecoder.decode(6037) + getString(R.string.logon_security_device_tut_step_2_first) + StringDecoder.decode(6038) + StringDecoder.decode(6039) + StringDecoder.decode(6040) + getString(R.string.logon_security_device_tut_step_2_second);
        }
        return ImageSpanHelper.insertImageSpans(getContext(), message, imageMap);
    }

    private void hideWithoutDeviceButton() {
        withoutDeviceButton.setVisibility(View.GONE);
    }

    /**
     * submit security code
     */
    private void submitSecurityCode() {
        // Skips while logon is loading, so a repeated Enter or tap does not send a second
        // confirmCam40.
        if (getLogonActivity().isLogonLoading()) {
            return;
        }

        Logger.debug(StringDecoder.decode(6021), StringDecoder.decode(6022));
        UiUtils.hideKeyboard(getActivity());
        verifyButton.setText(getContext() != null ? getString(R.string.common_verifying) : StringDecoder.decode(6023));
        verifyButton.setStyle(6);

        // The raw field text is sent unchanged; onDataReady later clears the field.
        String code = securityCodeField.getText().toString();
        getLogonContract().confirmCam40(code);
    }

    /**
     * Reached through SwitchableLogonFragment.notifySecurityCodeSuccess. It sets the animation-end
     * listener, applies style 5 and calls i.a with a null listener for the verify, without-device
     * and help views. Unlike the password page, it leaves verify enabled.
     */
    public void handleRespond(ConfirmAnimatedImageView.AnimationEndListener listener) {
        verifyButton.setOnSuccessAnimationFinishedListener(listener);
        verifyButton.setStyle(5);

        i.a((View) verifyButton, (View.OnClickListener) null);
        i.a((View) withoutDeviceButton, (View.OnClickListener) null);
        i.a((View) helpIcon, (View.OnClickListener) null);
    }

    @Override
    public void onDataReady() {
        // The current page is set to CAM40 before the base class handles readiness.
        if (getLogonContract() != null) {
            getLogonContract().setCurrentPage(ILogonContract.CurrentPage.CAM40);
        }

        super.onDataReady();

        // reset verify button state
        if (verifyButton != null) {
            // Restores style 1 and the logon title, undoing the state applied by
            // submitSecurityCode.
            verifyButton.setStyle(1);
            verifyButton.setText(getContext() != null ? getContext().getString(R.string.logon_button_title) : StringDecoder.decode(6041));
        }

        // clear text
        if (securityCodeField != null) {
            // Setting the text fires onTextChanged, which recomputes the verify button's enabled
            // state for the new length.
            securityCodeField.setText(StringDecoder.decode(6042));

            // Same deferred focus as in setupContent, so each onDataReady ends with the field
            // focused unless the content is hidden or touch exploration is on.
            securityCodeField.post(new Runnable() {
                @Override
                public void run() {
                    if (!isContentVisible()) {
                        return;
                    }

                    if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
                        securityCodeField.requestFocus();
                        UiUtils.showKeyboard(getContext(), securityCodeField);
                    }
                }
            });
        }
    }

    @Override
    protected String getScreenName() {
        // Falls back to a decoded name when the fragment has no Context.
        return getContext() != null ? getString(R.string.logon_security_title) : StringDecoder.decode(6043);
    }

}

/*
 * Shows a logon page where the user types selected password positions into a
 * RandomPickPasswordField and submits them. setupContent requests Cam30 from the logon contract,
 * uses the contract's branch code to pick the three editable positions and label them in the
 * instruction, and wires the verify, security device and help controls. The verify button stays
 * disabled until the field reports every editable position filled, and tapping the field disables
 * it again. submitPassword joins the entries and passes them to requestSmsCode, and handleRespond
 * later puts the button into its finishing state with an animation listener. onDataReady marks the
 * page as CAM30 and focuses the field unless touch exploration is on.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.SpannableBuilder;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.logon.entity.Cam;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.logon.ui.widget.RandomPickPasswordField;
import com.brivarex.mobile.stocktrading.trade.ui.widget.ConfirmAnimatedImageView;

import java.util.ArrayList;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * Password input page
 */
public class PasswordFragment extends BaseLogonFragment {

    private LinearLayout container;
    private BaseButtonLl verifyButton;
    private BaseButtonLl securityDeviceButton;
    private BaseTextView instructionText;
    /**
     * One entry per password position. showInstruction marks which positions are editable, and
     * isInputValid and submitPassword read the entries in field order.
     */
    private RandomPickPasswordField passwordField;
    private ImageView helpIcon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_password, container, false);
    }

    @Override
    public void initViews(View view) {
        container = (LinearLayout) view.findViewById(R.id.llFullPage);
        verifyButton = (BaseButtonLl) view.findViewById(R.id.bblVerify);
        securityDeviceButton = (BaseButtonLl) view.findViewById(R.id.btnWithSecurityDevice);
        instructionText = (BaseTextView) view.findViewById(R.id.tvInstruction);
        passwordField = (RandomPickPasswordField) view.findViewById(R.id.rpPassword);
        helpIcon = (ImageView) view.findViewById(R.id.ivHelp);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Tells the contract this page handles Cam30. The security device button and the
        // instruction are then set from the contract's current cam and branch code.
        getLogonContract().requestCam(Cam.Cam30);

        updateSecurityDeviceVisibility();
        showInstruction();

        // click to submit password
        i.a(verifyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap submits only when isInputValid finds no marker entry; otherwise it does
                // nothing.
                if (isInputValid()) {
                    submitPassword();
                }
            }
        });

        // click to switch to security device logon
        i.a(securityDeviceButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before calling showCam so that repeated taps cannot request the Cam40
                // switch again.
                securityDeviceButton.setEnabled(false);
                getLogonContract().showCam(Cam.Cam40);
            }
        });

        // help icon click listener
        i.a(helpIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its text need a Context, so a click after the fragment has lost
                // its Context is ignored.
                if (getContext() == null) {
                    return;
                }
                DialogBuilder builder = new DialogBuilder(getBaseActivity(), getContext());
                builder.setTitle(getString(R.string.logon_cam30_help_title))
                        .setStyledMessage(buildHelpMessage(), TextView.BufferType.SPANNABLE)
                        .createAlertDialog();
            }
        });

        // Starts disabled. Only onAllFilled enables it and onFieldTapped disables it again, so the
        // button follows whether every editable position holds input.
        verifyButton.setEnabled(false);
        passwordField.setOnAllViewFilledListener(new RandomPickPasswordField.OnAllViewFilledListener() {
            @Override
            public void onAllFilled() {
                verifyButton.setEnabled(true);
                UiUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onFocusLostWhenFilled() {
                // Submits automatically when focus leaves a completely filled field, going through
                // the same click path and its validity check.
                if (verifyButton.isEnabled()) {
                    verifyButton.performClick();
                }
            }

            @Override
            public void onFieldTapped() {
                verifyButton.setEnabled(false);
            }
        });
        UiUtils.setEnterKeyListener(passwordField, new UiUtils.EnterKeyListener() {
            @Override
            public boolean onEnterPressed() {
                // Enter submits only while the button is enabled, that is, after all editable
                // positions were filled.
                if (verifyButton.isEnabled()) {
                    verifyButton.performClick();
                }
                return false;
            }
        });

        // Must run after showInstruction, because setupInstructionText announces whatever text the
        // instruction view holds at that moment.
        setupHelp();

        new RippleBuilder(getContext())
                .addView(helpIcon)
                .apply();
    }

    private void setupHelp() {
        setupInstructionText();
        if (getContext() == null) {
            return;
        }
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(helpIcon)
                .setText(getString(R.string.logon_help))
                .attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(passwordField)
                .setBlankText()
                .attach();
    }

    private void setupInstructionText() {
        if (getContext() == null) {
            return;
        }
        // Reads the instruction already set by showInstruction. If the branch code gave fewer than
        // three parts, this is the layout's own text.
        String instruction = instructionText.getText().toString();
        AccessibilityAnnouncer.getInstance(getContext()).announceDeferred(getContext(), instructionText, instruction);
    }

    /**
     * build help message
     *
     * @return password help message
     */
    private SpannableString buildHelpMessage() {
        // Each part has a decoded fallback used when getContext() is null, so the dialog text is never
        // built from missing resources.
        String helpMessage = StringDecoder.decode(3650);
        if (getContext() != null) {
            helpMessage = getString(R.string.logon_cam30_help_message_first_paragraph) +
                    StringDecoder.decode(3651) + getString(R.string.logon_cam30_help_message_second_paragraph) +
                    StringDecoder.decode(3652) + getString(R.string.logon_cam30_help_message_third_paragraph);
        }

        // The second paragraph is the span target, so only that part of the message gets the table
        // content style and the text colour.
        String target = StringDecoder.decode(3653);
        if (getContext() != null) {
            target = getString(R.string.logon_cam30_help_message_second_paragraph);
        }
        return new SpannableBuilder(getContext())
                .text(helpMessage)
                .span(target, SpannableBuilder.SpannableType.TextStyle, R.style.TextViewStyle_TableContent)
                .span(target, SpannableBuilder.SpannableType.TextColor, R.color.hsbc_text)
                .build();

    }

    private boolean isInputValid() {
        // A single entry equal to the decoded marker rejects the whole input; an empty list of
        // entries counts as valid.
        for (String character : passwordField.getInputText()) {
            if (character.equals(StringDecoder.decode(3654))) {
                return false;
            }
        }
        return true;
    }

    /**
     * submit password
     */
    private void submitPassword() {
        // Ignores a submit while a logon request is already in progress, for example when a
        // focus-loss auto-submit and a tap arrive close together.
        if (getLogonActivity().isLogonLoading()) {
            return;
        }

        UiUtils.hideKeyboard(getActivity());
        verifyButton.setText(getContext() != null ? getString(R.string.common_verifying) : StringDecoder.decode(3655));
        verifyButton.setStyle(6);

        List<String> inputText = passwordField.getInputText();
        // Entries are appended in field order after the decoded starting value, so entries 4, 7
        // and 1 give that value followed by 471.
        String password = StringDecoder.decode(3656);
        for (String str : inputText) {
            password += str;
        }
        // The joined digits go to requestSmsCode. The outcome reaches this page through
        // handleRespond, which SwitchableLogonFragment forwards.
        getLogonContract().requestSmsCode(password);
    }

    private void updateSecurityDeviceVisibility() {
        Cam cam = getLogonContract().getCam();
        if (securityDeviceButton != null) {
            securityDeviceButton.setVisibility(cam == Cam.Cam3040 ? View.VISIBLE : View.GONE);
        }
    }

    private void showInstruction() {
        // The branch code carries the positions to ask for as 1-based numbers. If the split gives
        // fewer than three parts, neither the instruction nor the field is changed.
        String locations = getLogonContract().getBranchCode();
        String[] digits = locations.split(StringDecoder.decode(3657));
        if (digits.length >= 3) {
            // parseInt throws NumberFormatException if a part is not an integer.
            int firstIndex = Integer.parseInt(digits[0]);
            int secondIndex = Integer.parseInt(digits[1]);
            int thirdIndex = Integer.parseInt(digits[2]);

            // Converted to 0-based indices: parts 2, 5 and 8 give 1, 4 and 7, which getDigitLabel
            // labels second, fifth and last.
            int first = firstIndex - 1;
            int second = secondIndex - 1;
            int third = thirdIndex - 1;

            if (instructionText != null) {
                String text = getContext() != null ? getString(R.string.logon_rcc_instruction, getDigitLabel(first),
                        getDigitLabel(second), getDigitLabel(third)) : StringDecoder.decode(3658);

                instructionText.setText(Html.fromHtml(text));
            }
            // Only these three positions become editable, in the same order as the labels in the
            // instruction text.
            List<RandomPickPasswordField.EditableDigit> editableDigits = new ArrayList<>();
            editableDigits.add(new RandomPickPasswordField.EditableDigit(first));
            editableDigits.add(new RandomPickPasswordField.EditableDigit(second));
            editableDigits.add(new RandomPickPasswordField.EditableDigit(third));
            if (passwordField != null) {
                passwordField.setEditable(editableDigits);
            }
        }
    }

    private String getDigitLabel(int digitIndex) {
        if (getContext() == null) {
            return StringDecoder.decode(3659);
        }

        // Indices 0 to 5 map to first through sixth, 6 to second last and 7 to last. Any other
        // index, including -1 from a part of 0, returns the decoded default.
        switch (digitIndex) {
        case 0:
            return getContext().getString(R.string.logon_cam30_first);
        case 1:
            return getContext().getString(R.string.logon_cam30_second);
        case 2:
            return getContext().getString(R.string.logon_cam30_third);
        case 3:
            return getContext().getString(R.string.logon_cam30_forth);
        case 4:
            return getContext().getString(R.string.logon_cam30_fifth);
        case 5:
            return getContext().getString(R.string.logon_cam30_sixth);
        case 6:
            return getContext().getString(R.string.logon_cam30_second_last);
        case 7:
            return getContext().getString(R.string.logon_cam30_last);
        default:
            return StringDecoder.decode(3660);
        }
    }

    /**
     * Reached through SwitchableLogonFragment.handleRespond. It stores the listener to run when
     * the button's animation ends, applies style 5, disables verify, and then calls i.a with the
     * security device button and a null listener.
     */
    public void handleRespond(ConfirmAnimatedImageView.AnimationEndListener listener) {
        verifyButton.setOnSuccessAnimationFinishedListener(listener);
        verifyButton.setStyle(5);
        verifyButton.setEnabled(false);

        i.a((View) securityDeviceButton, (View.OnClickListener) null);
    }

    @Override
    public void onDataReady() {
        // The contract is checked for null before the page marker is set, and the marker is set
        // before the base class handles readiness.
        if (getLogonContract() != null) {
            getLogonContract().setCurrentPage(ILogonContract.CurrentPage.CAM30);
        }

        super.onDataReady();

        if (passwordField != null) {
            // With touch exploration on, the field is not focused and the keyboard is not forced
            // open.
            if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
                passwordField.requestFocus();
                UiUtils.showKeyboard(getActivity(), passwordField);
            }
        }
    }

    @Override
    protected String getScreenName() {
        // Falls back to a decoded name when the fragment has no Context.
        return getContext() != null ? getString(R.string.logon_password_title) : StringDecoder.decode(3661);
    }

}

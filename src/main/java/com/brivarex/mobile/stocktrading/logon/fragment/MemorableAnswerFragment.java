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

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.helper.DialogBuilder;
import com.brivarex.mobile.stocktrading.general.helper.RippleBuilder;
import com.brivarex.mobile.stocktrading.general.helper.SpannableBuilder;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;
import com.brivarex.mobile.stocktrading.general.util.UiUtils;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonContract;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

/**
 * The fragment for memorable answer screen, which the user must provide the answer for the memorable question he/she set.
 *
 */
public class MemorableAnswerFragment extends BaseLogonFragment {

    /**
     * The minimum accepted answer length for the memorable question
     */
    private final int minAnswerLength = 5;

    /**
     * Views are bound in initViews and used from setupContent onward; onDataReady checks
     * verifyButton and answerInput for null before touching them.
     */
    private LinearLayout fullPageLayout;
    private TextView questionView;
    private EditText answerInput;
    private ImageView helpIcon;
    private BaseButtonLl verifyButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logon_memorable_question, container, false);
    }

    @Override
    public void initViews(View view) {
        fullPageLayout = (LinearLayout) view.findViewById(R.id.llFullPage);
        questionView = (TextView) view.findViewById(R.id.tvQuestion);
        answerInput = (EditText) view.findViewById(R.id.etMemAnswer);
        helpIcon = (ImageView) view.findViewById(R.id.ivHelp);
        verifyButton = (BaseButtonLl) view.findViewById(R.id.bblVerify);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Loading is turned off as soon as the content is set up, before any listener is attached.
        getLogonContract().setKeepLogin(false);

        // set the question text
        questionView.setText(getLogonContract().getDisplayName());

        // handle the input text change
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button needs at least minAnswerLength characters, untrimmed: 4 characters
                // keep it disabled, 5 enable it. Spaces count here.
                verifyButton.setEnabled(s.length() >= minAnswerLength);
                verifyButton.setStyle(1);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        UiUtils.setEnterKeyListener(answerInput, new UiUtils.EnterKeyListener() {
            @Override
            public boolean onEnterPressed() {
                // Enter only clicks when the button is enabled, so the keyboard path follows the
                // same length gate as the button.
                if (verifyButton.isEnabled()) {
                    verifyButton.performClick();
                }
                return false;
            }
        });

        // show the help dialog
        com.appdynamics.eumagent.runtime.i.a(helpIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title falls back to a decoded string when getContext() is null; the message always
                // comes from buildHelpMessage.
                new DialogBuilder(getBaseActivity(), getContext())
                    .setTitle(getContext() != null ? getString(R.string.logon_memorable_answer_help_title) : StringDecoder.decode(1231))
                    .setStyledMessage(buildHelpMessage(), TextView.BufferType.SPANNABLE)
                    .createAlertDialog();
            }
        });

        com.appdynamics.eumagent.runtime.i.a(verifyButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before submitAnswer, so it is sent even when submitAnswer
                // then drops the answer as too short.
                TrackingManager.TrackingEventBuilder.create(
                    new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Logon)
                        .setSecondLevel(TrackingValueList.PageSecondLevel.MemorableAnswerInput)
                ).toEventBuilder()
                    .setEventType(TrackingValueList.EventType.Click)
                    .setMarket(TrackingValueList.MarketTrackingValue.getCurrent()).toDetailBuilder()
                    .setEventAction(StringDecoder.decode(1179)).setEventLabel(StringDecoder.decode(1180)).build().send();
                submitAnswer();
            }
        });

        // Runs after the question text is set, because announceQuestion reads it back from
        // questionView.
        setContentDescriptions();

        new RippleBuilder(getContext())
            .addView(helpIcon).build();
    }

    /**
     * Set the content description for views within the screen.
     */
    private void setContentDescriptions() {
        // announce the page title
        announceQuestion();

        // Without getContext() the delegates are skipped; announceQuestion above has already made its own
        // getContext() check.
        if (getContext() == null) {
            return;
        }

        // announce the answer input description
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(helpIcon)
            .setText(getString(R.string.logon_help)).attach();
        AccessibilityAnnouncer.AccessibilityDelegateBuilder.forView(answerInput)
            .setText(getString(R.string.logon_memorable_edittext)).setFocusable(true).attach();
    }

    /**
     * Announce the memorable question by accessibility feature.
     */
    private void announceQuestion() {
        if (getContext() == null) {
            return;
        }

        String messageToAnnounce = questionView.getText().toString();
        AccessibilityAnnouncer.getInstance(getContext())
            .announceDeferred(getContext(), questionView, messageToAnnounce);
    }

    /**
     * Build the help dialog message which contains three paragraphs.
     *
     * @return The styled message of the help dialog
     */
    private SpannableString buildHelpMessage() {
        String helpText = StringDecoder.decode(3784);
        if (getContext() != null) {
            // Three paragraphs joined by decoded separators. Without getContext() a single decoded fallback
            // is used instead.
            helpText = getString(R.string.logon_memorable_answer_help_message_first_paragraph) + StringDecoder.decode(3785) +
                getString(R.string.logon_memorable_answer_help_message_second_paragraph) + StringDecoder.decode(3786) +
                getString(R.string.logon_memorable_answer_help_message_third_paragraph);
        }

        // setting the styled texts
        String boldText = StringDecoder.decode(3787);
        if (getContext() != null) {
            // Both spans are applied to the text equal to the second paragraph, so that text must
            // appear in helpText exactly as built above.
            boldText = getString(R.string.logon_memorable_answer_help_message_second_paragraph);
        }

        return new SpannableBuilder(getContext())
            .setText(helpText)
            .setSpan(boldText, SpannableBuilder.SpannableType.TextStyle, R.style.TextViewStyle_TableContent)
            .setSpan(boldText, SpannableBuilder.SpannableType.TextColor, R.color.hsbc_text)
            .build();
    }

    /**
     * Submit the memorable question answer if it is valid.
     */
    private void submitAnswer() {
        // The answer is trimmed before the check, unlike the button gate. "  abcd " (7 characters)
        // enables the button but trims to 4 characters and is not submitted. A trimmed 5-character
        // answer is accepted.
        String memorableAnswer = answerInput.getText().toString().trim();
        if (!TextUtils.isEmpty(memorableAnswer) && memorableAnswer.length() >= minAnswerLength) {
            getLogonContract().setRegion(memorableAnswer);
        }
    }

    @Override
    public void onDataReady() {
        // The page is marked before super.onDataReady runs the common handling.
        if (getLogonContract() != null) {
            getLogonContract().setCurrentPage(ILogonContract.CurrentPage.MemorableAnswer);
        }

        // do common data ready actions
        super.onDataReady();

        // reset the verify button and the answer input
        if (verifyButton != null) {
            verifyButton.setStyle(1);
            // The text falls back to a decoded string when getContext() is null.
            verifyButton.setText(getContext() != null ? getContext().getString(R.string.common_continue) : StringDecoder.decode(3788));
        }

        if (answerInput != null) {
            // Replaces the answer text. The TextWatcher above fires for this as well and
            // recomputes the enabled state.
            answerInput.setText(StringDecoder.decode(3789));
            answerInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 300 ms delay the screen may be gone, so nothing is done unless the
                    // content is still visible.
                    if (!isContentVisible()) {
                        return;
                    }

                    // show the keyboard
                    if (!AccessibilityAnnouncer.isTouchExplorationOn(getContext())) {
                        // only show keyboard when explore by touch is off
                        answerInput.requestFocus();
                        UiUtils.showKeyboard(getContext(), MemorableAnswerFragment.this.answerInput);
                    }
                }
            }, 300L);
        }
    }

    @Override
    protected String getScreenName() {
        // The screen name falls back to a decoded string when getContext() is null.
        return getContext() != null ? getString(R.string.logon_memorable_title) : StringDecoder.decode(3790);
    }
}

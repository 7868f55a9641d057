/*
 * Builds the fraud alert text as styled, clickable rich text and gives it to the view on each
 * onRetry call. Three string resources are joined into one text, a body font spans all of it, and
 * a second font marks the title. The phone number inside the text becomes a clickable span that
 * passes the number back to the view through showText. When no context is available, decoded
 * fallback strings are used for each resource.
 */
package com.brivarex.mobile.stocktrading.mainmenu.presenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivarex.mobile.stocktrading.coachmark.ui.widget.CoachMarkFontSpan;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.mainmenu.contract.TextContract;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.StringDecoder;

/**
 * Presenter for Fraud alert
 */
public class FraudAlertPresenter extends BasePresenter<TextContract.TextView2> implements TextContract.TextPresenter {

    /**
     * constructor
     */
    public FraudAlertPresenter(Context context, TextContract.TextView2 view) {
        super(context, view);
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
        // do nothing
    }

    /**
     * Each call rebuilds the whole text; nothing is cached between calls.
     */
    @Override
    public void onRetry() {
        String fraudAlertContentTitle;
        if (getContext() != null) {
            fraudAlertContentTitle = getContext().getString(R.string.fraud_alert_content_title) + StringDecoder.decode(13424);
        } else {
            fraudAlertContentTitle = StringDecoder.decode(13425);
        }

        String lastLogonTime;
        if (getContext() != null) {
            lastLogonTime = getContext().getString(R.string.fraud_alert_content) + StringDecoder.decode(13426);
        } else {
            lastLogonTime = StringDecoder.decode(13427);
        }

        String fraudAlertContentDetails;
        if (getContext() != null) {
            fraudAlertContentDetails = getContext().getString(R.string.fraud_alert_content_details);
        } else {
            fraudAlertContentDetails = StringDecoder.decode(13428);
        }

        // The phone string is not joined into the text; it is only searched for, so it must occur
        // inside one of the three joined parts.
        String fraudAlertTel;
        if (getContext() != null) {
            fraudAlertTel = getContext().getString(R.string.more_contactus_personal_banking_tel_display);
        } else {
            fraudAlertTel = StringDecoder.decode(13429);
        }

        String text = fraudAlertContentTitle + lastLogonTime + fraudAlertContentDetails;

        // use SpannableStringBuilder for multi Span
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The text begins with the title, so this search returns 0 and the title span runs from 0
        // to the title length, e.g. 0 to 12 for a 12-character title.
        int titleIndex = text.indexOf(fraudAlertContentTitle);
        final int telIntent = text.indexOf(fraudAlertTel);
        // apply the body font style to the whole text
        builder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(13430), R.style.TextViewStyle_Body1), 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // apply the second body font style to the title
        builder.setSpan(new CoachMarkFontSpan(getContext(), StringDecoder.decode(13431), R.style.TextViewStyle_Body2), titleIndex,
                        titleIndex + fraudAlertContentTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // make the phone number clickable
        final String finalFraudAlertTel = fraudAlertTel;
        // With the number at offset 100 and 9 characters long, the clickable range is 100 to 109;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getView().showText(finalFraudAlertTel);
            }
        }, telIntent, telIntent + finalFraudAlertTel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // show the builder in the view
        getView().showRichText(builder);
    }
}

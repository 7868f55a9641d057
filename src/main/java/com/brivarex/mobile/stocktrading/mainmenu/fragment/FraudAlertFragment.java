/*
 * Shows fraud-alert text in a BaseTextView. The content comes from a TextContract.TextPresenter,
 * which must be set through setPresenter before setupContent runs. setupContent makes links in the
 * text tappable and then calls presenter.onRetry(). The two view callbacks are the ways the
 * presenter reaches the screen: showRichText replaces the displayed text, and showText treats its
 * argument as a phone number, cleans it with PhoneNumberSanitizer and dials it once a permission
 * is granted. Back defers to the activity, while the close icon finishes it.
 */
package com.brivarex.mobile.stocktrading.mainmenu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.helper.PermissionHelper;
import com.brivarex.mobile.stocktrading.general.helper.PhoneNumberSanitizer;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BackButtonMenu;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.brivarex.mobile.stocktrading.mainmenu.contract.TextContract;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

public class FraudAlertFragment extends ActionBarFragment implements TextContract.TextView2 {

    /**
     * Null until setPresenter, and setupContent calls it without a check.
     */
    private TextContract.TextPresenter presenter;
    private BackButtonMenu menuBar;
    private BaseTextView contentView;

    @Override
    protected String getScreenName() {
        return getContext() != null ? getString(R.string.fraud_alert_title) : FdyyJv9r.CG8wOp4p(10514);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fraud_alert, container, false);
    }

    @Override
    public void initViews(View mainView) {
        menuBar = mainView.findViewById(R.id.backButtonMenu);
        contentView = mainView.findViewById(R.id.tvContent);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        menuBar.setOnMenuBarClickListener(new BackButtonMenu.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getActivity().onBackPressed();
            }
        });
        // Without LinkMovementMethod, clickable spans in the rich text would be drawn but would
        // not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Called only after the back listener and movement method are in place, so text delivered
        // in response lands on a fully prepared contentView.
        presenter.onRetry();
    }

    @Override
    public void loadContent() {
        // The close label and title fall back to FdyyJv9r strings when getContext() is null. The subtitle
        // always comes from FdyyJv9r.
        super.setActionBar(new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_close,
                        getContext() != null ? getString(R.string.label_common_btn_close) : FdyyJv9r.CG8wOp4p(10510))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        getActivity().finish();
                    }
                })
                .setTitle(getContext() != null ? getString(R.string.fraud_alert_title) : FdyyJv9r.CG8wOp4p(10511))
                .setSubtitle(FdyyJv9r.CG8wOp4p(10512))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hsbc_darkbg)));
    }

    @Override
    public void showRichText(SpannableStringBuilder richText) {
        // Replaces the whole content with the given spans. Earlier text is not kept.
        contentView.setText(richText);
    }

    @Override
    public void showText(final String textTag) {
        // The textTag argument is used only as a phone number, after it has been sanitized.
        PermissionHelper permissionHelper = new PermissionHelper(getBaseActivity());
        permissionHelper
                .requestPermissions(new String[]{FdyyJv9r.CG8wOp4p(10513)},
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                // The try covers sanitizing, URI building and startActivity, but
                                // only SecurityException is caught. Any other exception from these
                                // steps propagates to the permission callback's caller.
                                try {
                                    Uri call = Uri
                                            .parse(FdyyJv9r.CG8wOp4p(9982) + PhoneNumberSanitizer
                                                    .sanitizeNumber(textTag));
                                    Intent intent = new Intent(
                                            FdyyJv9r.CG8wOp4p(9983),
                                            call);
                                    startActivity(intent);
                                } catch (SecurityException e) {
                                    // A caught SecurityException is only logged at debug level,
                                    // with the exception appended to the message string. The
                                    // screen stays as it was.
                                    Logger
                                            .debug(FdyyJv9r.CG8wOp4p(9984), FdyyJv9r.CG8wOp4p(9985) + e);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                            }
                        });
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(TextContract.TextPresenter presenter) {
        this.presenter = presenter;
    }
}

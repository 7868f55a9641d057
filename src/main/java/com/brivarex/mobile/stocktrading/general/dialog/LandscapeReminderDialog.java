/*
 * Reuses the loading dialog to show a rotate-to-landscape message with its own stub layout. It
 * closes when its root view is tapped, or by itself after a fixed delay. The message and stub
 * resources are set in onCreate, before the base class reads them while filling its views.
 */
package com.brivarex.mobile.stocktrading.general.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.appdynamics.eumagent.runtime.i;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class LandscapeReminderDialog extends LoadingDialogFragment {

    /* ------ Configuration ------ */

    private final int delayMillis = 2000;

    /* ------ Style Triggers ------ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessageRes(R.string.common_popup_rotate_landscape);
        setStubLayoutRes(R.layout.view_landscape_reminder);
    }

    @Override
    protected void bindViews(final View view) {
        super.bindViews(view);
        // The tap handler is registered on the whole root view, so a tap anywhere on the dialog's
        // content closes it.
        i.a(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void updateViews(Bundle savedInstanceState) {
        super.updateViews(savedInstanceState);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LandscapeReminderDialog.this != null) {
                    // dismissAllowingStateLoss lets the delayed close still run if the host has
                    // already saved its state by the time the two seconds pass.
                    dismissAllowingStateLoss();
                }
            }
        }, delayMillis);
    }

}

/*
 * Builds and shows a non-cancellable alert dialog from a custom layout. Its content is HTML with
 * tappable links, and its single button closes it. The nested Builder prepares the whole dialog in
 * its constructor. show creates and stores the dialog that the button dismisses, and the dismiss
 * listener clears both references afterwards.
 */
package com.brivarex.mobile.stocktrading.general.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButtonLl;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class TapJackingAlert {

    public static class Builder {

        private AlertDialog.Builder builder;
        private Dialog dialog;

        public Builder(Context context) {
            setUp(context);
        }

        private void setUp(Context context) {
            builder = new AlertDialog.Builder(context);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tap_jacking, null);

            builder.setView(view).setCancelable(false);

            BaseButtonLl confirmButton = (BaseButtonLl) view.findViewById(R.id.btnConfirm);
            confirmButton.setText(context.getString(R.string.tap_jacking_alert_button));
            confirmButton.setTextStyle(R.style.TextViewStyle_Body1);
            confirmButton.setContentMargins(0, 0, 0, 0);
            i.a(confirmButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is assigned only in show, which runs before the button can be tapped.
                    dialog.dismiss();
                }
            });

            TextView contentView = (TextView) view.findViewById(R.id.tvContent);
            contentView.setText(Html.fromHtml(context.getString(R.string.tap_jacking_alert_content)));
            // LinkMovementMethod makes the links in the HTML string respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing both references after dismissal makes each Builder single-use.
                    dialog = null;
                    builder = null;
                }
            });
        }

        public void show() {
            dialog = builder.show();
        }
    }

}

package com.brivarex.mobile.stocktrading.general.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the app's loading dialog: an indeterminate spinner that the user can't cancel, in a
 * light or dark theme.
 */
public class ProgressDialogBuilder {

    public enum ProgressDialogStyle {
        LIGHT(android.R.style.Theme_DeviceDefault_Light_Dialog),
        DARK(android.R.style.Theme_DeviceDefault_Dialog);

        private final int theme;

        ProgressDialogStyle(int theme) {
            this.theme = theme;
        }
    }

    private final Context context;
    private ProgressDialogStyle style = ProgressDialogStyle.LIGHT;

    public ProgressDialogBuilder(Context context) {
        this.context = context;
    }

    public ProgressDialogBuilder setStyle(ProgressDialogStyle style) {
        if (style != null) {
            this.style = style;
        }
        return this;
    }

    public ProgressDialog build() {
        ProgressDialog dialog = new ProgressDialog(context, style.theme);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

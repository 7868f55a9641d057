/*
 * Dismissible announcement banner built on AnimatedBanner. bindViews limits the message to three
 * lines, starts the banner hidden and sets the close button to call setVisible(false). showMessage
 * puts in new text and then calls the inherited show.
 */
package com.brivarex.mobile.stocktrading.general.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class SpecialAnnouncementBanner extends AnimatedBanner {
    private BaseTextView messageView;

    public SpecialAnnouncementBanner(Context context) {
        super(context);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(R.layout.view_special_announcement_banner, this, true);
    }

    @Override
    protected void bindViews(View rootView) {
        messageView = (BaseTextView) findViewById(R.id.tvContent);
        messageView.setMaxLines(3);
        // The banner starts GONE, so nothing takes space until showMessage is called.
        setVisibility(GONE);

        Button closeButton = (Button) findViewById(R.id.btnClose);
        // Clearing the background removes the button's default background drawable, leaving only
        // its content.
        closeButton.setBackground(null);
        i.a(closeButton, new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisible(false);
            }
        });
    }

    public void showMessage(String message) {
        messageView.setText(message);
        // INVISIBLE, unlike GONE, lets the banner take part in layout while still not drawn before
        // show is called.
        setVisibility(INVISIBLE);
        show();
    }
}

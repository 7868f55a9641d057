package com.brivarex.mobile.stocktrading.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * Important information of the order verify page: links to the terms and conditions, the service
 * factsheet and the account terms, and the box the customer ticks to agree to them.
 */
public class ImportantInfoView extends LinearLayout {

    public interface ImportantInfoListener {
        void onTncClick();

        void onFactsheetClick();

        void onAccountTncClick();

        void onPrivacyChanged(boolean checked);
    }

    private final CheckBox privacyCheck;
    private ImportantInfoListener importantInfoListener;

    public ImportantInfoView(Context context) {
        this(context, null);
    }

    public ImportantInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImportantInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        addLink(R.string.trade_importantnote_tnc_title, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (importantInfoListener != null) {
                    importantInfoListener.onTncClick();
                }
            }
        });
        addLink(R.string.trade_importantnote_service_factsheet_title, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (importantInfoListener != null) {
                    importantInfoListener.onFactsheetClick();
                }
            }
        });
        addLink(R.string.trade_importantnote_account_tnc_title, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (importantInfoListener != null) {
                    importantInfoListener.onAccountTncClick();
                }
            }
        });
        privacyCheck = new CheckBox(context);
        privacyCheck.setText(R.string.trade_importantnote_privacy_agreement);
        privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (importantInfoListener != null) {
                    importantInfoListener.onPrivacyChanged(isChecked);
                }
            }
        });
        addView(privacyCheck, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addLink(int titleRes, OnClickListener listener) {
        TextView link = new TextView(getContext());
        link.setText(titleRes);
        link.setClickable(true);
        link.setOnClickListener(listener);
        addView(link, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImportantInfoListener(ImportantInfoListener listener) {
        this.importantInfoListener = listener;
    }

    public boolean isPrivacyChecked() {
        return privacyCheck.isChecked();
    }
}

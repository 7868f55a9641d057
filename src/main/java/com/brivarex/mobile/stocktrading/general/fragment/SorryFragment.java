/*
 * Shows a full-screen message with a title, a description and up to two buttons, and its content
 * is pushed in by a BaseDialogs.DialogCallbacks presenter. The presenter must be set through
 * setPresenter before setupContent runs, because setupContent ends by calling presenter.show().
 * The presenter is then expected to call setContent, setButtons and setActionUrl against the views
 * that initViews cached. By default both buttons close the screen by reporting RESULT_OK to the
 * host activity and then triggering its back handling.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.helper.AccessibilityAnnouncer;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseDialogs;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

import security.threat.StringDecoder;
import hk.com.hsbc.hsbchkeasyinvest.R;

public class SorryFragment extends ActionBarFragment implements BaseDialogs.DialogPresenter {
    private TextView tvTitle;
    private TextView tvDesc;
    private BaseButton btnContinueLogon;
    private BaseButton btnOk;
    private BaseDialogs.DialogCallbacks presenter;
    /**
     * Starts true and is set true again by both buttons, so handleBackPressed, which returns its
     * negation, only consumes a back press while this is false.
     */
    private boolean dismissed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sorry, container, false);
    }

    @Override
    public void initViews(View v) {
        // setContent, setButtons and setActionUrl all use these cached views, so initViews must
        // run before the presenter pushes content.
        btnContinueLogon = (BaseButton) v.findViewById(R.id.btnContinueLogon);
        btnOk = (BaseButton) v.findViewById(R.id.btnOk);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Default state before the presenter configures anything: only OK is shown, and setButtons
        // may change that later.
        btnContinueLogon.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        com.appdynamics.eumagent.runtime.i.a(btnContinueLogon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed = true;
                // The result is set before onBackPressed so that it is already recorded if the
                // back handling finishes the activity.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
            }
        });
        com.appdynamics.eumagent.runtime.i.a(btnOk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed = true;
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
            }
        });
        // Called last, so the views and both default listeners already exist when the presenter
        // starts pushing content.
        presenter.show();
    }

    @Override
    public void setContent(String title, String description, String referenceCode) {
        tvTitle.setText(title);
        // The reference code is appended only when it is non-empty and the fragment is attached,
        // since its label comes from a string resource. With code "E42", the text becomes the
        // description, a separator, the label, another separator and "E42".
        if (!TextUtils.isEmpty(referenceCode) && getContext() != null) {
            description = description + StringDecoder.decode(10170) + getContext().getString(R.string.logon_system_message_reference_code) + StringDecoder.decode(10171) +
                    referenceCode;
        }
        tvDesc.setText(description);
        // Runs after both texts are set, so the announcement uses the final description including
        // any reference code.
        trackDisplay();
    }

    @Override
    public void setActionUrl(final String url) {
        // A null or empty url keeps the default close listener. Otherwise OK's listener is
        // replaced, so OK opens the url through an intent and no longer sets a result or closes
        // the screen.
        if (!TextUtils.isEmpty(url)) {
            com.appdynamics.eumagent.runtime.i.a(btnOk, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(StringDecoder.decode(14031));
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void setButtons(String okText, String continueText) {
        // Each button is shown only when its text is non-empty. For example, setButtons("OK",
        // null) leaves only OK visible.
        if (TextUtils.isEmpty(okText)) {
            btnOk.setVisibility(View.GONE);
        } else {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(okText);
        }
        if (TextUtils.isEmpty(continueText)) {
            btnContinueLogon.setVisibility(View.GONE);
        } else {
            btnContinueLogon.setVisibility(View.VISIBLE);
            btnContinueLogon.setText(continueText);
        }
    }

    @Override
    public void setPresenter(BaseDialogs.DialogCallbacks presenter) {
        this.presenter = presenter;
    }

    private void trackDisplay() {
        String title = tvTitle.getText().toString();
        // The title and description are joined with no separator and handed over as one deferred
        // announcement, anchored on the title view.
        String content = title + tvDesc.getText().toString();
        AccessibilityAnnouncer.getInstance(getContext()).announceDeferred(getContext(), tvTitle, content);
    }

    @Override
    public void loadContent() {
        // The cast picks the BaseBuilder overload of setActionBar for the null builder.
        setActionBar((HsbcActionBar.BaseBuilder) null);
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public boolean handleBackPressed() {
        return dismissed ? false : true;
    }

    @Override
    protected String getScreenName() {
        return StringDecoder.decode(10172);
    }
}

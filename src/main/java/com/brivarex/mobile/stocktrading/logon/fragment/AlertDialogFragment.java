/*
 * Shows a single-button alert whose wording and click handling come from a
 * ConfirmContract.Presenter. The presenter is handed in through setPresenter, initViews looks up
 * the title, body and button views, and setupContent colours the texts before passing control to
 * presenter.setupView. setLabels and setAction write straight to those views, so they only work
 * once initViews has run.
 */
package com.brivarex.mobile.stocktrading.logon.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;
import com.brivarex.mobile.stocktrading.logon.interfaces.ConfirmContract;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class AlertDialogFragment extends BaseFragment implements ConfirmContract.View2 {

    /**
     * Held only for setupContent and getPresenter; nothing in this class clears it.
     */
    ConfirmContract.Presenter presenter;
    BaseTextView titleView;
    BaseTextView contentView;
    BaseButton confirmButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through LayoutInflater.from(getActivity()) instead of the inflater passed in.
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_alert, container, false);
    }

    @Override
    public void initViews(View view) {
        // The casts assume the dialog layout holds a BaseTextView or BaseButton at each of these
        // ids; a missing id leaves the field null and fails later in setupContent or setLabels.
        titleView = (BaseTextView) view.findViewById(R.id.tvTitle);
        contentView = (BaseTextView) view.findViewById(R.id.tvContent);
        confirmButton = (BaseButton) view.findViewById(R.id.btn);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        // Styling is applied before presenter.setupView(), which runs last.
        titleView.setTextStyle(R.style.TextViewStyle_Picker);
        // Colours are resolved through getContext(), so this step needs the fragment to be
        // attached.
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_white));
        contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.hsbc_divider));
        // presenter must be set through setPresenter first, or this throws NullPointerException.
        presenter.setupView();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public BaseCallbacks getPresenter() {
        // Returns null until setPresenter has been called.
        return presenter;
    }

    @Override
    public void setPresenter(ConfirmContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLabels(String title, String content, String buttonTitle) {
        // All three texts are written in one call, replacing whatever the layout held.
        titleView.setText(title);
        contentView.setText(content);
        confirmButton.setText(buttonTitle);
    }

    @Override
    public void setAction(View.OnClickListener listener) {
        // The listener goes to confirmButton, the only view in this alert that gets a click
        // handler.
        com.appdynamics.eumagent.runtime.i.a(confirmButton, listener);
    }
}

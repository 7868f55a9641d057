/*
 * Shows a message from its ActionBarCallbacks presenter in a single text view. setupContent asks
 * the presenter for the message and loadContent calls show(). The presenter's title also serves as
 * the screen name, and close() goes back through the host activity.
 */
package com.brivarex.mobile.stocktrading.general.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivarex.mobile.stocktrading.general.interfaces.ActionBarHolder;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseTextView;

import hk.com.hsbc.hsbchkeasyinvest.R;

public class GeneralInformationFragment extends ActionBarFragment implements ActionBarHolder.ActionBarView {

    /**
     * Must be set through setPresenter before loadContent, setupContent or getScreenName,
     * since each of them uses it without a null check.
     */
    private ActionBarHolder.ActionBarCallbacks presenter;
    private BaseTextView contentView;

    @Override
    public void loadContent() {
        presenter.show();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_information, container, false);
    }

    @Override
    public void initViews(View rootView) {
        contentView = (BaseTextView) rootView.findViewById(R.id.tvContent);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        presenter.showMessage();
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ActionBarHolder.ActionBarCallbacks presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showContent(String msg) {
        // Null or empty text is ignored and leaves whatever the view already shows.
        if (!TextUtils.isEmpty(msg)) {
            contentView.setText(msg);
        }
    }

    @Override
    public void close() {
        // Relies on a host returned by getActivity(); there is no null check here.
        getActivity().onBackPressed();
    }

    @Override
    protected String getScreenName() {
        // Announced on every resume by trackScreen, so the title is read again each time.
        return presenter.getTitle();
    }
}

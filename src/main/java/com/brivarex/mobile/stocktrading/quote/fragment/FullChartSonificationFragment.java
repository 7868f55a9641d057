/*
 * Shows a full-chart instruction screen that the next button and the back key both leave. A
 * ChartCloseListener set by the caller is told on back press before the base class handles it. The
 * fragment keeps its instance across configuration changes, so the listener and presenter fields
 * stay set. The presenter is only stored and handed back, and this screen makes no calls on it.
 */
package com.brivarex.mobile.stocktrading.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appdynamics.eumagent.runtime.i;
import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.BaseButton;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.quote.contract.BaseContract;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;

public class FullChartSonificationFragment extends ActionBarFragment implements BaseContract.BaseView {

    private ChartCloseListener listener;
    private BaseButton nextButton;
    private BaseContract.BasePresenter presenter;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Retaining the instance keeps the listener and presenter set after rotation, so they need
        // not be set again.
        setRetainInstance(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_full_chart_sonification, container, false);
    }

    @Override
    public void initViews(View view) {
        nextButton = (BaseButton)view.findViewById(R.id.btnNext);
    }

    @Override
    public boolean handleBackPressed() {
        // The listener is optional; with none set, back press goes straight to the base handling.
        if(listener != null){ listener.onClose(); }
        return super.handleBackPressed();
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        i.a(nextButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next button triggers the activity's back press rather than removing the
                // fragment itself.
                getBaseActivity().onBackPressed();
            }
        });
    }

    @Override
    public BaseCallbacks getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(BaseContract.BasePresenter presenter) {
        this.presenter = presenter;;
    }

    @Override
    public void loadContent() {
        setActionBar((HsbcActionBar.BaseBuilder)null);
    }

    @Override
    protected String getScreenName() {
        // getString needs an attached context, so a detached fragment falls back to the decoded
        // name.
        return getContext() != null ? getString(R.string.chart_instruction_title) : StringDecoder.decode(1896);
    }

    public void setListener(ChartCloseListener listener) {
        this.listener = listener;
    }

    public interface ChartCloseListener {
        void onClose();
    }
}

/*
 * Shows one sorry screen. onCreate reads a type, a response message and an operation name from the
 * intent extras and gives them to a presenter bound to a new fragment. The fragment goes into the
 * main container and the home background is set.
 */
package com.brivarex.mobile.stocktrading.general.activity;

import android.os.Bundle;

import com.brivarex.mobile.stocktrading.general.engine.SorryPresenter;
import com.brivarex.mobile.stocktrading.general.entity.SorryType;
import com.brivarex.mobile.stocktrading.general.fragment.SorryFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.ResponseMessage;
import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.logon.support.HomeBackgroundUtil;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class SorryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra arrives as null and is passed on unchanged.
        SorryType type = (SorryType) getIntent().getSerializableExtra(FdyyJv9r.CG8wOp4p(10548));
        ResponseMessage message = (ResponseMessage) getIntent().getSerializableExtra(FdyyJv9r.CG8wOp4p(10549));
        String operation = (getIntent().getStringExtra(FdyyJv9r.CG8wOp4p(10550)));

        showSorry(type, message, operation);
        setBackgroundResourceId(HomeBackgroundUtil.getHomeBackgroundRes());
    }

    protected void showSorry(SorryType type, ResponseMessage message, String operation) {
        SorryFragment fragment = new SorryFragment();
        // The presenter is created and wired to the fragment before the navigator adds that
        // fragment into the main container.
        SorryPresenter.create(this, fragment, type, message, operation);

        new ScreenNavigator(getSupportFragmentManager()).
                add(fragment).
                into(R.id.main_container).
                commitPopTo();

    }

    @Override
    public BaseCallbacks getTrackingSource() {
        return null;
    }
}

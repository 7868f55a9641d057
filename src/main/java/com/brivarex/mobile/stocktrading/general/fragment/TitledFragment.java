package com.brivarex.mobile.stocktrading.general.fragment;

import com.brivarex.mobile.stocktrading.general.activity.TransitionActivity;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.FdyyJv9r;

/**
 * A fragment that passes its confirm text and icon setting to a {@link TransitionActivity}
 */

public abstract class TitledFragment extends ActionBarFragment {

    public abstract void onBackPressed();

    @Override
    public void onResume() {
        super.onResume();
        // Only a TransitionActivity host receives the title and icon; other hosts are left as they
        // are.
        android.support.v4.app.FragmentActivity activity = getActivity();
        if(activity instanceof TransitionActivity){
            TransitionActivity transitionActivity = (TransitionActivity)activity;
            transitionActivity.setConfirmText(getTitle());
            transitionActivity.setConfirmVisibility(getIconRes());
        }
    }



    /**
     * Get the title of the fragment
     *
     * @return the title
     */
    public String getTitle() {
        // When getContext() is null, a fixed string is returned instead of the resource text.
        if (getContext() != null) {
            return getString(R.string.common_confirm);
        } else {
            return FdyyJv9r.CG8wOp4p(10053);
        }
    }

    /**
     * To allow fragment provide setting for confirm button
     * @return
     */
    public int getIconRes(){
        // 0 is the default for fragments that do not provide an icon setting.
        return 0;
    }
}

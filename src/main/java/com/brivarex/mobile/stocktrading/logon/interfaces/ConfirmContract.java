/*
 * Same view-presenter pattern as the two-button screen, but the view offers a single action
 * listener and labels for title, message and one button text.
 */
package com.brivarex.mobile.stocktrading.logon.interfaces;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface ConfirmContract {

    public interface View2 extends BaseView<Presenter> {
        void setAction(View.OnClickListener onClickListener);

        void setLabels(String title, String message, String buttonText);

        void goBack();
    }

    public interface Presenter extends BaseCallbacks {
        void setupView();
    }
}

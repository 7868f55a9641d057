/*
 * Pairs a view that shows a title, a message and two listener-driven buttons, can show a dialog
 * fragment and can go back, with a presenter whose one added method is setupView.
 */
package com.brivarex.mobile.stocktrading.logon.interfaces;

import android.view.View;

import com.brivarex.mobile.stocktrading.general.fragment.BaseFragment;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface ButtonsContract {

    public interface View2 extends BaseView<Presenter> {
        void setTexts(String title, String message, String firstButton, String secondButton);

        void setButtons(View.OnClickListener firstListener, View.OnClickListener secondListener);

        void showDialog(BaseFragment baseFragment);

        void goBack();
    }

    public interface Presenter extends BaseCallbacks {
        void setupView();
    }
}

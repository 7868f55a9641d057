/*
 * Declares the logon screen's view and presenter. The view can switch activity, set a title, a
 * message and up to two buttons with listeners, toggle content, empty and hint states, and show or
 * hide layouts chosen by an int. The presenter takes LogonCommonRespond status codes, messages and
 * errors, and it too declares switchActivity.
 */
package com.brivarex.mobile.stocktrading.logon.interfaces;

import android.view.View;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface LogonContract {

    public interface View2 extends BaseView<Presenter> {
        void switchActivity(ILogonContract.SwitchActivity switchActivity);

        void setButton(String text, View.OnClickListener onClickListener);

        void showContent();

        void showEmpty();

        void showHint();

        void setTitle(String text);

        void setSecondButton(String text, View.OnClickListener onClickListener);

        void setMessage(String title, String message);

        void showLayout(int i);

        void hideLayout(int i);
    }

    public interface Presenter extends BaseCallbacks {
        void showStatus(LogonCommonRespond.StatusCode statusCode);

        void switchActivity(ILogonContract.SwitchActivity switchActivity);

        void showMessage(String text);

        void setupView();

        void showError(String text);
    }
}

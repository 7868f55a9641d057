package com.brivarex.mobile.stocktrading.logon.interfaces;

import android.view.View;

import com.brivarex.hsbclogon.logon.entity.LogonCommonRespond;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

/**
 * View2 shows messages, errors, dialogs, text and the loading state for a logon step. Presenter
 * takes input, results, status codes and switch requests.
 */
public interface LogonContract {

    public interface View2 extends BaseView<Presenter> {
        void switchTo(ILogonContract.SwitchActivity switchActivity);

        void showMessage(String text, View.OnClickListener onClickListener);

        void showLoading();

        void hideLoading();

        void clearInput();

        void showText(String text);

        void showError(String text, View.OnClickListener onClickListener);

        void showDialog(String title, String message);

        void showTitleRes(int i);

        void showMessageRes(int i);
    }

    public interface Presenter extends BaseCallbacks {
        void handleStatusCode(LogonCommonRespond.StatusCode statusCode);

        void switchTo(ILogonContract.SwitchActivity switchActivity);

        void onInput(String text);

        void start();

        void onResult(String text);
    }
}

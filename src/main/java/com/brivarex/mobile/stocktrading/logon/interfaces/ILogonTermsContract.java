package com.brivarex.mobile.stocktrading.logon.interfaces;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;

/**
 * Contract of the terms screens: a stack of web or asset pages with an optional agree switch.
 */
public interface ILogonTermsContract {

    interface LogonTermsView extends BaseView<LogonTermsPresenter> {
        void loadUrl(String url);

        void showAssetPage(String page, String title);

        void setActionBar(HsbcActionBar.BaseBuilder builder);

        void setPageTitle(String title);

        void setCloseable(boolean closeable);

        void setAgreeChecked(boolean checked);

        void showSwitchButton();

        void selectAgreeButton();

        void lockSwitchButton();

        void showHint();

        void showEmpty();

        void close();
    }

    interface LogonTermsPresenter extends BaseCallbacks {
        void pushStoredInformation();

        void updateTitle();

        boolean goBack();

        void onStart();

        void setupView();

        void setAgreed(boolean agreed);

        void onAgree();

        void showCloseable();

        void showTitle();
    }

    /**
     * Told when the user accepts the terms.
     */
    interface TermsListener {
        void onAccepted();
    }
}

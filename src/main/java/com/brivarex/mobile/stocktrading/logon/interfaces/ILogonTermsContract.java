package com.brivarex.mobile.stocktrading.logon.interfaces;

import com.brivarex.mobile.stocktrading.general.interfaces.ToolbarHolder;

/**
 * Contract of the terms screens: a stack of web or asset pages with an optional agree switch.
 */
public interface ILogonTermsContract {

    interface LogonTermsView extends ToolbarHolder.ToolbarPresenter {
        /**
         * Sets the client of the web view; the flag decides whether loading is shown.
         */
        void setupWebViewClient(boolean showLoader);

        void runScriptWithFlag(boolean flag);

        void runFirstScript();

        void runSecondScript();

        void runThirdScript();

        void runFourthScript();

        void scrollToTop();
    }

    interface LogonTermsPresenter extends ToolbarHolder.ToolbarCallbacks {
        void pushStoredInformation();

        void setAgreed(boolean agreed);

        void onAgree();
    }

    /**
     * Told when the user accepts the terms.
     */
    interface TermsListener {
        void onAccepted();
    }
}

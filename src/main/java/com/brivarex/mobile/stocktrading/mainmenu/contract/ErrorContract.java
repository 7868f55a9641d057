/*
 * Pairs an error screen view, typed by its presenter, with a presenter that receives the user's
 * retry and cancel choices.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface ErrorContract {
    interface ErrorView extends BaseView<ErrorPresenter> {
    }

    interface ErrorPresenter extends BaseCallbacks {

        void onRetry();
        void onCancel();
    }
}

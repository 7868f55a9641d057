/*
 * Pairs a presenter that adds nothing to the shared callbacks with a view that is typed to that
 * presenter.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

public interface BaseContract {

    interface BasePresenter extends BaseCallbacks {

    }

    interface BaseView extends com.brivarex.mobile.stocktrading.general.interfaces.BaseView<BasePresenter> {

    }
}

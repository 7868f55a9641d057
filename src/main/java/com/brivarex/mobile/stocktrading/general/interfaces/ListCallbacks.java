/*
 * Groups empty list interfaces; ListPresenter extends the raw BaseView type.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

public interface ListCallbacks {

    interface ListPresenter extends BaseView {

    }

    interface ListItemCallbacks extends BaseCallbacks {

    }
}

/*
 * Declares empty Presenter and View interfaces; View is bound to this Presenter through BaseView's
 * type parameter.
 */
package com.brivarex.mobile.stocktrading.onboarding.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface AccountSettingContracts {
    interface Presenter extends BaseCallbacks {

    }

    interface View extends BaseView<Presenter> {


    }

}

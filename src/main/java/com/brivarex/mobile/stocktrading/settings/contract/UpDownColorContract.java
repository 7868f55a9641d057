package com.brivarex.mobile.stocktrading.settings.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;

/**
 * Up/down colour setting. UpDownColorPresenter is the screen (UpDownColorFragment) and
 * UpDownColorView is the presenter (UpDownColorPresenter).
 */
public interface UpDownColorContract {

    interface UpDownColorPresenter extends BaseView<UpDownColorView> {
        void setUpDownColor(UpDownColorType upDownColorType);
    }

    interface UpDownColorView extends BaseCallbacks {
        void showColorOptions();

        void showUpDownColor(UpDownColorType upDownColorType);
    }
}

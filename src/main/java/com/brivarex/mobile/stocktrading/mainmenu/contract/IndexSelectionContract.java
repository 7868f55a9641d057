/*
 * Pairs an index selection view with a listener that is told which index the user chose,
 * identified by an integer id.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface IndexSelectionContract {

    interface IndexSelectionView extends BaseView<IndexSelectionListener> {
    }
    interface IndexSelectionListener extends BaseCallbacks {
        void onIndexSelected(int indexId);
    }
}

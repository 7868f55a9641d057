/*
 * Groups filter callbacks; IntFilter decides whether an int position is accepted.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

public interface FilterContracts {

    interface IntFilter {
        boolean accept(int pos);
    }
}

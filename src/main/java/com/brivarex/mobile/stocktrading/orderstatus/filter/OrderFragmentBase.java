/*
 * Base class for action-bar fragments, each of which must implement its own onBackPressed2.
 */
package com.brivarex.mobile.stocktrading.orderstatus.filter;

import com.brivarex.mobile.stocktrading.general.fragment.ActionBarFragment;

public abstract class OrderFragmentBase extends ActionBarFragment {
    public abstract void onBackPressed2();
}

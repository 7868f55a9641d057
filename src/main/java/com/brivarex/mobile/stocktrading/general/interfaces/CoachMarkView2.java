package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkPresenter;

/**
 * A coach mark presenter limited to CoachMarkItem types.
 */
public interface CoachMarkView2<P extends CoachMarkItem> extends CoachMarkPresenter<P> {

}

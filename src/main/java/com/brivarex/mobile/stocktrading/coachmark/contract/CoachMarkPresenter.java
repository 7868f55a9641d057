/*
 * Presenter contract, typed by its CoachMarkListener, that shows the coach mark for a given
 * CoachMarkType and hides it again.
 */
package com.brivarex.mobile.stocktrading.coachmark.contract;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

/**
 * The presenter interface of coach mark.
 */
public interface CoachMarkPresenter<T extends CoachMarkListener> extends BaseView<T> {

    void showCoachMark(CoachMarkType coachMarkType);

    void hideCoachMark();

}

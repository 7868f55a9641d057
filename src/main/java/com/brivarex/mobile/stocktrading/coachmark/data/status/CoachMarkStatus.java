/*
 * Records whether each CoachMarkType's coach mark has been shown. Queries answer through a
 * Callback that echoes the type with the flag, while saves return nothing.
 */
package com.brivarex.mobile.stocktrading.coachmark.data.status;

import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;

/**
 * The interface for coach mark status.
 */
public interface CoachMarkStatus extends BaseCallback {

    void queryStatus(CoachMarkType coachMarkType, Callback callback);

    void saveStatus(CoachMarkType coachMarkType, boolean isShown);

    interface Callback extends BaseCallback.BaseListener {

        void onStatusResult(CoachMarkType coachMarkType, boolean isShown);
    }
}

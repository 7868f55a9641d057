package com.brivarex.mobile.stocktrading.coachmark.data.status.local;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;

/**
 * The CoachMarkStore.
 */
public class CoachMarkStatusStore extends BaseRepository implements CoachMarkStatus {
    private static final int VERSION = 2;
    private static CoachMarkStatus instance;

    public static CoachMarkStatus getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CoachMarkStatusStore(context);
        }
        return instance;
    }

    protected CoachMarkStatusStore(Context context) {
        super(context);
    }

    @Override
    public void queryStatus(CoachMarkType coachMarkType, Callback callback) {
        // Without a helper the query fails through onResult, so the callback still gets exactly one
        // answer.
        if (getHelper() == null)
        {
            callback.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
            return;
        }
        int count = getHelper().getLaunchCount();
        // Reported as shown unless the mark is unshown and the launch count is at least VERSION.
        // For example, a launch count of 1 reports shown even for an unshown mark.
        callback.onStatusResult(coachMarkType, !(!getHelper().isCoachMarkShown(coachMarkType) && count >= VERSION));
    }

    @Override
    public void saveStatus(CoachMarkType coachMarkType, boolean isShown) {
        if (getHelper() == null)
        {
            // Without a helper the save is silently dropped.
            return;
        }
        getHelper().setCoachMarkShown(coachMarkType, isShown);
    }

    @Override
    public void release()
    {
        // Only clears the shared instance; the next getInstance builds a new store.
        instance = null;
    }
}

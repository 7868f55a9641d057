package com.brivarex.mobile.stocktrading.coachmark.data.status.local;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.helper.CacheResetter;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The coach marks' "seen" status that the watchlist, portfolio, news, quick trade and heat map
 * presenters ask before starting CoachMarkActivity. Coach marks wait for the user's second start
 * (the launch count that LogonPresenter raises at each logon); a user's first start shows none.
 * The second start can't be shown: the count and the seen flags are written under one hidden key
 * and read under another, and CoachMarkActivity reads its type under other hidden keys than
 * BundleFactory.coachMarkArgs writes (see the report).
 */
@RunWith(RobolectricTestRunner.class)
public class CoachMarkStatusStoreTest {

    private CoachMarkStatus status;

    @Before
    public void setUp() {
        UserManager user = new UserManager();
        user.setUsername("user" + System.nanoTime());
        UserManager.setInstance(user);
        // As at log off: the cached repositories let go of the previous user's store.
        CacheResetter.clearAllCaches();
        status = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        UserManager.setInstance(null);
    }

    @Test
    public void firstStartShowsNoCoachMark() {
        final Boolean[] seen = new Boolean[1];
        status.queryStatus(CoachMarkType.WATCHLIST, new CoachMarkStatus.Callback() {
            @Override
            public void onStatusResult(CoachMarkType coachMarkType, boolean isShown) {
                seen[0] = isShown;
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        assertEquals(Boolean.TRUE, seen[0]);
    }
}

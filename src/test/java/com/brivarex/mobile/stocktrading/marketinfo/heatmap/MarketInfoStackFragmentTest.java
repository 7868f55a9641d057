package com.brivarex.mobile.stocktrading.marketinfo.heatmap;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.brivarex.mobile.stocktrading.general.activity.BaseActivity;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.marketinfo.engine.IndicesEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14 (J46): the MARKETS tab's host as MainActivity shows it (MainActivityTest): its root
 * MarketInfoFragment starts MarketInfoEngine, which opens the first info type, the indices, as an
 * IndicesFragment run by IndicesEngine. The indices' view stops there: MarketInfoCondenseView asks
 * for the layout inflater under the hidden name FdyyJv9r.CG8wOp4p(961) and gets null. (Hosted in
 * a bare BaseActivity: in MainActivity the default PORTFOLIO page stops first, at
 * OrderStatusAccountCell's inflater.) MarketInfoEnginesTest goes on with the engines' data.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketInfoStackFragmentTest {

    /** The plainest host for a tab's stack fragment: a BaseActivity with the main container. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.main_container);
            setContentView(container);
        }

        @Override
        public BaseCallbacks getTrackingSource() {
            return null;
        }
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void marketsHostOpensTheIndicesWithTheirEngine() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        boolean stopped = false;
        for (int i = 0; i < 20; i++) {
            try {
                if (i == 0) {
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MarketInfoStackFragment()).commitNow();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                assertTrue(String.valueOf(cause), String.valueOf(cause.getMessage()).contains("\"inflater\" is null"));
                stopped = true;
            }
        }
        assertTrue("the indices' view stops at its hidden inflater name", stopped);
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().getFragments().get(0);
        assertTrue(root instanceof MarketInfoFragment);
        assertNotNull(root.getView());
        IndicesFragment indices = null;
        for (Fragment child : root.getChildFragmentManager().getFragments()) {
            if (child instanceof IndicesFragment) {
                indices = (IndicesFragment) child;
            }
        }
        assertNotNull("the first info type, the indices, is opened", indices);
        assertTrue(indices.getPresenter() instanceof IndicesEngine);
    }
}

/*
 * Full-chart variant of the long-touch screen. It reuses the parent's extras parsing and
 * enter-transition hook but shows a FullChartLongTouchFragment, bound to an OrderPresenter with
 * the same market type, price, symbol and order type.
 */
package com.brivarex.mobile.stocktrading.quote.activity;

import com.brivarex.mobile.stocktrading.general.util.ScreenNavigator;
import com.brivarex.mobile.stocktrading.quote.engine.OrderPresenter;
import com.brivarex.mobile.stocktrading.quote.fragment.FullChartLongTouchFragment;

public class QuoteFullChartLongTouchActivity extends QuoteLongTouchActivity {

    @Override
    protected void getStatusBarHeight() {
        FullChartLongTouchFragment fragment = new FullChartLongTouchFragment();
        new OrderPresenter(this, fragment, marketType, price, symbol, orderType);
        new ScreenNavigator(this).add(fragment).commitPopTo();
    }
}

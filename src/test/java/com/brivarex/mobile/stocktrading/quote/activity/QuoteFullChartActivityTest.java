package com.brivarex.mobile.stocktrading.quote.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.entity.portfolio.PortfolioOrderTypeCode;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataProxy;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;
import com.brivarex.mobile.stocktrading.quote.entity.ChartType;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.TradeType;
import com.brivarex.mobile.stocktrading.quote.fragment.FullChartLandscapeFragment;
import com.brivarex.mobile.stocktrading.quote.impl.QuoteListRepositoryImpl;
import com.brivarex.mobile.stocktrading.quote.ui.chart.Chart;
import com.brivarex.mobile.stocktrading.quote.ui.chart.ChartBuilder;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.BarRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.BaseRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.CandleStickRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.LineRenderer;
import com.brivarex.mobile.stocktrading.quote.ui.chart.renderer.VolumeRenderer;
import com.brivarex.mobile.stocktrading.search.repository.remote.RemoteSearchRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;
import security.threat.StringDecoder;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.quote.engine.QuotePresenter2Test.quoteOf;
import static com.brivarex.mobile.stocktrading.quote.engine.QuotePresenter2Test.searchUs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen chart and the long-touch order-type picker. Their callers
 * (QuoteFullChartActivity.newIntent, BundleFactory.marketOrderCodeArgs) write the extras under
 * other hidden numbers than the screens read them (5849-5853 / 5854-5861, 2655-2658 / 1198-1201),
 * so these tests start each screen with the extras under the names it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteFullChartActivityTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start("user1", "password1");
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUsername("user1");
        UserManager.getInstance().setLoggedIn(true);
    }

    @After
    public void tearDown() {
        RemoteSearchRepository.getInstance(app).release();
        QuoteListRepositoryImpl.getInstance(app).release();
        ChartDataProxy.cancelAll();
        UserManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void fullChartSwitchesPeriodAndChartType() throws Exception {
        QuoteFullChartActivity chart = openFullChart();
        assertTrue(text(chart, R.id.tvStockCode), text(chart, R.id.tvStockCode).contains("AAPL"));
        assertEquals("Apple Inc", text(chart, R.id.tvStockName));
        assertEquals(ChartPeriodType.OneDay.getDisplayString(app), text(chart, R.id.tvTimeType));

        // The period picker lists the US periods; the second one is five days.
        chart.findViewById(R.id.timeType).performClick();
        pick(1);
        assertEquals(ChartPeriodType.FiveDays.getDisplayString(app), text(chart, R.id.tvTimeType));
        assertEquals(ChartPeriodType.FiveDays.getDisplayHeader(app, MarketType.US), text(chart, R.id.tvYAxisHeader));
    }

    @Test
    public void renderersDrawAndHitTestThePoints() throws Exception {
        QuoteFullChartActivity activity = openFullChart();
        // The server can't chart AAPL (the request's parameters don't reach it), so the points are given here.
        ChartData.Result result = new ChartData.Result();
        result.fieldedDataList = new ArrayList<>();
        for (double[] p : new double[][]{{186.0, 188.5, 185.2, 187.1}, {187.1, 190.2, 186.9, 189.9}, {189.9, 191.0, 188.4, 189.3}}) {
            ChartData.Result.Data point = new ChartData.Result.Data();
            point.open = p[0];
            point.high = p[1];
            point.low = p[2];
            point.close = p[3];
            point.volume = 0.0;
            result.fieldedDataList.add(point);
        }
        ChartData data = new ChartData();
        data.resultList = Collections.singletonList(result);
        // What ChartPresenter hands the screen once the points are loaded, as a candlestick chart.
        // (No traded volume: a volume label divides by NumberFormatter's base, the hidden number
        // 5353, and throws for any volume above 1.)
        activity.findViewById(R.id.chartType).performClick();
        pick(ChartType.Candlestick.ordinal());
        assertEquals(app.getString(R.string.chart_type_candlestick), text(activity, R.id.tvChartType));
        ((FullChartLandscapeFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .showChartData(data, ChartPeriodType.FiveDays, true, null, false);
        Chart chart = activity.findViewById(R.id.chFullChart);
        layout(activity.findViewById(android.R.id.content), 1920, 1080);
        assertTrue(chart.getChartMax() >= 191.0 && chart.getChartMin() <= 185.2);

        // Touching a point shows its values in the touch header and the cross; lifting hides them.
        touch(chart, MotionEvent.ACTION_DOWN, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullChartHeaderOnTouch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scvSelectedCrossView).getVisibility());
        touch(chart, MotionEvent.ACTION_UP, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullChartHeader).getVisibility());

        // From the chart: a touch held five seconds opens the long-touch order-type picker.
        touch(chart, MotionEvent.ACTION_DOWN, 110);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(QuoteFullChartLongTouchActivity.class.getName(), picker.getComponent().getClassName());
    }

    /** A chart built before any points are given (the x axis set, no values) still lays out and draws its empty axes. */
    @Test
    public void chartWithoutValuesDraws() {
        Chart chart = new Chart(app);
        new ChartBuilder(app).setMarketTypeAndTitle(MarketType.US, ChartPeriodType.FiveDays.getXAxisFormat(app))
                .build(chart, ChartType.Line);
        layout(chart, 1920, 1080);
        chart.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
        assertEquals(0, chart.getChartMax(), 0);
    }

    /**
     * A period without points: touching its chart, of each type, selects nothing. Gaps (a point without close or
     * volume) are left out of the ranges and select nothing; the line marks a gap at the top.
     */
    @Test
    public void renderersTolerateEmptyAndMissingPoints() throws Exception {
        QuoteFullChartActivity activity = openFullChart();
        ChartData data = new ChartData();
        data.resultList = Collections.singletonList(new ChartData.Result());
        data.resultList.get(0).fieldedDataList = new ArrayList<>();
        for (ChartType type : ChartType.values()) {
            activity.findViewById(R.id.chartType).performClick();
            pick(type.ordinal());
            ((FullChartLandscapeFragment) activity.getSupportFragmentManager().getFragments().get(0))
                    .showChartData(data, ChartPeriodType.FiveDays, true, null, false);
            layout(activity.findViewById(android.R.id.content), 1920, 1080);
            touch(activity.findViewById(R.id.chFullChart), MotionEvent.ACTION_DOWN, 2);
            assertEquals(type.name(), View.GONE, activity.findViewById(R.id.scvSelectedCrossView).getVisibility());
            touch(activity.findViewById(R.id.chFullChart), MotionEvent.ACTION_UP, 2);
        }

        ChartData.Result.Data gap = new ChartData.Result.Data();
        gap.high = 190.2;
        gap.low = 186.9;
        List<ChartData.Result.Data> gaps = Collections.singletonList(gap);
        for (BaseRenderer renderer : new BaseRenderer[]{new BarRenderer(app), new CandleStickRenderer(app)}) {
            assertEquals(Double.MIN_VALUE, renderer.computeRange(gaps).max, 0);
            assertNull(renderer.hitTest(0, 0, 0, gaps));
        }
        assertEquals(0, new LineRenderer(app).hitTest(0, 0, 0, gaps).y, 0);
        assertEquals(Double.MIN_VALUE, new VolumeRenderer(app).computeRange(gaps).max, 0);
    }

    @Test
    public void longTouchReturnsTheChosenTradeType() throws Exception {
        Intent intent = new Intent(app, QuoteLongTouchActivity.class)
                .putExtra(StringDecoder.decode(1198), MarketType.HONG_KONG)
                .putExtra(StringDecoder.decode(1199), new BigDecimal("62.45"))
                .putExtra(StringDecoder.decode(1200), PortfolioOrderTypeCode.L)
                .putExtra(StringDecoder.decode(1201), "HKD");
        QuoteLongTouchActivity touch = Robolectric.buildActivity(QuoteLongTouchActivity.class, intent).setup().get();
        settle(20);
        // The fragment is shown once the enter transition ends.
        assertEquals(app.getString(PortfolioOrderTypeCode.L.getDisplayRes()), text(touch, R.id.tvLongTouchOrderType));
        assertEquals(app.getString(R.string.currency_hongkong_short), text(touch, R.id.tvLongTouchCurrency));

        touch.findViewById(R.id.btnLongTouchSell).performClick();
        settle(5);
        assertTrue(touch.isFinishing());
        ArrayList<Object> result = new ArrayList<>();
        Bundle data = shadowOf(touch).getResultIntent().getExtras();
        data.keySet().forEach(key -> result.add(data.get(key)));
        assertTrue(String.valueOf(result), result.contains(TradeType.Sell) && result.contains(new BigDecimal("62.45"))
                && result.contains(PortfolioOrderTypeCode.L));
    }

    /** The full chart of AAPL; the user is signed on, so its coach-mark check (none yet) sets up the controls. */
    private QuoteFullChartActivity openFullChart() throws InterruptedException {
        Stock apple = searchUs(app, "AAPL");
        Bundle extras = new Bundle();
        extras.putSerializable(StringDecoder.decode(5854), apple);
        extras.putSerializable(StringDecoder.decode(5855), apple);
        extras.putSerializable(StringDecoder.decode(5856), MarketType.US);
        extras.putSerializable(StringDecoder.decode(5857), MarketType.US);
        QuoteDetail quote = quoteOf(app, "AAPL");
        extras.putSerializable(StringDecoder.decode(5858), quote);
        extras.putSerializable(StringDecoder.decode(5859), quote);
        QuoteFullChartActivity chart = Robolectric.buildActivity(QuoteFullChartActivity.class,
                new Intent(app, QuoteFullChartActivity.class).putExtras(extras)).setup().get();
        settle(20);
        return chart;
    }

    /** Clicks the row of the shown drop-down picker. */
    private static void pick(int row) throws InterruptedException {
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rvContent);
        layout(rows, 1080, 1920);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle(10);
    }

    /** Touches the middle of the chart, then runs the looper that many 50 ms steps. */
    private static void touch(View chart, int action, int steps) throws InterruptedException {
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, chart.getWidth() / 2f, chart.getHeight() / 2f, 0));
        settle(steps);
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}

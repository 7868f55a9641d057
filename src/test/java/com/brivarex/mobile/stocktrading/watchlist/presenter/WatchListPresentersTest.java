package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.brivarex.mobile.stocktrading.general.engine.database.DAODatabaseHelper;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.CacheResetter;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListApi;
import com.brivarex.mobile.stocktrading.quote.api.QuoteListPager;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteListRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteList;
import com.google.gson.JsonSyntaxException;
import com.brivarex.mobile.stocktrading.watchlist.adapter.WatchListEditAdapter;
import com.brivarex.mobile.stocktrading.watchlist.contract.AddToWatchlistContract;
import com.brivarex.mobile.stocktrading.watchlist.contract.DetailContract;
import com.brivarex.mobile.stocktrading.watchlist.contract.ReorderContract;
import com.brivarex.mobile.stocktrading.watchlist.contract.SelectListContract;
import com.brivarex.mobile.stocktrading.watchlist.contract.WatchListContract;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenter;
import com.brivarex.mobile.stocktrading.watchlist.data.source.WatchlistPresenterProxy;
import com.brivarex.mobile.stocktrading.watchlist.datastore.WatchListSelectDao;
import com.brivarex.mobile.stocktrading.watchlist.entity.AddToWatchlistErrorType;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.SelectWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.WatchListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static com.brivarex.mobile.stocktrading.TestCalls.listener;
import static com.brivarex.mobile.stocktrading.TestCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The watchlist presenters with the app's own local database and the server stand-in, one level
 * below the screens: the screens first query the database by hidden column names (see README),
 * so they show no lists; what the presenters write and the quotes they fetch run.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListPresentersTest {

    private Application app;
    private Map<String, Object[]> calls;
    /** The presenters hold their views weakly: the test keeps them. */
    private final List<Object> views = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUsername("user1");
        CacheResetter.clearAllCaches();
        calls = new ConcurrentHashMap<>();
    }

    @After
    public void tearDown() {
        CacheResetter.clearAllCaches();
        UserManager.getInstance().clear();
    }

    private <T> T view(Class<T> type) {
        T view = listener(type, calls);
        views.add(view);
        return view;
    }

    private SelectWatchListData stored(int id) throws Exception {
        return rows(SelectWatchListData.class, "watchListId", id).get(0);
    }

    private <T> List<T> rows(Class<T> table, String column, Object value) throws Exception {
        return ((DAODatabaseHelper) DatabaseInitializer.getHelper(app)).<com.j256.ormlite.dao.Dao<T, Object>, T>getDao(table).queryForEq(column, value);
    }

    private static Stock stock(String code) {
        Stock stock = new Stock();
        stock.productCode = code;
        stock.proAltNumSegList = new ArrayList<>(Arrays.asList(new Stock.ProAltNumSeg(code, "M")));
        return stock;
    }

    /** Creates a list through WatchListManagePresenter, the count of the market's lists being given. */
    private void create(String name, int existing) {
        WatchlistPresenterProxy.clearInstance();
        WatchlistPresenter dao = WatchListSelectDao.getInstance(app);
        // the counter's query names its columns by hidden strings: the count is given here, the rest is the app's DAO
        WatchlistPresenterProxy.getInstance((WatchlistPresenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WatchlistPresenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("searchIndexByMarket")) {
                        ((WatchlistPresenter.PositionCallback) args[2]).onIndexLoaded(existing);
                        return null;
                    }
                    return method.invoke(dao, args);
                }));
        calls.clear();
        new WatchListManagePresenter(app, view(SelectListContract.WatchListManageView.class), MarketType.HONG_KONG)
                .showAddedResult(name, existing + 1, MarketType.HONG_KONG);
    }

    /**
     * Creating watchlists: a list is created under the limit; a tenth existing list refuses an
     * eleventh; a duplicate name is refused; the created list is set as the market's default.
     */
    @Test
    public void createRespectsLimitOfTenAndUniqueNames() throws Exception {
        create("Banks", 9);
        SelectWatchListData created = (SelectWatchListData) waitFor(calls, "selectList", "showErrorMessage")[0];
        assertEquals("Banks", stored(created.watchListId).watchListName);

        create("Eleventh", 10);
        assertEquals(app.getString(R.string.watchlist_error_watchlist_exceed), waitFor(calls, "showErrorMessage")[0]);
        assertFalse(calls.containsKey("selectList"));

        create("Banks", 1);
        assertEquals(app.getString(R.string.watchlist_error_name_duplicate), waitFor(calls, "showErrorMessage")[0]);

        new WatchListManagePresenter(app, view(SelectListContract.WatchListManageView.class), MarketType.HONG_KONG).showSelectedItem(created);
        assertEquals(created, waitFor(calls, "deselectList")[0]);
        assertEquals("Banks", rows(UserDefaultWatchListData.class, "watchListId", created.watchListId).get(0).watchListName);
    }

    /** The manage-edit screen's save renames and reorders the lists in the database. */
    @Test
    public void reorderSavesNamesAndPositions() throws Exception {
        WatchListSelectDao dao = WatchListSelectDao.getInstance(app);
        SelectWatchListData first = new SelectWatchListData(app, 1, "Tech", MarketType.HONG_KONG);
        SelectWatchListData second = new SelectWatchListData(app, 2, "Energy", MarketType.HONG_KONG);
        dao.loadWatchlistDetail(first, listener(WatchlistPresenter.WatchlistLoadCallback.class, calls));
        dao.loadWatchlistDetail(second, listener(WatchlistPresenter.WatchlistLoadCallback.class, calls));

        second.watchListName = "Oil";
        ReorderContract.WatchListManageEditView view = view(ReorderContract.WatchListManageEditView.class);
        new WatchListReorderPresenter(app, view, MarketType.HONG_KONG).showReorder(Arrays.asList(second, first), new ArrayList<>());

        assertEquals("Oil", stored(second.watchListId).watchListName);
        assertEquals(Integer.valueOf(1), stored(second.watchListId).position);
        assertEquals(Integer.valueOf(2), stored(first.watchListId).position);
        assertFalse(calls.containsKey("showErrorResponse"));
    }

    /** Stocks are added to a chosen list (once each, at most 20), then reordered and one removed. */
    @Test
    public void addStocksThenReorderAndRemove() throws Exception {
        SelectWatchListData list = new SelectWatchListData(app, 1, "Mine", MarketType.HONG_KONG);
        WatchListSelectDao.getInstance(app).loadWatchlistDetail(list, listener(WatchlistPresenter.WatchlistLoadCallback.class, calls));
        for (String code : new String[]{"00005", "00700", "00941"}) {
            calls.clear();
            new WatchlistManagerPresenter(app, view(AddToWatchlistContract.WatchlistSelectionView.class),
                    MarketType.HONG_KONG, stock(code)).showTargetList(list);
            assertEquals(Arrays.asList(AddToWatchlistErrorType.SUCCESS, "Mine"), Arrays.asList(waitFor(calls, "showError")));
            list.watchListItemCount++;
        }
        new WatchlistManagerPresenter(app, view(AddToWatchlistContract.WatchlistSelectionView.class),
                MarketType.HONG_KONG, stock("00700")).showTargetList(list);
        assertEquals(AddToWatchlistErrorType.ERROR_EXIST, waitFor(calls, "showError")[0]);
        list.watchListItemCount = 20;
        new WatchlistManagerPresenter(app, view(AddToWatchlistContract.WatchlistSelectionView.class),
                MarketType.HONG_KONG, stock("00388")).showTargetList(list);
        assertEquals(AddToWatchlistErrorType.ERROR_EXCEED, waitFor(calls, "showError")[0]);

        // the edit screen saves its kept stocks in their new order and deletes the removed one
        WatchListContract.WatchlistEditView view = view(WatchListContract.WatchlistEditView.class);
        new EditWatchListPresenter(app, view, MarketType.HONG_KONG, list.watchListId, LeftButtonType.BACK)
                .showStockLists(Arrays.asList(stock("00941"), stock("00005")), Arrays.asList(stock("00700")));

        List<WatchListData> rows = rows(WatchListData.class, "watchListId", list.watchListId);
        assertEquals(2, rows.size());
        for (WatchListData row : rows) {
            assertEquals(row.productCode.equals("00941") ? 0 : 1, (int) row.position);
        }
    }

    /**
     * The edit screen's delete button on a row that is no longer in the list (its removal still
     * animating, or not yet attached) removes nothing.
     */
    @Test
    public void deleteOnARowOutOfTheListRemovesNothing() {
        WatchListEditAdapter adapter = new WatchListEditAdapter(listener(WatchListEditAdapter.OnStockRemovedListener.class, calls));
        adapter.addStocks(Arrays.asList(stock("00700")));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        row.itemView.findViewById(R.id.btnDelete).performClick();
        assertEquals(1, adapter.getStocks().size());
        assertEquals(0, adapter.getRemovedStocks().size());
        assertFalse(calls.containsKey("onStockRemoved"));
    }

    /** The landing presenter fetches the quotes of the list's stocks and pairs them for the rows. */
    @Test
    @SuppressWarnings("unchecked")
    public void landingShowsQuotesOfStocks() throws Exception {
        AppServer server = AppServer.start("user1", "password1");
        try {
            WatchListPresenter<DetailContract.WatchListView> presenter = new WatchListPresenter<>(app,
                    view(DetailContract.WatchListView.class));
            presenter.marketType = MarketType.HONG_KONG;
            presenter.loadQuotes(Arrays.asList(stock("00700"), stock("00005"), stock("09999")), true);

            try {
                waitFor(calls, "showQuotes");
            } catch (JsonSyntaxException sortOrderStop) {
                // right after the rows, the saved sort order is read: PreferenceStore parses its hidden default (5244)
            }
            List<GenericPair<Stock, QuoteDetail.PriceQuote>> pairs =
                    (List<GenericPair<Stock, QuoteDetail.PriceQuote>>) waitFor(calls, "showQuotes")[1];
            assertEquals(3, pairs.size());
            assertEquals("00700", pairs.get(0).second.symbol);
            assertEquals(0, new java.math.BigDecimal("388.20").compareTo(pairs.get(0).second.nominalPrice));
            assertNotNull(pairs.get(1).second);
            assertNull(pairs.get(2).second);
            // A pair written to a stream (GenericPair is Serializable) reads back with both values.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(pairs.get(0));
            }
            GenericPair<Stock, QuoteDetail.PriceQuote> back = (GenericPair<Stock, QuoteDetail.PriceQuote>)
                    new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertEquals("00700", back.first.getSymbol());
            assertEquals(0, new java.math.BigDecimal("388.20").compareTo(back.second.nominalPrice));
        } finally {
            server.stop();
        }
    }
    /**
     * The landing screen's table shows a row per stock with its code, price and ranges (the row layout holds the
     * views its holders look up). The window is not shown: the market tabs' indicator reads its animation values under
     * other hidden names (8319, 8320) than it wrote them, as on the search screen; the table is laid out by hand.
     */
    @Test
    public void landingTableShowsStockRows() throws Exception {
        AppServer server = AppServer.start("user1", "password1");
        try {
            android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                    com.brivarex.mobile.stocktrading.marketinfo.heatmap.MarketInfoStackFragmentTest.HostActivity.class).create().start().postCreate(null).resume().get();
            com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistLandingFragment landing =
                    new com.brivarex.mobile.stocktrading.watchlist.edit.WatchlistLandingFragment();
            WatchListPresenter<?> presenter = new WatchListPresenter<>(host, landing);
            host.getSupportFragmentManager().beginTransaction().add(R.id.main_container, landing).commitNow();
            presenter.marketType = MarketType.HONG_KONG;
            presenter.loadQuotes(Arrays.asList(stock("00700"), stock("00005")), true);
            RecyclerView table = host.findViewById(R.id.rvWatchListTable);
            for (int i = 0; i < 200 && table.getChildCount() < 3; i++) {
                try {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                } catch (JsonSyntaxException sortOrderStop) {
                    // right after the rows, the saved sort order is read: PreferenceStore parses its hidden default (5244)
                }
                Thread.sleep(20);
                table.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
                table.layout(0, 0, 1080, 1920);
            }
            assertEquals(3, table.getChildCount()); // two stocks and the disclaimer
            android.widget.TextView code = table.getChildAt(0).findViewById(R.id.tvProductCode);
            assertEquals("00700", code.getText().toString());
            assertNotNull(table.getChildAt(0).findViewById(R.id.bc52Week));
        } finally {
            server.stop();
        }
    }

    /**
     * Two overlapping quote requests of more than 20 stocks each on the shared pager (as the landing list and the
     * search cache use it): each gets its merged result once all of its own pages have answered.
     */
    @Test
    public void overlappingPagedQuoteRequestsEachComplete() {
        List<QuoteListApi.QuoteListCallback> pages = new ArrayList<>();
        QuoteListPager pager = QuoteListPager.getInstance((QuoteListApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QuoteListApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("fetchQuoteList")) {
                        pages.add((QuoteListApi.QuoteListCallback) args[1]);
                    }
                    return null;
                }));
        Map<String, Object[]> first = new ConcurrentHashMap<>();
        Map<String, Object[]> second = new ConcurrentHashMap<>();
        pager.fetchQuoteList(new QuoteListRequest(MarketType.HONG_KONG, true, codes(21)), listener(QuoteListApi.QuoteListCallback.class, first));
        pager.fetchQuoteList(new QuoteListRequest(MarketType.HONG_KONG, true, codes(30)), listener(QuoteListApi.QuoteListCallback.class, second));
        assertEquals(4, pages.size());
        // the quote service raises onStart as each page's response arrives, then hands on its quotes
        for (QuoteListApi.QuoteListCallback page : pages) {
            page.onStart();
            page.onQuoteListLoaded(new QuoteList());
        }
        assertNotNull(first.get("onQuoteListLoaded"));
        assertNotNull(second.get("onQuoteListLoaded"));
    }

    private static List<String> codes(int count) {
        return IntStream.range(1, count + 1).mapToObj(i -> String.format("%05d", i)).collect(Collectors.toList());
    }

    /**
     * The database helper without any condition: a query and a count cover the whole table, while a delete refuses
     * to run unfiltered and keeps every row.
     */
    @Test
    public void emptyConditionsQueryAllRowsAndDeleteNone() throws Exception {
        WatchListSelectDao dao = WatchListSelectDao.getInstance(app);
        dao.loadWatchlistDetail(new SelectWatchListData(app, 1, "Tech", MarketType.HONG_KONG), listener(WatchlistPresenter.WatchlistLoadCallback.class, calls));
        dao.loadWatchlistDetail(new SelectWatchListData(app, 2, "Energy", MarketType.US), listener(WatchlistPresenter.WatchlistLoadCallback.class, calls));
        DAODatabaseHelper helper = (DAODatabaseHelper) DatabaseInitializer.getHelper(app);
        Map<String, Object> none = new HashMap<>();

        List<SelectWatchListData> all = helper.query(null, none, SelectWatchListData.class);
        assertTrue(all.stream().map(list -> list.watchListName).collect(Collectors.toList()).containsAll(Arrays.asList("Tech", "Energy")));
        assertEquals(all.size(), helper.count(null, none, SelectWatchListData.class));
        assertEquals(IDatabaseHelper.RespondCode.ERROR, helper.delete(null, none, SelectWatchListData.class));
        assertEquals(all.size(), helper.count(null, none, SelectWatchListData.class));
    }
}

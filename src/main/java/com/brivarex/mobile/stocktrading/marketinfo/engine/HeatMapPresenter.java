/*
 * Drives a market heat map screen that drills from a market down through sector levels to
 * constituent stocks, and from there into a stock quote. A stack of NavigationState objects holds
 * one entry per level. Each entry keeps that level's period, sorting and already loaded items, so
 * navigateUp can redraw a parent without reloading it. selectMarket builds the root entry and
 * applyFilter pushes deeper ones. loadByLevel then fetches data for the top entry through the heat
 * map service or, at level THREE, the paged sector comparison service, and feeds the result to
 * appendDataPage. The grid or list layout comes from a stored setting whose query triggers the
 * first selectMarket, and stop toggles and stores it.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatus;
import com.brivarex.mobile.stocktrading.coachmark.data.status.CoachMarkStatusProxy;
import com.brivarex.mobile.stocktrading.coachmark.data.status.local.CoachMarkStatusStore;
import com.brivarex.mobile.stocktrading.coachmark.entity.CoachMarkType;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.RecyclerViewLayoutManagerType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.adapter.HeatMapAdapter;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketInfoContract;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketSelectionContract;
import com.brivarex.mobile.stocktrading.marketinfo.service.HeatMapService;
import com.brivarex.mobile.stocktrading.marketinfo.service.HeatMapServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.service.SectorComparisonService;
import com.brivarex.mobile.stocktrading.marketinfo.service.SectorComparisonServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketHeatMapRepository;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketSectorComparisonRepository;
import com.brivarex.mobile.stocktrading.marketinfo.entity.Constlist;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapItem;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapLevel;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapPeriodType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapRankingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.HeatMapSortingType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketDataList;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketHeatMap;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketSectorComparison;
import com.brivarex.mobile.stocktrading.marketinfo.entity.TypeStringProvider;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsView;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.quote.engine.network.QuoteDetailRequest;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.quote.helper.QuoteDetailLoader;
import com.brivarex.mobile.stocktrading.settings.entity.UpDownColorType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import security.threat.FdyyJv9r;

public class HeatMapPresenter
extends BasePresenter<MarketInfoContract.MarketInfoView>
implements MarketInfoContract.MarketInfoPresenter {
    /**
     * Sorting tabs offered at the current level; selectTab indexes into it, and
     * updateSortingOptions sets it to an empty list at MarketTypeLevel, which also keeps
     * selectMarket and drillIntoLevel from loading data.
     */
    private List<HeatMapSortingType> sortingTypes;
    /**
     * Period and sort in effect; the comparator in sortItems reads both at sort time, so changing
     * them changes the next sort.
     */
    private HeatMapPeriodType periodType;
    private HeatMapSortingType sortingType;
    private HeatMapLevel heatMapLevel;
    private MarketType marketType;
    private List<HeatMapPeriodType> periodTypes;
    /**
     * The transient handles are created only in init, which does nothing when the context is null,
     * leaving them null.
     */
    private transient SettingsViewWrapper layoutTypeSetting;
    private transient HeatMapServiceProxy heatMapService;
    private transient SectorComparisonServiceProxy sectorComparisonService;
    private HeatMapRankingType rankingType;
    /**
     * One entry per level with the root at the bottom; the top entry is the current level, and the
     * many peek calls on it need at least one entry, which selectMarket pushes.
     */
    private Stack<NavigationState> navigationStack;
    private RecyclerViewLayoutManagerType layoutType;
    /**
     * Items shown at the current level, accumulated across pages; the grid span lookup reads this
     * field when asked, so it sees every change without the lookup being rebuilt.
     */
    private List<HeatMapItem> heatMapItems;
    private Integer selectedTab;
    /**
     * Next page requested from sector comparison: resetPaging sets it to 1 and each non-empty page
     * adds its reported page count.
     */
    private int pageNumber;
    /**
     * True once the user picked a period (or, below, a sort) at the current level; drillIntoLevel
     * clears both, and restoreLevelState uses them to choose between copying the choice up to the
     * parent and taking back the parent's saved choice.
     */
    private boolean periodChanged;
    private boolean sortingChanged;
    private transient CoachMarkStatusProxy coachMarkService;
    private transient MarketSelectionContract.MarketSelectionListener marketTypeListener;

    /**
     * Sets every default field before calling init, so the handles init creates are the last thing
     * assigned; no data is loaded until loadData.
     */
    public HeatMapPresenter(Context context, MarketInfoContract.MarketInfoView marketInfoView, MarketType marketType, MarketSelectionContract.MarketSelectionListener marketTypeListener) {
        super(context, marketInfoView);
        this.rankingType = HeatMapRankingType.getDefault();
        this.periodTypes = new ArrayList<HeatMapPeriodType>();
        this.sortingTypes = new ArrayList<HeatMapSortingType>();
        this.heatMapLevel = HeatMapLevel.MarketTypeLevel;
        this.sortingType = HeatMapSortingType.getDefault();
        this.periodType = HeatMapPeriodType.getDefault();
        this.navigationStack = new Stack<NavigationState>();
        this.selectedTab = null;
        this.layoutType = RecyclerViewLayoutManagerType.getDefault();
        this.heatMapItems = new ArrayList<HeatMapItem>();
        this.periodChanged = false;
        this.sortingChanged = false;
        this.marketType = marketType;
        this.marketTypeListener = marketTypeListener;
        this.init();
    }

    @Override
    public void init() {
        // Without a context no service, setting or coach mark handle is created.
        if (this.getContext() != null) {
            this.heatMapService = HeatMapServiceProxy.getInstance(MarketHeatMapRepository.getInstance(this.getContext()), MarketHeatMapRepository.getInstance(this.getContext()));
            this.sectorComparisonService = SectorComparisonServiceProxy.getInstance(MarketSectorComparisonRepository.getInstance(this.getContext()), MarketSectorComparisonRepository.getInstance(this.getContext()));
            this.layoutTypeSetting = SettingsViewWrapper.wrap(SettingsPresenter.create(this.getContext()));
            this.coachMarkService = CoachMarkStatusProxy.getInstance(CoachMarkStatusStore.getInstance(this.getContext()));
        }
    }

    @Override
    public void loadData() {
        this.getView().showMarket(this.marketType);
        this.subscribeLayoutType();
        // selectMarket assigns this.marketType, so if the layout callback runs after this point it
        // reselects the user's market rather than the constructor's one.
        if (this.marketType != UserManager.getInstance().getMarketType()) {
            this.selectMarket(UserManager.getInstance().getMarketType());
        }
    }

    private void subscribeLayoutType() {
        this.layoutTypeSetting.queryRecyclerViewLayoutType(new SettingsView.LayoutManagerTypeCallback(){

            @Override
            public void onRecyclerViewLayoutType(RecyclerViewLayoutManagerType layoutManagerType) {
                // Applies the stored layout and then rebuilds the root level; this success path is
                // where selectMarket runs for the current market.
                HeatMapPresenter.this.layoutType = layoutManagerType;
                HeatMapPresenter.this.applyLayoutType(HeatMapPresenter.this.layoutType);
                HeatMapPresenter.this.selectMarket(HeatMapPresenter.this.marketType);
            }

            @Override
            public void onFailure(String errorCode, String technicalMessage) {
                // On failure only the current layout is reapplied; no market is selected and no
                // data is loaded on this path.
                HeatMapPresenter.this.applyLayoutType(HeatMapPresenter.this.layoutType);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 resultTypeValue) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so one variable holds either; every type
     * other than GRID gets a plain vertical list.
     */
    private void applyLayoutType(RecyclerViewLayoutManagerType layoutType) {
        LinearLayoutManager layoutManager;
        switch (layoutType) {
            case GRID: {
                layoutManager = this.createGridLayoutManager(layoutType);
                break;
            }
            default: {
                layoutManager = new LinearLayoutManager(this.getContext());
                break;
            }
        }
        this.getView().setLayoutType(layoutType);
        this.getView().setLayoutManager(layoutManager);
    }

    private GridLayoutManager createGridLayoutManager(RecyclerViewLayoutManagerType layoutType) {
        // Three columns; spanCount below repeats the same count, so both must change together or
        // full-width rows will not fill the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 3);
        // Tiles take one column each; any row after the tiles spans the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position) {
                // With a null or empty list every position spans all three columns.
                if (HeatMapPresenter.this.heatMapItems == null) return this.spanCount();
                if (HeatMapPresenter.this.heatMapItems.size() == 0) return this.spanCount();
                // Positions are zero-based, so position + 1 <= n gives one column to positions 0
                // to n-1, where n is the item count plus the adapter's grid padding; for example 7
                // items with a padding of 2 give one-column cells at positions 0 to 8 and full
                // width from 9 on.
                if (position + 1 <= HeatMapPresenter.this.heatMapItems.size() + HeatMapAdapter.paddingForGrid(layoutType, HeatMapPresenter.this.heatMapItems.size())) return 1;
                return this.spanCount();
            }

            private int spanCount() {
                return 3;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public void selectTab(int newTabIndex) {
        // newTabIndex must lie within sortingTypes as last built by updateSortingOptions; picking
        // the type already in effect does nothing.
        HeatMapSortingType type = this.sortingTypes.get(newTabIndex);
        if (this.sortingType == type) return;
        this.sortingType = type;
        this.sortingChanged = true;
        TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.of(this.marketType)).eventDetails().setEventValue(this.sortingType.getTrackingName()).build().send();
        // Stored on the top state through its setter, which also sets that state's own
        // sortingChanged.
        this.navigationStack.peek().setSortingType(this.sortingType);
        // A sort change needs no reload: the loaded items are re-sorted in memory and shown again.
        this.refreshHeatMapItems();
    }

    @Override
    public void selectPeriod(HeatMapPeriodType selectedPeriodType) {
        if (this.periodType == selectedPeriodType) {
            return;
        }
        // Unlike sorting, a period change discards this level's items, both the live list and the
        // top state's cache, and restarts paging at 1 before reloading.
        this.periodChanged = true;
        this.resetPaging();
        this.navigationStack.peek().clearItems();
        this.periodType = selectedPeriodType;
        this.navigationStack.peek().setPeriodType(this.periodType);
        TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap).setThirdLevel(TrackingValueList.PageThirdLevel.Timefilter)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.of(this.marketType)).eventDetails().setEventValue(this.periodType.getTrackingName()).build().send();
        this.loadByLevel();
    }

    /**
     * Called before each fresh load of a level; an empty list and page 1 make loadSectorComparison
     * ask for the first page at offset 0.
     */
    private void resetPaging() {
        this.getView().hideLoading();
        this.heatMapItems.clear();
        this.pageNumber = 1;
    }

    private void refreshHeatMapItems() {
        this.sortItems(this.heatMapItems);
        this.getView().hideLoading();
        this.getView().showHeatMapTiles(this.heatMapItems);
    }

    @Override
    public void stop() {
        // Toggles between grid and list, reports the new value for tracking, stores it in the
        // settings and applies it to the view.
        this.layoutType = this.nextLayoutType();
        TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.of(this.marketType)).eventDetails().setEventValue(this.layoutType.getTrackingValue()).build().send();
        this.layoutTypeSetting.setRecyclerViewLayoutType(this.layoutType);
        this.applyLayoutType(this.layoutType);
    }

    /**
     * GRID becomes LINEAR; every other type, LINEAR included, becomes GRID.
     */
    private RecyclerViewLayoutManagerType nextLayoutType() {
        switch (this.layoutType) {
            case GRID: {
                return RecyclerViewLayoutManagerType.LINEAR;
            }
        }
        return RecyclerViewLayoutManagerType.GRID;
    }

    @Override
    public void refreshHeatMap() {
        // Reloads without clearing items or paging, so a loaded page is appended to what is
        // already shown; refresh below clears both first.
        this.loadByLevel();
    }

    @Override
    public void refresh() {
        this.resetPaging();
        this.navigationStack.peek().clearItems();
        this.loadByLevel();
    }

    /**
     * Pops one drill-down level and restores the parent. It returns false,
     * leaving the stack untouched, when at most the root level is on the stack, and true when a
     * level was popped.
     */
    @Override
    public boolean navigateUp() {
        if (this.navigationStack.isEmpty()) {
            return false;
        }
        // A single entry is the root built by selectMarket; popping it would leave the many peek
        // calls with an empty stack.
        if (this.navigationStack.size() <= 1) return false;
        this.navigationStack.pop();
        this.restoreLevelState();
        return true;
    }

    /**
     * Runs after the pop, so peek returns the parent level and heatMapLevel is lowered to match
     * it.
     */
    private void restoreLevelState() {
        this.heatMapLevel = this.heatMapLevel.levelDown(this.marketType);
        NavigationState parentState = this.navigationStack.peek();
        // A period chosen at the child is written into the parent's field directly, bypassing
        // setPeriodType, so the parent keeps its own periodChanged; otherwise the parent's saved
        // period and flag are taken back. Example: parent saved with period A, user picked B at
        // the child: the parent now stores B and the screen stays on B; without the child change
        // the screen returns to A.
        if (this.periodChanged) {
            parentState.periodType = this.periodType;
        } else if (parentState.periodType != null) {
            this.periodType = parentState.periodType;
            this.periodChanged = parentState.periodChanged;
        }
        // Same rule as the period above, applied to the sort.
        if (this.sortingChanged) {
            parentState.sortingType = this.sortingType;
        } else if (parentState.sortingType != null) {
            this.sortingType = parentState.sortingType;
            this.sortingChanged = parentState.sortingChanged;
        }
        // Empties the live list so restoreState refills it only from the parent's cache.
        this.resetPaging();
        this.updateTitle(parentState.heatMapItem);
        this.updateSortingOptions(this.heatMapLevel);
        this.updatePeriodOptions();
        // Back at MarketTypeLevel nothing is reloaded: a Shanghai, Shenzhen or China market
        // switches to CHINA, tells the listener and shows the China market list, and any other
        // market stops here with an empty list.
        switch (this.heatMapLevel) {
            case MarketTypeLevel: {
                switch (this.marketType) {
                    case SHANGHAI: 
                    case SHENZHEN: 
                    case CHINA: {
                        this.marketType = MarketType.CHINA;
                        if (this.marketTypeListener != null) {
                            this.marketTypeListener.onMarketSelected(this.marketType);
                        }
                        this.updateSortingOptions(this.heatMapLevel);
                        this.showSectorList(this.chinaMarketEntries());
                        return;
                    }
                }
                return;
            }
        }
        // Deeper levels are redrawn from the parent's cached page instead of a new request.
        this.restoreState(parentState);
    }

    private void restoreState(NavigationState parentState) {
        // Uses the cached update time and items, which appendDataPage stored while this level was
        // on top; a level whose load never completed shows an empty list.
        this.getView().scrollToTile(0);
        this.getView().showTitle(this.localizeName(parentState.getUpdateTime()));
        this.heatMapItems.addAll(parentState.data.getDataList());
        this.sortItems(parentState.data.getDataList());
        this.getView().showMarketData(this.marketType, parentState.data);
        this.applyLayoutType(this.layoutType);
    }

    /**
     * Returns null for an empty stack and for a top entry whose item is not a
     * MarketHeatMap.Sectors.
     */
    private String currentTrbcCode() {
        if (this.navigationStack.isEmpty()) {
            return null;
        }
        return this.navigationStack.peek().getTrbc();
    }

    private void loadHeatMap() {
        // Requests the heat map for the top level's trbc code, the current period and market; a
        // loaded map goes through appendDataPage, while error results and failures go to the view.
        this.getView().setRefreshing(true);
        this.heatMapService.loadHeatMap(this.rankingType, this.currentTrbcCode(), this.periodType, this.marketType, new HeatMapService.HeatMapCallback(){

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 resultTypeValue) {
                HeatMapPresenter.this.getView().showError(resultTypeValue);
            }

            @Override
            public void onEnd() {
                HeatMapPresenter.this.getView().setRefreshing(false);
            }

            @Override
            public void onHeatMapLoaded(MarketHeatMap heatMap) {
                HeatMapPresenter.this.appendDataPage(heatMap);
            }

            @Override
            public void onFailure(String errorCode, String technicalMessage) {
                HeatMapPresenter.this.getView().showError(errorCode, technicalMessage);
            }

            @Override
            public void onStart() {
                HeatMapPresenter.this.getView().setRefreshing(false);
            }
        });
    }

    private void loadSectorComparison() {
        this.getView().setRefreshing(true);
        NavigationState state = this.navigationStack.peek();
        // The page size is the maximum item count the last stored page of this level reported, so
        // it is 0 until a first page is cached; the offset is the count already shown, e.g. 40
        // after two pages of 20.
        int pageSize = state.getPageData().getMaxItemCount();
        int offset = this.heatMapItems.size();
        this.sectorComparisonService.loadSectorComparison(this.marketType, this.periodType, this.currentTrbcCode(), this.pageNumber, offset, pageSize, new SectorComparisonService.SectorComparisonCallback(){

            @Override
            public void onSectorComparisonLoaded(MarketSectorComparison sectorComparison) {
                // Only a non-empty result advances paging, e.g. pageNumber 1 plus a reported page
                // count of 1 gives 2; an empty one is passed on as null, which only resets scroll
                // and layout.
                if (sectorComparison.getItemCount() > 0) {
                    HeatMapPresenter.this.pageNumber += sectorComparison.getPageCount();
                    HeatMapPresenter.this.appendDataPage(sectorComparison);
                } else {
                    HeatMapPresenter.this.appendDataPage(null);
                }
            }

            @Override
            public void onFailure(String errorCode, String technicalMessage) {
                HeatMapPresenter.this.getView().showError(errorCode, technicalMessage);
            }

            @Override
            public void onEnd() {
                HeatMapPresenter.this.getView().setRefreshing(false);
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 resultTypeValue) {
                HeatMapPresenter.this.getView().showError(resultTypeValue);
            }

            @Override
            public void onStart() {
                HeatMapPresenter.this.getView().setRefreshing(false);
            }
        });
    }

    /**
     * Every call, an empty page included, scrolls to the first tile and rebuilds the layout
     * manager; a non-null page is then appended to the live list, shown with its update time, and
     * copied into the top state's cache so restoreState can replay it.
     */
    private <T extends MarketDataList> void appendDataPage(T pageData) {
        this.getView().scrollToTile(0);
        this.applyLayoutType(this.layoutType);
        if (pageData == null) {
            return;
        }
        this.heatMapItems.addAll(pageData.getDataList());
        if (pageData != null) {
            this.getView().showTitle(this.localizeName(pageData.getLastUpdateTime()));
        }
        // Only the page's own list is sorted here, not the whole accumulated list.
        this.sortItems(pageData.getDataList());
        this.getView().showMarketData(this.marketType, pageData);
        NavigationState state = this.navigationStack.peek();
        if (pageData == null) return;
        // The cache also takes the page's lastUpdateTime and maxItemCount, which becomes the page
        // size of the next sector comparison request.
        state.addItems(pageData.getDataList());
        state.updateMetadata(pageData);
    }

    /**
     * Shows the selectable China markets in place of heat map tiles.
     */
    private void showSectorList(List<TypeStringProvider> list) {
        this.getView().scrollToTile(8);
        this.getView().showItems(list);
    }

    @Override
    public void applyFilter(HeatMapItem item) {
        // At the deepest level a tap opens the stock quote; at every other level it drills one
        // level deeper.
        switch (this.heatMapLevel) {
            case THREE: {
                this.openQuoteDetail(item);
                break;
            }
            default: {
                this.drillIntoLevel(item);
            }
        }
    }

    private void drillIntoLevel(HeatMapItem item) {
        // The change flags describe the new child level, so they start false there.
        this.periodChanged = false;
        this.sortingChanged = false;
        this.heatMapLevel = this.heatMapLevel.levelUp(this.marketType);
        switch (this.heatMapLevel) {
            case THREE: {
                // Entering level THREE turns a one-day period into five days before the child
                // state captures it; other periods are kept, and the inner switch has no other
                // case to reach.
                switch (this.periodType) {
                    case oneDay: {
                        this.periodType = HeatMapPeriodType.fiveDay;
                    }
                }
            }
        }
        TrackingValueList.PageTrackingBuilder pageTrackingBuilder = null;
        // The child state keeps the tapped item, whose trbc code drives the next request, together
        // with the period and sort in force.
        NavigationState childState = new NavigationState(item, this.periodType, this.sortingType);
        this.navigationStack.add(childState);
        this.resetPaging();
        this.updateTitle(item);
        this.updateSortingOptions(this.heatMapLevel);
        this.updatePeriodOptions();
        // No load happens when the new level offers no sorting tabs.
        if (this.sortingTypes.size() > 0) {
            this.loadByLevel();
        }
        // Only levels TWO and THREE send a drill-down tracking event; other levels return without
        // one.
        switch (this.heatMapLevel) {
            case TWO: {
                pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap).setThirdLevel(TrackingValueList.PageThirdLevel.Sector);
                break;
            }
            case THREE: {
                pageTrackingBuilder = new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap).setThirdLevel(TrackingValueList.PageThirdLevel.Subsector);
            }
        }
        if (pageTrackingBuilder == null) return;
        TrackingManager.TrackingEventBuilder.from(pageTrackingBuilder).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.of(this.marketType)).eventDetails().setEventValue(item.getTitle(this.getContext())).build().send();
    }

    /**
     * Reads the heatMapLevel field, not the parameter; callers pass that same value. The selected
     * index is the position of the current sort, which is -1 when that sort is not offered, and 0
     * for an empty list.
     */
    private void updateSortingOptions(HeatMapLevel heatMapLevel) {
        switch (this.heatMapLevel) {
            case MarketTypeLevel: {
                this.sortingTypes = new ArrayList<HeatMapSortingType>();
                break;
            }
            default: {
                this.sortingTypes = HeatMapSortingType.getSortingTypeArray(this.heatMapLevel);
            }
        }
        int initialSelectedSorting = 0;
        if (this.sortingTypes.size() > 0) {
            initialSelectedSorting = this.sortingTypes.indexOf(this.sortingType);
        }
        this.getView().showSortingOptions(this.sortingTypes, this.marketType, initialSelectedSorting);
    }

    private void updateTitle(HeatMapItem item) {
        // A null item hides the coloured title header; otherwise the header shows the item's title
        // with a background chosen for the current period.
        if (item == null) {
            this.getView().setTileColor(false, null, 0, 0);
        } else {
            this.getView().setTileColor(true, item.getTitle(this.getContext()), item.getTBRCBackgroundColor(this.getContext(), this.periodType), item.getTextColor(this.getContext()));
        }
    }

    /**
     * Level THREE pages through the sector comparison service; every other level uses the heat map
     * service.
     */
    private void loadByLevel() {
        switch (this.heatMapLevel) {
            case THREE: {
                this.loadSectorComparison();
                break;
            }
            default: {
                this.loadHeatMap();
            }
        }
    }

    private void openQuoteDetail(HeatMapItem quoteData) {
        // Items the market does not allow into a quote are ignored. The cast requires level THREE
        // items to be Constlist.Item, and the Stock built from it is passed to loadDetail as an
        // extra argument and read back as args[0] when the detail arrives.
        if (quoteData.couldEnterQuote(this.marketType)) {
            TrackingManager.TrackingEventBuilder builder = TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap).setThirdLevel(TrackingValueList.PageThirdLevel.Subsector).setFourthLevel(TrackingValueList.PageFourthLevel.ConstituentStocks)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.of(this.marketType)).eventDetails();
            Constlist.Item item = (Constlist.Item)quoteData;
            builder.setEventValue(item.getProductCode()).build().send();
            final Stock stock = Stock.createStockFromMarketHeatMapData(this.marketType, item);
            QuoteDetailLoader.create(this.getView().getSelf()).loadDetail(new QuoteDetailLoader.QuoteDetailCallback(){

                @Override
                public void onDetailLoaded(QuoteDetail quoteDetail, Object ... args) {
                    Stock stock = (Stock)args[0];
                    HeatMapPresenter.this.getView().showStockQuote(HeatMapPresenter.this.marketType, stock, quoteDetail);
                }
            }, new QuoteDetailRequest(this.marketType, stock.productType, FdyyJv9r.CG8wOp4p(1229), item.getProductCode(), this.marketType.getExchangeMarketCode(), true), stock);
        }
    }

    /**
     * CHINA and ordinary markets start with an empty stack, while SHANGHAI and SHENZHEN keep
     * existing entries, so a state pushed for CHINA stays beneath theirs and navigateUp can return
     * to the China list.
     */
    private void resetToRoot() {
        switch (this.marketType) {
            case CHINA: {
                this.navigationStack.clear();
                break;
            }
            case SHANGHAI: 
            case SHENZHEN: {
                break;
            }
            default: {
                this.navigationStack.clear();
            }
        }
        this.resetPaging();
        this.pageNumber = 1;
        this.heatMapLevel = HeatMapLevel.MarketTypeLevel;
    }

    /**
     * Levels without periods leave the view's period selector untouched. A null period falls back
     * to the default, and a period not offered at this level is passed as index -1.
     */
    private void updatePeriodOptions() {
        this.periodTypes = HeatMapPeriodType.getValues(this.heatMapLevel);
        if (this.periodTypes.size() > 0) {
            int selectedIndex = 0;
            if (this.periodType == null) {
                this.periodType = HeatMapPeriodType.getDefault();
            }
            selectedIndex = this.periodTypes.indexOf(this.periodType);
            this.getView().showPeriods(selectedIndex, this.periodTypes);
        }
    }

    @Override
    public void selectMarket(MarketType marketType) {
        // Resets to the root and to the default period and sort before the listener hears of the
        // new market.
        this.marketType = marketType;
        this.resetToRoot();
        this.periodType = HeatMapPeriodType.getDefault();
        this.sortingType = HeatMapSortingType.getDefault();
        if (this.marketTypeListener != null) {
            this.marketTypeListener.onMarketSelected(this.marketType);
        }
        // CHINA stays at MarketTypeLevel, set by resetToRoot, and shows the China market list;
        // SHANGHAI and SHENZHEN first send a tracking event.
        switch (this.marketType) {
            case CHINA: {
                this.showSectorList(this.chinaMarketEntries());
                break;
            }
            case SHANGHAI: 
            case SHENZHEN: {
                TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setSecondLevel(TrackingValueList.PageSecondLevel.Heatmap)).setEventType(TrackingValueList.EventType.Click).setMarket(TrackingValueList.MarketTrackingValue.of(marketType)).eventDetails().setEventValue(FdyyJv9r.CG8wOp4p(1230) + marketType.getName(this.getContext())).build().send();
            }
            // falls through: these markets also start at level one
            default: {
                this.heatMapLevel = HeatMapLevel.ONE;
            }
        }
        this.updatePeriodOptions();
        // Each market, CHINA included, gets a root entry built from ChinaMarketItem.of for that
        // market, and that item also fills the title header.
        HeatMapItem.ChinaMarketItem chinaMarketItem = HeatMapItem.ChinaMarketItem.of(this.marketType);
        NavigationState childState = new NavigationState(chinaMarketItem, this.periodType, this.sortingType);
        this.navigationStack.add(childState);
        this.updateTitle(chinaMarketItem);
        this.updateSortingOptions(this.heatMapLevel);
        // At MarketTypeLevel the sorting list is empty, so CHINA loads no data here.
        if (this.sortingTypes.size() <= 0) return;
        this.loadByLevel();
    }

    private List<TypeStringProvider> chinaMarketEntries() {
        ArrayList<TypeStringProvider> result = new ArrayList<TypeStringProvider>();
        result.addAll(MarketType.getChinaMarket());
        return result;
    }

    /**
     * Formats an update time as last-updated text for the current market.
     */
    private String localizeName(String nameKey) {
        return DateTimeUtils.formatLastUpdated(this.getContext(), this.marketType, nameKey);
    }

    /**
     * Sorts in place in descending order: the comparator swaps its arguments, so b.compareTo(a,
     * ...) puts the greatest item first by the current sort and period. A null list is ignored.
     */
    private void sortItems(List<? extends HeatMapItem> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<HeatMapItem>(){

            @Override
            public int compare(HeatMapItem a, HeatMapItem b) {
                return b.compareTo(a, HeatMapPresenter.this.sortingType, HeatMapPresenter.this.periodType);
            }
        });
    }

    @Override
    public void showCoachmark() {
        // The status is saved as displayed before the mark is shown, so a later query that reports
        // it displayed makes the view skip it; query failures are ignored.
        this.coachMarkService.queryStatus(CoachMarkType.MARKET, new CoachMarkStatus.Callback(){

            @Override
            public void onStatusResult(CoachMarkType type, boolean displayed) {
                if (displayed) {
                    HeatMapPresenter.this.getView().skipCoachMark();
                    return;
                }
                HeatMapPresenter.this.coachMarkService.saveStatus(type, true);
                HeatMapPresenter.this.getView().showCoachMark(type);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 resultTypeValue) {
            }

            @Override
            public void onFailure(String errorCode, String technicalMessage) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {
        // A null callback is ignored; without a current market the user's market is reported
        // instead.
        if (callback == null) {
            return;
        }
        MarketType searchMarketType = this.marketType;
        if (this.marketType == null) {
            searchMarketType = UserManager.getInstance().getMarketType();
        }
        callback.onTracking(TrackingManager.TrackingEventBuilder.from(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.Market).setMarket(searchMarketType).setThirdLevel(TrackingValueList.PageThirdLevel.Heatmap)).pageDetails().setPageType(TrackingValueList.PageType.Product).contentDetails().setContentValue(new TrackingValueList.EmptyTrackingValue()).build());
    }

    /**
     * Subscribes the view to the user's up/down colour setting.
     */
    @Override
    public void onDismiss() {
        this.layoutTypeSetting.queryUpDownColor(new SettingsView.UpDownColorCallback(){

            @Override
            public void onUpDownColor(UpDownColorType upDownColor) {
                // Each reported colour type is applied to the view; failures are ignored, leaving
                // the current scheme.
                HeatMapPresenter.this.getView().setColorScheme(upDownColor);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HSBCRespond.ErrorResponse2 resultTypeValue) {
            }

            @Override
            public void onFailure(String errorCode, String technicalMessage) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Snapshot of one drill-down level: the item tapped to open it, the period and sort in force,
     * whether the user changed either at this level, and a PageData cache of the items and
     * metadata loaded there.
     */
    private static class NavigationState
    implements Serializable {
        private HeatMapItem heatMapItem;
        private HeatMapPeriodType periodType;
        private HeatMapSortingType sortingType;
        public boolean periodChanged;
        public boolean sortingChanged;
        private PageData data;

        private NavigationState(HeatMapItem heatMapItem, HeatMapPeriodType periodType, HeatMapSortingType sortingType) {
            this.periodChanged = false;
            this.sortingChanged = false;
            this.heatMapItem = heatMapItem;
            this.periodType = periodType;
            this.sortingType = sortingType;
            this.data = new PageData();
        }

        /**
         * A null list leaves the cache unchanged.
         */
        public void addItems(List<? extends HeatMapItem> topElems) {
            if (topElems == null) {
                return;
            }
            this.data.items.addAll(topElems);
        }

        public String getTrbc() {
            if (this.heatMapItem == null) {
                return null;
            }
            // Only a Sectors item carries a trbc code; any other item yields null.
            if (!(this.heatMapItem instanceof MarketHeatMap.Sectors)) return null;
            return ((MarketHeatMap.Sectors)this.heatMapItem).trbc;
        }

        /**
         * The setters mark the choice as the user's; restoreLevelState writes these fields
         * directly, so there the flag is not set.
         */
        public void setPeriodType(HeatMapPeriodType newPeriodType) {
            this.periodType = newPeriodType;
            this.periodChanged = true;
        }

        public void setSortingType(HeatMapSortingType newSortingType) {
            this.sortingType = newSortingType;
            this.sortingChanged = true;
        }

        /**
         * Clears cached items but keeps lastUpdateTime and maxItemCount, so the next sector
         * comparison request keeps its page size.
         */
        public void clearItems() {
            this.data.items.clear();
        }

        /**
         * Copies only the update time and maximum item count; items are added separately through
         * addItems.
         */
        public void updateMetadata(MarketDataList heatMap) {
            this.data.lastUpdateTime = heatMap.getLastUpdateTime();
            this.data.maxItemCount = heatMap.getMaxItemCount();
        }

        public MarketDataList getPageData() {
            return this.data;
        }

        public String getUpdateTime() {
            return this.data.lastUpdateTime;
        }

        /**
         * Cached page exposed as a MarketDataList, so restoreState can hand it to showMarketData
         * like a freshly loaded page; lastUpdateTime starts null and maxItemCount 0.
         */
        public static class PageData
        implements MarketDataList {
            public String lastUpdateTime;
            public List<HeatMapItem> items;
            public int maxItemCount;

            public PageData() {
                this.items = new ArrayList<HeatMapItem>();
                this.maxItemCount = 0;
            }

            @Override
            public String getLastUpdateTime() {
                return this.lastUpdateTime;
            }

            @Override
            public List<? extends HeatMapItem> getDataList() {
                // Returns the live list, so sorting it in restoreState reorders the cache itself.
                return this.items;
            }

            @Override
            public int getMaxItemCount() {
                return this.maxItemCount;
            }
        }

    }

}

/*
 * Coordinates a market-information screen that pairs an information type with a market tab and
 * keeps the action bar in step with both. onDestroy resets the state to the user's market and the
 * default information type, pushes the lists, titles and selection to the view, then reloads the
 * content and rebuilds the action bar. selectMarket and selectInfoType change one half of the
 * selection, notify the view, send a tracking event and rebuild the action bar through
 * clearSelection. onPause records the user's market type so that loadMarkets can switch tabs if it
 * has changed in the meantime.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.ColorAlpha;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketSelectionContract;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketInfoType;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.List;

import security.threat.StringDecoder;

public class MarketInfoEngine extends BasePresenter<MarketSelectionContract.MarketSelectionView>
        implements MarketSelectionContract.MarketSelectionPresenter {

    /**
     * Holds the parent of the chosen market where one exists, so a sub-market and its parent
     * compare as equal.
     */
    private MarketType marketType;
    /**
     * Snapshot of the user's market type taken in onPause and compared against in loadMarkets.
     */
    private MarketType userMarketType;

    private MarketInfoType marketInfoType;

    private List<MarketInfoType> marketInfoTypes;
    private List<MarketType> marketTypes;

    public MarketInfoEngine(Context context, MarketSelectionContract.MarketSelectionView marketSelectionView) {
        super(context, marketSelectionView);
    }

    @Override
    public void init() {

    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }

    @Override
    public void loadMarkets() {
        // For example, paused while the user's market was A and then changed to B elsewhere: on
        // return, B differs from the snapshot and is selected. Before any onPause the snapshot is
        // null, so any user market is selected.
        if (userMarketType != UserManager.getInstance().getMarketType()) {
            selectMarket(UserManager.getInstance().getMarketType());
        }
    }

    @Override
    public void onPause() {
        userMarketType = UserManager.getInstance().getMarketType();
    }

    @Override
    public void onDestroy() {
        // The lists and titles are pushed before setSelection so the view can find the selected
        // entries; reloadSelection then shows the content and clearSelection builds the action
        // bar.
        marketType = UserManager.getInstance().getMarketType().getParentMarketTypeIfPossible();
        marketInfoType = MarketInfoType.getDefaultMarketInfoType();

        marketInfoTypes = MarketInfoType.getMarketInfoTypeList();
        marketTypes = MarketType.getMarketTypeList(marketInfoType);

        getView().setMarketInfoTypes(marketInfoTypes);
        getView().setMarketTypes(marketTypes);

        getView().setMarketInfoTitles(MarketInfoType.getTitleResList(marketInfoTypes));
        getView().setMarketTitles(MarketType.getTitleResList(marketTypes));
        getView().setSelection(marketInfoType, marketType);

        reloadSelection();
        clearSelection();
    }

    @Override
    public void selectMarket(MarketType marketType) {
        // If it is the same market type, just return
        if (this.marketType == marketType.getParentMarketTypeIfPossible()) {
            return;
        }

        // An inaccessible market leaves all state unchanged and only shows the not-available
        // message.
        if (UserManager.getInstance().isPageAccessible(UserManager.PageType.Default, marketType, false)) {
            // Only default markets are saved as the user's market type; others change just this
            // screen.
            if (marketType.isDefaultMarket()) {
                UserManager.getInstance().setMarketType(marketType);
            }
            this.marketType = marketType.getParentMarketTypeIfPossible();
            getView().selectMarketTab(this.marketType);

            // Tracking uses the updated marketType, and clearSelection rebuilds the action bar for
            // it.
            trackMarketInfoTab();
            clearSelection();
            return;
        }
        getView().showMarketNotAvailable(marketType);
    }

    @Override
    public void selectInfoType(MarketInfoType infoType) {
        // Reselecting the current type does nothing, which avoids repeated tracking and reloads.
        if (marketInfoType == infoType) {
            return;
        }

        // The market list depends on the information type, and it is rebuilt only when switching
        // into or out of INDICES; other switches keep the current list.
        if ((marketInfoType == MarketInfoType.INDICES) ||
                (infoType == MarketInfoType.INDICES)) {
            marketTypes = MarketType.getMarketTypeList(infoType);

            getView().setMarketTypes(marketTypes);
            getView().setMarketTitles(MarketType.getTitleResList(marketTypes));
        }

        marketInfoType = infoType;

        if (marketInfoType == MarketInfoType.HEATMAP) {
            getView().setHeatmapMode(true);
        } else {
            getView().setHeatmapMode(false);
        }

        // marketInfoType is already updated here, so the refresh and help items of the rebuilt
        // action bar follow the new type.
        clearSelection();

        trackMarketInfoTab();

        getView().selectInfoTypeTab(marketInfoType);
        reloadSelection();
    }

    @Override
    public void reloadSelection() {
        // The listener rebuilds the action bar for whichever market the view reports as selected.
        getView().showMarketInfo(marketType, marketInfoType,
                new MarketSelectionContract.MarketSelectionListener() {
                    @Override
                    public void onMarketSelected(MarketType marketType) {
                        buildActionBar(marketType);
                    }
                });
    }

    @Override
    public MarketType getSelectedMarket() {
        return marketType;
    }

    @Override
    public MarketInfoType getSelectedInfoType() {
        return marketInfoType;
    }

    /**
     * Tracking
     */
    private void trackMarketInfoTab() {
        // No event is sent until both halves of the selection are set.
        if (marketInfoType == null || marketType == null) {
            return;
        }

        // The CHINA tab is not tracked.
        if (marketType != MarketType.CHINA) {
            TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageInfo(TrackingValueList.SourcePage.Market)
                    .withSecondLevel(TrackingValueList.PageSecondLevel.InformationTab))
                    .setEventType(TrackingValueList.EventType.Click)
                    .setMarketValue(TrackingValueList.MarketTrackingValue.of(marketType))
                    .withEvent()
                    .setEventName(marketInfoType.getTrackingName())
                    .build()
                    .send();
        }
    }

    /**
     * Action Bar
     */
    @Override
    public void clearSelection() {
        buildActionBar(marketType);
    }


    private void buildActionBar(MarketType marketType) {
        // Without a market no action bar is set.
        if (marketType == null) {
            return;
        }

        HsbcActionBar.NormalBuilder actionBarItems = new HsbcActionBar.NormalBuilder();

        // When there is no context, the title and accessibility labels fall back to decoded
        // strings.
        actionBarItems
                .setBackgroundColor(
                        ColorAlpha.withAlpha(ContextCompat.getColor(getContext(), R.color.hsbc_black), 0.3f))
                .setTitle(getContext() != null
                        ? getContext().getString(R.string.common_market) : StringDecoder.decode(1193));
        actionBarItems.addLeftItem(R.drawable.btn_sidemenu, getContext() != null
                        ? getContext().getString(R.string.accessibility_market_main_menu) :
                        StringDecoder.decode(1194),
                new HsbcActionBar.LeftClickAdapter() {
                    @Override
                    public void onLeftClick(View v) {
                        getView().hideMarkets();
                    }
                });

        // For example, HEATMAP with CHINA, or TOP_MOVERS with CHINA or US, gets no refresh item.
        if (!shouldHideRefresh(marketType)) {
            actionBarItems.addRightItem(
                    R.drawable.btn_general_refresh,
                    getContext() != null
                            ? getContext().getString(R.string.label_common_btn_refresh) : StringDecoder.decode(1195),
                    new HsbcActionBar.RightClickAdapter() {
                        @Override
                        public void onRightClick(View v) {
                            // The refresh item calls the view's showEmptyState.
                            getView().showEmptyState();


                        }
                    });
        }

        // The help item is added only when isHelpAvailable returns false, which happens only in
        // HEATMAP mode.
        if (!isHelpAvailable()) {
            actionBarItems.addRightItem(
                    R.drawable.ico_help,
                    getContext() != null
                            ? getContext().getString(R.string.label_common_btn_help) : StringDecoder.decode(1196),
                    new HsbcActionBar.RightClickAdapter() {
                        @Override
                        public void onRightClick(View v) {
                            getView().highlightInfoType(marketInfoType);
                        }
                    });
        }

        getView().setActionBarItems(actionBarItems);
    }

    /**
     * Checks the field marketType for null but decides on the type argument; every information
     * type other than HEATMAP and TOP_MOVERS keeps the refresh item.
     */
    private boolean shouldHideRefresh(MarketType type) {
        if (marketInfoType == null || marketType == null) {
            return false;
        }

        switch (marketInfoType) {
            case HEATMAP:
                switch (type) {
                    case CHINA:
                        return true;
                    default:
                        return false;
                }
            case TOP_MOVERS:
                switch (type) {
                    case CHINA:
                    case US:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    private boolean isHelpAvailable() {
        // True for every information type except HEATMAP, including null.
        return marketInfoType != MarketInfoType.HEATMAP;
    }

}

package com.brivarex.mobile.stocktrading.marketinfo.contract;

import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketInfoType;

import java.util.List;

/**
 * Contract for the screen that picks a market and a market info type. The listener passed to
 * showMarketContent lets the embedded content report market changes back.
 */
public interface MarketSelectionContract {
    /**
     * Listener which gets notified when another market is selected.
     */
    interface MarketSelectionListener {
        /**
         * Indicates that the user has selected another market.
         *
         * @param marketType The {@link MarketType} which has been selected.
         */
        void onMarketSelected(MarketType marketType);
    }

    /**
     * View for choosing markets and info types. The selected market and info type are held by the
     * presenter and read through getSelectedMarket and getSelectedInfoType. The highlight methods
     * show that selection on screen.
     */
    interface MarketSelectionView extends BaseView<MarketSelectionPresenter> {

        /**
         * Shows the content for the given {@link MarketType} and {@link MarketInfoType}.
         *
         * @param marketType The {@link MarketType} of the content.
         * @param infoType   The {@link MarketInfoType} of the content.
         * @param listener   The listener which gets notified about market selections.
         */
        void showMarketInfo(MarketType marketType, MarketInfoType infoType, MarketSelectionListener listener);

        /**
         * Sets the items for the action bar.
         *
         * @param builder The builder {@link HsbcActionBar.BaseBuilder} to be able to set the items.
         */
        void setActionBarItems(HsbcActionBar.BaseBuilder builder);

        /**
         * Sets the given {@link MarketInfoType} as title on the action bar.
         *
         * @param title The {@link MarketInfoType} which includes a localized title.
         */
        void selectInfoTypeTab(MarketInfoType title);

        /**
         * Shows the data which corresponds to the given {@link MarketInfoType} and the given {@link MarketType}.
         *
         * @param infoType The {@link MarketInfoType} which corresponds to the current data.
         * @param marketType The {@link MarketType} which corresponds to the current data.
         */
        void setSelection(MarketInfoType infoType, MarketType marketType);

        /**
         * Shows the given list of {@link MarketInfoType}s on the action bar as switch item.
         *
         * @param types The {@link MarketInfoType}s to show.
         */
        void setMarketInfoTypes(List<MarketInfoType> types);

        /**
         * Sets the enabled state of the switch control.
         *
         * @param enabled {@code True} to enable the switch control
         */
        void setHeatmapMode(boolean enabled);

        /**
         * Shows the titles of the info types, as string resources.
         *
         * @param colors An int array with the title resources.
         */
        void setMarketInfoTitles(int[] colors);

        /**
         * Shows the given {@link MarketType} as the selected market.
         *
         * @param id The {@link MarketType} which should be highlighted.
         */
        void selectMarketTab(MarketType id);

        /**
         * Shows the given {@link MarketInfoType} as the selected info type.
         *
         * @param id The {@link MarketInfoType} which should be highlighted.
         */
        void highlightInfoType(MarketInfoType id);

        /**
         * Shows the given list of {@link MarketType}s.
         *
         * @param items A list of {@link MarketType}s.
         */
        void setMarketTypes(List<MarketType> items);

        /**
         * Shows the titles of the market tabs, as string resources.
         *
         * @param colors A list with the title resources.
         */
        void setMarketTitles(List<Integer> colors);

        /**
         * Tells the user that the given {@link MarketType} is not available to them.
         *
         * @param marketType The {@link MarketType} which is not available.
         */
        void showMarketNotAvailable(MarketType marketType);

        /**
         * Hides the {@link MarketType}s which should be shown as tabs.
         */
        void hideMarkets();

        /**
         * Shows an empty state.
         */
        void showEmptyState();
    }

    /**
     * Has a selectMarket with the same signature as MarketTypePresenter, but does not extend that
     * interface. An implementation therefore cannot be passed where a MarketTypePresenter is
     * expected unless it declares both. reloadSelection works on the current market and info type
     * pair, and clearSelection resets that pair. onPause and onDestroy carry the view's lifecycle
     * to the presenter.
     */
    interface MarketSelectionPresenter extends BaseCallbacks {

        /**
         * Indicates that the user has selected another {@link MarketInfoType}.
         *
         * @param type The {@link MarketInfoType} which the user selected.
         */
        void selectInfoType(MarketInfoType type);

        /**
         * Indicates that the user has selected another {@link MarketType}.
         *
         * @param type The {@link MarketType} which the user selected.
         */
        void selectMarket(MarketType type);

        /**
         * Initiates the loading of the available {@link MarketType}s.
         */
        void loadMarkets();

        /**
         * Is called when the view was paused.
         */
        void onPause();

        /**
         * Is called when the view was destroyed.
         */
        void onDestroy();

        /**
         * Triggers a reloading of the current selected {@link MarketInfoType} and {@link MarketType}.
         */
        void reloadSelection();

        /**
         * @return Returns the currently selected {@link MarketType}.
         */
        MarketType getSelectedMarket();

        /**
         * @return Returns the currently selected {@link MarketInfoType}.
         */
        MarketInfoType getSelectedInfoType();

        /**
         * Clears the current selection.
         */
        void clearSelection();
    }
}

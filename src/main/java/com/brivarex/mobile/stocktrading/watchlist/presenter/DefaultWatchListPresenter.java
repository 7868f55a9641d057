/*
 * Holds a watch list's quotes, market, edit flag, selection data and delay notice, all passed to
 * the constructor, and pushes them to the view when start runs. start makes its calls in a fixed
 * order and ends by clearing any selection.
 */
package com.brivarex.mobile.stocktrading.watchlist.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.entity.GenericPair;
import com.brivarex.mobile.stocktrading.general.entity.LeftButtonType;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.Stock;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.watchlist.contract.DetailContracts;
import com.brivarex.mobile.stocktrading.watchlist.entity.schema.UserDefaultWatchListData;

import java.util.List;

public class DefaultWatchListPresenter extends WatchListPresenter<DetailContracts.DetailPresenter> implements DetailContracts.DetailView {

    /**
     * The same flag sets edit mode and is also passed to showPrompt in start.
     */
    private final Boolean showDefault;

    public DefaultWatchListPresenter(Context context, DetailContracts.DetailPresenter proxy, LeftButtonType type, MarketType marketType,
                                     Boolean showDefault, List<GenericPair<Stock, QuoteDetail.PriceQuote>> stocks, UserDefaultWatchListData selectData,
                                     String delayNotice) {
        super(context, proxy);

        // These fields are declared in the parent and are filled here before start reads
        // them.
        this.marketType = marketType;

        // The list is stored as given; start hands this one list to both setPriceQuotes and the
        // view's showQuotes.
        this.priceQuotes = stocks;
        this.showDefault = showDefault;

        this.userDefaultWatchListData = selectData;
        this.delayNotice = delayNotice;
    }

    @Override
    public void start() {

        setPriceQuotes(priceQuotes);
        setEditMode(showDefault);
        setWatchListData(userDefaultWatchListData);
        // Assumes selectData was non-null at construction, since getWatchListName is called on it
        // without a check.
        showWatchListTitle(userDefaultWatchListData.getWatchListName(getContext()));
        showPrompt(showDefault, delayNotice);

        getView().showQuotes(marketType, priceQuotes);

        updateDisclaimer(marketType);

        // Clearing runs last, after quotes and disclaimer are on screen.
        onClearSelection();
    }
}

/*
 * DetailPresenter takes the WatchListView methods bound to DetailView; DetailView takes the
 * presenter methods.
 */
package com.brivarex.mobile.stocktrading.watchlist.contract;

public interface DetailContracts {

    interface DetailPresenter extends DetailContract.WatchListView<DetailView> {
    }

    interface DetailView extends DetailContract.WatchListPresenterContract {
    }
}

package com.brivarex.mobile.stocktrading.news.contract.detail;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;

/**
 * Presenter of the news article page.
 */
public interface DetailPresenter extends BaseCallbacks {
    void init();

    /** Shows the category name as the page title. */
    void showRetry();

    /** Loads the article into the page. */
    void showEmptyState();

    /** Loads the quotes of the related stocks. */
    void hideProgress();

    /** Opens the quote of a stock given as symbol and market code. */
    void showMessage(String symbolAndMarket);

    void navigateBack();
}

/*
 * Narrows the generic portfolio contract to a screen presenter tied to a screen view that can also
 * switch to a condensed layout.
 */
package com.brivarex.mobile.stocktrading.portfolio.contract;

public interface PortfolioScreenContracts {

    interface PortfolioScreenPresenter extends PortfolioContract.PortfolioPresenter<PortfolioScreenView>{

    }

    interface PortfolioScreenView extends PortfolioContract.PortfolioView{
        void showCondensedView();
    }
}

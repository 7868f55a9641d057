package com.brivarex.mobile.stocktrading.settings.entity;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.fragment.StackFragment;
import com.brivarex.mobile.stocktrading.news.screens.NewsLandingScreen;
import com.brivarex.mobile.stocktrading.portfolio.fragment.PortfolioStackFragment;
import com.brivarex.mobile.stocktrading.settings.ui.widget.SettingsTypeRadioGroup;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;
import com.brivarex.mobile.stocktrading.watchlist.edit.WatchListFragment;

import java.util.Arrays;
import java.util.List;

import hk.com.hsbc.hsbchkeasyinvest.R;

/**
 * The main tabs a user can land on. Each page builds its tab's StackFragment.
 */
public enum AppDefaultPage implements SettingsTypeRadioGroup.Option {
    PORTFOLIO(R.string.settings_app_default_page_portfolio, TrackingValueList.SourcePage.Portfolio),
    WATCHLIST(R.string.settings_app_default_page_watchlist, TrackingValueList.SourcePage.WatchList),
    MARKETS(R.string.settings_app_default_page_markets, TrackingValueList.SourcePage.Market),
    NEWS(R.string.settings_app_default_page_news, TrackingValueList.SourcePage.News);

    private final int contentId;
    private final TrackingValueList.SourcePage sourcePage;

    AppDefaultPage(int contentId, TrackingValueList.SourcePage sourcePage) {
        this.contentId = contentId;
        this.sourcePage = sourcePage;
    }

    public static List<AppDefaultPage> getAppDefaultPageList() {
        return Arrays.asList(values());
    }

    public static AppDefaultPage getDefaultAppDefaultPage() {
        return PORTFOLIO;
    }

    public StackFragment getFragment() {
        switch (this) {
            case PORTFOLIO:
                return new PortfolioStackFragment();
            case WATCHLIST:
                return new WatchListFragment();
            case MARKETS:
                return new com.brivarex.mobile.stocktrading.marketinfo.heatmap.MarketInfoStackFragment();
            case NEWS:
                return new NewsLandingScreen();
            default:
                return null;
        }
    }

    public TrackingValueList.SourcePage getSourcePage() {
        return sourcePage;
    }

    @Override
    public String getContent(Context context) {
        return context.getString(contentId);
    }
}

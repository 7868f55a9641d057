/*
 * Connects the news category picker to its view and tracks selections. The market and the
 * initially chosen category are fixed at construction. clearCategories fills the view with that
 * market's category and subcategory lists. showCategory sends a click tracking event for the
 * picked category, then tells the view to select it. init and setTrackingCallback do nothing.
 */
package com.brivarex.mobile.stocktrading.news.presenter;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.news.contract2.NewsCategoryContract;
import com.brivarex.mobile.stocktrading.news.entity.NewsCategory;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import security.threat.StringDecoder;

public class CategoryPresenter extends BasePresenter<NewsCategoryContract.NewsCategoryPresenter> implements NewsCategoryContract.NewsCategoryView {

    private MarketType market;
    /**
     * Category given at construction. clearCategories reports this one as selected, not the one
     * last passed to showCategory, because that parameter shadows the field and the field is never
     * reassigned.
     */
    private NewsCategory category;

    public CategoryPresenter(Context context, NewsCategoryContract.NewsCategoryPresenter view, MarketType market, NewsCategory category) {
        super(context, view);
        this.market = market;
        this.category = category;
    }

    @Override
    public void init() {

    }

    @Override
    public void clearCategories() {
        // Loads the market's categories into the view. The third argument is the category to show as selected when the picker opens.
        getView().loadCategories(NewsCategory.getCategoryList(market), NewsCategory.getSubCategory(market), category);
    }

    /**
     * The tracking value is the category's localized name, which needs a Context to resolve its
     * string resource. Without a Context, a decoded fallback string is sent instead.
     */
    @Override
    public void showCategory(NewsCategory category) {
        //Tracking: News->Categories
        TrackingManager.TrackingEventBuilder.forPage(new TrackingValueList.PageTrackingBuilder(TrackingValueList.SourcePage.News)
                .setSecondLevel(TrackingValueList.PageSecondLevel.Categories))
                .setEventType(TrackingValueList.EventType.Click)
                .setMarket(TrackingValueList.MarketTrackingValue.fromMarketType(market))
                .beginEventInfo()
                .setKey(StringDecoder.decode(3001))
                .setValue(getContext() != null ? getContext().getString(category.getName()) : StringDecoder.decode(3002))
                .endEventInfo()
                .send();
        getView().selectCategory(category);
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback listener) {

    }
}

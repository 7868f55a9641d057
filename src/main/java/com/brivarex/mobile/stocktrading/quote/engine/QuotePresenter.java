/*
 * Holds a symbol, market, currency provider, visibility flag and tracking source page for a quote
 * view. When a context exists, init wraps a settings presenter created from it. The constructor
 * stores its inputs and then runs init.
 */
package com.brivarex.mobile.stocktrading.quote.engine;

import android.content.Context;

import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.quote.contract.BaseContract;
import com.brivarex.mobile.stocktrading.quote.contract.CurrencyProvider;
import com.brivarex.mobile.stocktrading.quote.contract.SymbolProvider;
import com.brivarex.mobile.stocktrading.data.source.settings.SettingsViewWrapper;
import com.brivarex.mobile.stocktrading.data.source.settings.local.SettingsPresenter;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

public class QuotePresenter extends BasePresenter<BaseContract.BaseView> implements BaseContract.BasePresenter {
    /**
     * Set only by init and only when getContext() is non-null; otherwise it stays null.
     */
    private transient SettingsViewWrapper chartRepository;

    /**
     * The initial values true and Quote are always replaced by the constructor arguments, even
     * when the sourcePage argument is null.
     */
    private boolean isVisible = true;

    private TrackingValueList.SourcePage sourcePage = TrackingValueList.SourcePage.Quote;

    private SymbolProvider stock;

    private MarketType marketType;

    private CurrencyProvider tradeStock;

    public QuotePresenter(final Context context, final BaseContract.BaseView view,
                          final SymbolProvider stock, final MarketType marketType,
                          final CurrencyProvider tradeStock, final boolean isVisible,
                          final TrackingValueList.SourcePage sourcePage) {
        super(context, view);

        this.stock = stock;
        this.marketType = marketType;
        this.tradeStock = tradeStock;
        this.isVisible = isVisible;
        this.sourcePage = sourcePage;

        init();
    }

    @Override
    public void init() {
        if (getContext() != null) {
            // Each call to init creates a new settings presenter from the context and replaces the
            // wrapper held here.
            chartRepository = SettingsViewWrapper.wrap(SettingsPresenter.create(getContext()));
        }
    }

    /**
     * Sends nothing, whereas ChartPresenter reports a page view in this method.
     */
    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback trackingCallback) {
    }
}

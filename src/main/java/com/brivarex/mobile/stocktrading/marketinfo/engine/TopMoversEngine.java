/*
 * Loads and displays top-mover lists for a market, exchange and mover type fixed at construction.
 * loadMovers shows loading, builds a request whose delay flag comes from the market type, and
 * passes the mover map or the error to the view, skipping the update when the view is gone.
 * refreshTopMovers first calls showTopMovers with no data and then reloads. onRetry builds the
 * action bar, whose back item navigates away and whose refresh item calls refreshTopMovers.
 */
package com.brivarex.mobile.stocktrading.marketinfo.engine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.ui.widget.HsbcActionBar;
import com.brivarex.mobile.stocktrading.marketinfo.contract.MarketMoversContract;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversService;
import com.brivarex.mobile.stocktrading.marketinfo.service.TopMoversServiceProxy;
import com.brivarex.mobile.stocktrading.marketinfo.repository.MarketTopMoversRepository;
import com.brivarex.mobile.stocktrading.marketinfo.engine.network.GetMarketTopMoversRequest;
import com.brivarex.mobile.stocktrading.marketinfo.entity.ExchangeType;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MarketTopMovers;
import com.brivarex.mobile.stocktrading.marketinfo.entity.MoverType;

import hk.com.hsbc.hsbchkeasyinvest.R;

import java.util.LinkedHashMap;

import security.threat.StringDecoder;

public class TopMoversEngine extends BasePresenter<MarketMoversContract.MarketMoversView>
        implements MarketMoversContract.MarketMoversPresenter {

    //<editor-fold desc="Non-serializable attributes">
    private transient TopMoversServiceProxy topMoversLoader;
    //</editor-fold>

    private static final String emptyTag = null;

    private MarketType marketType;
    private ExchangeType exchangeType;
    private MoverType moverType;

    static {
        // Runs once, when the class is initialised, so it comes before any decode call made by
        // instances of this class.
        StringDecoder.registerClass(TopMoversEngine.class);
    }

    /**
     * The three selection fields are set before init and never change afterwards, so every request
     * uses the same market, exchange and mover type.
     */
    public TopMoversEngine(Context context, MarketMoversContract.MarketMoversView topMoversView,
                           MarketType marketType, ExchangeType exchangeType, MoverType moverType) {
        super(context, topMoversView);
        this.marketType = marketType;
        this.exchangeType = exchangeType;
        this.moverType = moverType;
        init();
    }

    @Override
    public void init() {
        // The loader is created only when a context exists; loadMovers uses it without a check.
        if (getContext() != null) {
            topMoversLoader = TopMoversServiceProxy.getInstance(
                    MarketTopMoversRepository.getInstance(getContext()),
                    MarketTopMoversRepository.getInstance(getContext()));
        }
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback callback) {

    }

    @Override
    public void loadMovers() {
        getView().showLoading(true);

        // MarketType decides from the market alone whether the request asks for delayed data.
        boolean requestDelay = MarketType.isTopMoversRequestDelay(marketType);
        topMoversLoader.loadTopMovers(
                new GetMarketTopMoversRequest(exchangeType, marketType, requestDelay, moverType),
                new TopMoversService.TopMoversCallback() {
                    @Override
                    public void onResult(HSBCRespond.ErrorResponse2 errorObject) {
                        if (getView() == null)
                            return;
                        getView().showError(errorObject);
                    }

                    @Override
                    public void onEnd() {
                        if (getView() == null)
                            return;
                        getView().showLoading(false);
                    }

                    // The map keeps insertion order, so the view receives the mover types in the
                    // order the service added them.
                    @Override
                    public void onTopMoversLoaded(LinkedHashMap<MoverType, MarketTopMovers> moverResultMap) {
                        if (getView() == null || !getView().isActive())
                            return;
                        // Loaded results pass false as the last argument, while showTopMoversView
                        // passes true with a null map.
                        getView().showTopMovers(marketType, exchangeType, moverResultMap, false);
                    }

                    @Override
                    public void onFailure(String code, String description) {
                        if (getView() == null || !getView().isActive())
                            return;
                        getView().showErrorMessage(code, description);
                    }

                    @Override
                    public void onStart() {
                        // Hides the loading indicator shown at the start of loadMovers, as onEnd
                        // does.
                        if (getView() == null)
                            return;
                        getView().showLoading(false);
                    }
                });
    }

    public void showTopMoversView() {
        getView().showTopMovers(marketType, exchangeType, null, true);
    }

    public void refreshTopMovers() {
        // The view is reset with no data first and then the request is made, so a refresh starts
        // from an empty list.
        showTopMoversView();
        loadMovers();
    }

    @Override
    public void onRetry() {
        // Back navigates away and refresh reloads the list. The title requires a non-null
        // moverType.
        HsbcActionBar.NormalBuilder actionBarItems = new HsbcActionBar.NormalBuilder()
                .setLeftIcon(R.drawable.btn_general_back,
                        getContext() != null
                                ? getContext().getString(R.string.label_common_btn_back) : StringDecoder.decode(1214))
                .setRightIcon(R.drawable.btn_general_refresh,
                        getContext() != null
                                ? getContext().getString(R.string.label_common_btn_refresh) : StringDecoder.decode(1215))
                .setClickListener(new HsbcActionBar.DefaultClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        getView().navigateBack();
                    }

                    @Override
                    public void onRightClick(View v) {
                        // Refresh goes through refreshTopMovers, so the list is reset before
                        // reloading.
                        refreshTopMovers();
                    }
                })
                .setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.hsbc_black))
                .setTitle(moverType.getTitle(getContext()));

        getView().setActionBar(actionBarItems);
    }

}

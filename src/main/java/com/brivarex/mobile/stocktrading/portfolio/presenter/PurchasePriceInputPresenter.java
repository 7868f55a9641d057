/*
 * Lets the user view and save their own purchase price for one holding. start() reads the stored
 * price for the holding's product id through the repository. It passes that price to the view with
 * the holding, quote and market, or passes null when the read fails. showInputPrice() sends a
 * tracking event, then creates or updates the local price record and saves it. It reports back
 * through onPurchasePriceSaved on both success and failure. A record loaded by start() is reused
 * by later saves, so running start() first means an existing record is updated rather than
 * rebuilt.
 */
package com.brivarex.mobile.stocktrading.portfolio.presenter;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.engine.BasePresenter;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.helper.TrackingManager;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.portfolio.contract.PurchasePriceContract;
import com.brivarex.mobile.stocktrading.portfolio.repository.PurchasePriceDataSource;
import com.brivarex.mobile.stocktrading.portfolio.repository.PurchasePriceRepository;
import com.brivarex.mobile.stocktrading.portfolio.repository.database.PurchasePriceDatabaseSource;
import com.brivarex.mobile.stocktrading.portfolio.entity.CustomerPortfolio;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;
import com.brivarex.mobile.stocktrading.quote.entity.QuoteDetail;
import com.brivarex.mobile.stocktrading.tracking.TrackingValueList;

import java.math.BigDecimal;

import security.threat.FdyyJv9r;

public class PurchasePriceInputPresenter extends BasePresenter<PurchasePriceContract.PurchasePricePresenter>
        implements PurchasePriceContract.PurchasePriceView {

    private CustomerPortfolio.Holding holding;
    private QuoteDetail.PriceQuote priceQuote;
    private MarketType marketType;
    private transient PurchasePriceRepository portfolioService;
    /**
     * Null until start() loads a stored price or the first save builds one; shared by both
     * callbacks and by showInputPrice().
     */
    private CustomerInputPurchasePrice customerInputPrice;

    public PurchasePriceInputPresenter(Context context, PurchasePriceContract.PurchasePricePresenter view,
                                       CustomerPortfolio.Holding holding, QuoteDetail.PriceQuote priceQuote, MarketType marketType) {
        super(context, view);
        this.holding = holding;
        this.priceQuote = priceQuote;
        this.marketType = marketType;
        init();
    }

    @Override
    public void init() {
        // The repository and market are set only when a context exists. The market from
        // UserManager then replaces the value passed to the constructor.
        if (getContext() != null) {
            portfolioService = PurchasePriceRepository.getInstance(PurchasePriceDatabaseSource.getInstance(getContext()));
            marketType = UserManager.getInstance().getMarketType();
        }
    }

    @Override
    public void start() {
        // Progress is switched on before the fetch; the callback's onStart and onEnd both switch
        // it off.
        getView().setProgressVisible(true);
        portfolioService.fetchPurchasePrice(holding.productId, new PurchasePriceDataSource.PurchasePriceCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onPriceLoaded(CustomerInputPurchasePrice price) {
                // Kept so a later showInputPrice() edits this same record instead of creating
                // another.
                customerInputPrice = price;
                getView().onPurchasePriceEntered(holding, priceQuote, marketType, customerInputPrice.inputPrice);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Nothing stored yet: show the holding without a purchase price
                getView().onPurchasePriceEntered(holding, priceQuote, marketType, null);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }
        });
    }

    public void showInputDialog() {
        getView().onDone();
    }

    @Override
    public void setTrackingCallback(BaseCallbacks.TrackingCallback listener) {

    }

    @Override
    public void showInputPrice(BigDecimal inputPrice) {
        // Tracking for the gain/loss input result page, sent before the save starts.
        TrackingValueList.PageTracking pageTracking = new TrackingValueList.PageTracking(TrackingValueList.SourcePage.Portfolio)
                .secondLevel(TrackingValueList.PageSecondLevel.GainLossInputResult);
        // Currency label appended to the tracked price
        String localCurrency = FdyyJv9r.CG8wOp4p(4480);
        // A currency resource id of -1 keeps the default label. Any other id is resolved to text
        // through the context, with a separate fallback when no context is available.
        if (priceQuote != null && priceQuote.getCurrencyRes() != -1) {
            localCurrency = getContext() != null ? getContext().getString(priceQuote.getCurrencyRes()) : FdyyJv9r.CG8wOp4p(4481);
        }
        // The tracked value is the price text, or a fixed text when the price is null, with the
        // currency label appended directly.
        TrackingManager.TrackingEventBuilder.page(pageTracking).eventType(TrackingValueList.EventType.Click)
                .marketValue(TrackingValueList.MarketTrackingValue.of(marketType)).screen().action(FdyyJv9r.CG8wOp4p(4482))
                .value((inputPrice == null ? FdyyJv9r.CG8wOp4p(4483) : inputPrice.toString()) + localCurrency).build().send();
        // Builds a new record keyed by the holding's product id only when none was loaded or saved
        // before. Otherwise just the price changes, so the stored record's identity is kept.
        if (customerInputPrice == null) {
            customerInputPrice = new CustomerInputPurchasePrice(getContext(), holding.productId, inputPrice);
        } else {
            customerInputPrice.inputPrice = inputPrice;
        }
        getView().setProgressVisible(true);
        portfolioService.savePurchasePrice(customerInputPrice, new PurchasePriceDataSource.PurchasePriceCallback() {
            @Override
            public void onResult(HSBCRespond.ErrorResponse2 errorResponse) {
                getView().showErrorResponse(errorResponse);
            }

            @Override
            public void onEnd() {
                getView().setProgressVisible(false);
            }

            @Override
            public void onPriceLoaded(CustomerInputPurchasePrice price) {
                // Reports the presenter's own record rather than the price argument, so the view
                // receives the value just entered.
                getView().onPurchasePriceSaved(holding, customerInputPrice);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed save is reported to the view the same way as a successful one, with the
                // locally held record.
                getView().onPurchasePriceSaved(holding, customerInputPrice);
            }

            @Override
            public void onStart() {
                getView().setProgressVisible(false);
            }
        });
    }

}

/*
 * Stores and reads the purchase price a customer entered for a product in the local database,
 * scoped to the current user's uuid from UserManager. A fetch serializes the ProductId to JSON
 * with Gson and runs a named query with that JSON and the uuid, taking the first matching row. A
 * save stamps the price with the uuid and creates or updates its row. Both answer synchronously,
 * calling onEnd before onPriceLoaded or onFailure.
 */
package com.brivarex.mobile.stocktrading.portfolio.repository.database;

import android.content.Context;

import com.google.gson.Gson;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.database.DatabaseInitializer;
import com.brivarex.mobile.stocktrading.general.engine.database.IDatabaseHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.ProductId;
import com.brivarex.mobile.stocktrading.general.util.UserManager;
import com.brivarex.mobile.stocktrading.portfolio.repository.PurchasePriceDataSource;
import com.brivarex.mobile.stocktrading.portfolio.entity.schema.CustomerInputPurchasePrice;

import java.util.HashMap;

import security.threat.FdyyJv9r;

public class PurchasePriceDatabaseSource extends BaseRepository implements PurchasePriceDataSource {

    private static PurchasePriceDatabaseSource instance;

    private IDatabaseHelper database;

    private PurchasePriceDatabaseSource(Context context) {
        super(context);
        // The database helper is obtained once, at construction, from the first context passed to
        // getInstance.
        database = DatabaseInitializer.getHelper(context);
    }

    /**
     * get instance of PurchasePriceDatabaseSource
     */
    public static PurchasePriceDatabaseSource getInstance(Context context) {
        if(instance == null) {
            instance = new PurchasePriceDatabaseSource(context);

        }
        return instance;
    }

    /**
     * fetch purchase price with given productId
     */
    @Override
    public void fetchPurchasePrice(ProductId productId, PurchasePriceCallback callback) {
        Gson gson = new Gson();
        // The product is matched by its Gson JSON text rather than by individual fields.
        String json = gson.toJson(productId);
        HashMap<String,Object> parameter = new HashMap<>();
        parameter.put(FdyyJv9r.CG8wOp4p(10478), json);
        parameter.put(FdyyJv9r.CG8wOp4p(10479), UserManager.getInstance().getUuid(getContext()));

        CustomerInputPurchasePrice customerInputPurchasePrice
                = database.queryFirst(FdyyJv9r.CG8wOp4p(10480), parameter, CustomerInputPurchasePrice.class);

        // onEnd comes first; PurchasePriceRepository's batch count depends on this order.
        callback.onEnd();
        if (customerInputPurchasePrice != null){
            callback.onPriceLoaded(customerInputPurchasePrice);
        }else {
            // No matching row is reported as a failure with a fixed code and message.
            callback.onFailure(FdyyJv9r.CG8wOp4p(10481), FdyyJv9r.CG8wOp4p(10482));
        }
    }

    /**
     * save purchase price
     */
    @Override
    public void savePurchasePrice(CustomerInputPurchasePrice price, PurchasePriceCallback callback) {
        // Overwrites the uuid on the caller's object, so the saved row belongs to the current
        // user.
        price.uuid = UserManager.getInstance().getUuid(getContext());
        IDatabaseHelper.RespondCode respondCode = database.createOrUpdate(price);
        dispatchResult(respondCode, callback);

    }

    /**
     * A code other than SUCCESS or ERROR gets only onEnd, with no result callback.
     */
    void dispatchResult(IDatabaseHelper.RespondCode code, PurchasePriceCallback callback) {
        callback.onEnd();
        switch (code) {

            case SUCCESS:
                // A successful save reports a null price; callers cannot read the saved value back
                // from this call.
                callback.onPriceLoaded(null);
                break;

            case ERROR:
                callback.onFailure(FdyyJv9r.CG8wOp4p(10476), FdyyJv9r.CG8wOp4p(10477));
                break;

        }
    }

    @Override
    public void release() {
        // Clears only the singleton, so the next getInstance builds a new source and database
        // helper.
        instance = null;
    }
}

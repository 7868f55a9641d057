/*
 * Fetches promotion content and hands it to a PromotionCallback, either by queuing a GET request
 * to a content service action or, when AppConstants.enabled is set, by parsing a bundled JSON
 * asset on the calling thread. In the network path an anonymous GenericRequest relays its
 * lifecycle hooks to the callback, and the result arrives later. In the asset path the callback
 * gets onEnd and then onResult before loadPromotion returns. The class declares no fields of its
 * own, so calls are independent.
 */
package com.brivarex.mobile.stocktrading.mainmenu.data.source.impl;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.mainmenu.data.source.PromotionLoader;
import com.brivarex.mobile.stocktrading.mainmenu.entity.PromotionReponse;

import security.threat.StringDecoder;

/**
 * Loads the promotion related info from the network or from a local asset.
 */
public class PromotionRemoteLoader extends BaseRepository
        implements PromotionLoader {

    public PromotionRemoteLoader(Context context) {
        super(context);
    }

    /**
     * Holds no resources, so there is nothing to free.
     */
    @Override
    public void release() {

    }

    @Override
    public void loadPromotion(PromotionCallback promotoionCallback) {
        // The flag is negated: false selects the network request, true the local asset.
        if (!AppConstants.enabled) {
            NetworkHelper.getRequestQueue(getContext())
                    .addRequest(buildRequest(VolleyRequestMethod.GET,
                                      new ContentServiceModule(ApiAction.ContentServicePromotion.toString()),
                                      new GenericRequest(PromotionReponse.class,
                                                         ErrorResponse.class) {
                                          // API errors are dropped here, so the caller gets no
                                          // call for them from this request.
                                          @Override
                                          public void onApiError(APIError error) {

                                          }

                                          // The request's completion is relayed as the caller's
                                          // onStart, and its start, below, as the caller's onEnd.
                                          @Override
                                          public void onComplete() {
                                              promotoionCallback.onStart();
                                          }

                                          @Override
                                          public void onSuccess(Object result) {
                                              // The cast relies on the result being the
                                              // PromotionReponse type given to GenericRequest; any
                                              // other type would throw ClassCastException.
                                              onResult((PromotionReponse) result);
                                          }

                                          @Override
                                          public void onStart() {
                                              promotoionCallback.onEnd();
                                          }

                                          public void onResult(PromotionReponse result) {
                                              promotoionCallback.onResult(result);
                                          }

                                          @Override
                                          public void onRespondError(HSBCRespond.ErrorResponse2 respond) {
                                              // Error responses go to the onResult overload taking
                                              // an ErrorResponse2, which comes through
                                              // BaseListener since PromotionCallback declares only
                                              // the PromotionReponse one.
                                              promotoionCallback.onResult(respond);
                                          }
                                      }, StringDecoder.decode(6343)).setTimeoutMs(2000));
        } else {
            // The asset is read and parsed synchronously; onEnd comes before onResult and no
            // onStart is sent in this path.
            String json = AssetFileReader.readAsset(getContext(), StringDecoder.decode(6344));
            PromotionReponse response = getGson().fromJson(json, PromotionReponse.class);
            promotoionCallback.onEnd();
            promotoionCallback.onResult(response);
        }
    }
}

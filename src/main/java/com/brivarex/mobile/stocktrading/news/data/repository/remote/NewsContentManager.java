/*
 * Loads the content of one news item. The request object is serialized to JSON under a single
 * parameter. When AppConstants.enabled is false, a tagged GET request goes on the shared network
 * queue and its callbacks are forwarded to the caller's NewsContentCallback. Otherwise a bundled
 * asset is parsed and delivered at once.
 */
package com.brivarex.mobile.stocktrading.news.data.repository.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.AccountApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.news.contract.NewsContentLoader;
import com.brivarex.mobile.stocktrading.news.entity.NewsContent;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsContentRequest;

import java.util.HashMap;
import java.util.Map;

import security.threat.StringDecoder;

public class NewsContentManager extends BaseRepository implements NewsContentLoader {

    /**
     * Shared instance; release never clears it, so getInstance keeps returning the same object.
     */
    private static NewsContentManager instance = null;

    protected NewsContentManager(Context context) {
        super(context);
    }

    public static NewsContentManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewsContentManager(context);
        }
        return instance;
    }

    /**
     * Holds no resources of its own, so there is nothing to free and the static instance is kept.
     */
    @Override
    public void release() {
    }

    @Override
    public void loadContent(NewsContentRequest newsContentRequest, final NewsContentCallback contentCallback) {
        Map<String, String> params = new HashMap<>();
        // The whole request goes as one JSON string under a single key, instead of one parameter
        // per field.
        params.put(StringDecoder.decode(56), this.getGson().toJson(newsContentRequest));
        if (!AppConstants.enabled) {
            AccountApiModule accountApiModule = new AccountApiModule(ApiAction.NewsContent.toString(), APIModule.Target.NewsHeadLineAndContent, true);
            // The request is built with NewsContent.class, so onSuccess can cast the parsed
            // response to NewsContent.
            GenericRequest request = new GenericRequest(NewsContent.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object response) {
                    deliverContent((NewsContent) response);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                    // The repository type is set before forwarding, so the receiver can tell the
                    // error came from news content.
                    errorResponse.repositoryType = STMARepositoryType.NewsContent.toString();
                    contentCallback.onResult(errorResponse);
                }

                @Override
                public void onStart() {
                    contentCallback.onEnd();
                }

                @Override
                public void onComplete() {
                    contentCallback.onStart();
                }

                public void deliverContent(NewsContent newsContent) {
                    contentCallback.onContentLoaded(newsContent);
                }

                @Override
                public void onApiError(APIError apiError) {
                    // BaseRepository.handleError receives the target and repository type, so the
                    // report names the content call.
                    handleError(APIModule.Target.NewsHeadLineAndContent, apiError, STMARepositoryType.NewsContent, contentCallback);
                }
            };
            // GET request with a tag from StringDecoder; setParams attaches the JSON parameter
            // built above.
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, accountApiModule, request, StringDecoder.decode(57)).setParams(params));
        } else {
            // Serve the bundled sample response instead of calling the network
            String responseString = AssetFileReader.readAsset(getContext(), StringDecoder.decode(58));
            // The asset is parsed the same way a network response would be. Only onStart and
            // onContentLoaded are called here, with no onEnd.
            NewsContent newsContent = this.getGson().fromJson(responseString, NewsContent.class);
            contentCallback.onStart();
            contentCallback.onContentLoaded(newsContent);
        }
    }
}

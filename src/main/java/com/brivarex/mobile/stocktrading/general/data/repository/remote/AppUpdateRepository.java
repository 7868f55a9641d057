/*
 * Fetches the app version configuration: from a bundled JSON asset parsed with Gson when
 * AppConstants.enabled is true, and otherwise by queuing a GET to the content service. Instances
 * come from create or a subclass, since the constructor is protected. On the network path an
 * anonymous GenericRequest relays the parsed config to the listener through handleSuccess. It
 * sends API errors through the shared handleError with the ContentService target, and forwards
 * response errors tagged with the VersionUpdate type. release does nothing.
 */
package com.brivarex.mobile.stocktrading.general.data.repository.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.AppUpdateCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.AppVersionConfig;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;

import security.threat.FdyyJv9r;

public class AppUpdateRepository extends BaseRepository implements AppUpdateCallback {

  protected AppUpdateRepository(Context context) {
    super(context);
  }

  public static AppUpdateRepository create(Context context) {
    return new AppUpdateRepository(context);
  }

  @Override
  public void fetch(final Listener listener) {
    if (!AppConstants.enabled) {
      NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, new ContentServiceModule(ApiAction.ContentServiceAppUpdate.toString()), new GenericRequest<AppVersionConfig, ErrorResponse>(AppVersionConfig.class, ErrorResponse.class) {
        @Override
        public void onSuccess(AppVersionConfig r) {
          handleSuccess(r);
        }

        @Override
        public void onStart() {
          listener.onEnd();
        }

        @Override
        public void onComplete() {
          listener.onStart();
        }

        // A plain method on the anonymous request, not an override; onSuccess passes its result
        // through it.
        public void handleSuccess(AppVersionConfig r) {
          listener.onSuccess(r);
        }

        @Override
        public void onApiError(APIError error) {
          // With the ContentService target, a 429 falls through to NetworkHelper, while other
          // statuses reach onFailure with server fallback text.
          AppUpdateRepository.this.handleError(APIModule.Target.ContentService, error, STMARepositoryType.VersionUpdate, listener);
        }

        @Override
        public void onRespondError(HSBCRespond.ErrorResponse2 error) {
          // The type name is stored on the error object itself, so it travels with it to onResult.
          error.repositoryType = STMARepositoryType.VersionUpdate.toString();
          listener.onResult(error);
        }
      }, FdyyJv9r.CG8wOp4p(10494)));
    } else {
      // local JSON instead of a network call
      String json = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(10495));
      // The local path queues nothing and calls onStart, then onSuccess, directly on the caller's
      // thread.
      AppVersionConfig response = getGson().fromJson(json, AppVersionConfig.class);
      listener.onStart();
      listener.onSuccess(response);
    }
  }

  @Override
  public void release() {

  }
}

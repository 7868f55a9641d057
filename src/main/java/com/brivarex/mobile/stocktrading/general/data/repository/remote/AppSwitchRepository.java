/*
 * Fetches the app switch configuration, either from the content service over the network or, when
 * AppConstants.enabled is true, from a bundled JSON asset parsed with Gson. The network path
 * queues a GET request whose anonymous GenericRequest relays results to the caller's listener.
 * Successes go through handleSuccess, API errors go through the shared handleError with the
 * ContentService target, and response errors are tagged with the AppSwitch repository type.
 * release holds no resources and does nothing.
 */
package com.brivarex.mobile.stocktrading.general.data.repository.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.AppSwitchCallback;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.AppSwitchResponse;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;

import security.threat.FdyyJv9r;

public class AppSwitchRepository extends BaseRepository implements AppSwitchCallback {


  public AppSwitchRepository(Context context) {
    super(context);
  }

  @Override
  public void fetch(final Listener listener) {
    if (!AppConstants.enabled) {

      // The request gets a 1000 ms timeout; the other content service fetches set none.
      NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, new ContentServiceModule(ApiAction.ContentServiceAppSwitch.toString()), new GenericRequest<AppSwitchResponse, ErrorResponse>(AppSwitchResponse.class, ErrorResponse.class) {
        @Override
        public void onSuccess(AppSwitchResponse r) {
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

        public void handleSuccess(AppSwitchResponse r) {
          listener.onSuccess(r);
        }

        @Override
        public void onApiError(APIError error) {
          // Errors other than 429 reach the listener via onFailure with server fallback text; a
          // 429 goes to NetworkHelper.
          AppSwitchRepository.this.handleError(APIModule.Target.ContentService, error, STMARepositoryType.AppSwitch, listener);
        }

        @Override
        public void onRespondError(HSBCRespond.ErrorResponse2 error) {
          // Tags the error with the repository type name before handing it to the listener's
          // result callback.
          error.repositoryType = STMARepositoryType.AppSwitch.toString();
          listener.onResult(error);
        }
      }, FdyyJv9r.CG8wOp4p(10443)).setTimeoutMs(1000));

    } else {
      // local JSON instead of a network call
      String json = AssetFileReader.readAsset(getContext(), FdyyJv9r.CG8wOp4p(10444));
      // Runs synchronously on the caller's thread and queues no request: it parses, then calls
      // onStart and onSuccess.
      AppSwitchResponse response = getGson().fromJson(json, AppSwitchResponse.class);
      listener.onStart();
      listener.onSuccess(response);
    }
  }

  @Override
  public void release() {

  }
}

/*
 * Fetches the system maintenance configuration from the content service, always over the network,
 * unlike the app switch and update repositories, which also have a local asset path. fetch queues
 * a GET whose anonymous GenericRequest passes the parsed MaintenanceConfig to the listener. It
 * routes API errors through the shared handleError with the ContentService target, and tags
 * response errors with the Maintenance type before forwarding them. Construction goes through
 * create or a subclass, and release has nothing to free.
 */
package com.brivarex.mobile.stocktrading.general.data.repository.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.data.repository.SystemStatusCallback;
import com.brivarex.mobile.stocktrading.general.engine.network.ContentServiceModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MaintenanceConfig;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;

import security.threat.FdyyJv9r;

/**
 * Repository for system status related actions.
 */
public class SystemStatusRepository extends BaseRepository implements SystemStatusCallback {

  protected SystemStatusRepository(Context context) {
    super(context);
  }

  public static SystemStatusRepository create(Context context) {
    return new SystemStatusRepository(context);
  }

  @Override
  public void fetch(final Listener listener) {
    // No timeout is set here, and the error handler is the one the queue registers for this
    // request's tag.
    NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, new ContentServiceModule(ApiAction.ContentServiceSystemStatus.toString()), new GenericRequest<MaintenanceConfig, ErrorResponse>(MaintenanceConfig.class, ErrorResponse.class) {
      @Override
      public void onSuccess(MaintenanceConfig r) {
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

      public void handleSuccess(MaintenanceConfig r) {
        listener.onSuccess(r);
      }

      @Override
      public void onApiError(APIError error) {
        // A 429 status falls through to NetworkHelper.handleError; other statuses produce
        // onFailure with the error's own title and message, or server fallbacks.
        SystemStatusRepository.this.handleError(APIModule.Target.ContentService, error, STMARepositoryType.Maintenance, listener);
      }

      @Override
      public void onRespondError(HSBCRespond.ErrorResponse2 error) {
        // The repository type is written onto the error object before it reaches onResult.
        error.repositoryType = STMARepositoryType.Maintenance.toString();
        listener.onResult(error);
      }
    }, FdyyJv9r.CG8wOp4p(10485)));
  }

  @Override
  public void release() {

  }
}

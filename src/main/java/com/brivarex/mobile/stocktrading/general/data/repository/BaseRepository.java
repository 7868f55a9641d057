/*
 * Shared base for repositories: it holds the application context, one Gson instance and the
 * per-user preference store, and turns network failures into listener callbacks. Subclasses build
 * requests with buildRequest, where one GenericRequest object serves as both success and error
 * listener, and queue them through NetworkHelper. API errors come back through handleError. The
 * preference store is looked up for the user current at construction, and looked up again lazily
 * if the field is null.
 */
package com.brivarex.mobile.stocktrading.general.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.NetworkModule.ErrorHandler;
import com.brivarex.hsbcnetwork.general.callback.listener.RequestListener;
import com.brivarex.hsbcnetwork.volley.HSBCStringRequestBuilder;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.helper.PreferenceStore;
import com.brivarex.mobile.stocktrading.general.util.UserManager;

import hk.com.hsbc.hsbchkeasyinvest.R;

import security.threat.FdyyJv9r;

public class BaseRepository {

  private Context context;
  private Gson gson;

  protected PreferenceStore helper;

  protected BaseRepository(Context context) {
    // Keeps the application context rather than the one passed in, so the repository does not hold
    // on to the caller's context.
    this.context = context.getApplicationContext();
    gson = new Gson();
    helper = PreferenceStore.getInstance(UserManager.getCurrentUser(), context);
  }

  protected Context getContext() {
    return context;
  }

  protected Gson getGson() {
    return gson;
  }

  protected PreferenceStore getHelper() {
    // Looks the store up again for whichever user is current at call time.
    if (helper == null)
      helper = PreferenceStore.getInstance(UserManager.getCurrentUser(), getContext());
    return helper;
  }

  protected void handleError(APIModule.Target target, APIError error, STMARepositoryType type, RequestListener.ResultListener listener) {
    // For the four content targets, an error that is not 429 is reported here with a title and
    // message. A 429, and every other target, goes to NetworkHelper.handleError. Example:
    // ContentService with status 500 reaches listener.onFailure from this branch, while
    // ContentService with 429 falls through to default.
    switch (target) {
      case MarketNews:
      case Chart:
      case NewsHeadLineAndContent:
      case ContentService:
        // status 429 falls through to the generic handler
        if (429 != error.getStatusCode()) {
          if (getContext() != null) {
            String title = error.getErrorTitle(getContext());
            // A blank title or message from the error is replaced with the generic server error
            // string.
            if (TextUtils.isEmpty(title)) {
              title = getContext().getString(R.string.error_server_title);
            }
            String message = error.getErrorMessage(getContext());
            if (TextUtils.isEmpty(message)) {
              message = getContext().getString(R.string.error_server_message);
            }
            listener.onFailure(title, message);
          } else {
            listener.onFailure(FdyyJv9r.CG8wOp4p(5491), FdyyJv9r.CG8wOp4p(5492));
          }
          break;
        }
      default:
        NetworkHelper.handleError(getContext(), error, type, listener);
        break;
    }
  }

  protected HSBCStringRequestBuilder buildRequest(VolleyRequestMethod method, final APIModule module, GenericRequest request, String tag) {
    // Uses the error handler that the request queue registers for the same tag.
    return buildRequest(method, module, request, tag, NetworkHelper.getRequestQueue(getContext()).getErrorHandler(tag));
  }

  protected HSBCStringRequestBuilder buildRequest(VolleyRequestMethod method, final APIModule module, GenericRequest request, String tag, ErrorHandler errorHandler) {
    return (HSBCStringRequestBuilder) new HSBCStringRequestBuilder()
        .setBodyContentType(module.getBodyContentType())
        .setMethod(method)
        .setModule(module)
        .setListener(request)
        .setErrorListener(request)
        .setErrorHandler(errorHandler)
        .setTagName(tag);
  }

}

package com.brivarex.mobile.stocktrading.general.data.repository;

import com.brivarex.mobile.stocktrading.general.entity.AppVersionConfig;

/**
 * A callback for fetching app update config.
 */
public interface AppUpdateCallback extends BaseCallback {

  /**
   * Fetch update config.
   * @param listener callback, which will be triggered either when action success or failed.
   */
  void fetch(Listener listener);

  /**
   * Adds the typed success callback. Error and start/end callbacks are inherited from
   * BaseListener.
   */
  interface Listener extends BaseListener {
    void onSuccess(AppVersionConfig update);
  }
}

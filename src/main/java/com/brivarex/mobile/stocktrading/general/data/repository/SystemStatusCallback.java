package com.brivarex.mobile.stocktrading.general.data.repository;

import com.brivarex.mobile.stocktrading.general.entity.MaintenanceConfig;

/**
 * A callback for fetching system maintenance status.
 */
public interface SystemStatusCallback extends BaseCallback {

  /**
   * Fetch system maintenance configs.
   * @param listener callback, which will be triggered either when action success or failed.
   */
  void fetch(Listener listener);

  /**
   * The success callback carries the maintenance config. Failures arrive through the inherited
   * ResultListener methods.
   */
  interface Listener extends BaseListener {
    void onSuccess(MaintenanceConfig config);
  }

}

package com.brivarex.mobile.stocktrading.general.data.repository;

import com.brivarex.mobile.stocktrading.general.entity.AppSwitchResponse;

/**
 * A callback used for fetching app switch config.
 */
public interface AppSwitchCallback extends BaseCallback {

  /**
   * Fetch app switch config.
   * @param listener callback, which will be triggered either when action success or failed
   */
  void fetch(Listener listener);

  /**
   * Only onSuccess is declared here. The failure and lifecycle callbacks come from BaseListener
   * through ResultListener.
   */
  interface Listener extends BaseListener {
    void onSuccess(AppSwitchResponse response);
  }



}

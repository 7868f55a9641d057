package com.brivarex.mobile.stocktrading.general.data.repository;

import com.brivarex.hsbcnetwork.general.callback.listener.RequestListener;

/**
 * A base callback.
 */
public interface BaseCallback extends RequestListener {

  /**
   * A base listener for all repository callbacks.
   */
  interface BaseListener extends ResultListener {

  }
}

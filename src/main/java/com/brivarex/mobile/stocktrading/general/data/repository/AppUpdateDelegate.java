/*
 * Forwards fetch and release to a wrapped AppUpdateCallback; the public constructor and the wrap
 * factory build the same object.
 */
package com.brivarex.mobile.stocktrading.general.data.repository;

public class AppUpdateDelegate implements AppUpdateCallback {

  private AppUpdateCallback delegate;

  public AppUpdateDelegate(AppUpdateCallback delegate) {
    this.delegate = delegate;
  }

  public static AppUpdateDelegate wrap(AppUpdateCallback callback) {
    return new AppUpdateDelegate(callback);
  }

  @Override
  public void release() {
    delegate.release();
  }

  @Override
  public void fetch(Listener listener) {
    delegate.fetch(listener);
  }
}

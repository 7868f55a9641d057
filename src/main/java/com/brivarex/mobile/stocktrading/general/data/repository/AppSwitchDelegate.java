/*
 * Wraps another AppSwitchCallback and forwards fetch and release to it; instances come only from
 * wrap, because the constructor is private.
 */
package com.brivarex.mobile.stocktrading.general.data.repository;

public class AppSwitchDelegate implements AppSwitchCallback {

  private AppSwitchCallback delegate;

  private AppSwitchDelegate(AppSwitchCallback delegate) {
    this.delegate = delegate;
  }

  public static AppSwitchDelegate wrap(AppSwitchCallback callback) {
    return new AppSwitchDelegate(callback);
  }

  @Override
  public void release() {
    delegate.release();
  }

  @Override
  public void fetch(Listener listener) {
    // When the wrapped callback is null, fetch does nothing and the listener receives no callback
    // at all.
    if (delegate != null)
      delegate.fetch(listener);
  }
}

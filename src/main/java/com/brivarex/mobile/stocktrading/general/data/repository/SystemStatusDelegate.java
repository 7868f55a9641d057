/*
 * Forwards fetch and release to a wrapped SystemStatusCallback, built only through wrap; release
 * is skipped when the wrapped callback is null, while fetch calls it unconditionally.
 */
package com.brivarex.mobile.stocktrading.general.data.repository;

public class SystemStatusDelegate implements SystemStatusCallback {

  private SystemStatusCallback delegate;

  private SystemStatusDelegate(SystemStatusCallback delegate) {
    this.delegate = delegate;
  }

  public static SystemStatusDelegate wrap(SystemStatusCallback callback) {
    return new SystemStatusDelegate(callback);
  }

  @Override
  public void release() {
    if (delegate != null)
      delegate.release();
  }

  @Override
  public void fetch(Listener listener) {
    delegate.fetch(listener);
  }

}

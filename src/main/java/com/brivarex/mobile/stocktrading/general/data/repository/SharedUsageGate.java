/*
 * Process-wide singleton that forwards check, setFlag and release to the UsageGate it was first
 * created with. Later getInstance calls ignore their argument until release clears the instance.
 * Example: getInstance(a) then getInstance(b) still delegates to a.
 */
package com.brivarex.mobile.stocktrading.general.data.repository;

public class SharedUsageGate implements UsageGate {

  private static SharedUsageGate instance;

  public static SharedUsageGate getInstance(UsageGate delegate) {
    if (instance == null)
      instance = new SharedUsageGate(delegate);
    return instance;
  }

  private UsageGate delegate;
  private SharedUsageGate(UsageGate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void check(int type, Listener listener) {
    delegate.check(type, listener);
  }

  @Override
  public void setFlag(int type, boolean done) {
    delegate.setFlag(type, done);
  }

  @Override
  public void release() {
    delegate.release();
    instance = null;
  }

  public static void reset() {
    if (instance != null)
      instance.release();
  }

}

/*
 * Asks whether a numbered item type is allowed, and records a per-type done flag.
 */
package com.brivarex.mobile.stocktrading.general.data.repository;

public interface UsageGate extends BaseCallback {

  void check(int type, Listener listener);

  void setFlag(int type, boolean done);

  interface Listener extends BaseListener {
    void onResult(boolean success);
  }
}

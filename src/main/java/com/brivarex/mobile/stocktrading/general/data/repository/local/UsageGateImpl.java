/*
 * Answers checks from the per-user preference store: a type is allowed once its stored flag is
 * set, or while the stored launch count is below the type's limit. setFlag writes that flag, and
 * release only clears the cached singleton.
 */
package com.brivarex.mobile.stocktrading.general.data.repository.local;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.data.repository.UsageGate;

public class UsageGateImpl extends BaseRepository implements UsageGate {

  private static UsageGate instance;

  protected UsageGateImpl(Context context) {
    super(context);
  }


  public static UsageGate getInstance(Context context) {
    if (instance == null)
      instance = new UsageGateImpl(context);
    return instance;
  }

  private final int firstLimit = 2;
  private final int secondLimit = 3;

  /**
   * Type 1 gets a limit of 2 and every other type gets 3. With a launch count of 2, type 1 is
   * refused unless its flag is set, while type 5 is still allowed.
   */
  private int limitFor(int type) {
    if (type == 1) {
      return firstLimit;
    }
    return secondLimit;
  }

  @Override
  public void check(int type, Listener listener) {
    // Without a store, the listener gets an STO error response through onResult instead of a
    // boolean.
    if (getHelper() == null) {
      listener.onResult(new HSBCRespond.ErrorResponse2(HSBCRespond.HSBCError.STO));
      return;
    }

    // allowed when the flag is set or the launch count is still below the type's limit
    boolean result = false;
    int count = getHelper().getLaunchCount();
    boolean flagDone = getHelper().isItemEnabled(type);
    if (flagDone || count < limitFor(type)) {
      result = true;
    }
    listener.onResult(result);
  }

  @Override
  public void setFlag(int type, boolean done) {
    if (getHelper() == null) return;

    getHelper().setItemEnabled(type, done);
  }

  @Override
  public void release() {
    instance = null;
  }
}

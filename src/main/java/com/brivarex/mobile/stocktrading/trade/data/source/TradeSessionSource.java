package com.brivarex.mobile.stocktrading.trade.data.source;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;

/**
 * Declares no operations of its own. TradeSessionRepository uses only release() from BaseCallback.
 */
public interface TradeSessionSource extends BaseCallback {

}

/*
 * Supplies a name and a currency string; the currency is resolved against a Context, and the
 * interface is Serializable.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import android.content.Context;

import java.io.Serializable;

public interface CurrencyProvider extends Serializable {

    String getName();

    String getCurrency(Context context);
}

/*
 * Supplies a symbol string, and is Serializable so it can be put into a Bundle or Intent.
 */
package com.brivarex.mobile.stocktrading.quote.contract;

import java.io.Serializable;

public interface SymbolProvider extends Serializable {

    String getSymbol();
}

/*
 * Empty interface extending FilterContracts, so implementers inherit its nested IntFilter type.
 */
package com.brivarex.mobile.stocktrading.general.ui.widget;

public interface ValueFilter extends FilterContracts {
}

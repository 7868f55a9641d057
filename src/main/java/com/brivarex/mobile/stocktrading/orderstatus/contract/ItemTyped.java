/*
 * Lets entries of different kinds share one list, each reporting an integer type through
 * getItemType.
 */
package com.brivarex.mobile.stocktrading.orderstatus.contract;

public interface ItemTyped {
	int getItemType();
}

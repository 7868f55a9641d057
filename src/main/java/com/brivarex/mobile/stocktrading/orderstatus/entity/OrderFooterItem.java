/*
 * Carries no data; getItemType always returns 6, which differs from OrderHeaderItem's 5.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;

public class OrderFooterItem implements ItemTyped {
	@Override
	public int getItemType() {
		return 6;
	}
}

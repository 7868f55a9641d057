/*
 * Carries a label string and reports item type 5, which differs from OrderFooterItem's 6.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

import com.brivarex.mobile.stocktrading.orderstatus.contract.ItemTyped;

public class OrderHeaderItem implements ItemTyped {
	public String label;

	@Override
	public int getItemType() {
		return 5;
	}
}

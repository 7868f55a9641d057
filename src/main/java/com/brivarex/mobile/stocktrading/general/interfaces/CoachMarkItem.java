/*
 * Adds no members to CoachMarkListener; CoachMarkView2 uses it as its type bound.
 */
package com.brivarex.mobile.stocktrading.general.interfaces;

import com.brivarex.mobile.stocktrading.coachmark.contract.CoachMarkListener;

public interface CoachMarkItem extends CoachMarkListener {
}

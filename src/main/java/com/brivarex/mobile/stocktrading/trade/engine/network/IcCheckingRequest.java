/*
 * Empty request body that carries only what it inherits from BaseEntity.
 */
package com.brivarex.mobile.stocktrading.trade.engine.network;

import com.brivarex.mobile.stocktrading.general.entity.BaseEntity;

public class IcCheckingRequest extends BaseEntity {
}

/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

public class OrderStatusPlaceholder {
}

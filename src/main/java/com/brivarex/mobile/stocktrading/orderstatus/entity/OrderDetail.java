/*
 * Declares a subclass of Order that adds no members of its own.
 */
package com.brivarex.mobile.stocktrading.orderstatus.entity;

public class OrderDetail extends Order {
}

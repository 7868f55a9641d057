package com.brivarex.mobile.stocktrading.general.entity;

/**
 * Base entity model.
 */
public class BaseEntity {
}

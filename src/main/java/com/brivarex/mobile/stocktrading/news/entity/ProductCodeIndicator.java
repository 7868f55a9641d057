package com.brivarex.mobile.stocktrading.news.entity;

/**
 * Kind of symbol sent with a news request: Reuters codes (RIC) for US stocks, market codes
 * otherwise. The name is the value sent.
 */
public enum ProductCodeIndicator {
    M_CODE, RIC_CODE
}

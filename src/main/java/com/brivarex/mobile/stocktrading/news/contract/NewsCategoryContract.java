/*
 * Adds no members to BaseCallback, which supplies the release method that the cached wrapper
 * overrides.
 */
package com.brivarex.mobile.stocktrading.news.contract;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;

public interface NewsCategoryContract extends BaseCallback {
}

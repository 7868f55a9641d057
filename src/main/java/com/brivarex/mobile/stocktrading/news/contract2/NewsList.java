/*
 * Serializable container of news list items. Each item exposes an id, a topic, a per-market time,
 * single-line contents, a brief flag and a source. The listener receives a whole NewsList in one
 * call rather than item by item.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import com.brivarex.mobile.stocktrading.general.data.repository.BaseCallback;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface NewsList extends Serializable {
    List<? extends NewsListItem> getNewsList();

    interface NewsListItem extends Serializable {
        String getNewsId();

        String getNewsTopic();

        Date getNewsTime(MarketType marketType);

        String getNoNewLineContents();

        boolean getHasBrief();

        String getNewsSource();
    }

    interface NewsListView extends BaseCallback.BaseListener {
        void showNewsListItems(NewsList newsListItems);
    }
}

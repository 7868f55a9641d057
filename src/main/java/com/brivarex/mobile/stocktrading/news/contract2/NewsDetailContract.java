/*
 * Presenter and view pair for an article detail screen. The presenter adds nothing to BaseView,
 * and the view only displays one content string.
 */
package com.brivarex.mobile.stocktrading.news.contract2;

import com.brivarex.mobile.stocktrading.general.interfaces.BaseCallbacks;
import com.brivarex.mobile.stocktrading.general.interfaces.BaseView;

public interface NewsDetailContract {
    interface NewsDetailPresenter extends BaseView<NewsDetailView> {

    }

    interface NewsDetailView extends BaseCallbacks {
        void showContent(String content);
    }
}

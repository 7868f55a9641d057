/*
 * Fetches news headlines for a request and delivers them to a NewsListView. With no symbol list,
 * one request is sent. With symbols, the list is split into groups of 10 and each group gets its
 * own tagged request. A shared HeadlineBatch counts the answers, merges them, removes duplicates,
 * sorts newest first and delivers once. When AppConstants.enabled is true, bundled assets are
 * parsed instead of calling the network.
 */
package com.brivarex.mobile.stocktrading.news.data.repository.remote;

import android.content.Context;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.AccountApiModule;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.news.contract2.NewsList;
import com.brivarex.mobile.stocktrading.news.contract.NewsHeadlineLoader;
import com.brivarex.mobile.stocktrading.news.entity.NewsHeadLineList;
import com.brivarex.mobile.stocktrading.news.entity.network.NewsHeadLineRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.threat.StringDecoder;

public class NewsHeadlineManager extends BaseRepository implements NewsHeadlineLoader {

    private static NewsHeadlineManager instance = null;

    protected NewsHeadlineManager(Context context) {
        super(context);
    }

    public static NewsHeadlineManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewsHeadlineManager(context);
        }
        return instance;
    }

    @Override
    public void refresh() {
        // Cancels queued headline requests by one exact tag and by a tag prefix; the batch
        // requests below are tagged with a base string plus their batch index.
        NetworkHelper.getRequestQueue(getContext()).cancelRequests(StringDecoder.decode(67));
        NetworkHelper.getRequestQueue(getContext()).cancelRequestsByPrefix(StringDecoder.decode(68));
    }

    @Override
    public void loadHeadlines(NewsHeadLineRequest request, NewsList.NewsListView newsListView) {
        fetchHeadlinesForSymbols(request.symbol, request, newsListView);
    }

    private void fetchHeadlinesForSymbols(List<String> symbols, NewsHeadLineRequest request, final NewsList.NewsListView newsListView) {
        // A null symbol list means one request with no symbol filter.
        if (symbols == null) {
            Map<String, String> params = new HashMap<>();
            // Sets an empty list before serializing, so the JSON carries an empty symbol list
            // rather than a null.
            request.symbol = new ArrayList<>();
            params.put(StringDecoder.decode(61), this.getGson().toJson(request));
            if (!AppConstants.enabled) {
                AccountApiModule accountApiModule = new AccountApiModule(ApiAction.NewsHeadLine.toString(), APIModule.Target.NewsHeadLineAndContent, true);
                // Unlike the batch path, successes go straight to the view with no merging or
                // sorting.
                GenericRequest paramRequest = new GenericRequest(NewsHeadLineList.class, ErrorResponse.class) {
                    @Override
                    public void onSuccess(Object response) {
                        deliverHeadlines((NewsHeadLineList) response);
                    }

                    @Override
                    public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                        errorResponse.repositoryType = STMARepositoryType.NewsHeadline.toString();
                        newsListView.onResult(errorResponse);
                    }

                    @Override
                    public void onStart() {
                        newsListView.onEnd();
                    }

                    @Override
                    public void onComplete() {
                        newsListView.onStart();
                    }

                    public void deliverHeadlines(NewsHeadLineList newsHeadLineList) {
                        newsListView.showNewsListItems(newsHeadLineList);
                    }

                    @Override
                    public void onApiError(APIError apiError) {
                        handleError(APIModule.Target.NewsHeadLineAndContent, apiError, STMARepositoryType.NewsHeadline, newsListView);
                    }
                };
                // A single GET request with a tag from StringDecoder; the JSON request is attached
                // as its parameter.
                NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, accountApiModule, paramRequest, StringDecoder.decode(62)).setParams(params));
            } else {
                // Serve the bundled sample response instead of calling the network
                String responseJsonString = AssetFileReader.readAsset(getContext(), StringDecoder.decode(63));
                NewsHeadLineList headLineList = this.getGson().fromJson(responseJsonString, NewsHeadLineList.class);
                // onStart is called just before the parsed asset list is shown, the same order
                // used for network results.
                newsListView.onStart();
                newsListView.showNewsListItems(headLineList);
            }

        } else {
            // Split the symbols into requests of at most 10 each
            List<NewsHeadLineRequest> requestList = new ArrayList<>();
            // With 23 symbols the loop makes the ranges [0,10), [10,20) and [20,23). The end is
            // clamped to the list size. With an empty, non-null list no request is made and the
            // view gets no call.
            int start = 0, end = 10;
            while (start < symbols.size()) {
                NewsHeadLineRequest tempRequest = request.clone();
                // subList returns a view backed by the caller's list, and it is serialized within
                // this same loop pass.
                tempRequest.symbol = symbols.subList(start, end < symbols.size() ? end : symbols.size());
                requestList.add(tempRequest);
                start = end;
                end += 10;
            }
            // The expected count equals the number of batches. Each result, respond error or API
            // error counts once toward it.
            final HeadlineBatch batch = new HeadlineBatch(requestList.size(), newsListView);
            for (int index = 0; index < requestList.size(); index++) {
                NewsHeadLineRequest requ = requestList.get(index);

                Map<String, String> params = new HashMap<>();
                // Each batch is serialized from its own clone, so the groups carry different
                // symbols but otherwise identical fields.
                params.put(StringDecoder.decode(64), this.getGson().toJson(requ));

                if (!AppConstants.enabled) {
                    AccountApiModule accountApiModule = new AccountApiModule(ApiAction.NewsHeadLine.toString(), APIModule.Target.NewsHeadLineAndContent, true);
                    GenericRequest paramRequest = new GenericRequest(NewsHeadLineList.class, ErrorResponse.class) {
                        @Override
                        public void onSuccess(Object response) {
                            deliverHeadlines((NewsHeadLineList) response);
                        }

                        public void deliverHeadlines(NewsHeadLineList newsHeadLineList) {
                            // The lock matches the batch's own synchronized methods, so counting
                            // and merging happen one answer at a time.
                            synchronized (batch) {
                                batch.addResult(newsHeadLineList);
                            }
                        }

                        @Override
                        public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse) {
                            // This is reported straight to the view and also counts as an answered
                            // batch with no news.
                            newsListView.onStart();
                            newsListView.onResult(errorResponse);
                            synchronized (batch) {
                                batch.markFailed();
                            }
                        }

                        @Override
                        public void onApiError(APIError apiError) {
                            // Reported like a single request's error; it also counts as an
                            // answered batch with no news, so the remaining batches can still
                            // complete delivery.
                            handleError(APIModule.Target.NewsHeadLineAndContent, apiError, STMARepositoryType.NewsHeadline, newsListView);
                            synchronized (batch) {
                                batch.markFailed();
                            }
                        }

                        @Override
                        public void onStart() {
                            newsListView.onEnd();
                        }

                        @Override
                        public void onComplete() {
                        }
                    };
                    // The index is appended to the tag, so each batch request of one call has its
                    // own tag.
                    NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, accountApiModule, paramRequest, StringDecoder.decode(65) + Integer.toString(index)).setParams(params));
                } else {
                    // In asset mode every batch shows the same asset list directly, so three
                    // batches give three deliveries, and the batch is never used.
                    String responseJsonString = AssetFileReader.readAsset(getContext(), StringDecoder.decode(66));
                    NewsHeadLineList headLineList = this.getGson().fromJson(responseJsonString, NewsHeadLineList.class);
                    newsListView.onStart();
                    newsListView.showNewsListItems(headLineList);
                }
            }
        }
    }

    @Override
    public void release() {
        // Clearing the static field does not cancel requests already queued; their batches still
        // hold the view.
        instance = null;
    }

    // Collects the results of the split requests and delivers them once all have answered
    static class HeadlineBatch {
        /**
         * expectedCount is the number of batch requests; receivedCount counts answers of any kind;
         * newsList collects items until delivery.
         */
        int expectedCount = 0;
        int receivedCount = 0;
        List<NewsHeadLineList.MarketNews> newsList = new ArrayList<>();
        NewsList.NewsListView callback;

        public HeadlineBatch(int expectedCount, NewsList.NewsListView callback) {
            this.callback = callback;
            this.expectedCount = expectedCount;
        }

        /**
         * Adds one batch's items and counts it. Delivery happens when the last expected answer
         * arrives, whatever order the batches finish in.
         */
        public synchronized void addResult(NewsHeadLineList headlines) {
            newsList.addAll(headlines.newsList);
            receivedCount++;
            if (receivedCount == expectedCount) {
                deliver();
            }
        }

        /**
         * Counts an answered batch that added nothing, so one failed group does not stop the
         * others from being delivered.
         */
        public synchronized void markFailed() {
            receivedCount++;
            if (receivedCount == expectedCount) {
                deliver();
            }
        }

        // Drops duplicates by id and source, then sorts newest first
        private void deliver() {
            // The key joins news id and source as strings: id "12" with source "AB" gives "12AB".
            // For a repeated key, the later item replaces the earlier one.
            Map<String, NewsHeadLineList.MarketNews> map = new HashMap<>();
            for (NewsHeadLineList.MarketNews news : newsList) {
                map.put(news.getNewsId() + news.getNewsSource(), news);
            }
            newsList.clear();
            newsList.addAll(new ArrayList<>(map.values()));
            // Sorts in descending natural order of newsTime. HashMap values have no set order, so
            // items with equal times come out in no fixed order.
            Collections.sort(newsList, new Comparator<NewsHeadLineList.MarketNews>() {
                @Override
                public int compare(NewsHeadLineList.MarketNews lhs,
                                   NewsHeadLineList.MarketNews rhs) {
                    return rhs.newsTime.compareTo(lhs.newsTime);
                }
            });
            // Delivers a fresh NewsHeadLineList that holds the batch's own merged list.
            callback.onStart();
            NewsHeadLineList headLineList = new NewsHeadLineList();
            headLineList.newsList = newsList;
            callback.showNewsListItems(headLineList);
        }
    }
}

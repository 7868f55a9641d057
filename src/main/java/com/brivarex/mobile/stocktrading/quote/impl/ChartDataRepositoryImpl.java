/*
 * Loads chart data for a quote request and hands it to a ChartDataCallback. When
 * AppConstants.enabled is unset it queues a GET request; when it is set it reads a bundled JSON
 * asset. Both paths feed parseChartData, which sends data that has a result list to a background
 * ChartDataParseTask and delivers anything else straight away. The task turns each result's raw
 * string rows into Result.Data objects by matching cell positions to the result's field names. For
 * Hong Kong one-day charts it may then drop the first day's points before calling
 * onChartDataLoaded on the main thread.
 */
package com.brivarex.mobile.stocktrading.quote.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivarex.hsbcnetwork.general.APIError;
import com.brivarex.hsbcnetwork.general.APIModule;
import com.brivarex.hsbcnetwork.general.entity.HSBCRespond;
import com.brivarex.hsbcnetwork.volley.VolleyRequestMethod;
import com.brivarex.mobile.stocktrading.general.data.repository.BaseRepository;
import com.brivarex.mobile.stocktrading.general.engine.network.ErrorResponse;
import com.brivarex.mobile.stocktrading.general.engine.network.GenericRequest;
import com.brivarex.mobile.stocktrading.general.engine.network.NetworkHelper;
import com.brivarex.mobile.stocktrading.general.engine.network.NewsApiModule;
import com.brivarex.mobile.stocktrading.general.entity.ApiAction;
import com.brivarex.mobile.stocktrading.general.entity.MarketType;
import com.brivarex.mobile.stocktrading.general.entity.STMARepositoryType;
import com.brivarex.mobile.stocktrading.general.helper.DateTimeUtils;
import com.brivarex.mobile.stocktrading.general.util.AppConstants;
import com.brivarex.mobile.stocktrading.assets.AssetFileReader;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataApi;
import com.brivarex.mobile.stocktrading.quote.api.ChartDataApi.ChartDataCallback;
import com.brivarex.mobile.stocktrading.quote.engine.network.ChartDataRequest;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData;
import com.brivarex.mobile.stocktrading.quote.entity.ChartData.Result;
import com.brivarex.mobile.stocktrading.quote.entity.ChartPeriodType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import security.threat.StringDecoder;

public class ChartDataRepositoryImpl extends BaseRepository implements ChartDataApi {

    /**
     * Hours of day, in the market's time zone, that isMarketOpenHour accepts for the first point
     * of a Hong Kong one-day chart; any other hour leaves the list untouched.
     */
    private static final int[] hours = {11, 12, 15};
    /**
     * Shared instance returned by getInstance; null before the first call and after release().
     */
    private static ChartDataRepositoryImpl instance = null;

    protected ChartDataRepositoryImpl(Context context) {
        super(context);
    }

    /**
     * Lazily created and not synchronized. The Context from the first call is kept, and later
     * contexts are ignored until release().
     */
    public static ChartDataRepositoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ChartDataRepositoryImpl(context);
        }
        return instance;
    }

    @Override
    public void fetchChartData(final ChartDataRequest request, final ChartDataCallback callback) {
        // The two-argument form always uses the synchronous action string.
        fetchChartData(request, callback, true);
    }

    @Override
    public void fetchChartData(final ChartDataRequest request, final ChartDataCallback callback, final boolean isSync) {
        // When isSync is false the action string gets a decoded separator and the request's market
        // appended, so it differs from the plain ChartData action that refresh() passes to
        // cancelRequests.
        String action = isSync ? ApiAction.ChartData.toString() : ApiAction.ChartData.toString() + StringDecoder.decode(1170) + request.market;
        Map<String, String> params = new HashMap<String, String>();
        // The whole request is serialized to JSON by Gson and sent as a single parameter value.
        params.put(StringDecoder.decode(1171), getGson().toJson(request));
        if (!AppConstants.enabled) {
            // The module is built with the plain ChartData action even when the async variant
            // changes the action passed to buildRequest below.
            NewsApiModule module = new NewsApiModule(ApiAction.ChartData.toString(), APIModule.Target.Chart, true);
            NetworkHelper.getRequestQueue(getContext()).addRequest(buildRequest(VolleyRequestMethod.GET, module, new GenericRequest(ChartData.class, ErrorResponse.class) {
                @Override
                public void onSuccess(Object chartData) {
                    handleChartData((ChartData) chartData);
                }

                @Override
                public void onRespondError(HSBCRespond.ErrorResponse2 errorResponse2) {
                    errorResponse2.repositoryType = STMARepositoryType.ChartData.toString();
                    callback.onResult(errorResponse2);
                }

                @Override
                public void onStart() {
                    callback.onEnd();
                }

                @Override
                public void onComplete() {
                    callback.onStart();
                }

                // Successful responses go through the same parseChartData path as the local asset,
                // so network and local data are processed alike.
                public void handleChartData(ChartData chartData) {
                    parseChartData(request, chartData, callback);
                }

                @Override
                public void onApiError(APIError error) {
                    // API-level failures go to the shared BaseRepository error handling with the
                    // Chart target and the ChartData repository type, with the callback passed
                    // along.
                    handleError(APIModule.Target.Chart, error, STMARepositoryType.ChartData, callback);
                }
            }, action).setParams(params));
        } else {
            // Local JSON instead of a network request
            String chartDataJson = AssetFileReader.readAsset(getContext(), StringDecoder.decode(1172));
            // The asset is read and parsed on the calling thread, and onStart fires before the
            // data is handed to parseChartData.
            ChartData chartData = getGson().fromJson(chartDataJson, ChartData.class);
            callback.onStart();
            parseChartData(request, chartData, callback);
        }
    }

    private void parseChartData(ChartDataRequest request, ChartData chartData, ChartDataCallback callback) {
        // A null ChartData or a null result list is delivered as is and synchronously, so callers
        // must accept a null argument to onChartDataLoaded.
        if (chartData != null && chartData.resultList != null) {
            // A new task is created per call, since an AsyncTask instance can be executed only
            // once.
            new ChartDataParseTask(request, callback).execute(chartData);
        } else {
            callback.onChartDataLoaded(chartData);
        }
    }

    @Override
    public void release() {
        // Clearing the field lets the next getInstance call build a new repository around that
        // call's Context.
        instance = null;
    }

    @Override
    public void refresh() {
        // Cancels requests queued under the plain ChartData action string; requests sent with
        // isSync false used a longer action string.
        NetworkHelper.getRequestQueue(getContext()).cancelRequests(ApiAction.ChartData.toString());
    }

    /**
     * Static nested task, so it keeps no reference to the repository, only the request (needed for
     * the market and period checks) and the callback.
     */
    private static class ChartDataParseTask extends AsyncTask<ChartData, Void, ChartData> {

        private ChartDataRequest request;
        private ChartDataCallback callback;

        private ChartDataParseTask(ChartDataRequest request, ChartDataCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected ChartData doInBackground(ChartData[] params) {
            // Runs on a background thread; the incoming ChartData is edited in place and the same
            // object is returned.
            return processData(params);
        }

        @Override
        protected void onPostExecute(ChartData chartData) {
            // AsyncTask calls this on the main thread, so the callback receives the result there.
            deliverResult(chartData);
        }

        protected ChartData processData(ChartData[] dataGroups) {
            ChartData chartData = dataGroups[0];
            // Guard for direct calls; parseChartData already filters out a null list.
            if (chartData.resultList == null) {
                return chartData;
            }
            for (Result result : chartData.resultList) {
                // Results without rows are skipped and keep a null fieldedDataList.
                if (result.dataList == null) {
                    continue;
                }
                // Column names for this result; each row must have at least as many cells as there
                // are names, or indexing the row throws.
                String[] fields = result.field;
                List<Result.Data> dataList = new ArrayList<Result.Data>();
                for (int i = 0; i < result.dataList.size(); i++) {
                    String[] group = result.dataList.get(i);
                    Result.Data data = new Result.Data();
                    for (int ii = 0; ii < fields.length; ii++) {
                        // Empty or null cells count as missing: the date falls back to the current
                        // time formatted with DateTimeUtils time pattern 9, and numeric fields
                        // become null. Non-empty numeric cells go through Double.valueOf, which
                        // throws NumberFormatException on text that is not a number.
                        boolean isNull = TextUtils.isEmpty(group[ii]);
                        String field = fields[ii];
                        // Names that match none of the six decoded field strings are ignored and
                        // leave that Data field unset; the row is still added even if nothing
                        // matched.
                        if (field.equals(StringDecoder.decode(6778))) {
                            data.date = isNull ? DateTimeUtils.formatNow(DateTimeUtils.getTimePattern(9)) : group[ii];
                        } else if (field.equals(StringDecoder.decode(6779))) {
                            data.low = isNull ? null : Double.valueOf(group[ii]);
                        } else if (field.equals(StringDecoder.decode(6780))) {
                            data.volume = isNull ? null : Double.valueOf(group[ii]);
                        } else if (field.equals(StringDecoder.decode(6776))) {
                            data.open = isNull ? null : Double.valueOf(group[ii]);
                        } else if (field.equals(StringDecoder.decode(6777))) {
                            data.high = isNull ? null : Double.valueOf(group[ii]);
                        } else if (field.equals(StringDecoder.decode(6775))) {
                            data.close = isNull ? null : Double.valueOf(group[ii]);
                        }
                    }
                    dataList.add(data);
                }
                // Rows keep their original order in fieldedDataList, and the raw dataList stays in
                // place.
                result.fieldedDataList = dataList;
            }
            // Hong Kong one-day chart: if the first point falls on one of the listed hours,
            // drop every point on the same day as that first point.
            if (request.getMarketType() == MarketType.HONG_KONG && request.getPeriodType() == ChartPeriodType.OneDay) {
                TimeZone timeZone = request.getMarketType().getTimeZone();
                // Only the first result is checked and trimmed; the other results are kept whole.
                if (chartData.resultList.size() > 0) {
                    Result result = chartData.resultList.get(0);
                    if (result.fieldedDataList != null && result.fieldedDataList.size() > 0) {
                        Result.Data data = result.fieldedDataList.get(0);
                        Calendar calendar = Calendar.getInstance();
                        // Setting the time zone after the instant keeps the instant and recomputes
                        // the fields, so HOUR_OF_DAY is the market's local hour. Example: a first
                        // point at 12:05 market time matches hour 12, so every point on that
                        // market day is removed, the first point included. A first point at 09:30
                        // removes nothing.
                        calendar.setTimeInMillis(data.getDate());
                        calendar.setTimeZone(timeZone);
                        if (isMarketOpenHour(calendar)) {
                            // Iterator.remove is used because removing from the list inside a
                            // for-each loop would throw ConcurrentModificationException.
                            Iterator<Result.Data> dataIterator = result.fieldedDataList.iterator();
                            Result.Data currentData;
                            while (dataIterator.hasNext()) {
                                currentData = dataIterator.next();
                                Calendar targetCalendar = Calendar.getInstance();
                                targetCalendar.setTimeInMillis(currentData.getDate());
                                targetCalendar.setTimeZone(timeZone);
                                // Each point is compared against the first point's calendar, so
                                // points on later days stay.
                                if (DateTimeUtils.isSameDay(targetCalendar, calendar)) {
                                    dataIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
            return chartData;
        }

        protected void deliverResult(ChartData chartData) {
            // Receives the same ChartData object that came in, now carrying fieldedDataList.
            callback.onChartDataLoaded(chartData);
        }

        private boolean isMarketOpenHour(Calendar calendar) {
            // Matches on the hour only, so any minute within 11, 12 or 15 o'clock counts.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            for (int i : hours) {
                if (i == hour) return true;
            }
            return false;
        }
    }
}

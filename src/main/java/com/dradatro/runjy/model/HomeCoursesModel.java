/*
 * Loads home-page coupon lists, one per subject id, from a signed POST endpoint. It caches each
 * list in a map under the key eventKey plus the subject id, and announces every outcome on
 * EventBus. A refresh replaces the cached list, while a load-more appends to it. Listeners receive
 * the cache key and then read the list through getVideoListData. Banner loading is a separate
 * flow, guarded by isLoadingBanner so that only one banner request is in flight at a time. The
 * singleton lives in a holder class, and reset swaps in a new, empty instance.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.bean.LoadBannerCompletedEvent;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.LoadDataErrorEvent;
import com.dradatro.runjy.model.base.LoadDataType;
import com.dradatro.runjy.model.contact.Banner;
import com.dradatro.runjy.model.contact.BannerData;
import com.dradatro.runjy.model.contact.HomeCouponListData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Model
 */
public class HomeCoursesModel extends HomeListModel {

    /*缓存的各个科目的视频列表*/
    private HashMap<String, HomeCouponListData> cachedVideoList;
    /**
     * Set when a banner request is queued and cleared by both the success and the error handler,
     * so loadBannerData skips repeat calls while a request is pending.
     */
    private boolean isLoadingBanner;
    private boolean isLoadingSubject;

    /**
     * 广告模块
     */
    private List<Banner> banners;

    private HomeCoursesModel() {

    }

    private static class HomeCoursesModelHolder {
        public static HomeCoursesModel instance = new HomeCoursesModel();

        /**
         * Replaces the instance with a fresh one, dropping the cache and banners. References
         * obtained from getInstance earlier still point to the old object.
         */
        public static void reset() {
            if (instance != null) {
                instance = new HomeCoursesModel();
            }
        }
    }

    public static HomeCoursesModel getInstance() {
        return HomeCoursesModelHolder.instance;
    }


    public static void reset() {
        HomeCoursesModelHolder.reset();
    }

    /**
     * 根据subjectID获取视频列表
     *
     * @param subjectId
     * @return
     */
    public HomeCouponListData getVideoListData(int subjectId) {
        // Returns null both when nothing has loaded yet and when no entry exists for this subject.
        return cachedVideoList != null ? cachedVideoList.get(getCacheKey(subjectId)) : null;
    }

    /**
     * Subject id that hasMore checks; set it with setTjwID before calling hasMore, because hasMore
     * does not see the id passed to the load methods.
     */
    private int tjwID;

    public void setTjwID(int tjwID) {
        this.tjwID = tjwID;
    }

    /**
     * 获取视频列表数据
     */
    public void loadVideoListData(int subjectId) {
        // The key is computed once and captured by both listeners, so the response is stored and
        // announced under the subject that was requested.
        final String cacheKey = getCacheKey(subjectId);
        Response.Listener<HomeCouponListData> loadDataListener = new Response.Listener<HomeCouponListData>() {
            @Override
            public void onResponse(HomeCouponListData response) {
                onLoadDataCompleted(response, cacheKey);
            }
        };
        Response.ErrorListener loadDataErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadDataError(cacheKey, error);
            }
        };
        // Refresh and load-more build the same request body; only the callback, replace or append,
        // differs between them.
        RequestManager.addRequest(getDataRequest(subjectId, true, loadDataListener, loadDataErrorListener), this);
    }

    public void loadVideoListDataMore(int subjectId) {
        final String cacheKey = getCacheKey(subjectId);
        Response.Listener<HomeCouponListData> loadDataMoreListener = new Response.Listener<HomeCouponListData>() {
            @Override
            public void onResponse(HomeCouponListData response) {
                onLoadDataMoreCompleted(response, cacheKey);
            }
        };
        Response.ErrorListener loadDataMoreErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadDataMoreError(cacheKey, error);
            }
        };
        RequestManager.addRequest(getDataRequest(subjectId, false, loadDataMoreListener, loadDataMoreErrorListener), this);
    }

    @Override
    public boolean hasMore() {
        // For example, total 45 with 30 items cached gives true; with no cached entry it gives
        // false.
        HomeCouponListData data = getVideoListData(tjwID);

        if (data != null && data.total > data.getCurrentSize()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void loadDataFromDB() {

    }


    protected void onLoadDataFromCacheCompleted(String key) {
        EventBus.getDefault().post(LoadDataCompletedEvent.build(key, LoadDataType.LoadFromCache));
    }

    /**
     * 更新首页视频列表数据
     *
     * @param data
     */
    protected void onLoadDataCompleted(HomeCouponListData data, String cacheKey) {
        if (data != null) {
            // The timestamp records when this list was fetched.
            data.time = System.currentTimeMillis();
        }
        if (cachedVideoList == null) {
            cachedVideoList = new HashMap<String, HomeCouponListData>();
        }
        // Replaces any earlier list for this key, and a null response is stored as well, which
        // clears the entry.
        cachedVideoList.put(cacheKey, data);
        // The Refresh type in the event tells listeners the whole list for the key changed.
        EventBus.getDefault().post(LoadDataCompletedEvent.build(cacheKey, LoadDataType.Refresh));
    }

    protected void onLoadDataError(String key, VolleyError error) {
        EventBus.getDefault().post(LoadDataErrorEvent.build(key, LoadDataType.Refresh, error));
    }

    /**
     * 更新更多视频列表数据
     *
     * @param data
     */
    protected void onLoadDataMoreCompleted(HomeCouponListData data, String key) {
        HomeCouponListData cacheData = null;
        if (cachedVideoList != null) {
            cacheData = cachedVideoList.get(key);
        }

        if (cacheData != null) {
            // Appends the new page to the cached list in place.
            cacheData.addMore(data);
        } else {
            // With nothing cached yet, the page becomes the first entry for the key and gets a
            // timestamp, as a refresh would.
            if (data != null) {
                data.time = System.currentTimeMillis();
            }
            cacheData = data;
            if (cachedVideoList == null) {
                cachedVideoList = new HashMap<String, HomeCouponListData>();
            }
            cachedVideoList.put(key, cacheData);
        }
        EventBus.getDefault().post(LoadDataCompletedEvent.build(key, LoadDataType.LoadMore));
    }

    protected void onLoadDataMoreError(String key, VolleyError error) {
        EventBus.getDefault().post(LoadDataErrorEvent.build(key, LoadDataType.LoadMore, error));
    }

    /**
     * 获取数据请求的Request
     *
     * @param refresh 是否刷新的请求
     * @return api相关请求
     */
    protected GsonRequest<HomeCouponListData> getDataRequest(int tjw_id, boolean refresh, Response.Listener<HomeCouponListData> loadDataListener, Response.ErrorListener loadDataErrorListener) {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> params = new HashMap<String, String>();
        String request_str = null;
        try {
            // Requests 30 items per call near the application's stored longitude and latitude.
            jsonObject.put("tjw_id", tjw_id);
            jsonObject.put("nums", 30);
            jsonObject.put("lo", RunJYApplication.longitude);
            jsonObject.put("la", RunJYApplication.latitude);
            params.put("json", jsonObject.toString());
            // The sign is computed from the exact JSON string sent under "json", so both values
            // come from one toString result.
            request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("getAPIUrl()   " + getAPIUrl() + "?json=" + jsonObject.toString() + "&sign=" + request_str);
        return new GsonRequest<HomeCouponListData>(Request.Method.POST, getAPIUrl(), HomeCouponListData.class, params, loadDataListener, loadDataErrorListener);
    }

    private String getCacheKey(int subjectId) {
        // Concatenates the strings, so subject id 5 appends "5" to eventKey.
        return eventKey + subjectId;
    }

    /**
     * 提供API前缀
     *
     * @return
     */
    @Override
    protected String getAPIUrl() {
        return "http://service.example/webservice/tjwCoupons";
    }

    public void loadBannerData() throws JSONException {
        if (!isLoadingBanner) {
            isLoadingBanner = true;
            // The listeners are fields, so every banner request goes to the same two handlers.
            RequestManager.addRequest(getBannerRequest(loadBannerListener, loadBannerErrorListener), this);
        }
    }

    private Response.Listener<BannerData> loadBannerListener = new Response.Listener<BannerData>() {
        @Override
        public void onResponse(BannerData response) {
            onLoadBannerCompleted(response);
        }
    };

    private Response.ErrorListener loadBannerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onLoadBannerError(error);
        }
    };

    public List<Banner> getBanners() {
        return this.banners;
    }


    private Response.ErrorListener loadSubjectErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onLoadSubjectError(error);
        }
    };

    protected String getBannerAPIUrl() {
        return "http://service.example/webservice/ad";
    }

    protected void onLoadSubjectError(Exception error) {
        // Clears the subject loading flag; no event is posted.
        this.isLoadingSubject = false;
    }

    protected GsonRequest<BannerData> getBannerRequest(Response.Listener<BannerData> loadDataListener, Response.ErrorListener loadDataErrorListener) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The JSON is fixed at seat_id 9, so every banner request carries the same body and sign.
        jsonObject.put("seat_id", 9);
        String request_str = "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("json", jsonObject.toString());
        try {
            request_str = Config.request_signStr(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sign", request_str);
        // The json and sign values travel as URL query parameters, and null is passed where a
        // params map would go.
        String api = getBannerAPIUrl() + "?json=" + jsonObject.toString() + "&sign=" + request_str;
        return new GsonRequest<BannerData>(Request.Method.POST, api, BannerData.class, null, loadDataListener, loadDataErrorListener);
    }

    protected void onLoadBannerCompleted(BannerData data) {
        // Any non-empty list replaces the stored banners.
        if (data != null && data.getBanners() != null && data.getBanners().size() > 0) {
            banners = data.getBanners();
        } else if (data != null && data.isSeccuss()) {
            banners = null;
        }
        this.isLoadingBanner = false;
        // Success is posted as true even when the banners were left unchanged.
        EventBus.getDefault().post(LoadBannerCompletedEvent.build(true, LoadDataType.Refresh, data));
    }

    protected void onLoadBannerError(Exception error) {
        this.isLoadingBanner = false;
        // The banner event is posted with false and no data.
        EventBus.getDefault().post(LoadBannerCompletedEvent.build(false, LoadDataType.Refresh));
    }
}

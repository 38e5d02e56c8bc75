/*
 * Pages through a video list for the shared refresh/load-more base, using one instance held in a
 * nested holder that reset can replace. Refresh and load-more both post to the same endpoint: a
 * json field carries page and pagesize, and a sign field is computed from that JSON text. Refresh
 * prepares paging first and reads the values from ContractBase. Load-more takes the next page from
 * the current result and the page size from EveryDayListData. commitAddMore merges each page into
 * result, and clears the static flag that hasMore reads once an empty page arrives.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.EveryDayListData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.setting.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoListModel extends RefreshLoadMoreModel<EveryDayListData> {

    public static VideoListModel getInstance() {
        return VideoListModelHolder.instance;
    }

    /**
     * Clears the current instance and installs a fresh one. References obtained earlier from
     * getInstance keep the old, cleared object.
     */
    public static void reset() {
        VideoListModelHolder.reset();
    }

    @Override
    protected void loadDataFromDB() {
    }

    @Override
    protected GsonRequest<EveryDayListData> getRefreshRequest(Map<String,
            String> loadDataRefreshHeader,
                                                              Response.Listener<EveryDayListData> loadDataRefreshListener, Response.ErrorListener loadDataRefreshErrorListener) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();

        try {
            // Runs before page is read below, so the request carries what this setup leaves in
            // ContractBase. With no result yet, the static initialiser is used.
            if (result != null) {
                result.initRefreshData();
            } else {
                ContractBase.initPageData();
            }
            jsonObject.put("page", ContractBase.page);
            jsonObject.put("pagesize", ContractBase.pagesize);
            params.put("json", jsonObject.toString());
            String request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {

            e.printStackTrace();
        }
        loadDataRefreshRequest = new GsonRequest<EveryDayListData>(
                Request.Method.POST, "http://api.example/webservice/spList", EveryDayListData.class, params, loadDataRefreshListener, loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected GsonRequest<EveryDayListData> getLoadMoreRequest(int start, Map<String, String> loadDataMoreHeader, Response.Listener<EveryDayListData> loadDataMoreListener, Response.ErrorListener loadDataMoreErrorListener) {
        //加载数据,
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();

        try {
            // Requires a result from an earlier commit. With none, the exception is caught and
            // params stays empty.
            jsonObject.put("page", this.result.nextPage());
            jsonObject.put("pagesize", EveryDayListData.pagesize);
            params.put("json", jsonObject.toString());
            String request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {

            e.printStackTrace();
        }
        loadDataRefreshRequest = new GsonRequest<EveryDayListData>(
                Request.Method.POST, "http://api.example/webservice/spList", EveryDayListData.class, params, loadDataMoreListener, loadDataMoreErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected void commitAddMore(EveryDayListData news) {
        if (news != null &&
                news.recdata != null &&
                news.recdata.size() != 0) {
            if (result == null) {
                result = news;
            } else {
                result.addMore(news);
            }
        } else {
            EveryDayListData.setLoadMoreData(false);
        }
    }


    @Override
    public boolean isEmpty() {
        return getCurrentSize() <= 0;
    }

    @Override
    public boolean hasMore() {
        // The flag is static on EveryDayListData, so all lists of that type share it.
        return EveryDayListData.isLoadMoreData();
    }

    @Override
    public int getTotalCount() {
        return result == null ? 0 : result.getTotalCount();
    }

    @Override
    public int getCurrentSize() {
        // Unlike the sibling models, this does not check isSeccuss, so any non-null result reports
        // its own size.
        return result == null ? 0 : result.getCurrentSize();
    }

    private static class VideoListModelHolder {
        public static VideoListModel instance = new VideoListModel();

        public static void reset() {
            if (instance != null) {
                instance.clear();
                instance = new VideoListModel();
            }
        }

    }

    @Override
    public void clear() {
        if (result != null)
            result.clear();
    }

}

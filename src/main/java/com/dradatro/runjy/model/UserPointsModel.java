/*
 * Fetches one member's points data for the shared refresh/load-more base, using one instance kept
 * in a nested holder. A refresh posts a json field holding only member_id and a sign field
 * computed from that JSON text, so no page number is sent. commitAddMore merges incoming data into
 * result, and it judges a page empty by the gz list inside recdata. Unlike the paged sibling
 * models, hasMore here compares the total count with the current size.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.EveryDayListData;
import com.dradatro.runjy.model.contact.RunJYVideo;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.model.contact.UserPointsData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.setting.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserPointsModel extends RefreshLoadMoreModel<UserPointsData> {

    private String APIUrl = "http://api.example/webservice/video/list?pagesize=%d";
    /**
     * Must be set before a refresh. If it is null, the id lookup throws inside the try and the
     * request goes out with empty params.
     */
    private UserInfo userInfo;

    private UserPointsModel() {
    }

    public static UserPointsModel getInstance() {
        return UserPointsModelModelHolder.instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void loadDataFromDB() {

    }

    @Override
    protected GsonRequest<UserPointsData> getRefreshRequest(Map<String, String> loadDataRefreshHeader, Response.Listener<UserPointsData> loadDataRefreshListener, Response.ErrorListener loadDataRefreshErrorListener) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        try {
            jsonObject.put("member_id", userInfo.id);
            params.put("json", jsonObject.toString());
            String request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {

            e.printStackTrace();
        }
        loadDataRefreshRequest = new GsonRequest<UserPointsData>(
                Request.Method.POST, getAPIUrl(), UserPointsData.class, params, loadDataRefreshListener, loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    private String getAPIUrl() {
        return "http://api.example/webservice/memScore";
    }

    @Override
    protected GsonRequest<UserPointsData> getLoadMoreRequest(int start, Map<String, String> loadDataMoreHeader, Response.Listener<UserPointsData> loadDataMoreListener, Response.ErrorListener loadDataMoreErrorListener) {
        loadDataRefreshRequest = new GsonRequest<UserPointsData>(
                Request.Method.GET, getAPIUrl(), UserPointsData.class, null, loadDataMoreListener, loadDataMoreErrorListener
        );
        return null;
    }

    @Override
    protected void commitAddMore(UserPointsData news) {
        // An empty gz list, null news or null recdata clears the static load-more flag on
        // UserPointsData and leaves result as it is.
        if (news != null &&
                news.getRecdata() != null &&
                news.getRecdata().getGz().size() != 0) {
            if (result == null) {
                result = news;
            } else {
                result.addMore(news);
            }
        } else {
            UserPointsData.setLoadMoreData(false);
        }
    }

    /**
     * Walks recdata backwards and returns the id of the last non-null video. For [id 3, null,
     * null] it returns 3, and a list with no usable entries returns 0.
     */
    protected int getLastItemVideoDataId(EveryDayListData datas) {
        if (datas != null) {
            if (datas.recdata != null) {
                if (datas.recdata.size() > 0) {
                    for (int i = datas.recdata.size() - 1; i >= 0; i--) {
                        RunJYVideo lastVideo = datas.recdata.get(i);
                        if (lastVideo != null) {
                            return lastVideo.id;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return getCurrentSize() <= 0;
    }

    @Override
    public boolean hasMore() {
        // With a total of 25 and 20 current items this is true. A result whose isSeccuss is false
        // counts as 0 items, so any positive total then reads as more to load.
        return getTotalCount() > getCurrentSize();
    }

    @Override
    public int getTotalCount() {
        return result == null ? 0 : result.getTotalCount();
    }

    @Override
    public int getCurrentSize() {
        return result != null && result.isSeccuss() ? result.getCurrentSize() : 0;
    }

    @Override
    public void clear() {
        if (result != null) {
            result.clear();
        }

    }

    private static class UserPointsModelModelHolder {
        public static UserPointsModel instance = new UserPointsModel();

        public static void reset() {
            if (instance != null) {
                instance.clear();
                instance = new UserPointsModel();
            }
        }
    }
}

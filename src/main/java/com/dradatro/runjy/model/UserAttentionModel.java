/*
 * Loads, page by page, the members that one user follows, for the shared refresh/load-more base.
 * One instance is kept in a nested holder. Callers set the UserInfo first. Each request posts a
 * json field with member_id, page and pagesize, plus a sign field computed from that same JSON
 * text. A refresh prepares paging and reads page and pagesize from ContractBase, while load-more
 * asks the current result for its next page. commitAddMore merges each arriving page into result
 * and clears the static load-more flag that hasMore reads.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UserAttentionData;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.setting.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserAttentionModel extends RefreshLoadMoreModel<UserAttentionData> {

    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private UserAttentionModel() {
    }

    public static UserAttentionModel getInstance() {
        return UserAttentionModelModelHolder.instance;
    }

    @Override
    protected void loadDataFromDB() {

    }

    @Override
    protected GsonRequest<UserAttentionData> getRefreshRequest(Map<String, String> loadDataRefreshHeader, Response.Listener<UserAttentionData> loadDataRefreshListener, Response.ErrorListener loadDataRefreshErrorListener) {
        // Paging is prepared before page and pagesize are read below, so the request carries the
        // values these calls leave in ContractBase. With no result yet, the static initialiser is
        // used instead.
        if (result != null) {
            result.initRefreshData();
        } else {
            ContractBase.initPageData();
        }
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        String request_str = null;
        try {
            // With no UserInfo set, this line throws inside the try. The exception is printed and
            // the request goes out with an empty params map.
            jsonObject.put("member_id", userInfo.id);
            jsonObject.put("page", ContractBase.page);
            jsonObject.put("pagesize", ContractBase.pagesize);
            params.put("json", jsonObject.toString());
            request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("json"+jsonObject.toString());
        System.out.println("sign"+request_str);
        loadDataRefreshRequest = new GsonRequest<UserAttentionData>(
                Request.Method.POST, getAPIUrl(), UserAttentionData.class, params, loadDataRefreshListener, loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected GsonRequest<UserAttentionData> getLoadMoreRequest(int start, Map<String, String> loadDataMoreHeader, Response.Listener<UserAttentionData> loadDataMoreListener, Response.ErrorListener loadDataMoreErrorListener) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        try {
            jsonObject.put("member_id", userInfo.id);
            // Needs a result from an earlier commit. With none, the exception is caught and params
            // stays empty.
            jsonObject.put("page", this.result.nextPage());
            jsonObject.put("pagesize", UserAttentionData.pagesize);
            params.put("json", jsonObject.toString());
            String request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {

            e.printStackTrace();
        }
        loadDataRefreshRequest = new GsonRequest<UserAttentionData>(
                Request.Method.POST, getAPIUrl(), UserAttentionData.class, params, loadDataMoreListener, loadDataMoreErrorListener);
        return loadDataRefreshRequest;
    }

    private String getAPIUrl() {
        return "http://api.example/webservice/memGz";
    }

    @Override
    public int getTotalCount() {
        return result == null ? 0 : result.getTotalCount();
    }

    @Override
    public int getCurrentSize() {
        // A result whose isSeccuss is false counts as zero items, which also makes isEmpty true.
        return result != null && result.isSeccuss() ? result.getCurrentSize() : 0;
    }


    @Override
    public boolean hasMore() {
        // The flag is static on UserAttentionData, so every holder of that type shares it;
        // commitAddMore sets it to false when an empty page arrives.
        return UserAttentionData.isLoadMoreData();

    }


    @Override
    public boolean isEmpty() {
        return getCurrentSize() <= 0;
    }

    @Override
    protected void commitAddMore(UserAttentionData news) {
        // Null news, null recdata or a zero-size page only clears the load-more flag. Otherwise
        // the first page becomes result and later pages are appended through addMore.
        if (news != null &&
                news.recdata != null &&
                news.recdata.size() != 0) {
            if (result == null) {
                result = news;
            } else {
                result.addMore(news);
            }
        } else {
            UserAttentionData.setLoadMoreData(false);
        }

    }


    @Override
    public void clear() {
        if (result != null) {
            result.clear();
        }

    }

    private static class UserAttentionModelModelHolder {
        public static UserAttentionModel instance = new UserAttentionModel();

        public static void reset() {
            if (instance != null) {
                instance.clear();
                instance = new UserAttentionModel();
            }
        }
    }


}

/*
 * Loads, page by page, one member's orders filtered by a status code, for the shared
 * refresh/load-more base. Unlike its sibling models it has no singleton holder, so each instance
 * keeps its own member id, status and result. setOrderType must run before a refresh so the next
 * json body carries those values. Each request posts that JSON plus a sign computed from its text.
 * hasMore reads a static flag on UserOrderData, which commitAddMore clears when an empty page
 * arrives.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UserOrderData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.setting.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserOrderModel extends RefreshLoadMoreModel<UserOrderData> {

    /**
     * Sent unchanged as ostatus until setOrderType replaces it; userId likewise stays 0 until
     * then.
     */
    private int orderType = -1;
    private int userId;

    @Override
    protected void loadDataFromDB() {

    }

    @Override
    protected GsonRequest<UserOrderData> getRefreshRequest(
            Map<String, String> loadDataRefreshHeader,
            Response.Listener<UserOrderData> loadDataRefreshListener,
            Response.ErrorListener loadDataRefreshErrorListener) {
        String request_str = null;
        Map<String, String> params = new HashMap<String, String>();
        JSONObject mJsonObject = new JSONObject();
        // Paging setup sits inside the try, so a failure there is only printed and the request
        // goes out with an empty params map.
        try {
            if (result != null) {
                result.initRefreshData();
            } else {
                ContractBase.initPageData();
            }
            mJsonObject.put("member_id", userId);
            mJsonObject.put("ostatus", this.orderType);
            // page and pagesize are read after the setup above, so they reflect what that setup
            // left in ContractBase.
            mJsonObject.put("page", ContractBase.page);
            mJsonObject.put("pagesize", ContractBase.pagesize);
            params.put("json", mJsonObject.toString());
            request_str = Config.request_signStr(mJsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("json" + mJsonObject.toString());
        System.out.println("sign" + request_str);
        loadDataRefreshRequest = new GsonRequest<UserOrderData>(
                Request.Method.POST, getAPIUrl(), UserOrderData.class, params,
                loadDataRefreshListener, loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected GsonRequest<UserOrderData> getLoadMoreRequest(int start,
                                                            Map<String, String> loadDataMoreHeader,
                                                            Response.Listener<UserOrderData> loadDataMoreListener,
                                                            Response.ErrorListener loadDataMoreErrorListener) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("member_id", userId);
            mJsonObject.put("ostatus", this.orderType);
            // nextPage needs a committed result. With none, the exception is caught and params
            // stays empty.
            mJsonObject.put("page", this.result.nextPage());
            mJsonObject.put("pagesize", ContractBase.pagesize);
            params.put("json", mJsonObject.toString());
            String request_str = Config.request_signStr(mJsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {

            e.printStackTrace();
        }
        loadDataRefreshRequest = new GsonRequest<UserOrderData>(
                Request.Method.POST, getAPIUrl(), UserOrderData.class, params,
                loadDataMoreListener, loadDataMoreErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    public boolean hasMore() {
        return UserOrderData.isLoadMoreData();
    }


    @Override
    public int getTotalCount() {
        return result == null ? 0 : result.getTotalCount();
    }

    @Override
    public int getCurrentSize() {
        // A result whose isSeccuss is false reports zero items.
        return result != null && result.isSeccuss() ? result.getCurrentSize() : 0;
    }

    @Override
    public boolean isEmpty() {
        return getCurrentSize() <= 0;
    }

    @Override
    protected void commitAddMore(UserOrderData news) {
        // The first non-empty recdata page becomes result, and later pages are appended. An empty
        // or null page only stops load-more.
        if (news != null &&
                news.getRecdata() != null &&
                news.getRecdata().size() != 0) {
            if (result == null) {
                result = news;
            } else {
                result.addMore(news);
            }
        } else {
            UserOrderData.setLoadMoreData(false);
        }
    }

    @Override
    public void clear() {
        if (result != null) {
            result.clear();
        }

    }

    /**
     * This method is protected, so a subclass can point both requests at another endpoint.
     */
    protected String getAPIUrl() {
        return "http://api.example/webservice/orders";
    }


    @Override
    public void setEventKey(String eventKey) {
        super.setEventKey(eventKey);

    }

    /**
     * orderType is unboxed here, so a null Integer throws NullPointerException.
     */
    public void setOrderType(Integer orderType, int userId) {
        this.orderType = orderType;
        this.userId = userId;
    }

}

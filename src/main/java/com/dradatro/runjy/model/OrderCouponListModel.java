/*
 * Supplies the refresh/load-more base with Volley requests for an order-detail endpoint, and
 * shares one instance through a nested holder class. A refresh posts a form with two entries: json
 * carries an orders_id, and sign is a signature computed from that JSON text. A load-more sends a
 * GET with no parameters to the same URL. Both store their request in the inherited
 * loadDataRefreshRequest field and return it. The size queries report zero, so the model reads as
 * empty with nothing more to load.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.EveryDayListData;
import com.dradatro.runjy.model.contact.RunJYVideo;
import com.dradatro.runjy.model.contact.orderDetails.OrderDetailData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.setting.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderCouponListModel extends RefreshLoadMoreModel<OrderDetailData> {
    private String APIUrl = "http://api.example/webservice/video/list?pagesize=%d";

    private OrderCouponListModel() {
    }

    /**
     * Returns the holder's instance. The JVM initialises the holder class on first access, so the
     * model is created by the first call and not when this class loads.
     */
    public static ModelBase<OrderDetailData> getInstance() {
        return ShareFriendModelHolder.instance;
    }

    @Override
    protected void loadDataFromDB() {
    }

    @Override
    protected GsonRequest<OrderDetailData> getRefreshRequest(Map<String,
            String> loadDataRefreshHeader,
                                                             Response.Listener<OrderDetailData> loadDataRefreshListener, Response.ErrorListener loadDataRefreshErrorListener) {
        Response.Listener listener = new Response.Listener<OrderDetailData>() {
            @Override
            public void onResponse(OrderDetailData response) {
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();

        try {
            // The json and sign entries are both built from this object's text. Any further field
            // must be put here, before both entries are built, or the signature and the body will
            // not match.
            jsonObject.put("orders_id", "198");
            params.put("json", jsonObject.toString());
            String request_str = Config.request_signStr(jsonObject.toString());
            params.put("sign", request_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadDataRefreshRequest = new GsonRequest<OrderDetailData>(Request.Method.POST,
                getAPIUrl(),
                OrderDetailData.class,
                params,
                loadDataRefreshListener,
                loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected GsonRequest<OrderDetailData> getLoadMoreRequest(int start, Map<String,
            String> loadDataMoreHeader,
                                                              Response.Listener<OrderDetailData> loadDataMoreListener, Response.ErrorListener loadDataMoreErrorListener) {
        // Load-more ignores start and the header map and sends no parameters. This request is also
        // stored in loadDataRefreshRequest.
        loadDataRefreshRequest = new GsonRequest<OrderDetailData>(Request.Method.GET,
                getAPIUrl(), OrderDetailData.class, null, loadDataMoreListener, loadDataMoreErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected void commitAddMore(OrderDetailData news) {
    }

    protected String getAPIUrl() {
        return "http://api.example/webservice/orderDetail";
    }

    /**
     * Scans recdata from the end and returns the id of the last non-null video. For [id 4, id 9,
     * null] it skips index 2 and returns 9. A null argument, null recdata, an empty list or a list
     * of only null entries gives 0.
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
        // Both counts below are fixed at 0, so this evaluates 0 > 0 and is false, while isEmpty
        // above is true.
        return getTotalCount() > getCurrentSize();
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public int getCurrentSize() {
        return 0;
    }

    @Override
    public void clear() {

    }

    private static class ShareFriendModelHolder {
        /**
         * reset clears the current instance and swaps in a new one. References fetched earlier
         * keep pointing at the cleared object.
         */
        public static ModelBase<OrderDetailData> instance = new OrderCouponListModel();

        public static void reset() {
            if (instance != null) {
                instance.clear();
                instance = new OrderCouponListModel();
            }
        }

    }

}

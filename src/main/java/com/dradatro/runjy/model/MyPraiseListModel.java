/*
 * Pages through a user's praise list or application list, which share the data type
 * MyPraiseAndApplyListData, using form-encoded POST requests. getInstance records the user id and
 * the list type in static fields, which the request builders read later. Refresh takes page and
 * size from ContractBase. Load-more takes the size from MyPraiseAndApplyListData and the page from
 * result.nextPage. Whether more pages exist comes from a static flag in MyPraiseAndApplyListData,
 * which commitAddMore turns off when a page arrives empty.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.MyPraiseAndApplyListData;
import com.dradatro.runjy.network.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class MyPraiseListModel extends RefreshLoadMoreModel<MyPraiseAndApplyListData> {
    /**
     * Static and overwritten on every getInstance call, so it holds the most recent caller's user
     * id.
     */
    private static int user_id;
    private static int type_id;

    private static class VideoListModelHolder {
        public static MyPraiseListModel instance = new MyPraiseListModel();

        /**
         * Clears the old instance's data before replacing it, so anyone still holding the old
         * object sees it empty.
         */
        public static void reset() {
            if (instance != null) {
                instance.clear();
                instance = new MyPraiseListModel();
            }
        }
    }

    /**
     * Whatever the arguments, the same instance is returned; only the static ids change. Switching
     * users or types therefore reuses cached result unless reset is called.
     */
    public static MyPraiseListModel getInstance(int userId, int typeId) {
        user_id = userId;
        type_id = typeId;
        return VideoListModelHolder.instance;
    }

    public static void reset() {
        VideoListModelHolder.reset();
    }


    @Override
    protected GsonRequest<MyPraiseAndApplyListData> getRefreshRequest(Map<String, String> loadDataRefreshHeader, Response.Listener<MyPraiseAndApplyListData> loadDataRefreshListener, Response.ErrorListener loadDataRefreshErrorListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // With earlier data the paging state is reset through result; with none, ContractBase's
        // static paging is initialised instead.
        if (result != null) {
            result.initRefreshData();
        } else {
            ContractBase.initPageData();
        }
        params.put("product_id", "XN01_JYTV_KPJY");
        params.put("userid", user_id + "");
        // Size and page are read after that reset, so a refresh asks for the first page.
        params.put("size", ContractBase.pagesize + "");
        params.put("page", ContractBase.page + "");
        loadDataRefreshRequest = new GsonRequest<MyPraiseAndApplyListData>(Request.Method.POST, getAPI(), MyPraiseAndApplyListData.class, params, loadDataRefreshListener, loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected GsonRequest<MyPraiseAndApplyListData> getLoadMoreRequest(int currentSize,
                                                                       final Map<String, String> loadDataMoreHeader,
                                                                       Response.Listener<MyPraiseAndApplyListData> loadDataMoreListener,
                                                                       Response.ErrorListener loadDataMoreErrorListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", "XN01_JYTV_KPJY");
        params.put("userid", user_id + "");
        params.put("size", MyPraiseAndApplyListData.pagesize + "");
        // result must be non-null here, so load-more needs an earlier load that produced data.
        params.put("page", result.nextPage() + "");
        // The load-more request is also kept in loadDataRefreshRequest, so that field holds
        // whichever request was built last.
        loadDataRefreshRequest = new GsonRequest<MyPraiseAndApplyListData>(Request.Method.POST, getAPI(), MyPraiseAndApplyListData.class, params, loadDataMoreListener, loadDataMoreErrorListener);
        return loadDataRefreshRequest;
    }

    /**
     * 不需要从数据库读取数据
     */
    @Override
    protected void loadDataFromDB() {

    }

    /**
     * 重写此方法
     */
    @Override
    protected void commitAddMore(MyPraiseAndApplyListData loadData) {
        if (loadData == null || loadData.list ==
                null || loadData.list.size() == 0) {
            // 没有更多数据
            MyPraiseAndApplyListData.setLoadMoreData(false);
            return;
        }
        if (result == null) {
            // The first non-empty page becomes result and is not copied.
            result = loadData;
        } else {
            result.addMore(loadData);
        }
    }

    /**
     * 获取API
     *
     * @return api接口的URL
     */
    private String getAPI() {
        // A type_id of 1 selects the praise list, and any other value, such as 2, selects the
        // application list.
        return (type_id == 1) ? "http://events.example/index.php/port/praiseList"
                : "http://events.example/index.php/port/applyList";
    }

    /**
     * 当前数据集是否为空
     *
     * @return 是否为空
     */
    @Override
    public boolean isEmpty() {
        return getCurrentSize() <= 0 ? true : false;
    }

    /**
     * 当前数据集是否还有更多的数据
     *
     * @return 是否还有更多数据
     */
    @Override
    public boolean hasMore() {
        // Reads a static flag shared by all MyPraiseAndApplyListData users, not the counts held in
        // result.
        return MyPraiseAndApplyListData.isLoadMoreData();
    }

    /**
     * 获取数据集中总的数据集合
     *
     * @return 总的数据集合
     */
    @Override
    public int getTotalCount() {
        return result == null ? 0 : result.getTotalCount();
    }

    /**
     * 获取当前数据集大小
     *
     * @return 当前数据集大小
     */
    @Override
    public int getCurrentSize() {
        return result == null ? 0 : result.getCurrentSize();
    }

    /**
     * 清除缓存数据
     */
    @Override
    public void clear() {
        if (result != null) {
            result.clear();
        }
    }

}

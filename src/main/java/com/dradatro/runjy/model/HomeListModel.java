/*
 * Abstract base for coupon list models built on RefreshLoadMoreModel, where each subclass supplies
 * only the endpoint through getAPIUrl. Both refresh and load-more send GET requests to that
 * endpoint with the caller's headers. Pages gather into the inherited result through addMore.
 * Before the base class handles a refreshed or extra page, the coupon id of its last non-null item
 * is kept in lastCouponId. The size and more-available checks read from result, and they treat a
 * missing result as zero items.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.HomeCoupon;
import com.dradatro.runjy.model.contact.HomeCouponListData;
import com.dradatro.runjy.network.GsonRequest;

import java.util.Map;

/**
 * 相应列表页数据的封装model
 */
public abstract class HomeListModel extends RefreshLoadMoreModel<HomeCouponListData> {

    /**
     * Coupon id of the last item in the most recent non-empty page; a page with no usable item
     * leaves it unchanged.
     */
    protected int lastCouponId;


    @Override
    protected GsonRequest<HomeCouponListData> getRefreshRequest(Map<String, String> loadDataRefreshHeader, Response.Listener<HomeCouponListData> loadDataRefreshListener, Response.ErrorListener loadDataRefreshErrorListener) {
        // The request is also stored in the inherited loadDataRefreshRequest field before it is
        // returned.
        loadDataRefreshRequest = new GsonRequest<HomeCouponListData>(Request.Method.GET, getAPIUrl(), HomeCouponListData.class, loadDataRefreshHeader, loadDataRefreshListener, loadDataRefreshErrorListener);
        return loadDataRefreshRequest;
    }

    @Override
    protected GsonRequest<HomeCouponListData> getLoadMoreRequest(int currentSize,
                                                                 final Map<String, String> loadDataMoreHeader,
                                                                 Response.Listener<HomeCouponListData> loadDataMoreListener,
                                                                 Response.ErrorListener loadDataMoreErrorListener) {
        // Paging information can reach the server only through loadDataMoreHeader.
        return new GsonRequest<HomeCouponListData>(Request.Method.GET, getAPIUrl(), HomeCouponListData.class, loadDataMoreHeader, loadDataMoreListener, loadDataMoreErrorListener);
    }

    /**
     * HomeListModel暂时不需要从数据库读取数据
     */
    @Override
    protected void loadDataFromDB() {
    }

    /**
     * 重写此方法
     */
    @Override
    protected void commitAddMore(HomeCouponListData loadData) {
        // Null or empty pages are ignored, so result and its totals stay as they were.
        if (loadData == null || loadData.recdata ==
                null || loadData.recdata.size() == 0) {
            return;
        }
        if (result == null) {
            // The first usable page becomes result itself and is not copied.
            result = loadData;
        } else {
            result.addMore(loadData);
        }

    }


    /**
     * 重写此方法
     */
    @Override
    protected void onLoadDataMoreCompleted(HomeCouponListData loadData) {
        // lastCouponId is updated before the base class handles the page.
        getLastItemCouponId(loadData);
        super.onLoadDataMoreCompleted(loadData);
    }


    /**
     * 重写此方法
     */
    @Override
    protected void onLoadDataRefreshCompleted(final HomeCouponListData loadData) {

        getLastItemCouponId(loadData);
        // Same order as load-more: the id is captured first and the base class handles the page
        // afterwards.
        super.onLoadDataRefreshCompleted(loadData);
    }

	/*=============================================全局公用方法部分============================================*/

    /**
     * 当前数据集是否为空
     *
     * @return 是否为空
     */
    @Override
    public boolean isEmpty() {
        // A missing result counts as size 0, so a model with nothing loaded is empty.
        return getCurrentSize() <= 0 ? true : false;
    }

    /**
     * 当前数据集是否还有更多的数据
     *
     * @return 是否还有更多数据
     */
    @Override
    public boolean hasMore() {
        // For example, total 50 with 30 loaded gives true, and 30 with 30 gives false.
        return getTotalCount() > getCurrentSize() ? true : false;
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
            // Empties the existing result in place; result itself is not set to null.
            result.clear();
        }
    }

    /**
     * 获取最后一个结果集中最后一个课程item的课程ID
     *
     * @return 课程ID
     */
    protected int getLastItemCouponId(HomeCouponListData loadData) {
        // This scans from the end and skips null entries. For example, [id 7, id 9, null] gives 9.
        // If the page is null, empty or all null, it returns 0 and leaves lastCouponId unchanged.
        if (loadData != null && loadData.recdata != null && loadData.recdata.size() > 0) {
            for (int i = loadData.recdata.size() - 1; i >= 0; i--) {
                HomeCoupon lastCoupon = loadData.recdata.get(i);
                if (lastCoupon != null) {
                    lastCouponId = lastCoupon.coupon_id;
                    return lastCouponId;
                }
            }
        }
        return 0;
    }

    /**
     * 获取API（请重载实现相关页面API）
     *
     * @return api接口的URL
     */
    protected abstract String getAPIUrl();
}

/*
 * Holds one page of home-screen coupon cards plus paging helpers: addMore merges a later page into
 * recdata, initRefreshData empties it and then calls initPageData, and both count methods report
 * the list's current size. Counts come from recdata alone, so total, dataType and time are carried
 * but not consulted here.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * 首页卡片数据
 *
 */

public class HomeCouponListData extends ContractBase implements ContractBaseIntface {
    /**
     * 页数
     */
    public int total;
    public int dataType;
    public long time;

    public List<HomeCoupon> recdata;

    public HomeCouponListData() {
    }

    /**
     * When this list is null or empty the incoming list is adopted by reference, so both objects
     * then share it; otherwise each item is appended unless contains, through HomeCoupon's equals,
     * already finds it.
     */
    public void addMore(HomeCouponListData resdata) {
        if (resdata != null && resdata.recdata != null) {
            if (recdata == null || recdata.size() == 0) {
                recdata = resdata.recdata;
            } else {
                for (HomeCoupon recinfo : resdata.recdata) {
                    if (!recdata.contains(recinfo)) {
                        recdata.add(recinfo);
                    }
                }
            }
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<HomeCoupon> getrecdata() {
        return recdata;
    }

    @Override
    public void initRefreshData() {
        if (recdata != null) {
            recdata.clear();
        }
        initPageData();
    }

    @Override
    public int getTotalCount() {
        return recdata == null ? 0 : recdata.size();
    }

    @Override
    public int getCurrentSize() {
        return recdata == null ? 0 : recdata.size();
    }

    @Override
    public void clear() {
        if (recdata != null)
            recdata.clear();
    }
}

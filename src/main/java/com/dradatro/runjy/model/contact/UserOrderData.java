/*
 * Accumulates pages of UserOrder in recdata: addMore merges a new page, clear and initRefreshData
 * empty the list, the latter then calling initPageData, and both counts report the list size.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class UserOrderData extends ContractBase implements ContractBaseIntface {
    private List<UserOrder> recdata;

    public List<UserOrder> getRecdata() {
        return recdata;
    }

    public void setRecdata(List<UserOrder> recdata) {
        this.recdata = recdata;
    }

    public UserOrderData() {
    }

    /**
     * A null or empty local list adopts the incoming list by reference; otherwise orders that
     * contains finds through UserOrder.equals, by orders_id or orders_tuiid, are skipped.
     */
    public void addMore(UserOrderData resdata) {
        if (resdata != null && resdata.recdata != null) {
            if (recdata == null || recdata.size() == 0) {
                recdata = resdata.recdata;
            } else {
                for (UserOrder curr : resdata.recdata) {
                    if (!recdata.contains(curr)) {
                        recdata.add(curr);
                    }
                }
            }
        }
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
        if (recdata != null) {
            recdata.clear();
        }
    }

    @Override
    public void initRefreshData() {
        if (recdata != null)
            recdata.clear();
        initPageData();
    }


}

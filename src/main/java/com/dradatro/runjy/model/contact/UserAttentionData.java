/*
 * Accumulates pages of followed items in recdata: addMore merges a new page, initRefreshData
 * empties the list and then calls initPageData, and both count methods report its current size.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class UserAttentionData extends ContractBase implements ContractBaseIntface {
    public List<UserAttention> recdata;

    public UserAttentionData() {
    }

    public List<UserAttention> getRecdata() {
        return recdata;
    }

    /**
     * A null or empty local list adopts the incoming list by reference; otherwise items are
     * appended unless contains finds them, and since UserAttention does not override equals, only
     * the same instance counts as present.
     */
    public void addMore(UserAttentionData resdata) {
        if (resdata != null && resdata.recdata != null) {
            if (recdata == null || recdata.size() == 0) {
                recdata = resdata.recdata;
            } else {
                for (UserAttention curr : resdata.recdata) {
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

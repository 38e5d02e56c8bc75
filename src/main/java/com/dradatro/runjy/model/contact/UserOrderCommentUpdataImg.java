/*
 * Wraps a reply whose recdata carries only plid; UserReturnData is an inner class, so each
 * instance references its enclosing wrapper.
 */
package com.dradatro.runjy.model.contact;

public class UserOrderCommentUpdataImg extends ContractBase {
    private UserReturnData recdata;

    public UserReturnData getRecdata() {
        return recdata;
    }

    public void setRecdata(UserReturnData recdata) {
        this.recdata = recdata;
    }

    /**
     * 评论ID 私有
     */

    public class UserReturnData {
        private String plid;

        public String getPlid() {
            return plid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }
    }
}

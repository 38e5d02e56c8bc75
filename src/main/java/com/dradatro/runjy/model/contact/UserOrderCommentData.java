/*
 * Wraps one UserOrderComment in recdata, reached through its getter and setter.
 */
package com.dradatro.runjy.model.contact;

public class UserOrderCommentData extends ContractBase {
    private UserOrderComment recdata;

    public UserOrderComment getRecdata() {
        return recdata;
    }

    public void setRecdata(UserOrderComment recdata) {
        this.recdata = recdata;
    }
}

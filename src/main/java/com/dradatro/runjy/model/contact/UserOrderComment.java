/*
 * Holds an order's details for writing a comment: coupon, merchant, price, quantity and tag list,
 * with plid kept private behind its getter and setter.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class UserOrderComment {
    public int business_id;
    public int coupon_id;
    public String coupon_name;
    public String coupon_img;
    public String url;
    public String business_name;
    public String addtime;
    public String totalprice;
    public int buynums;
    public List<CommentTag> tagInfo;
    private String plid;

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }
}

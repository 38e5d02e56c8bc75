/*
 * Describes one user order with its coupon, merchant, status and action buttons. equals decides
 * which orders count as duplicates when UserOrderData.addMore merges pages, and it switches key
 * depending on orders_tuiid.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * 用户订单
 *
 */
public class UserOrder {
    /**
     * 订单id
     */
    public int orders_id;
    public String transferprice;
    public String totalprice;
    /**
     * 优惠券id
     */
    public int coupon_id;
    public int orderStatus_key;
    /**
     * 订单状态
     */
    public String orderStatus_val;
    /**
     * 商品数量
     */
    public int shownums;
    /**
     * 商品名称
     */
    public String coupon_name;
    /**
     * 图片
     */
    private String coupon_img;
    /**
     * 商户Id
     */
    public int business_id;
    /**
     * 商户名称
     */
    public String business_name;
    public String coupon_start_date;
    public String coupon_end_date;
    public int isDel;
    /**
     * 单号
     */
    public String orders_sn;
    public List<BtnList> butList;

    /**
     * While orders_tuiid keeps its default -1, two orders match by orders_id and a non-UserOrder
     * falls back to identity; once setOrders_tuiid stores another value, matching goes by
     * orders_tuiid, so two records sharing an orders_id but differing in orders_tuiid stay
     * separate.
     */
    @Override
    public boolean equals(Object object) {
        if (orders_tuiid == -1) {
            if (object instanceof UserOrder) {
                UserOrder entity = (UserOrder) object;
                return entity.orders_id == this.orders_id;
            }
            return super.equals(object);
        } else {
            UserOrder entity = (UserOrder) object;
            return entity.orders_tuiid == this.orders_tuiid;
        }
    }

    /**
     * -1 means no orders_tuiid was set and selects the orders_id comparison in equals.
     */
    private int orders_tuiid = -1;

    private String url = "http://192.168.10.86:9015/";

    public int getOrders_tuiid() {
        return orders_tuiid;
    }

    public void setOrders_tuiid(int orders_tuiid) {
        this.orders_tuiid = orders_tuiid;
    }

    public String getCoupon_img() {
        return coupon_img;
    }

    public void setCoupon_img(String coupon_img) {
        this.coupon_img = coupon_img;
    }
}

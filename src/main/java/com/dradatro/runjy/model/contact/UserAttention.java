/*
 * Describes one item the user follows, with its coupon, merchant, dates, prices and status flags
 * as plain fields.
 */
package com.dradatro.runjy.model.contact;

/**
 * 用户关注的商品
 *
 */
public class UserAttention {

    public int id;
    /**
     * 商品ID
     */
    public int coupon_id;
    /**
     * 用户ID
     */
    public int member_id;

    public String coupon_name;
    public String business_name;
    public String img;
    public int sysl;
    /**
     * 支付价格
     */
    public String yj_money;
    public String website;
    /**
     * 有消息红点 1 0无
     */
    public int isq;

    public int xssl;

    public int business_id;
    /**
     * eg:29-08-2016 17:00
     */
    public String start_date;
    public String end_date;

    public String markDesc;
    /**
     * 原价,市场价
     */
    public String gz_price;
    public String markPrice;
    public String addtime;
    /**
     * 是否收藏,1收藏,0没有收藏
     */
    public int isMark;
    /**
     * 专区id
     */
    public int marktype;


}

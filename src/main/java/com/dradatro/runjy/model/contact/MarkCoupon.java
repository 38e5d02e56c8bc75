/*
 * Carries one coupon record with its merchant, location, validity and price details as plain
 * public fields. Coordinates, dates and every price are held as strings, so sorting, distance or
 * price arithmetic must parse them first, and isMark is a string value rather than a boolean.
 */
package com.dradatro.runjy.model.contact;

public class MarkCoupon extends ContractBase {

    public int id;
    public String sysl;
    public String latitude;
    public String longitude;
    // 行政Id
    public String xzid;
    // 商业圈id
    public String xgid;
    public String xssl;
    public String coupon_img;
    public String website;
    public String business_name;
    public int admin_id;
    public int status;
    public String start_date;
    public String marktype;
    public String end_date;
    public int coupon_id;
    public String coupon_name;

    public String provinceId;
    public String cityId;
    public String merchantId;
    public String number;
    public String optime;
    public String originalPrice;     //原价
    public String receivedPrice;     //领取价格
    public String isMark;     //是否收藏

    public String validBeginTime;      //卡券有效期的开始时间
    public String validEndTime;      //卡券有效期的结束时间
    public String avgprice;      //卡券最终有效价格
    public String actmsg;      //活动的规则
    public String actprice;      //活动的价格
    public String settlement;      //结算价格
    public String xj_money;
    public String imageUrl;      //卡券图片的url地址

    public String address;
    public String couponType;
    public String markPrice;
    public String markDesc;
}

package com.dradatro.runjy.model.contact;

/**
 * isTime is absent from the sample response and stays false unless sent.
 */
public class CouponVideo extends ContractBase{

    /**
     * yj_money : 52
     * img : upload/20190327/20190327104542 0822.png
     * coupon_id : 2
     * isMark : -1
     * isq : 0
     * markPrice : 520
     * marktype : 0
     * sysl : 1000
     * showjl : ＊个奇迹
     * xssl : 4740
     * xj_money : 46.8
     * xzid : 1
     * 是否显示倒计时 true 倒计时
     */

    public boolean isTime;
    public String business_id;
    public String yj_money;
    public String img;
    public int coupon_id;
    public int isMark;
    public int isq;
    public String markPrice;
    public String marktype;
    public int sysl;
    public String showjl;
    /**
     * A String here, though the sample value 4740 is numeric.
     */
    public String xssl;
    public String business_name;
    public String xj_money;
    public String coupon_name;
	public int xzid;

}

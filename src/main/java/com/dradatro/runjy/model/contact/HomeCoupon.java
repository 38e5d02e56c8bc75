/*
 * Coupon summary for home-page listings; unlike Coupon, it keeps marktype and xzid as integers,
 * and it carries the inherited response status fields.
 */
package com.dradatro.runjy.model.contact;

public class HomeCoupon extends ContractBase  {

	public int hot;
	public int marktype;
	public String end_date;
	public String start_date;
	public String business_id;
	public String business_name;
	public int xzid;
	public String yj_money;
	public String xj_money;
	public String markPrice ;
	public int sysl;
	/**
	 * 是否抢完 0 ,1
	 */
	public int isq;
	public int xssl;
	/**
	 * ＊个奇迹
	 */
	public String showjl;
	public String img;
	public int coupon_id;
	public int isMark;
	/**
	 * 营销文案
	 */
	public String markDesc ;
	public String coupon_name;

}

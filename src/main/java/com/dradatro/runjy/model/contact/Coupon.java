/*
 * Coupon record read from server responses, with prices and dates kept as strings; it also carries
 * ContractBase's status fields.
 */
package com.dradatro.runjy.model.contact;

import java.io.Serializable;

/**
 * ContractBase is not Serializable, so Java serialization stores only this class's fields and
 * rebuilds recode, recdesc and code as defaults through ContractBase's no-arg constructor.
 */
public class Coupon extends ContractBase implements Serializable{

	public int hot;
	public String end_date;
	public String start_date;
	public String business_id;
	public String business_name;
	public String xzid;
	public String yj_money;
	public String xj_money;
	public int isMark;
	public String markPrice ;
	public int sysl;
	/**
	 * 是否抢完 -1 未开始，0进行中 ，1结束
	 */
	public int isq;
	/**
	 * 剩余数量
	 */
	public int number;
	/**
	 * 通关状态类型 0 不公开 1，点通关
	 */
	public String marktype ;
	/**
	 * ＊个奇迹
	 */
	public String showjl;
	/**
	 * Boxed, so it can hold null, and unboxing a null value throws.
	 */
	public Integer coupon_id;
	public String coupon_name;
	/**
	 * 营销文案
	 */
	public String markDesc;
	public int xssl;
	public String coupon_img;

	public String validBeginTime;
	public String validEndTime;
	public String imageUrls;

	public String address ;
	/**
	 * 结算价格相差
	 */
	public String settlement ;
	/**
	 *  领取价
	 */
	public String receivedPrice ;
	/**
	 * 原价
	 */
	public String originalPrice ;
	public String couponType ;
	public String actprice;

	public String latitude;
	public String longitude;

	public String avgprice ;
	public String city_id ;
	public String province_id ;

}

/*
 * Another coupon from the same merchant, listed with its image and three price strings.
 */
package com.dradatro.runjy.model.contact.orderDetails;

/**
 * 该商家的其它优惠券
 */
public class OtherCoupon {
	public int id;
	public String couponName;
	public String imageUrl;
	// 1 为活动价
	public int isMark;
	public String markPrice;
	public String receivedPrice;
	public String originalPrice;
}

/*
 * Coupon shown in an order detail, with three price strings; isMark 1 marks markPrice as the
 * promotional price.
 */
package com.dradatro.runjy.model.contact.orderDetails;

/**
 * 订单中的优惠券详情
 */
public class CouponDetail {
	public String imageUrl;
	// 商家名称
	public String merchantName;
	public String couponName;
	// 1 为活动价
	public int isMark;
	// 活动价
	public String markPrice;
	// 现价
	public String receivedPrice;
	// 原价
	public String originalPrice;
	// 使用说明（html）
	public String instructions;
	// 有效期截止（毫秒）
	public long endDate;
}

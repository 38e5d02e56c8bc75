/*
 * Order detail response. recdata groups the order, its coupon, the merchant, the purchased codes
 * and other coupons from the same merchant, all filled by the JSON parser.
 */
package com.dradatro.runjy.model.contact.orderDetails;

import com.dradatro.runjy.model.contact.ContractBase;

import java.util.List;

/**
 * 订单详情（/webservice/orderDetail）的返回
 */
public class OrderDetailData extends ContractBase {

	public OrderDetail recdata;

	public static class OrderDetail {
		// 订单信息
		public OrderInfo orderInfo;
		// 优惠券详情
		public CouponDetail couponDetail;
		// 商家信息
		public BusinessInfo business;
		// 订单的券码
		public List<OrderCoupon> orderCoupons;
		// 该商家其它优惠券
		public List<OtherCoupon> otherCoupon;
	}
}

/*
 * Order summary fields as returned, all kept as strings, including the total, the quantity and the
 * payment type code.
 */
package com.dradatro.runjy.model.contact.orderDetails;

/**
 * 订单信息
 */
public class OrderInfo {
	// 订单号
	public String orders_sn;
	public String coupon_id;
	public String coupon_name;
	public String coupon_img;
	public String coupon_price;
	// 优惠券有效期 yyyy-MM-dd
	public String coupon_end_date;
	public String business_name;
	// 订单总价
	public String totalprice;
	// 购买数量
	public String buynums;
	// 手机号
	public String mobile;
	// 支付时间
	public String paytime;
	// 支付方式 1 支付宝 2 微信
	public String payway;
}

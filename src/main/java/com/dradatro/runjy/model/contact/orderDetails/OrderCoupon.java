/*
 * One purchased coupon code with its price, its status code and any linked refund number.
 */
package com.dradatro.runjy.model.contact.orderDetails;

/**
 * 订单中的一张券码
 */
public class OrderCoupon {
	public int id;
	// 退款编号，0 为未退款
	public int orders_tui_id;
	// 购买单价
	public String buyprice;
	// 优惠码
	public String coupons_no;
	// 1 已消费 2 未消费 3、4 退款中 5 已退款
	public int coupons_status;
	public String member_id;
}

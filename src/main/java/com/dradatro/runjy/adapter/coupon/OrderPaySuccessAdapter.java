/*
 * Reuses the order-detail coupon adapter for the pay-success screen. It adds only a setDatas entry
 * point, which forwards the coupon list to the parent's setData.
 */
package com.dradatro.runjy.adapter.coupon;

import com.dradatro.runjy.activity.order.OrderPaySuccessActivity;
import com.dradatro.runjy.adapter.order.OrderDetailAdatper;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;

import java.util.List;

/**
 * 支付成功页的券码列表，与订单详情页的券码列表相同。
 */
public class OrderPaySuccessAdapter extends OrderDetailAdatper {

	public OrderPaySuccessAdapter(OrderPaySuccessActivity context) {
		super(context);
	}

	public void setDatas(List<OrderCoupon> orderCoupons) {
		setData(orderCoupons);
	}
}

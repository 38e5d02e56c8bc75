/*
 * Response of the refund request page. It bundles the coupon codes of the order, the reasons to
 * choose from, the original payment method and the expected arrival note under recdata.
 */
package com.dradatro.runjy.model.contact.drawbackRequest;

import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;

import java.util.List;

/**
 * 退款申请页（/webservice/showTuiPage）的返回
 */
public class DrawbackRequestData extends ContractBase {

	public DrawbackRequest recdata;

	public static class DrawbackRequest {
		// 订单的券码
		public List<OrderCoupon> orderCoupons;
		// 退款原因
		public List<DrawbackReason> tuiyy;
		// 支付方式，原路退回的账户
		public String payway;
		// 预计到账时间说明
		public String tuidateMsg;
	}
}

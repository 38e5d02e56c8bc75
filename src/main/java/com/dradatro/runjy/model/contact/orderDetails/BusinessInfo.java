/*
 * Merchant name, address and phone shown with an order.
 */
package com.dradatro.runjy.model.contact.orderDetails;

/**
 * 订单中的商家信息
 */
public class BusinessInfo {
	public String merchantName;
	public String address;
	public String phone;
}

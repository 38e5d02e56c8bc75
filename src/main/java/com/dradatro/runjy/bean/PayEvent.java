/*
 * Event carrying a payment outcome under an event key; the enum names the payment channel and its
 * result, and build is the only way to create one.
 */
package com.dradatro.runjy.bean;

public class PayEvent extends BaseEvent {
	public enum ActionType {
		alipay_9000_success,
		alipay_8000_loading,
		alipay_error,
		weixin_ORDERPAID,
		weixin_NOTENOUGH
	}
	
	public ActionType type;

	private PayEvent() {
	}

	public static PayEvent build(String eventKey, ActionType type) {
		PayEvent event = new PayEvent();
		event.eventKey = eventKey;
		event.type = type;
		return event;
	}
}

/*
 * Sends the result of an order deletion back to the list whose key matches eventKey.
 */
package com.dradatro.runjy.bean;

/**
 * 删除订单结果：eventKey 为发起删除的列表的 key，isDelete 为服务端是否删除成功
 */
public class DeleteOrdersEvent extends BaseEvent {

	private boolean isDelete;

	public DeleteOrdersEvent(String eventKey, boolean isDelete) {
		super(eventKey);
		this.isDelete = isDelete;
	}

	public boolean isDelete() {
		return isDelete;
	}
}

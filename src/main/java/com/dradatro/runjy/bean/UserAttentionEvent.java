/*
 * Event holding two flags, isFromCancle and isSuccess, which the constructor sets and the setters
 * can change; the class has no no-argument constructor.
 */
package com.dradatro.runjy.bean;

public class UserAttentionEvent extends BaseEvent {	
	protected boolean isFromCancle;
	protected boolean isSuccess;
	
	public boolean isFromCancle() {
		return isFromCancle;
	}
	
	public void setFromCancle(boolean isFromCancle) {
		this.isFromCancle = isFromCancle;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}
	
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public UserAttentionEvent(boolean isFromCancle, boolean isSuccess) {
		this.isFromCancle = isFromCancle;
		this.isSuccess = isSuccess;
	}
}

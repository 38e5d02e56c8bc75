/*
 * Failure counterpart of LoadDataCompletedEvent: build packs the inherited eventKey, the failed
 * load phase and the exception into one event, so a subscriber can pick out its own model's error.
 */
package com.dradatro.runjy.model.base;

import com.dradatro.runjy.bean.BaseEvent;

public class LoadDataErrorEvent extends BaseEvent {

	private LoadDataType type;
	/**
	 * Holds the exception passed to the error hook; RefreshLoadMoreModel passes a VolleyError
	 * here.
	 */
	private Exception error;

	public static LoadDataErrorEvent build(String eventKey, LoadDataType type, Exception exception) {
		LoadDataErrorEvent result = new LoadDataErrorEvent();
		result.eventKey = eventKey;
		result.type = type;
		result.error = exception;
		return result;
	}

	public LoadDataType getType() {
		return type;
	}

	public void setType(LoadDataType type) {
		this.type = type;
	}

	public Exception getError() {
		return error;
	}

	public void setError(Exception error) {
		this.error = error;
	}
}

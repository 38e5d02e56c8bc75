/*
 * Event posted when a model load finishes; the static build factory fills the inherited eventKey
 * and the LoadDataType, so subscribers can match the model and the phase it came from.
 */
package com.dradatro.runjy.model.base;

import com.dradatro.runjy.bean.BaseEvent;

public class LoadDataCompletedEvent extends BaseEvent {

	private LoadDataType type;

	public static LoadDataCompletedEvent build(String eventKey, LoadDataType type) {
		LoadDataCompletedEvent result = new LoadDataCompletedEvent();
		result.eventKey = eventKey;
		result.type = type;
		return result;
	}

	public LoadDataType getType() {
		return type;
	}

	public void setType(LoadDataType type) {
		this.type = type;
	}
}

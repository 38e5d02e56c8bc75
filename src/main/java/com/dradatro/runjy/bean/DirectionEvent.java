/*
 * Event carrying a screen orientation, landscape or portrait, tagged with an event key; instances
 * can be created only through build.
 */
package com.dradatro.runjy.bean;

public class DirectionEvent extends BaseEvent {
	public enum ActionType {
		Transverse, //横屏
		Vertical //竖屏
	}
	
	public ActionType type;

	private DirectionEvent() {
	}

	public static DirectionEvent build(String eventKey, ActionType type) {
		DirectionEvent event = new DirectionEvent();
		event.eventKey = eventKey;
		event.type = type;
		return event;
	}
}

/*
 * Event that carries only an event key and signals a data refresh.
 */
package com.dradatro.runjy.bean;

public class RefreshDataEvent extends BaseEvent {
	
	public static RefreshDataEvent build(String eventKey) {
		RefreshDataEvent event = new RefreshDataEvent();
		event.eventKey = eventKey;
		return event;
	}
}

/*
 * Carries the key that subscribers match on; the key is set by the constructor and never changed
 * here.
 */
package com.dradatro.runjy.bean;

/**
 * Base of every event posted on EventBus. Subscribers compare eventKey with their own key to tell
 * which poster an event is meant for; subclasses set it in their build methods or constructors.
 */
public class BaseEvent {

	protected String eventKey;

	/**
	 * Leaves eventKey null until a subclass assigns it.
	 */
	public BaseEvent() {
	}

	public BaseEvent(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getEventKey() {
		return eventKey;
	}
}

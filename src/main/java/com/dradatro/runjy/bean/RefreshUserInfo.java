/*
 * Marker event with no fields of its own beyond those of BaseEvent.
 */
package com.dradatro.runjy.bean;

public class RefreshUserInfo extends BaseEvent {
}

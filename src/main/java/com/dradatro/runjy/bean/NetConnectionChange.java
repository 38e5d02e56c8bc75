/*
 * Event for a network change; the type sits in a static field shared by every instance.
 */
package com.dradatro.runjy.bean;

public class NetConnectionChange extends BaseEvent {

	public static int networkType = -1;

	public NetConnectionChange() {
	}

	public NetConnectionChange(int type) {
		networkType = type;
	}

	public int getNetworkType() {
		return networkType;
	}

}

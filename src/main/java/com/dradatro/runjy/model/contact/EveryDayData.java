/*
 * Daily response pairing a timestamp and a total with one EveryDayVideo payload.
 */
package com.dradatro.runjy.model.contact;

public class EveryDayData extends ContractBase {

	public long time;
	public int total;
	public EveryDayVideo recdata;


	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}

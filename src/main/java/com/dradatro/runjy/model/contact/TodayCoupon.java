/*
 * Holds recdata as a single string; refreshing calls initPageData and leaves recdata untouched.
 */
package com.dradatro.runjy.model.contact;

public class TodayCoupon extends ContractBase {

	public String recdata;

	private static final long serialVersionUID = 1L;

	public void initRefreshData() {
		initPageData();
	}
}

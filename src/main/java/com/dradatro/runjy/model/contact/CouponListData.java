/*
 * Paged coupon-list response: addMore appends a next page, and initRefreshData empties the list
 * and resets the shared page counters.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class CouponListData extends ContractBase implements ContractBaseIntface{

	public List<Coupon> recdata;

	public void addMore(CouponListData data) {
		if (data == null || data.recdata == null) {
			return;
		}
		// An empty own list takes the incoming list object itself. Otherwise a coupon is skipped
		// when contains finds it, which for Coupon means the same instance.
		if (recdata != null && recdata.size() != 0) {
			for (Coupon coupon : data.recdata) {
				if (!recdata.contains(coupon))
					recdata.add(coupon);
			}
		} else {
			recdata = data.recdata;
		}
	}

	@Override
	public void initRefreshData() {
		if (recdata != null) {
			recdata.clear();
		}
		initPageData();
	}

	@Override
	public int getTotalCount() {
		return recdata == null ? 0 : recdata.size();
	}

	@Override
	public int getCurrentSize() {
		return recdata == null ? 0 : recdata.size();
	}

	@Override
	public void clear() {
		if (recdata != null)
			recdata.clear();
	}

	public List<Coupon> getrecdata() {
		return recdata;
	}
}

package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * Wraps a list of MarkCoupon for paged loading: addMore appends later pages, initRefreshData and
 * clear empty recdata, and both count methods return its current size.
 */
public class MarkCouponData extends ContractBase implements ContractBaseIntface {
	private static final long serialVersionUID = 1L;

	public List<MarkCoupon> recdata;

	/**
	 * A null or empty local list is replaced by the incoming list reference, so both objects share
	 * it; otherwise only items that contains does not find, through MarkCoupon's equals, are
	 * appended.
	 */
	public void addMore(MarkCouponData resdata) {
		if (resdata != null && resdata.recdata != null) {
			if (recdata == null || recdata.size() == 0) {
				recdata = resdata.recdata;
			} else {
				for (MarkCoupon recinfo : resdata.recdata) {
					if (!recdata.contains(recinfo)) {
						recdata.add(recinfo);
					}
				}
			}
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
		if (recdata != null) {
			recdata.clear();
		}
	}

	public List<MarkCoupon> getrecdata() {
		return recdata;
	}
}

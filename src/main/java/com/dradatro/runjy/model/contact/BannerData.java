/*
 * Response wrapper whose recdata list getBanners returns as is, possibly null.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class BannerData extends ContractBase{

	public List<Banner> recdata;

	public List<Banner> getBanners() {
		return recdata;
	}

}

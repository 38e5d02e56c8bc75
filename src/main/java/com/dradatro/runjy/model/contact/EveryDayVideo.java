/*
 * Payload grouping a video's info with its head, end and coupon advertisements.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class EveryDayVideo {

	public List<AdvertisementVideo> adCoupons;
	public Spinfo spInfo;
	public AdvertisementVideo sp_head_ad;
	public AdvertisementVideo sp_end_ad;

}

/*
 * Event reporting the end of a banner load: whether it succeeded, which kind of load it was, and
 * the banner data when there is any.
 */
package com.dradatro.runjy.bean;

import com.dradatro.runjy.model.base.LoadDataType;
import com.dradatro.runjy.model.contact.BannerData;

public class LoadBannerCompletedEvent extends BaseEvent {
	public boolean isSuccess;
	public LoadDataType type;
	public BannerData bannerData;
	
	/**
	 * Convenience overload for results with no payload; it leaves bannerData null.
	 */
	public static LoadBannerCompletedEvent build(boolean isSuccess, LoadDataType type) {
		return LoadBannerCompletedEvent.build(isSuccess, type, null);
	}
	
	public static LoadBannerCompletedEvent build(boolean isSuccess, LoadDataType type, BannerData bannerData) {
		LoadBannerCompletedEvent result = new LoadBannerCompletedEvent();
		result.isSuccess = isSuccess;
		result.type = type;
		result.bannerData = bannerData;
		return result;
	}
}

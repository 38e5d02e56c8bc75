/*
 * Singleton that pages coupon lists from one of two webservice endpoints, chosen by currentTerm.
 * Each term's loaded CouponListData lives in a static map keyed by the term as text, so switching
 * terms keeps each list. Before any request or count is read, setCacheMap must supply that map and
 * setCurrentTerm or setCurrentBuyTerm must choose the term. Requests post a json body plus a
 * signature of it from Config.request_signStr, and commitAddMore merges each response into the
 * current term's entry.
 */
package com.dradatro.runjy.model;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.api.API;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.CouponListData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.setting.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuynowModel extends RefreshLoadMoreModel<CouponListData> {
	/**
	 * Shared across instances, including those created by reset; it is null until setCacheMap
	 * runs, and getCouponListData reads it without a check.
	 */
	private static Map<String, CouponListData> cacheMap;
	/**
	 * Selects both the endpoint and the map entry; only 1 and 2 map to an address.
	 */
	private int currentTerm;

	private static class BuynowModelModelHolder {
		public static BuynowModel instance = new BuynowModel();

		public static void reset() {
			if (instance != null) {
				instance.clear();
				instance = new BuynowModel();
			}
		}
	}
	
	private BuynowModel() {

	}

	public static BuynowModel getInstance() {
		return BuynowModelModelHolder.instance;
	}

	public static void reset() {
		BuynowModelModelHolder.reset();
	}

	@Override
	protected GsonRequest<CouponListData> getRefreshRequest(
			Map<String, String> loadDataRefreshHeader,
			Response.Listener<CouponListData> loadDataRefreshListener,
			Response.ErrorListener loadDataRefreshErrorListener) {
		JSONObject jsonObject = new JSONObject();
		Map<String, String> map = new HashMap<String, String>();
		String sign = null;
		try {

			// If this term already has a list, its paging is rewound through initRefreshData;
			// otherwise the shared ContractBase counters are reset. In both cases page and
			// pagesize are then read from ContractBase.
			if (getCouponListData() != null) {
				if(cacheMap!=null&&cacheMap.get(String.valueOf(currentTerm))!=null){
					cacheMap.remove(cacheMap.get(String.valueOf(currentTerm)));
				}
				getCouponListData().initRefreshData();
			} else {
				ContractBase.initPageData();
			}
			jsonObject.put("page", ContractBase.page);
			jsonObject.put("pagesize", ContractBase.pagesize);
			// Only the refresh body carries the location, taken from static fields on
			// RunJYApplication and sent as lo and la.
			jsonObject.put("lo", RunJYApplication.longitude);
			jsonObject.put("la", RunJYApplication.latitude);
			map.put("json", jsonObject.toString());
			// The signature is computed over the same JSON text that is sent as the json
			// parameter.
			sign = Config.request_signStr(jsonObject.toString());
			map.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs a query-string rendering under the tag test, while the real request posts the map
		// as a POST body.
		String testurl = getAPIUrl() + "?json="
				+ jsonObject.toString() + "&sign=" + sign;
		Log.i("test", testurl);
		loadDataRefreshRequest = new GsonRequest<CouponListData>(Method.POST,
				getAPIUrl(), CouponListData.class, map,
				loadDataRefreshListener, loadDataRefreshErrorListener);
		return loadDataRefreshRequest;
	}

	@Override
	protected GsonRequest<CouponListData> getLoadMoreRequest(int position,
			Map<String, String> loadDataMoreHeader,
			Response.Listener<CouponListData> loadDataMoreListener,
			Response.ErrorListener loadDataMoreErrorListener) {
		JSONObject object = new JSONObject();
		Map<String, String> map = new HashMap<String, String>();
		String sign = null;
		try {
			// Load more needs a list already cached for the current term; its body carries only
			// page and pagesize, with no location.
			int page = getCouponListData().nextPage();
			object.put("page", page);
			object.put("pagesize", getCouponListData().pagesize);
			map.put("json", object.toString());
			sign = Config.request_signStr(object.toString());
			map.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String testurl = getAPIUrl() + "?json="
				+ object.toString() + "&sign=" + sign;
		Log.i("test", testurl);
		// Stored in loadDataRefreshRequest, the same field the refresh path uses.
		loadDataRefreshRequest = new GsonRequest<CouponListData>(Method.POST,
				getAPIUrl(), CouponListData.class, map,
				loadDataMoreListener, loadDataMoreErrorListener);
		return loadDataRefreshRequest;
	}

	/**
	 * 按当前类别返回消费券列表接口地址
	 */
	private String getAPIUrl() {
		// Term 1 gives GetMarkCouponListData, term 2 gives GetCouponListData, and any other term
		// gives null.
		return getCurrentTerm()==1?API.GetMarkCouponListData:getCurrentTerm()==2?API.GetCouponListData:null;
	}

	@Override
	protected void loadDataFromDB() {

	}

	@Override
	public int getTotalCount() {
		return this.getCouponListData() == null ? 0
				: this.getCouponListData().getTotalCount();
	}

	@Override
	public int getCurrentSize() {
		return this.getCouponListData() == null ? 0
				: this.getCouponListData().getCurrentSize();
	}

	@Override
	public boolean hasMore() {
		return getCouponListData().isLoadMoreData();
	}

	@Override
	public boolean isEmpty() {
		return this.getCurrentSize() <= 0;
	}

	@Override
	protected void commitAddMore(CouponListData addMoreData) {
		// An empty page ends paging only for the current term, since the flag lives on that term's
		// list. A non-empty page becomes the term's list on the first load, or is appended to it
		// after that.
		if (addMoreData == null || addMoreData.recdata == null
				|| addMoreData.recdata.size() == 0) {
			getCouponListData().setLoadMoreData(false);
		} else {
			if (getCouponListData() == null) {
				setCouponListData(addMoreData);
			} else {
				getCouponListData().addMore(addMoreData);
			}

		}
	}

	@Override
	public void clear() {
		if (this.getCouponListData() != null) {
			this.getCouponListData().clear();
		}
	}

	public static Map<String, CouponListData> getCacheMap() {
		return cacheMap;
	}

	public void setCacheMap(Map<String, CouponListData> couponListDataCache) {
		BuynowModel.cacheMap = couponListDataCache;
	}
	public int getCurrentTerm() {
		return currentTerm;
	}

	/**
	 * Looks up the current term's entry; for example, term 2 reads the key "2". It is null until a
	 * page for that term has been stored.
	 */
	public CouponListData getCouponListData() {
		return cacheMap.get(String.valueOf(this.currentTerm));
	}

	public void setCouponListData(CouponListData couponListData) {
		cacheMap.put(String.valueOf(this.currentTerm), couponListData);
	}

	public void setCurrentTerm(int currentTerm) {
		this.currentTerm = currentTerm;
	}

	/**
	 * Has the same effect as setCurrentTerm.
	 */
	public void setCurrentBuyTerm(int currentTerm) {
		this.currentTerm = currentTerm;
	}
	
}

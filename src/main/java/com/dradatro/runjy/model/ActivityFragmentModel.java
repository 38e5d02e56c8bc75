/*
 * Process-wide singleton that pages the activity list from the events server. The
 * RefreshLoadMoreModel base calls getRefreshRequest for the first load and getLoadMoreRequest for
 * each later page. Responses arrive as ActivityData, and commitAddMore merges them into the
 * inherited result field, which the count methods read. Whether more pages exist is held
 * statically on ActivityData. reset clears the current instance and swaps in a fresh one.
 */
package com.dradatro.runjy.model;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.dradatro.runjy.api.API;
import com.dradatro.runjy.model.base.RefreshLoadMoreModel;
import com.dradatro.runjy.model.contact.ActivityData;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.network.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ActivityFragmentModel extends RefreshLoadMoreModel<ActivityData>{

	/**
	 * Holder idiom: the instance is created on first access through getInstance. reset replaces
	 * it, so any caller that kept the old reference still holds the cleared object.
	 */
	private static class RecommendModelModelHolder {
		public static ActivityFragmentModel instance = new ActivityFragmentModel();
		public static void reset() {
			if (instance != null) {
				instance.clear();
				instance = new ActivityFragmentModel();
			}
		}
	}
	private ActivityFragmentModel() {}
	public static ActivityFragmentModel getInstance() {
		return RecommendModelModelHolder.instance;
	}
	public static void reset() {
		RecommendModelModelHolder.reset();
	}
	@Override
	protected GsonRequest<ActivityData> getRefreshRequest(
			Map<String, String> loadDataRefreshHeader,
			Response.Listener<ActivityData> loadDataRefreshListener,
			Response.ErrorListener loadDataRefreshErrorListener) {
		Map<String, String> map=new HashMap<String, String>();
		// Refresh rewinds the paging state, on the existing result if there is one and otherwise
		// on the shared ContractBase counters. In both cases page and size are then read from
		// ContractBase.
		if(result!=null){
			result.initRefreshData();
		}else{
			ContractBase.initPageData();
		}
		map.put("product_id", "YOUR_PRODUCT_ID");
		map.put("page",String.valueOf(ContractBase.page));
		map.put("size", String.valueOf(ContractBase.pagesize));
		// The request is also stored in loadDataRefreshRequest, a field that belongs to the base
		// class.
		loadDataRefreshRequest = new GsonRequest<ActivityData>(Method.POST, API.getActivityList, ActivityData.class, 
				map, loadDataRefreshListener, loadDataRefreshErrorListener);
		return loadDataRefreshRequest;
	}
	@Override
	protected GsonRequest<ActivityData> getLoadMoreRequest(int position,
			Map<String, String> loadDataMoreHeader,
			Response.Listener<ActivityData> loadDataMoreListener,
			Response.ErrorListener loadDataMoreErrorListener) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("product_id", "YOUR_PRODUCT_ID");
		// Load more needs a prior successful load, because result is dereferenced here without a
		// check; the page comes from result.nextPage() and the size from result's own pagesize.
		int page=result.nextPage();
		map.put("page", String.valueOf(page));
		int pagesize=result.pagesize;
		map.put("size", String.valueOf(pagesize));
		return new GsonRequest<ActivityData>(Method.POST, API.getActivityList, ActivityData.class, 
				map, loadDataMoreListener, loadDataMoreErrorListener);
	}
	@Override
	protected void loadDataFromDB() {
		
	}
	@Override
	public boolean isEmpty() {
		return this.getCurrentSize() <= 0;
	}
	@Override
	protected void commitAddMore(ActivityData addMoreData) {
		// A missing or empty page ends paging by clearing the static more-data flag. Otherwise the
		// first page becomes result and each later page is appended to it.
		if (addMoreData == null || addMoreData.list == null || addMoreData.list.size() == 0) {
			ActivityData.setLoadMoreData(false);
		} else {
			if (result == null) {
				result = addMoreData;
			} else {
				result.addMore(addMoreData);
			}
		}
	}
	@Override
	public boolean hasMore() {
		return ActivityData.isLoadMoreData();
	}
	@Override
	public int getTotalCount() {
		return result == null ? 0 : result.getTotalCount();
	}
	@Override
	public int getCurrentSize() {
		return result == null ? 0 : result.getCurrentSize();
	}
	@Override
	public void clear() {
		if (result != null) {
			result.clear();
		}
	}
}

/*
 * Network-backed ModelBase: refresh and load-more build Volley GsonRequests through subclass
 * factories and queue them with RequestManager, tagged with this model, so cancel drops every
 * pending request at once. Responses come back through fixed listener fields that forward to the
 * base hooks: refresh replaces the result, and load-more merges through commitAddMore.
 */
package com.dradatro.runjy.model.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

public abstract class RefreshLoadMoreModel<T> extends ModelBase<T> {

	public RefreshLoadMoreModel() {
	}

	protected abstract void loadDataFromDB();

	protected abstract GsonRequest<T> getRefreshRequest(Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener);

	protected abstract GsonRequest<T> getLoadMoreRequest(int currentSize, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener);

	public abstract int getTotalCount();

	public abstract int getCurrentSize();

	protected GsonRequest<T> loadDataRefreshRequest;

	@Override
	public void loadDataFromCache() {

		// Runs synchronously: the database is read only while no result exists, and completion is
		// posted either way.
		if (getResult() != null) {
			// 只加载一次
			modelState = ModelState.LoadedFromCache;
			onLoadDataFromCacheCompleted();
		} else {
			loadDataFromDB();
			onLoadDataFromCacheCompleted();
		}
	}

	@Override
	public boolean isNeedLoadDataFromCache() {
		// Always false here, so callers that test it skip the cache path.
		return false;
	}

	// RefreshRequest
	private Map<String, String> loadDataRefreshHeader;
	private Response.Listener<T> loadDataRefreshListener = new Response.Listener<T>() {

		@Override
		public void onResponse(T response) {
			onLoadDataRefreshCompleted(response);
		}
	};
	private Response.ErrorListener loadDataRefreshErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			onLoadDataRefreshError(error);
		}
	};

	@Override
	public void loadDataRefresh() {
		// A refresh already in flight swallows the call, but a running load-more does not block a
		// refresh.
		if (modelState == ModelState.Refreshing) {
			// 正在下拉刷新
		} else {
			modelState = ModelState.Refreshing;
			RequestManager.addRequest(getRefreshRequest(loadDataRefreshHeader, loadDataRefreshListener, loadDataRefreshErrorListener), this);

		}
	}

	@Override
	public boolean hasMore() {
		return getTotalCount() > getCurrentSize();
	}

	@Override
	public void cancel() {
		RequestManager.cancelAll(this);
	}

	private Map<String, String> loadDataMoreHeader = new HashMap<String, String>();
	private Response.Listener<T> loadDataMoreListener = new Response.Listener<T>() {

		@Override
		public void onResponse(T response) {
			onLoadDataMoreCompleted(response);
		}
	};
	private Response.ErrorListener loadDataMoreErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			onLoadDataMoreError(error);
		}
	};

	@Override
	public void loadDataMore() {
		// Guarded by hasMore and isLoading; e.g. a total of 30 and a current size of 10 send a
		// request at offset 10, while any in-progress state drops the call.
		if (hasMore() && !isLoading()) {
			modelState = ModelState.LoadingMore;
			RequestManager.addRequest(getLoadMoreRequest(getCurrentSize(), loadDataMoreHeader, loadDataMoreListener, loadDataMoreErrorListener), this);

		}

	}

}

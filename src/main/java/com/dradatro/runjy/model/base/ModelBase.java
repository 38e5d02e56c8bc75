/*
 * Abstract loader that keeps one result of type T and a ModelState. Subclasses start the loads,
 * then call the protected on...Completed or on...Error hooks. Those hooks update the state, and
 * the result on refresh, then post a LoadDataCompletedEvent or LoadDataErrorEvent on the default
 * EventBus, tagged with eventKey and the load phase. Call setEventKey before loading, or the
 * events carry a null key.
 */
package com.dradatro.runjy.model.base;

import de.greenrobot.event.EventBus;

public abstract class ModelBase<T> {

	protected T result;
	protected ModelState modelState = ModelState.Init;
	protected String eventKey;

	public ModelBase() {

	}

	public ModelState getState() {
		return modelState;
	}

	public T getResult() {
		return result;
	}

	public abstract boolean isEmpty();

	/**
	 * True only for the three in-progress states; Init, Error and every completed state count as
	 * idle, so a failed load never blocks a new one.
	 */
	public boolean isLoading() {
		if (modelState == ModelState.LoadingFromCache || modelState == ModelState.Refreshing || modelState == ModelState.LoadingMore) {
			return true;
		}
		return false;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public abstract boolean isNeedLoadDataFromCache();

	public abstract void loadDataFromCache();

	public abstract void loadDataRefresh();

	public abstract boolean hasMore();

	public abstract void clear();

	public abstract void cancel();

	public abstract void loadDataMore();

	protected abstract void commitAddMore(T data);

	protected void onLoadDataFromCacheCompleted() {
		modelState = ModelState.LoadedFromCache;
		EventBus.getDefault().post(LoadDataCompletedEvent.build(eventKey, LoadDataType.LoadFromCache));
	}

	protected void onLoadDataRefreshCompleted(T data) {
		result = data;
		modelState = ModelState.RefreshCompleted;
		EventBus.getDefault().post(LoadDataCompletedEvent.build(eventKey, LoadDataType.Refresh));
	}

	protected void onLoadDataMoreCompleted(T data) {
		// The merge runs before the state change and the post, so subscribers that read getResult
		// already see the appended data.
		commitAddMore(data);
		modelState = ModelState.LoadMoreCompleted;
		EventBus.getDefault().post(LoadDataCompletedEvent.build(eventKey, LoadDataType.LoadMore));
	}

	protected void onLoadDataFromCacheError(Exception exception) {
		// All three error hooks leave result untouched, so data from an earlier successful load
		// stays readable.
		modelState = ModelState.Error;
		EventBus.getDefault().post(LoadDataErrorEvent.build(eventKey, LoadDataType.LoadFromCache, exception));
	}

	protected void onLoadDataRefreshError(Exception exception) {
		modelState = ModelState.Error;
		EventBus.getDefault().post(LoadDataErrorEvent.build(eventKey, LoadDataType.Refresh, exception));
	}

	protected void onLoadDataMoreError(Exception exception) {
		modelState = ModelState.Error;
		EventBus.getDefault().post(LoadDataErrorEvent.build(eventKey, LoadDataType.LoadMore, exception));
	}

	public enum ModelState {
		Init, LoadingFromCache, LoadedFromCache, Error, Refreshing, RefreshCompleted, LoadingMore, LoadMoreCompleted
	}
}

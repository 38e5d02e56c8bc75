/*
 * Names the load phase reported in completed and error events.
 */
package com.dradatro.runjy.model.base;

public enum LoadDataType {

	LoadFromCache, Refresh, LoadMore
}

/*
 * Holds a context and an optional typed data field for adapters that otherwise implement every
 * list method themselves.
 */
package com.dradatro.runjy.adapter.shared;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 带数据模型的适配器基类。子类自己实现 getCount/getItem/getView，数据可以放在 data 里，
 * 也可以放在子类自己的列表里。
 */
public abstract class ModelBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;

	/** 适配器的数据模型 */
	protected T data;

	public ModelBaseAdapter(Context context) {
		mContext = context;
	}
}

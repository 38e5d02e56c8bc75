/*
 * Template for list adapters backed by mDatas. When no convertView is given, getView inflates a
 * row through setAdapterLayout, collects its child views with findViews and tags the row with a
 * ViewHolder. It then always calls setValues. Subclasses therefore get one findViews call per row
 * view and one setValues call per display.
 */
package com.dradatro.runjy.adapter.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类。子类只需给出行布局(setAdapterLayout)、查找控件(findViews)和绑定数据(setValues)：
 * 新建的行把找到的控件按名字放进 ViewHolder 的 Map，复用的行直接取回这个 Map。
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The list given to setListData is kept itself, not copied, so the caller's list and this
	 * adapter see the same rows (a row removed here is gone from the caller's list too).
	 */
	protected List<T> mDatas = new ArrayList<T>();

	public BaseSimpleAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据并刷新列表
	 */
	public void setListData(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// getItemViewType is not overridden, so a recycled row may have been built for another
			// position; setAdapterLayout must return the same kind of layout for every position.
			convertView = setAdapterLayout(mInflater, position);
			holder = new ViewHolder();
			findViews(holder.widgets, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs for new and recycled rows alike, so setValues must set every widget's state,
		// not only the parts that differ from the defaults.
		setValues(convertView, holder, holder.widgets, position);
		return convertView;
	}

	/**
	 * 返回一行的布局
	 */
	public abstract View setAdapterLayout(LayoutInflater inflater, int position);

	/**
	 * 在新建的行里查找控件，以名字为键放入 widgets
	 */
	public abstract void findViews(Map<String, View> widgets, int position, View convertView);

	/**
	 * 把 position 行的数据绑定到 widgets 中的控件
	 */
	public abstract void setValues(View convertView, ViewHolder holder, Map<String, View> widgets, int position);

	/**
	 * 一行的控件缓存，随行布局一起复用
	 */
	public class ViewHolder {
		/**
		 * Keys are whatever names findViews chose; setValues must use the same strings to get each
		 * widget back.
		 */
		public Map<String, View> widgets = new HashMap<String, View>();
	}
}

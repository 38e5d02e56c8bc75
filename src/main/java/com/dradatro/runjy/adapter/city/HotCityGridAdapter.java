/*
 * Grid adapter that turns a list of city names into centered, styled TextViews. Each cell is built
 * once and then reused for later positions, with only its text changed. The list reference is
 * stored as given, so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.dradatro.runjy.adapter.city;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.runjy.R;

import java.util.List;

/**
 * 热门城市表格：每格一个城市名。
 */
public class HotCityGridAdapter extends BaseAdapter {

	private List<String> cities;
	private Context context;

	public HotCityGridAdapter(List<String> cities, Context context) {
		this.cities = cities;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public String getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_hot_city;
		// Styling happens only for new cells; a recycled convertView is already a styled TextView,
		// so only its text is replaced below.
		if (convertView == null) {
			tv_hot_city = new TextView(context);
			tv_hot_city.setId(R.id.tv_hot_city);
			tv_hot_city.setGravity(Gravity.CENTER);
			int padding = context.getResources().getDimensionPixelOffset(R.dimen.px20);
			tv_hot_city.setPadding(0, padding, 0, padding);
			tv_hot_city.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelOffset(R.dimen.px28_sp));
			tv_hot_city.setTextColor(context.getResources().getColor(R.color.runjy_text_53_14_72));
			tv_hot_city.setBackgroundResource(R.drawable.city_grid_shape_selector);
			convertView = tv_hot_city;
		} else {
			tv_hot_city = (TextView) convertView;
		}
		tv_hot_city.setText(cities.get(position));
		return convertView;
	}
}

/*
 * Drives a city picker list. Row 0 shows the located city or the locating state, row 1 shows a
 * grid of fixed hot cities, and each later row shows a city name under its first-letter group. The
 * host sets the list with setData and the location state and name with the two setters. Tapping
 * the located city or a hot city puts the name in a "city" extra, sets RESULT_OK and finishes the
 * hosting UserAddressEditActivity. The class also acts as pinned-header config and scroll listener
 * for PinnedHeaderListView, choosing the header text and whether the next group is pushing the
 * header out.
 */
package com.dradatro.runjy.adapter.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.user.UserAddressEditActivity;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.base.CityLocationType;
import com.dradatro.runjy.model.contact.City;
import com.dradatro.runjy.view.MyGridView;
import com.dradatro.runjy.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * 选择城市适配器
 * 
 * **/

public class CityAdapter extends ModelBaseAdapter implements PinnedHeaderListView.PinnedHeaderConfig, AbsListView.OnScrollListener {
	
	/**
	 * Set to true on the first touch scroll or fling. onScroll moves the pinned title only after
	 * that.
	 */
	private boolean isScroll = false;
	
	/**
	 * Counts three row layouts: located city, hot cities and plain city item. It must cover every
	 * value getItemViewType returns.
	 */
	final int VIEW_TYPE = 3;
	private Context context;
	private List<City> allCity_lists;

	private CityLocationType cityLocationType;
	private String locationCity, titleContent;
	
	public CityAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<City> allCity_lists) {
		this.allCity_lists = allCity_lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allCity_lists == null ? 0 : allCity_lists.size();
	}
	
	@Override
	public City getItem(int position) {
		// Returns null instead of throwing for a position past the end. isMove relies on this when
		// it asks for the item after the last one.
		return allCity_lists != null && position < allCity_lists.size() ? allCity_lists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Maps 0 to 0, 1 to 1 and any position from 2 up to 2. For example, position 7 gives type
		// 2, so only plain city rows share recycled views.
		return position >= 2 ? 2 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The two header rows ignore convertView and are inflated on every call, so their text and
		// listeners always follow the current location state. The list entries at positions 0 and
		// 1 are counted by getCount but never drawn as cities.
		if (position == 0) {
			convertView = View.inflate(context, R.layout.view_location_city, null);
			final TextView tv_location_city = (TextView) convertView.findViewById(R.id.tv_location_city);
			final TextView tv_location_city_error = (TextView) convertView.findViewById(R.id.tv_location_city_error);

			if (cityLocationType == CityLocationType.LOCATION_IN) {// 正在定位
				tv_location_city.setVisibility(View.VISIBLE);
				tv_location_city_error.setVisibility(View.GONE);
				tv_location_city.setText(context.getString(R.string.location_in));
			} else if (cityLocationType == CityLocationType.LOCATION_ERROR) { // 定位失败
				tv_location_city.setVisibility(View.GONE);
				tv_location_city_error.setVisibility(View.VISIBLE);
				tv_location_city_error.setText(context.getString(R.string.location_fail));
			} else if (cityLocationType == CityLocationType.LOCATION_SUCCESS) { // 定位成功
				tv_location_city.setVisibility(View.VISIBLE);
				tv_location_city_error.setVisibility(View.GONE);
				tv_location_city.setText(locationCity);
			}
			
			tv_location_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a successful location can be picked, so taps while locating or after a
					// failure do nothing. context must be a UserAddressEditActivity, or the casts
					// throw ClassCastException.
					if (cityLocationType == CityLocationType.LOCATION_SUCCESS) {
						tv_location_city.setVisibility(View.VISIBLE);
						tv_location_city_error.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.putExtra("city", tv_location_city.getText());
						((UserAddressEditActivity)context).setResult(Activity.RESULT_OK, intent);
						((UserAddressEditActivity)context).finish();
					}
				}
			});
		} else if (position == 1) {
			convertView = View.inflate(context, R.layout.view_hot_city, null);
			MyGridView gv_user_address = (MyGridView) convertView.findViewById(R.id.gv_user_address);
			
			// The grid click indexes this same array with the tapped position, so its order must
			// match what the grid adapter shows.
			final String objects[] = { "上海", "北京", "广州", "深圳", "武汉", "天津", "西安", "南京", "杭州", "成都", "重庆" };
			final HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(Arrays.asList(objects), context);
			gv_user_address.setAdapter(hotCityGridAdapter);
			gv_user_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("city", objects[position]);
					((UserAddressEditActivity)context).setResult(Activity.RESULT_OK, intent);
					((UserAddressEditActivity)context).finish();
				}
			});
		} else {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_city, null);
				
				viewHolder.firstLetterTv = (TextView) convertView.findViewById(R.id.tv_firstLetter);
				viewHolder.cityTv = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 与上一项首字母相同时隐藏首字母
			if (position >= 3 && allCity_lists.get(position).getFirstLetter().equals(allCity_lists.get(position - 1).getFirstLetter())) {
				viewHolder.firstLetterTv.setVisibility(View.GONE);
			} else {
				viewHolder.firstLetterTv.setVisibility(View.VISIBLE);
			}

			viewHolder.firstLetterTv.setText(allCity_lists.get(position).getFirstLetter());
			viewHolder.cityTv.setText(allCity_lists.get(position).getCityName());
			
		}
		return convertView;
	}
	
	/**
	 * Maps a first letter to header text. Null or blank gives "#", a letters-only string is
	 * returned unchanged, "0" and "1" give the located-city and hot-city labels, and anything else
	 * gives "#".
	 */
	private String getAlpha(String str) {
		return str == null ? "#" : str.trim().length() == 0 ? "#" : ((Pattern.compile("^[A-Za-z]+$")).matcher(str).matches() ? str : (str.equals("0") ? "定位城市" : (str.equals("1") ? "热门城市" : "#")));
	}

	private static class ViewHolder {
		private TextView firstLetterTv;
		private TextView cityTv;
	}
	
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// getAlpha never returns null, so the header text is always set from the item at this
		// position.
		titleContent = getAlpha(allCity_lists.get(position).getFirstLetter());
		if (titleContent != null) {
			((TextView) header.findViewById(R.id.header_text)).setText(titleContent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			isScroll = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isScroll && view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)view).moveTitle(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for an empty list or a negative position, 2 when the next item starts a new
		// letter group, and 1 otherwise. With letters A, A, B, position 1 gives 2 and position 0
		// gives 1.
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		return isMove(position) ? 2 : 1;
	}
	
	private boolean isMove(int position) {
		City currentEntity = getItem(position);
		City nextEntity = getItem(position + 1);
		// The last item has no next item, so getItem returns null here and the header stays fixed.
		if (currentEntity == null || nextEntity == null) {
			return false;
		}
		String currentTitle = currentEntity.getFirstLetter();
		String nextTitle = nextEntity.getFirstLetter();
		return (currentTitle != null && nextTitle != null && !currentTitle.equals(nextTitle));
	}
	
	public void setCurrentLocationState(CityLocationType cityLocationType){
		this.cityLocationType = cityLocationType;
	}
	
	public void setCurrentLocationCity(String locationCity){
		this.locationCity = locationCity;
	}
	
}

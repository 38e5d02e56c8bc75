/*
 * Shows point tasks in a list, taking its data from a list handed in through setDates, which
 * resets the view. getView reuses row views through a ViewHolder stored as the view's tag. Each
 * row gets the task name, a score formatted from a string resource, and a claimed or unclaimed
 * label set by islq. getItem always returns null and getItemId always returns 0.
 */
package com.dradatro.runjy.adapter.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.UserPointItem;

import java.util.List;

public class UserPointsAdapter extends ModelBaseAdapter<UserPointItem> {

	private Context context;

	public UserPointsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	private List<UserPointItem> dates;

	public void setDates(List<UserPointItem> dates) {
		this.dates = dates;
		// Invalidating makes the list rebuild its rows from the new list.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so getView is only asked for rows once dates is set.
		return (null == dates || dates.size() == 0) ? 0 : dates.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only newly inflated rows look up their views. Recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_listview_user_points, null);
			viewHolder = new ViewHolder();
			viewHolder.mOption = (TextView) convertView
					.findViewById(R.id.tv_accumulate_option);
			viewHolder.mScores = (TextView) convertView
					.findViewById(R.id.tv_accumulate_scores);
			viewHolder.mData = (TextView) convertView
					.findViewById(R.id.tv_data);
			viewHolder.mTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			
			viewHolder.tv_pointTask_title = (TextView) convertView.findViewById(R.id.tv_pointTask_title);
			viewHolder.tv_pointTask_score = (TextView) convertView.findViewById(R.id.tv_pointTask_score);
			viewHolder.tv_pointTask_state = (TextView) convertView.findViewById(R.id.tv_pointTask_state);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserPointItem userPointItem = dates.get(position);

		viewHolder.mOption.setText(userPointItem.name);
		viewHolder.mScores.setText("+20饭粒");
		viewHolder.mData.setText("2015-9-24");
		viewHolder.mTime.setText("10:07:50");
		
		viewHolder.tv_pointTask_title.setText(dates.get(position).name);
		// The score fills the placeholder in the runjy_pointTask_score string resource.
		String format = String.format(context.getString(R.string.runjy_pointTask_score), dates.get(position).score);
		viewHolder.tv_pointTask_score.setText(format);
		
		// islq 0 means unclaimed and leaves the label unselected. Any other value means claimed
		// and selects it.
		if (dates.get(position).islq == 0) {
			viewHolder.tv_pointTask_state.setText("未领取");
			viewHolder.tv_pointTask_state.setSelected(false);
		} else {
			viewHolder.tv_pointTask_state.setText("已领取");
			viewHolder.tv_pointTask_state.setSelected(true);
		}

		return convertView;
	}

	private class ViewHolder {
		// 操作项
		public TextView mOption;
		// 积分
		public TextView mScores;
		// 日期
		public TextView mData;
		// 时间
		public TextView mTime;
		
		public TextView tv_pointTask_title;
		public TextView tv_pointTask_score;
		public TextView tv_pointTask_state;
	}

}

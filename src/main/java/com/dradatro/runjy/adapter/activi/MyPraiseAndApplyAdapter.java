/*
 * Binds a list of activity records to rows that show each activity's name and its end time,
 * formatted by StringUtils.timeStamp2Date after the "截止日期：" prefix. The caller passes the list
 * through setDates, which also refreshes the list view, and getView reuses rows through a
 * ViewHolder stored in the view tag.
 */
package com.dradatro.runjy.adapter.activi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.MyPraiseAndApplyListData;
import com.dradatro.runjy.util.StringUtils;

import java.util.List;

/**
 * 
 * 我点赞的和我报名的活动
 * 
 * */

public class MyPraiseAndApplyAdapter extends ModelBaseAdapter<MyPraiseAndApplyListData.MyActivi> {
	private Context context;
	private List<MyPraiseAndApplyListData.MyActivi> dates;
	
	public MyPraiseAndApplyAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setDates(List<MyPraiseAndApplyListData.MyActivi> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	public List<MyPraiseAndApplyListData.MyActivi> getDates() {
		return dates;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so nothing is drawn before setDates is called.
		return (dates != null && dates.size() != 0) ? dates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// A new row is inflated and its two text views cached in the tag. Recycled rows read the
		// cached holder back instead of looking the views up again.
		if(convertView == null){
			view=View.inflate(context, R.layout.item_user_activi, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_activi_name=(TextView) view.findViewById(R.id.tv_activi_name);
			viewHolder.tv_activi_end_time=(TextView) view.findViewById(R.id.tv_activi_end_time);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		MyPraiseAndApplyListData.MyActivi myActivi=dates.get(position);
		viewHolder.tv_activi_name.setText(myActivi.name);
		// end_time is joined with an empty string because timeStamp2Date takes the timestamp as
		// text.
		viewHolder.tv_activi_end_time.setText("截止日期："+StringUtils.timeStamp2Date(myActivi.end_time+"", null));
		return view;
	}
	
	
	
	private class ViewHolder {
		public TextView tv_activi_name,
		tv_activi_end_time;
	}
	

}

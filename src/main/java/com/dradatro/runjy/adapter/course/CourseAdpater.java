/*
 * Supplies course rows to a list: setData stores a list and a type, and each getView reuses or
 * inflates a CourseCard, copies the shared type onto it and then binds that row's HomeCoupon.
 */
package com.dradatro.runjy.adapter.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.HomeCoupon;
import com.dradatro.runjy.view.course.CourseCard;

import java.util.List;

/** 
 * 课程Adapter
 */
public class CourseAdpater extends ModelBaseAdapter<HomeCoupon> {
	
	private List<HomeCoupon> datas;
	private Context context;
	private int dataType;
	
	public CourseAdpater(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Replaces the list and the type together and redraws; a null list shows zero rows.
	 */
	public void setData(List<HomeCoupon> datas,int type) {
		this.datas = datas;
		this.dataType = type;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	
	@Override
	public HomeCoupon getItem(int position) {
		// Returns null rather than throwing for a position past the end of the list.
		return datas != null && position < datas.size() ? datas.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseCard card;
		if (convertView != null){
			card = (CourseCard)convertView;
		}else{
			card = (CourseCard) View.inflate(context, R.layout.item_listview_home, null);
		}
		HomeCoupon course = getItem(position);
		card.dataType = dataType;
		card.setData(course);
		return card;
		
	}
	
}

/*
 * Builds coupon rows from a list of CouponVideo and reads state from the owning
 * EveryDayVideoFragment. The fragment supplies resources for sizes and colors, its activity for
 * creating views, and its isTimeTJQ collection, which decides which rows show a remaining count.
 * setSelectId moves the highlight and refreshes the list, and getView then recolors every visible
 * row, so the highlight lives only in selectId and not in the row views.
 */
package com.dradatro.runjy.adapter.video;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.fragment.main.EveryDayVideoFragment;
import com.dradatro.runjy.model.contact.CouponVideo;

import java.util.List;

/**
 * 每日视频播放器里“优惠券”弹窗的列表：每行一张特价券（券名、商家）。
 * 选中的行高亮；倒计时到点解锁的券（在 fragment.isTimeTJQ 里）才显示剩余数量。
 */
public class EveryDayVideoAdapter extends BaseAdapter {

	private EveryDayVideoFragment fragment;
	private List<CouponVideo> couponVideos;
	/** 选中的行，弹窗打开时显示的是第一张券 */
	private int selectId = 0;

	public EveryDayVideoAdapter(EveryDayVideoFragment fragment, List<CouponVideo> couponVideos) {
		this.fragment = fragment;
		this.couponVideos = couponVideos;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return couponVideos == null ? 0 : couponVideos.size();
	}

	@Override
	public CouponVideo getItem(int position) {
		return couponVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponVideo couponVideo = couponVideos.get(position);
		holder.tv_coupon_name.setText(couponVideo.coupon_name);
		holder.tv_business_name.setText(couponVideo.business_name);

		// 已解锁的券显示剩余数量
		if (fragment.isTimeTJQ != null && fragment.isTimeTJQ.contains(couponVideo)) {
			// Rows reach this branch only if contains finds the coupon, or an equal one, in
			// isTimeTJQ; a null collection sends every row to the GONE branch.
			holder.tv_count.setVisibility(View.VISIBLE);
			// For example, sysl 3 gives "还剩3份".
			holder.tv_count.setText("还剩" + couponVideo.sysl + "份");
		} else {
			holder.tv_count.setVisibility(View.GONE);
		}

		// Because rows are recycled, both branches must always run, or a row last used for the
		// selected position would keep its highlight. A background color of 0 is fully
		// transparent.
		boolean selected = position == selectId;
		convertView.setBackgroundColor(selected ? fragment.getResources().getColor(R.color.gray_transparency_20) : 0);
		if (selected) {
			holder.tv_coupon_name.setTextColor(fragment.getResources().getColor(R.color.app_color));
		} else {
			holder.tv_coupon_name.setTextColor(holder.defaultTextColor);
		}
		return convertView;
	}

	/**
	 * 一行：券名、商家名、剩余数量上下排列
	 */
	private View createItemView(ViewHolder holder) {
		int padding = fragment.getResources().getDimensionPixelOffset(R.dimen.px20);
		// getDimensionPixelOffset returns whole pixels; the floats are later applied with
		// COMPLEX_UNIT_PX, so no further scaling happens.
		float textSize = fragment.getResources().getDimensionPixelOffset(R.dimen.px28_sp);
		float smallTextSize = fragment.getResources().getDimensionPixelOffset(R.dimen.px24_sp);

		LinearLayout item = new LinearLayout(fragment.getActivity());
		item.setOrientation(LinearLayout.VERTICAL);
		item.setPadding(padding, padding, padding, padding);

		holder.tv_coupon_name = new TextView(fragment.getActivity());
		holder.tv_coupon_name.setId(R.id.tv_coupon_name);
		holder.tv_coupon_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The TextView's default text colors are captured before any color is set, so an
		// unselected row can be reset to them after it has been highlighted.
		holder.defaultTextColor = holder.tv_coupon_name.getTextColors();
		item.addView(holder.tv_coupon_name);

		holder.tv_business_name = new TextView(fragment.getActivity());
		holder.tv_business_name.setId(R.id.tv_business_name);
		holder.tv_business_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		holder.tv_business_name.setTextColor(fragment.getResources().getColor(R.color.runjy_text_156_156_156));
		item.addView(holder.tv_business_name);

		holder.tv_count = new TextView(fragment.getActivity());
		holder.tv_count.setId(R.id.tv_count);
		holder.tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		holder.tv_count.setTextColor(fragment.getResources().getColor(R.color.app_color));
		item.addView(holder.tv_count);
		return item;
	}

	private static class ViewHolder {
		TextView tv_coupon_name, tv_business_name, tv_count;
		ColorStateList defaultTextColor;
	}
}

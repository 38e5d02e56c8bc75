/*
 * Lists activities from one ActivityData page object, which the adapter keeps and reads on every
 * call for its list and its shared img_url. Each row is built once in createItemView, with its
 * three child views stored in a ViewHolder tag, and getView then only rebinds the image, name and
 * end date. getCount is zero while either the data or its list is unset.
 */
package com.dradatro.runjy.adapter.recommend;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.ActivityData;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.StringUtils;

/**
 * 活动列表：每行是活动封面、名称和截止日期。封面地址是 img_url 加上活动的 list_url。
 */
public class ActivityListAdapter extends ModelBaseAdapter<ActivityData> {


	public ActivityListAdapter(Activity context) {
		super(context);
	}

	/**
	 * 保存整页数据本身，列表读它的 list，加载更多后刷新即可看到新行
	 */
	public void setData(ActivityData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null || data.list == null ? 0 : data.list.size();
	}

	@Override
	public ActivityData.ActivityBase getItem(int position) {
		return data.list.get(position);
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

		ActivityData.ActivityBase activityBase = data.list.get(position);
		// The cover address is plain concatenation: img_url "base/" plus list_url "a.jpg" gives
		// "base/a.jpg", so img_url must supply any separator that list_url lacks.
		// R.drawable.public_img_default_load is passed as the default image.
		ImageRender.getInstance().setImage(holder.iv_activity_list_url,
				data.img_url + activityBase.list_url, R.drawable.public_img_default_load);
		holder.tv_activity_name.setText(activityBase.name);
		// end_time goes through StringUtils.timeStamp2Date with a null second argument, and the
		// result is appended after a fixed label.
		holder.tv_activi_end_time.setText("截止日期：" + StringUtils.timeStamp2Date(activityBase.end_time, null));
		return convertView;
	}

	/**
	 * 一行：封面图在上，名称和截止日期在下
	 */
	private View createItemView(ViewHolder holder) {
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.px20);

		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setPadding(padding, padding, padding, padding);

		holder.iv_activity_list_url = new ImageView(mContext);
		holder.iv_activity_list_url.setId(R.id.iv_activity_list_url);
		// adjustViewBounds with a WRAP_CONTENT height lets the image height follow the picture's
		// aspect ratio at full row width; FIT_XY then fills those bounds.
		holder.iv_activity_list_url.setAdjustViewBounds(true);
		holder.iv_activity_list_url.setScaleType(ImageView.ScaleType.FIT_XY);
		item.addView(holder.iv_activity_list_url, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.tv_activity_name = new TextView(mContext);
		holder.tv_activity_name.setId(R.id.tv_activity_name);
		holder.tv_activity_name.setPadding(0, padding, 0, 0);
		holder.tv_activity_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelOffset(R.dimen.px28_sp));
		holder.tv_activity_name.setTextColor(mContext.getResources().getColor(R.color.runjy_text_53_14_72));
		item.addView(holder.tv_activity_name);

		holder.tv_activi_end_time = new TextView(mContext);
		holder.tv_activi_end_time.setId(R.id.tv_activi_end_time);
		holder.tv_activi_end_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelOffset(R.dimen.px24_sp));
		holder.tv_activi_end_time.setTextColor(mContext.getResources().getColor(R.color.runjy_text_156_156_156));
		item.addView(holder.tv_activi_end_time);
		return item;
	}

	/**
	 * Keeps a row's child views so that getView can rebind them without searching the view tree.
	 */
	private static class ViewHolder {
		ImageView iv_activity_list_url;
		TextView tv_activity_name, tv_activi_end_time;
	}
}

/*
 * Rows are built once in createItemView as a fixed-size cover beside a text column, with their
 * views kept in a ViewHolder tag. getView rebinds the cover, title, upload time and play count
 * from the RunJYVideo at each position. The list lives in dates rather than in ModelBaseAdapter's
 * data field, and a null list counts as empty.
 */
package com.dradatro.runjy.adapter.video;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.everyDayVideo.HistoryVideoActivity;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.RunJYVideo;
import com.dradatro.runjy.util.ImageRender;

import java.util.List;

/**
 * 往期视频列表：每行是视频封面、标题、上传时间和播放次数。
 */
public class HistoryAdapter extends ModelBaseAdapter<RunJYVideo> {

	private List<RunJYVideo> dates;

	public HistoryAdapter(HistoryVideoActivity context) {
		super(context);
	}

	/**
	 * 保存列表本身，加载更多追加到同一个列表后刷新即可
	 */
	public void setDates(List<RunJYVideo> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates == null ? 0 : dates.size();
	}

	@Override
	public RunJYVideo getItem(int position) {
		return dates.get(position);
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

		RunJYVideo video = dates.get(position);
		// spimg is passed to ImageRender unchanged, with no base address prepended, and
		// R.drawable.public_img_default_load is the default image.
		ImageRender.getInstance().setImage(holder.iv_video, video.spimg,
				R.drawable.public_img_default_load);
		holder.tv_video_title.setText(video.sptitle);
		holder.tv_time.setText(video.addtime);
		// For example, clicknums 120 gives "播放120次".
		holder.tv_count.setText("播放" + video.clicknums + "次");
		return convertView;
	}

	/**
	 * 一行：左边封面，右边标题、时间、播放次数
	 */
	private View createItemView(ViewHolder holder) {
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.px20);
		// The cover height is twice the dimension, and the width is derived from it. If the
		// dimension resolved to 88 px, the height would be 176 and the width 176*16/9 = 312, since
		// integer division drops the fraction.
		int imageHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.px88) * 2;

		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(padding, padding, padding, padding);

		holder.iv_video = new ImageView(mContext);
		holder.iv_video.setId(R.id.iv_video);
		holder.iv_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 封面按 16:9 显示
		item.addView(holder.iv_video, new LinearLayout.LayoutParams(imageHeight * 16 / 9, imageHeight));

		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Left padding only, to separate the text column from the cover.
		texts.setPadding(padding, 0, 0, 0);
		// Width 0 with weight 1 lets the text column take all the width left after the fixed-size
		// cover.
		item.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		holder.tv_video_title = new TextView(mContext);
		holder.tv_video_title.setId(R.id.tv_video_title);
		// Titles longer than two lines are cut at the second line.
		holder.tv_video_title.setMaxLines(2);
		holder.tv_video_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelOffset(R.dimen.px28_sp));
		holder.tv_video_title.setTextColor(mContext.getResources().getColor(R.color.runjy_text_53_14_72));
		texts.addView(holder.tv_video_title);

		holder.tv_time = new TextView(mContext);
		holder.tv_time.setId(R.id.tv_time);
		holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelOffset(R.dimen.px24_sp));
		holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.runjy_text_156_156_156));
		texts.addView(holder.tv_time);

		holder.tv_count = new TextView(mContext);
		holder.tv_count.setId(R.id.tv_count);
		holder.tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimensionPixelOffset(R.dimen.px24_sp));
		holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.runjy_text_156_156_156));
		texts.addView(holder.tv_count);
		return item;
	}

	private static class ViewHolder {
		ImageView iv_video;
		TextView tv_video_title, tv_time, tv_count;
	}
}

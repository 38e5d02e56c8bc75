/*
 * Draws a refund progress timeline with one row per map. Each row reads keys suffixed with its own
 * position, such as "title0" and "result0" for row 0. getView first resets every line, icon and
 * text colour to a base style, then applies overrides in a fixed order: first result-based
 * greying, then last-row styling, then first-row highlighting. Because the first-row step runs
 * last, a one-row list ends up with the first-row look.
 */
package com.dradatro.runjy.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;

import java.util.List;
import java.util.Map;

public class TimerLineAdatper extends ModelBaseAdapter {

	private Context context;
	/**
	 * The map at index i must hold "title"+i, "date"+i, "time"+i, "state"+i and "result"+i. A
	 * missing key yields null, and the following toString throws.
	 */
	private List<Map<String, Object>> datas;

	public TimerLineAdatper(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<Map<String, Object>> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.item_timer_line_list, null);
			holder = new ViewHolder();
			holder.tv_drawback_state_title = (TextView) view
					.findViewById(R.id.tv_drawback_state_title);
			holder.tv_drawback_state_date = (TextView) view
					.findViewById(R.id.tv_drawback_state_date);
			holder.tv_drawback_state_time = (TextView) view
					.findViewById(R.id.tv_drawback_state_time);
			holder.tv_drawback_state = (TextView) view
					.findViewById(R.id.tv_drawback_state);
			holder.tv_drawback_state_result = (TextView) view
					.findViewById(R.id.tv_drawback_state_result);
			holder.v_line1 = view.findViewById(R.id.v_line1);
			holder.v_line2 = view.findViewById(R.id.v_line2);
			holder.v_line3 = view.findViewById(R.id.v_line3);
			holder.v_line4 = view.findViewById(R.id.v_line4);
			holder.ll_line3 = (LinearLayout) view.findViewById(R.id.ll_line3);
			holder.iv_process_icon = (ImageView) view
					.findViewById(R.id.iv_process_icon);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only positions 0 to 3 have cases. A higher position falls to default and sets none of
		// these four texts.
		switch (position) {
		case 0:
			holder.tv_drawback_state_title.setText(datas.get(position)
					.get("title0").toString());
			holder.tv_drawback_state_date.setText(datas.get(position)
					.get("date0").toString());
			holder.tv_drawback_state_time.setText(datas.get(position)
					.get("time0").toString());
			holder.tv_drawback_state
					.setText(datas.get(position).get("state0").toString());
			break;
		case 1:
			holder.tv_drawback_state_title.setText(datas.get(position)
					.get("title1").toString());
			holder.tv_drawback_state_date.setText(datas.get(position)
					.get("date1").toString());
			holder.tv_drawback_state_time.setText(datas.get(position)
					.get("time1").toString());
			holder.tv_drawback_state
					.setText(datas.get(position).get("state1").toString());
			break;
		case 2:
			holder.tv_drawback_state_title.setText(datas.get(position)
					.get("title2").toString());
			holder.tv_drawback_state_date.setText(datas.get(position)
					.get("date2").toString());
			holder.tv_drawback_state_time.setText(datas.get(position)
					.get("time2").toString());
			holder.tv_drawback_state
					.setText(datas.get(position).get("state2").toString());
			break;
		case 3:
			holder.tv_drawback_state_title.setText(datas.get(position)
					.get("title3").toString());
			holder.tv_drawback_state_date.setText(datas.get(position)
					.get("date3").toString());
			holder.tv_drawback_state_time.setText(datas.get(position)
					.get("time3").toString());
			holder.tv_drawback_state
					.setText(datas.get(position).get("state3").toString());
			break;
		default:
			break;
		}

		// 先恢复布局中的样式，复用的视图可能还带着首项或末项的样式
		holder.v_line1.setVisibility(View.VISIBLE);
		holder.v_line2.setVisibility(View.VISIBLE);
		holder.v_line3.setVisibility(View.VISIBLE);
		holder.v_line4.setVisibility(View.VISIBLE);
		// Colours and the icon are reset here too, because each block below changes only some
		// properties and relies on this base.
		holder.v_line1.setBackgroundResource(R.color.app_color);
		holder.v_line2.setBackgroundResource(R.color.app_color);
		holder.v_line3.setBackgroundResource(R.color.app_color);
		holder.iv_process_icon.setImageResource(R.drawable.order_content_icon_process_default);
		holder.tv_drawback_state_title.setTextColor(0xFF333333);
		holder.tv_drawback_state_date.setTextColor(0xFF9C9C9C);
		holder.tv_drawback_state_time.setTextColor(0xFF9C9C9C);
		holder.tv_drawback_state.setTextColor(0xFF666666);

		// An empty result keeps the connectors in app colour. A non-empty result, such as "x",
		// turns v_line2 and v_line3 to the background colour. In both cases the result text is
		// shown.
		if (datas.get(position).get("result" + position).toString() == null
				|| ""
						.equals(datas.get(position).get("result" + position)
								.toString())) {
			holder.tv_drawback_state_result.setText(datas.get(position)
					.get("result" + position).toString());
		} else {
			holder.v_line3.setBackgroundResource(R.color.background_color);
			holder.v_line2.setBackgroundResource(R.color.background_color);
			holder.tv_drawback_state_result.setText(datas.get(position)
					.get("result" + position).toString());
		}

		// Nothing follows the last row, so the lower connector segments are hidden and v_line1 is
		// greyed. This runs before the first-row block, which may override it.
		if (position == getCount() - 1) {
			// 最后一项，显示最后一项背景颜色
			holder.v_line2.setVisibility(View.INVISIBLE);
			holder.v_line3.setVisibility(View.INVISIBLE);
			holder.v_line4.setVisibility(View.INVISIBLE);

			holder.tv_drawback_state.setTextColor(context.getResources()
					.getColor(R.color.runjy_text_156_156_156));
			holder.tv_drawback_state_date.setTextColor(context.getResources()
					.getColor(R.color.runjy_text_156_156_156));
			holder.tv_drawback_state_time.setTextColor(context.getResources()
					.getColor(R.color.runjy_text_156_156_156));
			holder.tv_drawback_state_title.setTextColor(context.getResources()
					.getColor(R.color.runjy_text_156_156_156));

			holder.v_line1.setBackgroundResource(R.color.background_color);
			holder.iv_process_icon
					.setImageResource(R.drawable.order_content_icon_process_default);
		}

		if (position == 0) {
			// 第一项，高亮显示
			holder.tv_drawback_state.setTextColor(context.getResources()
					.getColor(R.color.app_color));
			holder.tv_drawback_state_date.setTextColor(context.getResources()
					.getColor(R.color.app_color));
			holder.tv_drawback_state_time.setTextColor(context.getResources()
					.getColor(R.color.app_color));
			holder.tv_drawback_state_title.setTextColor(context.getResources()
					.getColor(R.color.app_color));

			holder.iv_process_icon
					.setImageResource(R.drawable.order_content_icon_process);

			holder.v_line1.setVisibility(View.INVISIBLE);
			holder.v_line2.setVisibility(View.VISIBLE);
			holder.v_line3.setVisibility(View.VISIBLE);
			holder.v_line4.setVisibility(View.VISIBLE);

			// This overrides any background-colour greying that the result branch applied to row
			// 0.
			holder.v_line2.setBackgroundResource(R.color.app_color);
			holder.v_line3.setBackgroundResource(R.color.app_color);
		}
		return view;
	}

	private static class ViewHolder {
		TextView tv_drawback_state_title, tv_drawback_state_date,
				tv_drawback_state_time, tv_drawback_state,
				tv_drawback_state_result;
		View v_line1, v_line2, v_line3, v_line4;
		ImageView iv_process_icon;
		LinearLayout ll_line3;

	}
}

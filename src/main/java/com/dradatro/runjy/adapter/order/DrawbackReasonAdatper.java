/*
 * Shows refund reasons as CheckedTextView rows whose check mark switches between two drawables
 * with the checked state. setData replaces the list and refreshes, and getCount treats a null list
 * as empty. On the first getView, the hosting ListView is switched to single choice if it had no
 * choice mode, which lets the list keep track of one checked row.
 */
package com.dradatro.runjy.adapter.order;

import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.order.drawback.DrawbackApplicationActivity;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.drawbackRequest.DrawbackReason;

import java.util.List;

/**
 * 退款原因列表，单选。行点击交给列表的 OnItemClickListener（退款申请页记下选中的位置），
 * 列表按单选模式记住选中行，行上的勾随之显示。
 */
public class DrawbackReasonAdatper extends ModelBaseAdapter {

	private List<DrawbackReason> drawbackReasons;

	/**
	 * The refund application activity serves as the context every row is built with.
	 */
	public DrawbackReasonAdatper(DrawbackApplicationActivity context) {
		super(context);
	}

	public void setData(List<DrawbackReason> drawbackReasons) {
		this.drawbackReasons = drawbackReasons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return drawbackReasons == null ? 0 : drawbackReasons.size();
	}

	@Override
	public Object getItem(int position) {
		return drawbackReasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 列表在单选模式下才会记住并勾选点过的行
		if (parent instanceof ListView
				&& ((ListView) parent).getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
			((ListView) parent).setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}

		CheckedTextView tv_reminder_reason;
		if (view == null) {
			tv_reminder_reason = new CheckedTextView(mContext);
			tv_reminder_reason.setId(R.id.tv_reminder_reason);
			int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.px30);
			tv_reminder_reason.setPadding(padding, padding, padding, padding);
			tv_reminder_reason.setGravity(Gravity.CENTER_VERTICAL);
			tv_reminder_reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
					.getDimensionPixelOffset(R.dimen.px28_sp));
			tv_reminder_reason.setTextColor(mContext.getResources().getColor(
					R.color.runjy_text_53_14_72));
			// A state list picks the first matching entry: a checked row gets the selected
			// drawable, and the empty state set after it matches every other state, so it must
			// stay last.
			StateListDrawable checkMark = new StateListDrawable();
			checkMark.addState(new int[] { android.R.attr.state_checked }, mContext.getResources()
					.getDrawable(R.drawable.public_list_choose_selected));
			checkMark.addState(new int[] {}, mContext.getResources()
					.getDrawable(R.drawable.public_list_choose_default));
			tv_reminder_reason.setCheckMarkDrawable(checkMark);
			view = tv_reminder_reason;
		} else {
			tv_reminder_reason = (CheckedTextView) view;
		}

		// Only the text is rebound here; the ListView sets each Checkable row's checked state from
		// its own choice state, not from this adapter.
		tv_reminder_reason.setText(drawbackReasons.get(position).val);
		return view;
	}
}

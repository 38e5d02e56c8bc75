/*
 * Shows one row per OrderCoupon so the user can pick coupons for a refund. getView inflates or
 * reuses a row through a ViewHolder, then uses coupons_status and buyprice to decide whether the
 * checkbox shows and the row can be clicked. Checked states come from the map the caller passes to
 * setIsSelected, keyed by list position. This adapter never writes to that map. Clicks go to the
 * OnAdapterCallBack given in setOnAdapterCallback, along with the whichAdapter number.
 */
package com.dradatro.runjy.adapter.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.inter.OnAdapterCallBack;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;

import java.util.HashMap;
import java.util.List;

public class DrawbackAdatper extends ModelBaseAdapter {

	private Context context;
	/**
	 * Maps list position to checked state and is supplied from outside. getView unboxes
	 * get(position) for every selectable row, so the map must already hold an entry for each such
	 * position.
	 */
	private HashMap<Integer, Boolean> isSelected;

	private List<OrderCoupon> orderCoupons;

	private OnAdapterCallBack onAdapterCallback;

	/**
	 * Passed back with every callback so that one listener can tell several adapters apart.
	 */
	public int whichAdapter;

	public DrawbackAdatper(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference and redraws, so later changes to that list show on the
	 * next redraw.
	 */
	public void setData(List<OrderCoupon> orderCoupons) {
		this.orderCoupons = orderCoupons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position before setData is
		// called.
		return orderCoupons == null ? 0 : orderCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return orderCoupons == null ? 0 : orderCoupons.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.item_drawback_list, null);
			holder = new ViewHolder();
			holder.tv_coupon_code = (TextView) view
					.findViewById(R.id.tv_coupon_code);
			holder.cb_checked_choose = (CheckBox) view
					.findViewById(R.id.cb_checked_choose);
			view.setTag(holder);
			holder.rl_drawback_root_view = (RelativeLayout) view
					.findViewById(R.id.rl_drawback_root_view);

			holder.tv_coupon_status = (TextView) view
					.findViewById(R.id.tv_coupon_status);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final OrderCoupon orderCoupon = orderCoupons.get(position);

		// Only status 2 with a positive buyprice is selectable. For example, buyprice "12.5" shows
		// the checkbox, while "" or "0" hides it and disables the row. Text that is not numeric
		// makes parseDouble throw NumberFormatException.
		if (orderCoupon.coupons_status == 2) {
			if (TextUtils.isEmpty(orderCoupon.buyprice)
					|| Double.parseDouble(orderCoupon.buyprice) <= 0) {
				/** 无价格或零价格，不可选择 */
				holder.cb_checked_choose.setVisibility(View.GONE);
				holder.tv_coupon_status.setVisibility(View.GONE);
				// A recycled row may still carry a click listener from a selectable coupon, so
				// this row is made both disabled and not clickable.
				holder.rl_drawback_root_view.setEnabled(false);
				holder.rl_drawback_root_view.setClickable(false);
			} else {
				holder.cb_checked_choose.setVisibility(View.VISIBLE);
				holder.tv_coupon_status.setVisibility(View.GONE);
				holder.rl_drawback_root_view.setEnabled(true);
				holder.cb_checked_choose.setChecked(getIsSelected().get(position));
				// setOnClickListener makes the root clickable again, undoing any
				// setClickable(false) left on a recycled view.
				registerClickTag(holder.rl_drawback_root_view,
						holder.cb_checked_choose, position);
			}

		} else {
			holder.cb_checked_choose.setVisibility(View.GONE);
			holder.tv_coupon_status.setVisibility(View.VISIBLE);
			holder.rl_drawback_root_view.setEnabled(false);
			holder.rl_drawback_root_view.setClickable(false);
			holder.tv_coupon_status.setEnabled(false);
			holder.tv_coupon_status.setClickable(false);
		}

		if (orderCoupon.coupons_status == 2) {
			holder.tv_coupon_status.setText("未使用");
		} else if (orderCoupon.coupons_status == 1) {
			holder.tv_coupon_status.setText("已消费");
		} else if (orderCoupon.coupons_status == 3) {
			holder.tv_coupon_status.setText("退款中");
		} else if (orderCoupon.coupons_status == 4) {
			holder.tv_coupon_status.setText("退款中");
		} else if (orderCoupon.coupons_status == 5) {
			holder.tv_coupon_status.setText("已退款");
		}

		holder.tv_coupon_code.setText("优惠码: " + orderCoupon.coupons_no);
		// setFlags replaces every paint flag, so the else branch must reset to anti-alias only.
		// Otherwise a recycled TextView would keep the strike-through.
		if (TextUtils.isEmpty(orderCoupon.buyprice)
				|| Double.parseDouble(orderCoupon.buyprice) <= 0) { /** 无价格或零价格显示删除线 */
			holder.tv_coupon_code.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.tv_coupon_code.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		}

		return view;
	}

	/**
	 * The row click flips the checkbox itself and then reports. A click on the checkbox itself
	 * arrives after the CheckBox has already toggled, so it only reports. Each listener stores the
	 * position as the clicked view's tag so the receiver can read it back. onAdapterCallback must
	 * be set before any click.
	 */
	private void registerClickTag(
			final RelativeLayout rl_drawback_root_view,
			final CheckBox cb_checked_choose, final int position) {
		if (rl_drawback_root_view != null) {
			rl_drawback_root_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					rl_drawback_root_view.setTag(position);
					if (cb_checked_choose.isChecked()) {
						cb_checked_choose.setChecked(false);
					} else {
						cb_checked_choose.setChecked(true);
					}
					onAdapterCallback.onAdapterClick(view,
							cb_checked_choose.isChecked(), whichAdapter);
				}
			});
		}
		if (cb_checked_choose != null) {
			cb_checked_choose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					cb_checked_choose.setTag(position);
					onAdapterCallback.onAdapterClick(view,
							cb_checked_choose.isChecked(), whichAdapter);
				}
			});
		}

	}

	/**
	 * Sets the tag number and the listener together, so every callback carries the number given
	 * here.
	 */
	public void setOnAdapterCallback(int which,
			OnAdapterCallBack onAdapterCallback) {
		this.whichAdapter = which;
		this.onAdapterCallback = onAdapterCallback;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	private static class ViewHolder {
		TextView tv_coupon_code, tv_coupon_status;
		CheckBox cb_checked_choose;
		RelativeLayout rl_drawback_root_view;
	}
}

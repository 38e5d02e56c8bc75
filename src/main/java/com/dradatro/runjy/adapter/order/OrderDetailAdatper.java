/*
 * Lists an order's coupons, showing for each a fixed title, the coupon number and a status label.
 * Rows are reused through a ViewHolder, and setData swaps in a new list and redraws.
 * coupons_status values 1 to 5 choose the label, and most of them also choose a text colour from
 * resources. Any other status leaves the label unchanged.
 */
package com.dradatro.runjy.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;

import java.util.List;

public class OrderDetailAdatper extends ModelBaseAdapter {

	private Context context;

	private List<OrderCoupon> orderCoupons;

	public OrderDetailAdatper(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<OrderCoupon> orderCoupons) {
		this.orderCoupons = orderCoupons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields no rows, which keeps getView from indexing into a missing list.
		return orderCoupons == null ? 0 : orderCoupons.size();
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
			view = View.inflate(context, R.layout.item_order_detail_list, null);
			holder = new ViewHolder();
			holder.tv_coupon_number_title = (TextView) view
					.findViewById(R.id.tv_coupon_number_title);
			holder.tv_coupon_number = (TextView) view
					.findViewById(R.id.tv_coupon_number);
			holder.tv_coupon_state = (TextView) view
					.findViewById(R.id.tv_coupon_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// position is bounded by getCount, so it is always a valid index into the current list.
		OrderCoupon orderCoupon = orderCoupons.get(position);

		holder.tv_coupon_number_title.setText("优惠劵:");

		if (orderCoupon.coupons_status == 2) {
			/** 未使用 */
			holder.tv_coupon_state.setText("未使用");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.app_color));
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_text_156_156_156));
		} else if (orderCoupon.coupons_status == 1) {
			/** 已消费 */
			holder.tv_coupon_state.setText("已消费");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_text_156_156_156));
		} else if (orderCoupon.coupons_status == 3) {
			// Status 3 changes only the text. Its colour stays whatever the layout or an earlier
			// binding of this reused view set.
			holder.tv_coupon_state.setText("已申请退款");
		} else if (orderCoupon.coupons_status == 4) {
			/** 退款中 */
			holder.tv_coupon_state.setText("退款中");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_text_248_48_48));
		} else if (orderCoupon.coupons_status == 5) {
			holder.tv_coupon_state.setText("退款成功");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_text_156_156_156));
		}

		// coupons_no is shown as-is, with no prefix, because the title view already carries the
		// label.
		holder.tv_coupon_number.setText(orderCoupon.coupons_no);

		return view;
	}

	private static class ViewHolder {
		TextView tv_coupon_number_title, tv_coupon_number, tv_coupon_state;
	}
}

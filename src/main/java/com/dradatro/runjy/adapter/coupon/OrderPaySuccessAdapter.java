package com.dradatro.runjy.adapter.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.order.OrderPaySuccessActivity;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;

import java.util.List;

/**
 * 支付成功页的券码列表：每行一张券的券码和状态。
 */
public class OrderPaySuccessAdapter extends ModelBaseAdapter {

	private Context context;

	private List<OrderCoupon> orderCoupons;

	public OrderPaySuccessAdapter(OrderPaySuccessActivity context) {
		super(context);
		this.context = context;
	}

	public void setDatas(List<OrderCoupon> orderCoupons) {
		this.orderCoupons = orderCoupons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderCoupons == null ? 0 : orderCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return orderCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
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

		OrderCoupon orderCoupon = orderCoupons.get(position);

		holder.tv_coupon_number_title.setText("优惠劵:");
		holder.tv_coupon_number.setText(orderCoupon.coupons_no);

		// 状态文字与订单详情页一致：2 未消费，1 已消费，3、4 退款中，5 已退款
		if (orderCoupon.coupons_status == 2) {
			holder.tv_coupon_state.setText("未消费");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		} else if (orderCoupon.coupons_status == 1) {
			holder.tv_coupon_state.setText("已消费");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_text_156_156_156));
		} else if (orderCoupon.coupons_status == 3 || orderCoupon.coupons_status == 4) {
			holder.tv_coupon_state.setText("退款中");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		} else if (orderCoupon.coupons_status == 5) {
			holder.tv_coupon_state.setText("已退款");
			holder.tv_coupon_state.setTextColor(context.getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		} else {
			holder.tv_coupon_state.setText("");
		}

		return view;
	}

	private static class ViewHolder {
		TextView tv_coupon_number_title, tv_coupon_number, tv_coupon_state;
	}
}

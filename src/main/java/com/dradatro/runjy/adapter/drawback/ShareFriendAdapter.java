/*
 * Lets the user pick coupon codes to share: each row shows a code, and tapping the row toggles its
 * checkbox, records the state by position in mChecked, and appends to or removes from
 * mCodesString. getCodesString then gives the picked codes as one comma-terminated string. Rows
 * read from the inherited data field that setDates fills, and the stored OrderInfo is only kept
 * and handed back.
 */
package com.dradatro.runjy.adapter.drawback;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;
import com.dradatro.runjy.model.contact.orderDetails.OrderInfo;

import java.util.List;

public class ShareFriendAdapter extends ModelBaseAdapter{

	private List<OrderCoupon> date;
	private Context context;
	/**
	 * Starts empty; each pick adds one label-plus-code entry ending in a comma, so two picks give
	 * two entries in the order they were picked.
	 */
	private String mCodesString = "";
	/**
	 * Whether each row is checked, by position, so a recycled row view shows its own row's state.
	 */
	private SparseBooleanArray mChecked = new SparseBooleanArray();
	private OrderInfo orderInfo;
	
	public ShareFriendAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setDates(List<OrderCoupon> orderCoupons) {
		this.data = orderCoupons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : (((List) data).size() == 0 ? 0 : ((List) data).size());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_drawback_share_friend, null);
			holder = new ViewHolder();
			holder.mRootView = (LinearLayout)convertView.findViewById(R.id.ll_rootview);
			holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.cb_item_share_friend);
			holder.mCouponCode = (TextView)convertView.findViewById(R.id.tv_coupon_code);
			holder.mMask = (Button)convertView.findViewById(R.id.view_mask);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OrderCoupon orderCoupon = (OrderCoupon) ((List) data).get(position);
		
		// The code shown and shared is the row's member_id with a fixed digit prefix in front.
		String couponCode = "1008611" + orderCoupon.member_id;
		holder.mCouponCode.setText("优惠码:\t" + couponCode);
		// Only an unused code (status 2) can still be sent; any other is struck through and masked.
		if (orderCoupon.coupons_status != 2) {
			holder.mMask.setVisibility(View.VISIBLE);
			holder.mCouponCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);  
		}else{
			holder.mCouponCode.getPaint().setFlags(0);
			holder.mCouponCode.getPaint().setAntiAlias(true);
			holder.mMask.setVisibility(View.GONE);
		}
		// Restores the checkbox from mChecked, which gives false for a position never set, since a
		// recycled view may still show another row's check.
		holder.mCheckBox.setChecked(mChecked.get(position));
		regListener(holder.mRootView,holder.mCheckBox,position,couponCode);
		return convertView;
	}
	
	/**
	 * Each bind sets a new click listener that replaces the previous one, so the captured position
	 * and code match the row now shown.
	 */
	private void regListener(LinearLayout mRootView, final CheckBox mCheckBox, final int position, final String couponCode) {
		mRootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked()) {
					mCheckBox.setChecked(false);
					mChecked.put(position, false);
					mCheckBox.setTag("");
					// Removal matches the exact entry text that the other branch appends, so both
					// branches have to build the same string.
					mCodesString = mCodesString.replace("优惠码:"+couponCode+",", "");
				}else{
					mCheckBox.setChecked(true);
					mChecked.put(position, true);
					mCheckBox.setTag(position);
					mCodesString += "优惠码:"+couponCode+",";
				}
				
			}
		});
	}

	public String getCodesString() {
		return mCodesString;
	}

	public OrderInfo setOrderInfo(OrderInfo orderInfo) {
		return this.orderInfo = orderInfo;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
	private class ViewHolder{
		public CheckBox mCheckBox;
		public TextView mCouponCode;
		public Button mMask;
		public LinearLayout mRootView;
	}
}

/*
 * Lists the coupon codes of one order: setOrderInfo supplies the order shared by every row,
 * setDates supplies the codes, and getView fills a ViewHolder cached on each row view. Image,
 * business name, coupon name, price and expiry all come from the shared OrderInfo, while the code
 * text and used state come from each row's OrderCoupon, so setOrderInfo has to be called before
 * rows are drawn.
 */
package com.dradatro.runjy.adapter.drawback;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;
import com.dradatro.runjy.model.contact.orderDetails.OrderInfo;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;

import java.util.List;

public class CouponListAdapter extends ModelBaseAdapter{

	private List<OrderCoupon> dates;
	private Context context;
	private OrderInfo orderInfo;
	
	public CouponListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setDates(List<OrderCoupon> orderCoupons) {
		this.dates = orderCoupons;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dates == null ? 0 : (dates.size() == 0 ? 0 : dates.size());
	}

	@Override
	public Object getItem(int position) {
		return dates == null ? null : dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once when a row is inflated and kept in the tag, so a recycled row
		// only rebinds its content.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_drawback_coupon_list, null);
			holder = new ViewHolder();
			holder.mCouponImage = (ImageView)convertView.findViewById(R.id.iv_coupon_icon);
			holder.mCouponPrice = (TextView)convertView.findViewById(R.id.tv_coupon_price);
			holder.mCouponName = (TextView)convertView.findViewById(R.id.tv_coupon_name);
			holder.mCouponPassTime = (TextView)convertView.findViewById(R.id.tv_passTime);
			holder.mCouponCode = (TextView)convertView.findViewById(R.id.tv_coupon_code);
			holder.mMask = (Button)convertView.findViewById(R.id.view_mask);
			holder.mBusinessName = (TextView)convertView.findViewById(R.id.tv_business_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OrderCoupon orderCoupon = dates.get(position);
		
		ImageRender.getInstance().setImage(holder.mCouponImage,orderInfo.coupon_img,
				R.drawable.public_img_default_load);
		holder.mBusinessName.setText(orderInfo.business_name);
		holder.mCouponName.setText(orderInfo.coupon_name);
		String strs="￥"+orderInfo.coupon_price;
		// The value from pxToDp is used as a dip size (AbsoluteSizeSpan's second argument is true)
		// on range 0 to 1 only, so just the leading currency sign gets this size and the amount
		// keeps the TextView's own size.
		int fontSize=DisplayUtils.pxToDp(context, 20);
	    SpannableStringBuilder style=new SpannableStringBuilder(strs);
	    style.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.mCouponPrice.setText(style);
		holder.mCouponPassTime.setText("有效期至:\t" + orderInfo.coupon_end_date);
		String couponCode = orderCoupon.member_id;
		// Inserts a tab after every fourth character to group the code; for a 10-character code,
		// tabs follow indexes 3 and 7, giving groups of 4, 4 and 2.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < couponCode.length(); i++) {
			buffer.append(couponCode.charAt(i));
			if (i%4 == 3) {
				buffer.append("\t");
			}
		}
		holder.mCouponCode.setText("优惠码:\t" + buffer.toString());
		// Only an unused code (status 2) can still be used; any other is struck through and masked.
		if (orderCoupon.coupons_status != 2) {
			holder.mCouponCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);  
			holder.mMask.setVisibility(View.VISIBLE);
		}else{
			// Flags are reset in this branch too, since a recycled view may still carry the
			// strike-through set for a used code.
			holder.mCouponCode.getPaint().setFlags(0);  
			holder.mMask.setVisibility(View.GONE);
			holder.mCouponCode.getPaint().setAntiAlias(true);  
		}
		return convertView;
	}

	/**
	 * Stores the order read by every row and returns it; it does not redraw the list by itself.
	 */
	public OrderInfo setOrderInfo(OrderInfo orderInfo) {
		return this.orderInfo = orderInfo;
	}

	private class ViewHolder{
		public ImageView mCouponImage;
		public TextView mCouponPrice;
		public TextView mCouponName;
		public TextView mCouponPassTime;
		public TextView mCouponCode;
		public Button mMask;
		public TextView mBusinessName ;//公司
		
	}
}

/*
 * Shows a merchant's other coupons. Each row combines the single merchant name from
 * setBussinessName with one OtherCoupon's name, its current price with a resized currency sign,
 * and its original price struck through. setData replaces the list. addMoreCoupons appends to that
 * same list object and redraws, so it needs a non-null, modifiable list to have been set first.
 */
package com.dradatro.runjy.adapter.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OtherCoupon;
import com.dradatro.runjy.util.DisplayUtils;

import java.util.List;

public class OtherCouponsAdatper extends ModelBaseAdapter {

	private Context context;
	private List<OtherCoupon> otherCoupons;

	/** 商家名称 */
	private String bussinessName;

	public OtherCouponsAdatper(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<OtherCoupon> otherCoupons) {
		this.otherCoupons = otherCoupons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return otherCoupons == null ? 0 : otherCoupons.size();
	}

	@Override
	public OtherCoupon getItem(int position) {
		// Returns null for a null list or a position past the end instead of throwing. A negative
		// position still reaches get and throws.
		return otherCoupons == null ? null
				: position < otherCoupons.size() ? otherCoupons.get(position)
						: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View
					.inflate(context, R.layout.item_bussiness_other_coupons, null);
			holder.tv_business_more_coupon_title = (TextView) view
					.findViewById(R.id.tv_business_more_coupon_title);
			holder.tv_activity_area = (TextView) view
					.findViewById(R.id.tv_activity_area);
			holder.tv_coupon_price_more = (TextView) view
					.findViewById(R.id.tv_coupon_price_more);
			holder.tv_coupon_old_price_more = (TextView) view
					.findViewById(R.id.tv_coupon_old_price_more);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OtherCoupon bussinessMoreCoupon = otherCoupons.get(position);

		holder.tv_business_more_coupon_title.setText(bussinessName);
		holder.tv_activity_area.setText(bussinessMoreCoupon.couponName);

		String showCouponPrice;
		String showOldPrice;

		// isMark 1 shows markPrice, and any other value shows receivedPrice. An empty or null
		// price falls back to "0", so isMark 1 with markPrice "" shows "￥0".
		if (bussinessMoreCoupon.isMark == 1) {
			/** 标记活动 */
			if (TextUtils.isEmpty(bussinessMoreCoupon.markPrice)) {
				showCouponPrice = "0";
			} else {
				showCouponPrice = bussinessMoreCoupon.markPrice;
			}
		} else {
			if (TextUtils.isEmpty(bussinessMoreCoupon.receivedPrice)) {
				showCouponPrice = "0";
			} else {
				showCouponPrice = bussinessMoreCoupon.receivedPrice;
			}
		}

		if (TextUtils.isEmpty(bussinessMoreCoupon.originalPrice)) {
			showOldPrice = "0";
		} else {
			showOldPrice = bussinessMoreCoupon.originalPrice;
		}

		// The result is given to AbsoluteSizeSpan with dip set to true, so it is read as a size in
		// dp.
		int px_20 = DisplayUtils.pxToDp(context, 20);
		/** 设置优惠劵的显示价格 **/
		String spanString1 = "￥" + showCouponPrice;
		SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(
				spanString1);
		// The span covers index 0 to 1, which is only the currency sign. In "￥35" only "￥" takes
		// the new size, and "35" keeps the TextView's own size.
		ssBuilder1.setSpan(new AbsoluteSizeSpan(px_20, true), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.tv_coupon_price_more.setText(ssBuilder1);

		holder.tv_coupon_old_price_more.setText(showOldPrice + "元");
		// setFlags replaces all paint flags, so anti-alias is passed again along with
		// strike-through.
		holder.tv_coupon_old_price_more.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		return view;
	}

	/**
	 * Appends to the list given to setData. It fails if setData was never called or was given a
	 * list that does not support add.
	 */
	public void addMoreCoupons(OtherCoupon otherCoupon) {
		this.otherCoupons.add(otherCoupon);
		this.notifyDataSetChanged();
	}

	public void setBussinessName(String merchantName) {
		this.bussinessName = merchantName;
	}

	private static class ViewHolder {
		TextView tv_business_more_coupon_title, tv_activity_area,
				tv_coupon_price_more, tv_coupon_old_price_more;
	}
}

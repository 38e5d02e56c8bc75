/*
 * Shows coupons for purchase. Each row has an image, the business and coupon names, a
 * struck-through original price, the current price with an enlarged currency sign, a sold or
 * remaining count and a buy button. Each row follows one of two pricing modes chosen by the
 * coupon's isMark value. In the second mode the price also depends on the state set through
 * setBuyConponState. The buy button calls grabCoupon, which sends a logged-out user to login, an
 * in-stock coupon to order submission, and otherwise shows a sold-out toast.
 */
package com.dradatro.runjy.adapter.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.model.contact.Coupon;
import com.dradatro.runjy.model.contact.CouponListData;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;

import java.util.List;

/**
 * Function: 优惠券列表适配器
 */
public class BuynowCouponAdapter extends ModelBaseAdapter<CouponListData> {
	private Context context;
	private List<Coupon> datas;
	/**
	 * In the non-zero isMark mode, 1 selects actprice. Any other value, including the default 0,
	 * selects markPrice.
	 */
	private int state;
	public BuynowCouponAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setData(List<Coupon> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas!=null?datas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convert, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convert == null){
			convert = View.inflate(context, R.layout.item_listview_buynow, null);
			
			viewHolder = new ViewHolder();
			viewHolder.iv_coupon_icon=(ImageView) convert.findViewById(R.id.iv_coupon_icon);
			viewHolder.iv_is_hot=(ImageView) convert.findViewById(R.id.iv_is_hot);
			viewHolder.tv_combo_tag = (TextView) convert.findViewById(R.id.tv_combo_tag);
			viewHolder.rl_tag_parent = (RelativeLayout) convert.findViewById(R.id.rl_tag_parent);
			viewHolder.tv_discount_tag = (TextView) convert.findViewById(R.id.tv_discount_tag);
			viewHolder.tv_coupon_title=(TextView) convert.findViewById(R.id.tv_coupon_title);
			viewHolder.tv_coupon_description=(TextView) convert.findViewById(R.id.tv_coupon_description);
			viewHolder.tv_coupon_price=(TextView) convert.findViewById(R.id.tv_coupon_price);
			viewHolder.tv_coupon_old_price=(TextView) convert.findViewById(R.id.tv_coupon_old_price);
			viewHolder.bt_coupon_buy_now=(Button) convert.findViewById(R.id.bt_coupon_buy_now);
			viewHolder.tv_count_text=(TextView) convert.findViewById(R.id.tv_count_text);
			viewHolder.ll_count_parent=(LinearLayout) convert.findViewById(R.id.ll_count_parent);
			viewHolder.tv_count=(TextView) convert.findViewById(R.id.tv_count);
			convert.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convert.getTag();
		}
		
		// The tags and the button look are reset before each bind because rows are recycled.
		// Without this, a row could keep a tag or the sold-out style from the coupon it showed
		// before.
		final Coupon coupon = datas.get(position);
		//抢购标签
		viewHolder.rl_tag_parent.setVisibility(View.GONE);
		//组合券标签
		viewHolder.tv_combo_tag.setVisibility(View.GONE);
		//折扣标签
		viewHolder.tv_discount_tag.setVisibility(View.GONE);
		
		//立即抢购按钮
		viewHolder.bt_coupon_buy_now.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector);
		viewHolder.bt_coupon_buy_now
				.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector);
		viewHolder.bt_coupon_buy_now.setTextColor(context.getResources().getColor(R.color.runjy_text_53_14_72));
		viewHolder.bt_coupon_buy_now.setText(context.getResources().getString(R.string.buynow_detail_buy));
		
		viewHolder.tv_coupon_title.setText(coupon.business_name);
		viewHolder.tv_coupon_description.setText(coupon.coupon_name);
		
		//图片
		ImageRender.getInstance().setImage(viewHolder.iv_coupon_icon,
				coupon.coupon_img, R.drawable.public_list_img_commodity_default,
				R.drawable.public_img_default_load);
		//原价
		viewHolder.tv_coupon_old_price.setText(TextUtils.isEmpty(coupon.yj_money)?"0":coupon.yj_money+"元");
		viewHolder.tv_coupon_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The listener is set on every bind so that a recycled button uses this row's position,
		// not the position it was first created for.
		viewHolder.bt_coupon_buy_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grabCoupon(position);
			}
		});
		viewHolder.iv_is_hot.setVisibility(coupon.hot==1?View.VISIBLE:View.GONE);
		String strs = "￥";
		// In isMark 0 mode the price comes from xj_money, the count shows the sold quantity xssl,
		// and stock is judged by number. A number of 0 or less gives the black sold-out button
		// with white text.
		if(coupon.isMark == 0){
			
			strs += TextUtils.isEmpty(coupon.xj_money)?"0":coupon.xj_money;
			viewHolder.tv_count_text.setText("已售");
			viewHolder.tv_count.setText(coupon.xssl+"");
			viewHolder.bt_coupon_buy_now
			.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);
			if(coupon.number>0){
				viewHolder.bt_coupon_buy_now.setText("立即抢购");
			}else{
				viewHolder.bt_coupon_buy_now
				.setBackgroundResource(R.drawable.runjy_corners_bg_black);
			viewHolder.bt_coupon_buy_now.setText("  抢光啦  ");
			viewHolder.bt_coupon_buy_now.setTextColor(
					context.getResources().getColor(R.color.white));
			}	
			
		}else{
			// Any other isMark uses the remaining stock sysl. A positive sysl shows the
			// limited-quantity button and the sale tag. Within that, isq 0 adds the discount tag
			// and isq 1 adds the combo tag, while no stock gives the sold-out style.
			String sPrice = TextUtils.isEmpty(coupon.actprice)?"0":coupon.actprice;
			String markPrice = TextUtils.isEmpty(coupon.markPrice)?"0":coupon.markPrice;
			strs += state!=1?markPrice:sPrice;
			if(coupon.sysl > 0){
				viewHolder.bt_coupon_buy_now.setText("  限量抢  ");
				viewHolder.rl_tag_parent.setVisibility(View.VISIBLE);
				if(coupon.isq == 0){
					viewHolder.tv_discount_tag.setVisibility(View.VISIBLE);
				}else if(coupon.isq == 1){
					viewHolder.tv_combo_tag.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.bt_coupon_buy_now
				.setBackgroundResource(R.drawable.runjy_corners_bg_black);
			viewHolder.bt_coupon_buy_now.setText("  抢光啦  ");
			viewHolder.bt_coupon_buy_now.setTextColor(
					context.getResources().getColor(R.color.white));
			}
			viewHolder.tv_count.setText(coupon.sysl+"");
			viewHolder.tv_count_text.setText("仅剩");
		}
		  // The span's true argument treats this size as dip. The span covers only index 0 to 1,
		  // so "￥35" enlarges just the currency sign.
		  int pxtodp = DisplayUtils.pxToDp(context, 20);
	        SpannableStringBuilder ssb = new SpannableStringBuilder(strs);
	        //设置字号  
	        ssb.setSpan(new AbsoluteSizeSpan(pxtodp, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        viewHolder.tv_coupon_price.setText(ssb);
			
		return convert;
	}
	private static class ViewHolder {
		ImageView iv_coupon_icon,
		iv_is_hot;
		public RelativeLayout rl_tag_parent;
		public TextView tv_combo_tag,tv_discount_tag;
		TextView tv_coupon_title,
		tv_coupon_description,tv_count_text,tv_count,
		tv_coupon_price,
		tv_coupon_old_price;
		LinearLayout ll_count_parent;
		Button bt_coupon_buy_now;
	}
	protected void grabCoupon(int clickId) {
		// context must be an Activity, or this cast throws ClassCastException.
		RunJYApplication app = (RunJYApplication)((Activity)context).getApplication();
		if(RunJYApplication.getUserInfo()!= null){
			Coupon coupon = datas.get(clickId);
			// Stock is checked against the same fields the row shows: sysl when isMark is 1 and
			// number when isMark is 0. For example, isMark 0 with number 0 gives the sold-out
			// toast.
			if((coupon.sysl>0 && coupon.isMark==1)|| (coupon.number>0 && coupon.isMark==0)){
				ViewUtility.navigattoSubmitOrderActivity(context, coupon.coupon_id+"", RunJYApplication.getUserInfo().id+"");
			}else{
				ToastManager.getInstance().showToast(context, "您选的优惠券已经被抢光了~~");
			}
		}else{
			ViewUtility.navigatoLoginActivity(context);
		}
	}
	
	/**
	 * This setter does not call notifyDataSetChanged, so it must run before setData or be followed
	 * by a refresh to change prices already on screen.
	 */
	public 	void setBuyConponState(int state){
		this.state = state;
	}
	

}

/*
 * Shows one coupon as a card with an image, names, a struck-through original price, a price whose
 * currency sign is resized, a count and a buy button. A tap on the button leads to order
 * submission, a sold-out toast, or the login screen. Views are looked up once in onFinishInflate,
 * so setData works only on an inflated card. Each update first hides the tags and restores the
 * default button styling, so these never carry over from an earlier coupon. isMark selects either
 * a limited-stock mode (remaining count sysl, markPrice) or a normal mode (sold count xssl,
 * xj_money).
 */
package com.dradatro.runjy.view.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.model.contact.HomeCoupon;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.RoundedImageView;

public class CourseCard extends LinearLayout {
    private Context context;
    private RoundedImageView iv_coupon_icon;
    private TextView tv_business_name, tv_coupon_name, tv_coupon_price, tv_coupon_old_price,
            tv_count,tv_count_text,tv_discount_tag,tv_combo_tag;
    private RelativeLayout rl_tag_parent,rl_count_parent;
    private Button bt_coupon_buy_now;
    
    private HomeCoupon coupon;
    /**
     * Set by the caller; it only decides, together with the coupon's hot value, whether the hot
     * icon shows.
     */
    public int dataType;
	private ImageView iv_is_hot;
	/**
	 * start and end cover index 0 only, which is the leading "￥" of the price text.
	 */
	int start=0;
	int end=1;
	/**
	 * Holds 20 px converted to dp; the price span uses it as a dip size.
	 */
	private int pxtodp;
    public CourseCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CourseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CourseCard(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    
    public void setData(HomeCoupon coupon){
        // A null coupon is ignored and the card keeps its previous content, so the null branch in
        // updateViews is never reached through setData.
        if (coupon != null) {
            this.coupon = coupon;
            updateViews();
        }
    }
    
    private void updateViews(){
    	rl_tag_parent.setVisibility(View.GONE);
    	tv_discount_tag.setVisibility(View.GONE);
    	tv_combo_tag.setVisibility(View.GONE);
        if(coupon == null){
            clearViews();
        }else{
        	bt_coupon_buy_now.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector);
    		bt_coupon_buy_now.setTextColor(context.getResources().getColor(R.color.runjy_text_53_14_72));
    		bt_coupon_buy_now.setText(context.getResources().getString(R.string.buynow_detail_buy));
            
            ImageRender.getInstance().setImage(iv_coupon_icon, coupon.img, R.drawable.public_list_img_commodity_default,R.drawable.public_img_default_load);
            tv_coupon_name.setText(coupon.coupon_name);
            tv_business_name.setText(coupon.business_name);
	    	tv_coupon_old_price.setText(coupon.yj_money+"元");
	    	// setFlags replaces all paint flags, leaving only strike-through and anti-aliasing.
	    	tv_coupon_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
	    	// The hot value is compared as text, so the icon shows only for hot equal to 1
	    	// together with dataType 1; hot 1 with dataType 2 hides it.
	    	iv_is_hot.setVisibility("1".equals(""+coupon.hot)&&dataType==1?View.VISIBLE:View.GONE);
	    	StringBuffer strs=new StringBuffer("￥");
	    	if("1".equals(coupon.isMark+"")){
	    		tv_count.setText(coupon.sysl+"");
	    		tv_count_text.setText("仅剩");
	    		strs.append(coupon.markPrice);
	    		// With stock left, the tag area appears and isq chooses the tag shown: 0 shows
	    		// discount, 1 shows combo, and any other value leaves the area visible but empty.
	    		// With no stock, the button turns black and reads sold out, and the tags stay
	    		// hidden.
	    		if(coupon.sysl>0){
	    		bt_coupon_buy_now.setText("  限量抢  ");
	    		rl_tag_parent.setVisibility(View.VISIBLE);
                if(coupon.isq==0){
        			tv_discount_tag.setVisibility(View.VISIBLE);
        		}else if(coupon.isq==1){
        			tv_combo_tag.setVisibility(View.VISIBLE);
        		}
	    		}else{
	    			bt_coupon_buy_now.setBackgroundResource(R.drawable.runjy_corners_bg_black);
		    		bt_coupon_buy_now.setText("  抢光啦  ");
		    		bt_coupon_buy_now.setTextColor(getResources().getColor(R.color.white));
	    		}
	        }else{
	        	// Normal mode shows the sold count and xj_money and uses the four-cornered button
	        	// background.
	        	tv_count.setText(coupon.xssl+"");
	        	bt_coupon_buy_now.setText("立即抢购");
	        	tv_count_text.setText("已售");
	        	strs.append(coupon.xj_money);
	        	bt_coupon_buy_now.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);
	        }
	    	SpannableStringBuilder style = new SpannableStringBuilder(strs);
	    	// Only the currency sign is resized; for example, markPrice 9.9 gives "￥9.9" with just
	    	// "￥" set to pxtodp dip.
	    	style.setSpan(new AbsoluteSizeSpan(pxtodp, true), start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    	tv_coupon_price.setText(style);
	    	tv_coupon_price.setGravity(Gravity.BOTTOM);
	        // Each update replaces the previous listener, and the handler reads the coupon field
	        // at click time.
	        bt_coupon_buy_now.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                RunJYApplication app = (RunJYApplication) ((Activity)context).getApplication();
	                if(RunJYApplication.getUserInfo()!= null){
	                	// Ordering is allowed in normal mode or in limited mode with stock. isMark
	                	// 1 with sysl 0, or any isMark other than 0 or 1, shows the sold-out toast
	                	// instead.
	                	if((coupon.sysl>0&&coupon.isMark==1)||coupon.isMark==0){
	                		ViewUtility.navigattoSubmitOrderActivity(context, coupon.coupon_id+"", RunJYApplication.getUserInfo().id+"");
	                	}else{
	                		ToastManager.getInstance().showToast(context, "您选的优惠券已经被抢光了~~");
	                	}
	                }else{
		                 // Users who are not logged in are sent to login, and the purchase is not
		                 // continued.
		                 Intent intent = new Intent(context,UserLoginActivity.class);
						 context.startActivity(intent);
	                }
	            }
	        });
	        
        }        
    }
    private void clearViews() {
    }
    
    
    
    private void initViews() {
    	
		// The span size is computed once here, before any setData call uses it.
		pxtodp=DisplayUtils.pxToDp(context, 20);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_coupon_old_price=(TextView) findViewById(R.id.tv_coupon_old_price);
        tv_count=(TextView) findViewById(R.id.tv_count);
        tv_count_text=(TextView) findViewById(R.id.tv_count_text);
        iv_coupon_icon=(RoundedImageView) findViewById(R.id.iv_coupon_icon);
        iv_is_hot=(ImageView) findViewById(R.id.iv_is_hot);
        bt_coupon_buy_now=(Button) findViewById(R.id.bt_coupon_buy_now);
        rl_count_parent=(RelativeLayout) findViewById(R.id.rl_count_parent);
        tv_combo_tag=(TextView) findViewById(R.id.tv_combo_tag);
        tv_discount_tag=(TextView) findViewById(R.id.tv_discount_tag);
        rl_tag_parent=(RelativeLayout) findViewById(R.id.rl_tag_parent);
        
    }
    
    
}

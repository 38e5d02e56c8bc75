/*
 * Drives a coupon order screen: it loads the coupon's prices and purchase limits from a web
 * service, lets the user pick a quantity, shows a price breakdown, and posts the order. onCreate
 * starts the load. requsetData hands a successful reply to getData, which fills the price and
 * limit fields and calls initDate to draw the first one-coupon state. The quantity buttons go
 * through onClick and buyCoupon into setTotalPrice. setTotalPrice stores totalPrice, which
 * commitDate later sends and uses to pick the next screen. isCommitError decides whether a retry
 * from the error view repeats the load or the commit.
 */
package com.dradatro.runjy.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.CouponInfor;
import com.dradatro.runjy.model.contact.SubmitOrder;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.umeng.socialize.utils.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity implements android.view.View.OnClickListener {
    
    private final String Tag = "SubmitOrderActivity";
    private BaseTopBar mTopBar;
    private LinearLayout mRootView;
    private LinearLayout mBuyNowAccountParent;
    private LinearLayout mBuyLongAccountParent;
    private TextView mOrderName;
    private TextView mReminderReason;
    private TextView mOrderPrice;
    private TextView mOrderBuyCount;
    private TextView mOrderBuyNowAccount;
    private TextView mOrderBuyLongAccount;
    private TextView mOrderTotalCount;
    private TextView mOrderTotalPrice;
    private TextView mUserPhoneNumber;
    private TextView mRemind;
    private ImageView mSubtraction;
    private ImageView mAddition;
    private Button mCommit;
    private ImageView mDeleteReminderReason;
    private RelativeLayout mReminderReasonParent;
    

    /**
     * Quantity the user has chosen; initDate resets it to 1, onClick moves it, and commitDate
     * sends it as buynums.
     */
    private int couponBuyCount;
    private String member_id;
    private String couponId;
    private String businessName;
    private String actPrice;
    private String markPrice = "";
    /**
     * Last total computed by setTotalPrice, rounded to two decimals; it is posted with the order,
     * and a value of exactly 0.0 sends the user to order details instead of payment.
     */
    private double totalPrice;
    /**
     * Number of decimal places formatDouble rounds to.
     */
    private int newScale = 2;
    private String limitCount;
    private String normalPrice;
    private String phoneNumber;
    /**
     * Compared with 1 by onClick and buyCoupon: only then can the activity price apply to the
     * chosen quantity.
     */
    private int isMark;
    private double mMarkprice;
    private double mCurrentPrice;
    private int mRunMarkNumber;       //本次还可购买数量
    private int mbuyLimitCount;            //每人限购数量
    private String orderNameString;
    private String sysl; //剩余数量
    private int mSurplusCount;
    private int totalNumber;//剩余数量
    String runMarkNumber; //今天剩余
    private int ycyMarkNums; //已经购买数量
    public int xztype; //限制类型  1每天   2总量

    private final int GETCOUPONDATA = 100;
    private final int COMMITORDER = 101;
    /**
     * Set when the order post fails, so that onRefreshData retries the commit; load failures set
     * it back to false, so a retry reloads the coupon.
     */
    private boolean isCommitError = false;
    
    /**刷新UI界面使用*/
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(1 == what) {
                mReminderReasonParent.setVisibility(View.GONE);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requsetData runs before initView binds the views, which works because Volley delivers
        // replies on the main thread, so they arrive only after onCreate has returned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        Intent intent = getIntent();
        member_id = intent.getStringExtra("memberId");
        couponId = intent.getStringExtra("couponId");
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
        // The error view starts in its loading state and stays there until initDate hides it or a
        // request fails.
        setupErrorView(mRootView,null);
        setupErrorView(BaseErrorView.ErrorType.Loading);
        requsetData();
        initHeadBar();
        initView();
    }
    
    private void initHeadBar() {
        mTopBar = (BaseTopBar)findViewById(R.id.btb_top);
        mTopBar.getTopCenter().getButtonImage().setVisibility(View.GONE);
        mTopBar.getTopCenter().setText(getResources().getString(R.string.order_commit));
        mTopBar.getTopCenter().setClickable(false);
        mTopBar.getTopLeft().getButtonImage().setImageDrawable(getResources().getDrawable(R.drawable.nav_back_normal));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
        mTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
        mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
        mTopBar.getTopLeft().setOnClickListener(back_listener);
    }
    
    View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Shows the loading state before posting; this listener is attached in getData only when stock
     * is above zero.
     */
    View.OnClickListener commit_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupErrorView(BaseErrorView.ErrorType.Loading);
            commitDate();
        }
    };
    
    private void initView() {
        mBuyNowAccountParent = (LinearLayout) findViewById(R.id.ll_buy_now_account_parent);
        mBuyLongAccountParent = (LinearLayout) findViewById(R.id.ll_buy_long_account_parent);
        mOrderName = (TextView) findViewById(R.id.tv_order_name);
        mReminderReason = (TextView) findViewById(R.id.tv_reminder_reason);
        mOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        mOrderBuyCount = (TextView) findViewById(R.id.tv_buy_count);
        mOrderBuyNowAccount = (TextView) findViewById(R.id.tv_buy_now_account);
        mOrderBuyLongAccount = (TextView) findViewById(R.id.tv_buy_long_account);
        mOrderTotalCount = (TextView) findViewById(R.id.tv_total_count);
        mOrderTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mUserPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mRemind = (TextView) findViewById(R.id.tv_remind);
        mSubtraction = (ImageView) findViewById(R.id.iv_subtraction_count);
        mAddition = (ImageView) findViewById(R.id.iv_addition_count);
        mCommit = (Button) findViewById(R.id.btn_commit);
        mReminderReasonParent = (RelativeLayout) findViewById(R.id.rl_reminder_reason_parent);
        mDeleteReminderReason = (ImageView) findViewById(R.id.iv_delete);
        mDeleteReminderReason.setOnClickListener(delete_listener);
    }
    
    View.OnClickListener delete_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mReminderReasonParent.setVisibility(View.GONE);
        }
    };
    
    @Override
    protected void onRefreshData() {
        // Called when the user retries from the error view; the flag picks which request failed
        // last.
        if (isCommitError) {
            commitDate();
        } else {
            requsetData();
        }
    }

    private void commitDate() {
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply is parsed as SubmitOrder; a recode other than the success code keeps
                // the user on this screen and shows a dialog.
                String jsonData = response.toString().trim();
                Log.e("TestData", "--:" + response);
                Gson gs = new Gson();
                SubmitOrder orderResult = gs.fromJson(jsonData, SubmitOrder.class);
                
                if (ContractBase.STATUS_SUCCESS.intValue() != orderResult.recode) {
                    hideErrorView();
                    showRequstErrorDialog();
                } else {
                    if (0.0 == totalPrice) {
                        // The order id arrives as a string; this branch parses it as an int for
                        // the details screen, while the payment screen takes the string as is.
                        ViewUtility.navigattoOrderDetailsActivity(SubmitOrderActivity.this, Integer.parseInt(orderResult.recdata.id));
                    } else {
                        ViewUtility.navigattoOrderPayActivity(SubmitOrderActivity.this, orderResult.recdata.id);
                    }
                    // The screen is closed after navigating, so going back does not return to an
                    // order that was already submitted.
                    finish();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Marks the commit as the step to repeat, then shows either the offline state or a
                // general error, depending on connectivity.
                isCommitError = true;
                if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                    setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
                } else {
                    setupErrorView(BaseErrorView.ErrorType.Error);
                }
            }
        };
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "http://shop.example/webservice/addOrder", listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form has two fields: "json" holds the order and "sign" holds
                // Config.request_signStr applied to that exact JSON text. If building them throws,
                // the exception is only printed and the partial map is still returned.
                JSONObject json = new JSONObject();
                Map<String, String> params = new HashMap<String, String>();
                String request_str = null;
                try {
                    json.put("member_id", String.valueOf(member_id));
                    json.put("coupon_id", couponId);
                    json.put("buynums", couponBuyCount);
                    json.put("totalprice",totalPrice);
                    json.put("mobile",phoneNumber);
                    params.put("json", json.toString());
                    request_str = Config.request_signStr(json.toString());
                    params.put("sign", request_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("getAPIUrl()   " + "http://shop.example/webservice/addOrder" + "?json=" + json.toString() + "&" + "sign=" + request_str);
                return params;
            }
        };
        // The tag matches Tag, which onDestroy uses to cancel anything still pending.
        RequestManager.addRequest(mStringRequest, "SubmitOrderActivity");
    }

    private void requsetData() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String jsonData = response.toString().trim();
                Gson gs = new Gson();
                CouponInfor couponInfor = gs.fromJson(jsonData, CouponInfor.class);
                Log.e("TestData", "--:" + response);
                // A failed recode shows the server's recdesc as a toast and leaves the error view
                // up, so the user can retry the load.
                if (ContractBase.STATUS_SUCCESS.intValue() != couponInfor.recode) {
                    setupErrorView(BaseErrorView.ErrorType.Error);
                    ToastManager.getInstance().showToast(SubmitOrderActivity.this, couponInfor.recdesc);
                    isCommitError = false;
                } else {
                    getData(couponInfor);
                } 
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                    setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
                } else {
                    setupErrorView(BaseErrorView.ErrorType.Error);
                }
                // Clears the flag so that a retry repeats this load rather than the commit.
                isCommitError = false;
            }
        };
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, getAPIUrl(GETCOUPONDATA), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                JSONObject json = new JSONObject();
                Map<String, String> params = new HashMap<String, String>();
                String request_str = null;
                try {
                    // Only the member and coupon ids are sent; they come from the launching Intent
                    // extras.
                    json.put("member_id", member_id);
                    json.put("coupon_id", couponId);
                    params.put("json", json.toString());
                    request_str = Config.request_signStr(json.toString());
                    params.put("sign", request_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("getAPIUrl()   " + getAPIUrl(GETCOUPONDATA) + "?json=" + json.toString() + "&" + "sign=" + request_str);
                return params;
            }

        };
        RequestManager.addRequest(mStringRequest, Tag);
    }

    /**
     * Copies the reply into fields. The limit, remaining and stock strings are parsed to ints only
     * when an activity price is present; the normal price is always parsed. Parsing can throw
     * NumberFormatException on a malformed value.
     */
    private void getData(CouponInfor couponInfor) {
        CouponInfor.RecdataEntity data = couponInfor.recdata;
        businessName = data.business_name;
        actPrice = data.markPrice;
        limitCount = data.xzid;
        normalPrice = data.receivedPrice;
        isMark = data.isRunmark;
        sysl = data.sysl;
        totalNumber = data.number;
        runMarkNumber = data.runmarkNums;
        ycyMarkNums =data.ycyMarkNums;
        xztype=data.xztype;
        
        if (StringUtils.isEmpty(actPrice) && StringUtils.isNull(actPrice)) {
        } else {
            mMarkprice = Double.parseDouble(actPrice);
            mRunMarkNumber=Integer.parseInt(runMarkNumber);
            mSurplusCount =Integer.parseInt(sysl);
            mbuyLimitCount =Integer.parseInt(limitCount);
        }
        mCurrentPrice = Double.parseDouble(normalPrice);
        
        // With stock above zero, the quantity and commit listeners are attached. Otherwise the
        // buttons are disabled, a sold-out banner is shown, and commit never gets a listener.
        if(totalNumber > 0) {
          //Subtraction and add the event.
            mSubtraction.setOnClickListener(this);
            mAddition.setOnClickListener(this);
            mCommit.setOnClickListener(commit_listener);

            if (StringUtils.isEmpty(actPrice) && StringUtils.isNull(actPrice)) {
            } else {
                // The first matching case wins. Activity coupons gone comes first, then few left,
                // then the personal limit reached. Example: limit 5, already bought 2, surplus 3
                // gives 3 <= 3, so the banner says only 3 are left.
                if (mSurplusCount <= 0) {   
                    mReminderReason.setText(ToDBC("sorry哦， 活动券一下子就被抢光了， 已经恢复到正常优惠价格了噢~ "));
                    mReminderReasonParent.setVisibility(View.VISIBLE);
                } else if (mSurplusCount <= (mbuyLimitCount - ycyMarkNums)) {
                    mReminderReason.setText(ToDBC("呀！ 活动券只剩"+ mSurplusCount + "张了， 再不抢可就没有啦！ "));
                    mReminderReasonParent.setVisibility(View.VISIBLE);
                } else if (mRunMarkNumber <= 0) {
                	// xztype 2 is the total limit, so the wording speaks of the overall cap; any
                	// other value uses the daily wording.
                	if(xztype==2){
	                	mReminderReason.setText(ToDBC("大大， 你上次购买的活动券已达上限， 要恢复到正常优惠价格了哟~ "));
                	}else{
	                	mReminderReason.setText(ToDBC("大大， 你今天购买的活动券已达上限， 要恢复到正常优惠价格了哟~ "));
                	}
                    mReminderReasonParent.setVisibility(View.VISIBLE);
                } 
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 5000);
            }
            
            }
        
            else {
                mSubtraction.setClickable(false);
                mSubtraction.setBackgroundResource(R.drawable.order_content_btn_reduce_quantity_default);
                mAddition.setClickable(false);
                mAddition.setBackgroundResource(R.drawable.order_content_btn_adjunction_quantity_default);
                mReminderReason.setText("唉， 这个券又卖光了， 还是看看别的优惠券吧~ ");
                mReminderReasonParent.setVisibility(View.VISIBLE);
            }

        // Always runs, sold out or not, so the screen is drawn and the loading view is hidden.
        initDate();
        
    }

    @SuppressWarnings("deprecation")
    private void initDate() {
        hideErrorView();
        int visibility = View.VISIBLE;
        TextView tempTextView;
        double tempPrice;
        // Starts empty so the masking and the later commit never see null when no user is logged
        // in.
        phoneNumber="";
        if (((RunJYApplication)getApplication()).getUserInfo() != null) {
            phoneNumber = ((RunJYApplication)getApplication()).getUserInfo().userName;
        }
        
        // Mask the middle digits of the phone number when it is long enough
        if (phoneNumber.length() >= 7) {
            // Example: "12345678901" is shown as "123****8901". Shorter values are shown
            // unchanged.
            mUserPhoneNumber.setText(phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7));
        } else {
            mUserPhoneNumber.setText(phoneNumber);
        }
        
        orderNameString = businessName + "优惠券";
        mOrderName.setText(orderNameString);
        // Every fresh load starts at a quantity of 1, whatever the user chose before.
        couponBuyCount = 1;
        
        // Without an activity price, only the normal-price row is used, and the total is the
        // normal price times the quantity.
        if (StringUtils.isEmpty(actPrice) && StringUtils.isNull(actPrice)) {
            tempPrice = mCurrentPrice;
            tempTextView = mOrderBuyLongAccount;
            mOrderPrice.setText("￥" + tempPrice);
            setBuyLongData(couponBuyCount,mCurrentPrice,visibility);
        } else {
            tempPrice = mMarkprice;
            tempTextView = mOrderBuyNowAccount;
            mOrderPrice.setText("￥" + tempPrice);
            
            // No activity coupons are left for this user, so the buy-now row is hidden and the
            // normal price drives the total.
            if(0 == mRunMarkNumber) {
                tempPrice = mCurrentPrice;
                visibility = View.GONE;
                setBuyLongData(couponBuyCount,mCurrentPrice,View.VISIBLE);
            }
            if(2 == xztype) {
                mRemind.setText("活动券每人限购"+mbuyLimitCount+"张， 已购买"+ycyMarkNums+"张， 本次还可购买"+mRunMarkNumber+"张。 ");
            }else {
                mRemind.setText("活动券每人每天限购"+mbuyLimitCount+"张， 已购买"+ycyMarkNums+"张， 本次还可购买"+mRunMarkNumber+"张。 ");
            }
            mRemind.setVisibility(View.VISIBLE);
            setBuyNowData(couponBuyCount,formatDouble(mMarkprice),visibility);
            
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 5000);
        }
        
        mOrderBuyCount.setText(String.valueOf(couponBuyCount));
        
        // Single-price case: the total is the chosen price times 1, and tempTextView is the row
        // whose text is redrawn.
        setTotalPrice(tempPrice, 0, 0.0,couponBuyCount,false,tempTextView);
        
    }

    @Override
    public void onClick(View view) {
        int tempScale = 0;
        TextView tempTextView;
        // The minus button is re-enabled on every click; the count == 1 block below disables it
        // again when the minimum is reached.
        mSubtraction.setClickable(true);
        switch (view.getId()) {
        
        case R.id.iv_subtraction_count:
            if (couponBuyCount > 1) {
                couponBuyCount--;
                mSubtraction.setClickable(true);
                mAddition.setClickable(true);
                mAddition.setBackgroundResource(R.drawable.order_content_btn_adjunction_quantity_selected);
            }
            break;
        
        case R.id.iv_addition_count:
            couponBuyCount++;
            mSubtraction.setBackgroundResource(R.drawable.order_content_btn_reduce_quantity_selected);
            break;
        default:
            break;
        }
        

        
        // Back at one coupon, the whole breakdown is redrawn. tempScale is 0, the value of
        // View.VISIBLE, so the chosen row is shown.
        if(couponBuyCount == 1) {
            double tempPrice;
            mSubtraction.setBackgroundResource(R.drawable.order_content_btn_reduce_quantity_default);
            mSubtraction.setClickable(false);
            if((1 == isMark) &&(mRunMarkNumber > 0)) {
                tempPrice = mMarkprice;
                tempTextView = mOrderBuyNowAccount;
                mBuyLongAccountParent.setVisibility(View.GONE);
                setBuyNowData(couponBuyCount,tempPrice,tempScale);
            } else {
                tempPrice = mCurrentPrice;
                tempTextView = mOrderBuyLongAccount;
                setBuyLongData(couponBuyCount,tempPrice,tempScale);
            }
            mOrderBuyCount.setText(String.valueOf(couponBuyCount));
            setTotalPrice(tempPrice,tempScale,0,couponBuyCount ,false,tempTextView);
        }
        
        // Below stock, the breakdown is recomputed. At or above stock, the count is clamped to
        // totalNumber, the plus button is disabled and a toast is shown. Example: stock 3, going
        // from 3 to 4 clamps back to 3.
        if(couponBuyCount > 1 && couponBuyCount < totalNumber) {
           buyCoupon();
        }else if(couponBuyCount > 1 && couponBuyCount >= totalNumber) {
            couponBuyCount =  totalNumber;
            mAddition.setClickable(false);
            ToastManager.getInstance().showToast(this, "土豪买的太多了,库存就只有"+totalNumber);
            mAddition.setBackgroundResource(R.drawable.order_content_btn_adjunction_quantity_default);
            buyCoupon();
        }

    }

    private void buyCoupon() {
        // Activity pricing applies only when isMark is 1 and the user still has activity coupons
        // left.
        if((1 == isMark) &&(mRunMarkNumber > 0)) {
            if(mRunMarkNumber < mbuyLimitCount) {
                // The field itself is lowered to the remaining allowance, so later clicks keep the
                // smaller cap until the next load.
                mbuyLimitCount=mRunMarkNumber;
            }
            // Above the cap the order splits: the first mbuyLimitCount coupons at the activity
            // price and the rest at the normal price. Example: cap 3, quantity 4, prices 5.0 and
            // 8.0 give 3×5.0 + 1×8.0 = 23.0.
            if((couponBuyCount>mbuyLimitCount)&&(mbuyLimitCount > 0)) {
                setBuyNowData(couponBuyCount,mMarkprice,View.VISIBLE);
                setBuyLongData(couponBuyCount,mCurrentPrice,View.VISIBLE);
                setTotalPrice(mMarkprice,  mbuyLimitCount, mCurrentPrice, couponBuyCount, true, null);
            } else {
                setBuyNowData(couponBuyCount,mMarkprice,View.VISIBLE);
                mBuyLongAccountParent.setVisibility(View.GONE);
                setTotalPrice(mMarkprice,0,0.0,couponBuyCount,false,mOrderBuyNowAccount);
            }
        } else {
            setBuyLongData(couponBuyCount,mCurrentPrice,View.VISIBLE);
            setTotalPrice(mCurrentPrice,0,0.0,couponBuyCount,false,mOrderBuyLongAccount);
        }
        
    }

    private void setBuyNowData(int couponBuyCount,double tempPrice,int visibility) {
        mBuyNowAccountParent.setVisibility(visibility);
        mOrderBuyNowAccount.setText("("+tempPrice+"元x" + couponBuyCount + ")");
    }
    
    /**
     * isShow2Case selects the split total, buyNowCount × MarkPrice + (couponBuyCount −
     * buyNowCount) × currentPrice, and writes both rows; otherwise the total is couponBuyCount ×
     * MarkPrice written into mView, which must then be non-null. Both paths round through
     * formatDouble and store the result in totalPrice.
     */
    private void setTotalPrice(double MarkPrice,  int buyNowCount, double currentPrice, int couponBuyCount, boolean isShow2Case,TextView mView) {
        double tempPrice;
        if(isShow2Case) {
            tempPrice = (buyNowCount * MarkPrice) + ((couponBuyCount - buyNowCount)*currentPrice);
            tempPrice = formatDouble(tempPrice);
            mOrderBuyLongAccount.setText("("+currentPrice+"元x" + (couponBuyCount - buyNowCount) + ")");
            mOrderBuyNowAccount.setText("("+MarkPrice+"元x" + buyNowCount + ")");
        }else{
            tempPrice = couponBuyCount * MarkPrice;
            tempPrice = formatDouble(tempPrice);
            mView.setText("("+MarkPrice+"元x" + couponBuyCount + ")");
        }
        mOrderBuyCount.setText(String.valueOf(couponBuyCount));
        mOrderTotalCount.setText("(共"+couponBuyCount+"张)");
        mOrderTotalPrice.setText("￥"+tempPrice);
        totalPrice=tempPrice;
    }
    

    private void setBuyLongData(int couponBuyCount,double tempPrice,int visibility) {
        mBuyLongAccountParent.setVisibility(visibility);
        mOrderBuyLongAccount.setText("("+tempPrice+"元x" + couponBuyCount + ")");
    }
    
    /**
     * Rounds half up to newScale places. Example: 3 × 9.9 gives 29.700000000000003 as a double,
     * which rounds to 29.7.
     */
    private double formatDouble(double totalPrice) {
        BigDecimal bigDecimal = new BigDecimal(totalPrice);
        double newTotalPrice = bigDecimal.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
        return newTotalPrice;
    }
    
    /**
     * The same endpoint is returned whatever type is passed.
     */
    protected String getAPIUrl(int type) {
        return "http://shop.example/webservice/loadingOrder";
    }
    

    /**
     * 请求失败提示框
     * */
    private void showRequstErrorDialog() {
        DialogUtils.dialogSigleButtonMessage(this, "提示", ToDBC("呜呜呜...我走丢了, 请联系客服吧!  "),
                new CustomeDialog.OnCustomeDialogClickListener() {
                    @Override
                    public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
                        // Every click type falls through to default, so the dialog only informs
                        // the user.
                        switch (type) {
                        default:
                            break;
                        }
                    }
                });
    }
    
    /**
     * 全角转换为半角
     * */
     public static String ToDBC(String input) {  
            // Maps the ideographic space (12288) to an ASCII space and the full-width forms
            // 65281–65374 down by 65248 to ASCII 33–126. Example: a full-width '!' at 65281
            // becomes '!' at 33. Other characters are unchanged.
            char[] c = input.toCharArray();  
            for (int i = 0; i < c.length; i++) {  
                if (c[i] == 12288) {  
                    c[i] = (char) 32;  
                    continue;  
                }  
                if (c[i] > 65280 && c[i] < 65375)  
                    c[i] = (char) (c[i] - 65248);  
            }  
            return new String(c);  
        }  
     
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both the load and the commit, since both use this tag, so their callbacks do not
        // touch a destroyed screen.
        RequestManager.cancelAll("SubmitOrderActivity");
    }
}

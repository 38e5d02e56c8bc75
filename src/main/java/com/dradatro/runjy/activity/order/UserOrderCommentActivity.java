/*
 * Lets a user rate a finished order, pick tags, write a comment, attach up to six pictures and
 * optionally share afterwards. onCreate builds the views and posts the order id to the showComment
 * service, and a successful answer fills the order header and builds the tag chips. Four star bars
 * write into a shared score array, tag clicks keep a list of tag positions, and a text watcher
 * keeps the trimmed comment text. commitFilter checks these values, and commit2WebService posts
 * them in a signed JSON body. Once the server accepts the comment, the selected pictures go to an
 * upload service with the returned comment id, and the screen then opens the share fragment or
 * closes.
 */
package com.dradatro.runjy.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.activity.share.ShareFragment;
import com.dradatro.runjy.adapter.coupon.UserOrderCommentAdapter;
import com.dradatro.runjy.model.contact.CommentTag;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.model.contact.UserOrderComment;
import com.dradatro.runjy.model.contact.UserOrderCommentData;
import com.dradatro.runjy.model.contact.UserOrderCommentUpdataImg;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.UploadImageService;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.ImageUtils;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.duo_graph_select.MultiImageSelectorActivity;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.RoundedImageView;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.widget.FlowLayout;
import com.dradatro.runjy.view.widget.NoScrollGridview;
import com.dradatro.runjy.view.widget.RatingBarView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the collapsible rating header and as the item listener for
 * the picture grid.
 */
public class UserOrderCommentActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private BaseTopBar btb_top;
    private RoundedImageView orderPic;
    private TextView orderTitle;
    private TextView orderDesc;
    private TextView orderPrice;
    private TextView orderNum;
    private TextView orderTime;
    private Button mBtnRelease;
    //评论布局
    /**五星评分控件*/
    private RatingBarView[] mRatingBarViews;

    /** 评分分数TextView*/
    private TextView[] mRatingDesc;

    /** 评分分数 */
    private int[] mRatingScore;

    /** 评论标签选择id数组 */
    private List<Integer> mCommentTagID = new ArrayList<Integer>();

    /** 评论标签布局 */
    private FlowLayout mLayout;

    /**
     * Holds the tag FlowLayout, which is built only when the showComment answer arrives.
     */
    private FrameLayout mCommentTagLayout;

    /** 评论输入框 */
    private EditText mCommentEditText;

    /** 选中图片的缩略图 */
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    /** 选中的多个图片的路径 */
    private ArrayList<String> mSelectPath = new ArrayList<String>();

    private NoScrollGridview noScrollGridview;
    private UserOrderCommentAdapter adapter;

    /** 评论框内容 */
    private String mCommentContentString = "";


    private RelativeLayout mShareWeiXin;
    private CheckBox checkBox;

    /** 展开评论按钮 */
    private RelativeLayout mAllCommentLayout;

    /** 展开收起内容布局 */
    private LinearLayout mContentLayout;

    /** 订单id */
    private int ordersId;
    /**
     * Request code for the picture picker; onActivityResult passes every other request code to the
     * share SDK.
     */
    private static final int REQUEST_IMAGE = 2;
    /** 评论标签 */
    private List<CommentTag> commentTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_comment);
        // Falls back to -1 when the launching Intent has no order id, and that value is still sent
        // to the server.
        ordersId = getIntent().getIntExtra("ordersId",-1);
        // The request is only queued here. Volley delivers its answer on the main thread after
        // onCreate returns, so initView has run before the listener touches the views.
        getData();

        setupErrorView((ViewGroup) findViewById(R.id.root_order_comment),null);
        // Shows the loading state until the listener hides it or switches it to an error.
        setupErrorView(BaseErrorView.ErrorType.Loading);
        initView();
        //加载忽略区域
        layout.setIgnoreView(mAllCommentLayout);
        layout.setIgnoreView(mContentLayout);
        initGridView();
    }

    /**
     * 网络出错后 重新加载
     */
    @Override
    protected void onRefreshData() {
        // Called from the error view; it repeats the same showComment request.
        getData();
    }

    /**
     * Fetches the order summary and the selectable tags for ordersId. The body is a JSON object
     * holding orders_id, sent as the json parameter next to a sign computed over that same string,
     * so both come from one JSON object.
     */
    private void getData(){
        String url = "http://api.example/webservice/showComment";
        Response.Listener<UserOrderCommentData> sendListener = new Response.Listener<UserOrderCommentData>() {
            @Override
            public void onResponse(UserOrderCommentData commentData) {
                // Only a successful response hides the loading view and fills the screen. Any
                // other response shows the generic error view, and onRefreshData retries.
                if (commentData.isSeccuss()){
                    hideErrorView();
                    orderComment = commentData.getRecdata();
                    // commentTags is the list that chip positions index into when tagids is built.
                    commentTags = orderComment.tagInfo;
                    initData();

                }else{
                    setupErrorView(BaseErrorView.ErrorType.Error);
                }
            }
        };
        Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("test", "获取失败");
                // A Volley error is reported as no network only when the device is offline, and as
                // a general error otherwise.
                if (!NetworkUtils.isConnected(RunJYApplication.getContext())){
                    setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
                }else{
                    setupErrorView(BaseErrorView.ErrorType.Error);
                }
            }
        };
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> params = new HashMap<String, String>();
        String sign = null;
        // If building the JSON or the sign throws, the exception is only printed and the request
        // is still sent with whatever params were already set.
        try {
            jsonObject.put("orders_id",ordersId);
            params.put("json",jsonObject.toString());
            sign = Config.request_signStr(jsonObject.toString());
            params.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(url + "?" + "json=" + jsonObject.toString()+"&"+ "sign=" + sign);

        GsonRequest<UserOrderCommentData> request = new GsonRequest<UserOrderCommentData>(Request.Method.POST,
                url, UserOrderCommentData.class, params,sendListener, sendErrorListener);

        // Tagging the request with this activity lets onDestroy cancel it.
        RequestManager.addRequest(request, this);
    }

    private UserOrderComment orderComment;
    /**
     * Fills the order header from orderComment and builds the tag chips. It runs only from a
     * successful getData answer, so orderComment and commentTags are already set.
     */
    private void initData(){
        ImageRender.getInstance().setImage(orderPic, orderComment.coupon_img,
                R.drawable.public_list_img_commodity_default, R.drawable.public_img_default_load);
        orderTitle.setText(orderComment.business_name);
        orderDesc.setText(orderComment.coupon_name);
        orderPrice.setText(orderComment.totalprice);
        orderNum.setText(orderComment.buynums + "");
        // substring(0,10) keeps the first ten characters of addtime and throws if the string is
        // shorter.
        orderTime.setText("购买时间：" + orderComment.addtime.substring(0,10));

        initCommentTagViews(commentTags);
    }

    /**
     * The grid reports clicks to this activity's onItemClick.
     */
    private void initGridView(){
        noScrollGridview = (NoScrollGridview)findViewById(R.id.noScrollGridview);
        noScrollGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new UserOrderCommentAdapter(this);
        noScrollGridview.setAdapter(adapter);
        noScrollGridview.setOnItemClickListener(this);
    }
    /**
     * Opens the multi-image picker with the camera option, a limit of six pictures and select mode
     * 1. The current paths go in as default_list, so earlier picks start out selected.
     */
    protected void go2PhotoAlbum() {
        Intent intent = new Intent(UserOrderCommentActivity.this,MultiImageSelectorActivity.class);
        int MAX_SELECT_COUNT = 6;
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MAX_SELECT_COUNT);
        intent.putExtra("select_count_mode", 1);

        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_IMAGE){
            if(resultCode == RESULT_OK){
                // The picker's list replaces mSelectPath. Both PhotoActivity.bitmap and bmp are
                // cleared and rebuilt from it, so they follow the order of the paths.
                mSelectPath = data.getStringArrayListExtra("select_result");
                PhotoActivity.bitmap.clear();
                bmp.clear();

                for(String p:mSelectPath){
                    Bitmap bitmap = ImageUtils.revitionImageSize(p);
                    // Only paths that decode to a bitmap add an entry to the two bitmap lists.
                    if (bitmap != null){
                        PhotoActivity.bitmap.add(bitmap);
                        bmp.add(bitmap);
                    }
                }

                // Hands the rebuilt thumbnails to the grid adapter.
                adapter.setListData(bmp);

            }
        }else {
            // Other request codes belong to the share SDK's sign-on flow; the handler registered
            // for the code, if there is one, receives the result.
            UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
            if(ssoHandler != null){
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
    private void initView(){
        //初始化头布局返回按钮
        btb_top = (BaseTopBar)findViewById(R.id.btb_top);
        //设置返回按钮图片
        btb_top.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
        btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
        //隐藏返回按钮上的文字
        btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
        //设置头布局中间文字
        btb_top.getTopCenter().setText("评价");
        btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orderPic = (RoundedImageView)findViewById(R.id.riv_order_pic);
        orderTitle = (TextView)findViewById(R.id.tv_item_order_title);
        orderDesc = (TextView)findViewById(R.id.tv_item_order_desc);
        orderPrice = (TextView)findViewById(R.id.tv_item_order_price);
        orderNum = (TextView)findViewById(R.id.tv_item_order_num);
        orderTime = (TextView)findViewById(R.id.tv_item_price_time);

        mContentLayout = (LinearLayout) findViewById(R.id.star_content);
        // The rating details start collapsed at zero height, and expand animates this height.
        mContentLayout.getLayoutParams().height = 0;
        /** 星级评分控件 */
        mRatingBarViews = new RatingBarView[4];
        mRatingBarViews[0] = (RatingBarView) findViewById(R.id.comment_star_1);
        mRatingBarViews[1] = (RatingBarView) findViewById(R.id.comment_star_2);
        mRatingBarViews[2] = (RatingBarView) findViewById(R.id.comment_star_3);
        mRatingBarViews[3] = (RatingBarView) findViewById(R.id.comment_star_4);

        /** 评分分数 第0个 */
        mRatingDesc = new TextView[4];
        mRatingDesc[0] = (TextView) findViewById(R.id.comment_star_desc_1);
        mRatingDesc[1] = (TextView) findViewById(R.id.comment_star_desc_2);
        mRatingDesc[2] = (TextView) findViewById(R.id.comment_star_desc_3);
        mRatingDesc[3] = (TextView) findViewById(R.id.comment_star_desc_4);

        /** 星级滑动设置 */
        setRatingStarBindDesc();


        mAllCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout_1);
        // The view tag holds the expanded flag that expand() reads; false matches the zero height
        // set above.
        mAllCommentLayout.setTag(false);
        mAllCommentLayout.setOnClickListener(this);

        mCommentTagLayout = (FrameLayout) findViewById(R.id.comment_tag_layout);
        mCommentEditText = (EditText) findViewById(R.id.comment_et);
        // The watcher keeps mCommentContentString current, and commitFilter and commit2WebService
        // read that string rather than the EditText.
        mCommentEditText.addTextChangedListener(textWatcher);


        checkBox = (CheckBox)findViewById(R.id.checkBox);
        mShareWeiXin = (RelativeLayout)findViewById(R.id.layout_shareWeiXin);
        // A click anywhere in the share row flips the check box. Its state is read only after a
        // successful submit, to choose between sharing and closing.
        mShareWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else{
                    checkBox.setChecked(true);
                }
            }
        });


        mBtnRelease = (Button) findViewById(R.id.btn_release);
        mBtnRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every submit goes through the checks in commitFilter before any request is sent.
                commitFilter();
            }
        });
    }

    //评论点击确定后
    protected void commitFilter() {
        // -1 is the unset marker from setRatingStarBindDesc, and only the first (overall) rating
        // is required. For example, rating only the second bar still stops here.
        if (mRatingScore[0] == -1) {
            showToast("请去给商户打分");
            return;
        }
        // At least one tag chip must be selected.
        if (mCommentTagID.size() == 0) {
            showToast("请选择商户标签 和 填写评价");
            return;
        }
        // 文字少于15个字
        if (mCommentContentString.length() < 15) {
            showToast("评论最少15个字");
            return;
        }

        if(mCommentContentString.length() >= 200){
            showToast("评论最多200个字哦~，得为您流量考虑呢~");
            return;
        }

        // Joins the server ids of the selected tags with commas, in the order they were picked.
        // For example, if positions 2 and then 0 were picked and their tags have ids 7 and 3,
        // tagids becomes "7,3".
        String tagids = "";
        for (int i = 0; i < mCommentTagID.size(); i++) {
            if (i == 0) {
                tagids = commentTags.get(mCommentTagID.get(i)).id+"";
            } else {
                tagids = tagids + "," + commentTags.get(mCommentTagID.get(i)).id;
            }
        }

        // Both listeners in commit2WebService dismiss this dialog.
        loadingDialog= DialogUtils.createLoadingDialog(this, "评论上传中~");
        loadingDialog.show();

        commit2WebService(tagids);
    }

    /**
     * Passes the order's business name, coupon name, image and url to ShareFragment, with
     * isShowPopu set to false.
     */
    private void share2Weixin(){

        ShareFragment shareFragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shareTitle", orderComment.business_name);
        bundle.putString("shareContent", orderComment.coupon_name);
        bundle.putString("shareImage", orderComment.coupon_img);
        bundle.putString("shareUrl", orderComment.url);
        bundle.putBoolean("isShowPopu", false);
        shareFragment.setArguments(bundle);
        // The fragment replaces the whole root layout, so the comment form is no longer shown. The
        // answer may come while the screen is stopped, after its state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_order_comment, shareFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Set once the server accepts the comment, after which any later onResume closes the screen.
     */
    private boolean isSuccess;//判断评论是否成功
    private Dialog loadingDialog;
    /**
     * Posts the comment to addComment. The JSON carries the order, member and coupon ids, the
     * required overall score and the tag id string. The other three scores go in only when they
     * are set, and the text only when it has at least 15 characters. The body is signed the same
     * way as in getData.
     */
    private void commit2WebService(final String tagids){

        String url = "http://api.example/webservice/addComment";
        Response.Listener<UserOrderCommentUpdataImg> sendListener = new Response.Listener<UserOrderCommentUpdataImg>() {
            @Override
            public void onResponse(UserOrderCommentUpdataImg commentUpdataImg) {


                loadingDialog.dismiss();

                if (commentUpdataImg.isSeccuss()){
                    isSuccess = true;

                    //评论成功，启动上传图片的服务
                    if(mSelectPath.size()!=0){
                        Intent intent = new Intent(UserOrderCommentActivity.this, UploadImageService.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("uploadImage", mSelectPath);
                        bundle.putString("plid", commentUpdataImg.getRecdata().getPlid());
                        intent.putExtras(bundle);
                        startService(intent);
                    }

                    showToast("评论成功！");

                    // The share check box is read only here, after a success.
                    if(checkBox.isChecked()){
                        share2Weixin();
                    }else{
                        finish();
                    }
                }else{
                    // A rejected answer leaves the form filled in, so the user can press release
                    // again.
                    showToastCenter("评论失败！网络连接异常,请稍后再试。");
                }
            }
        };
        Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("test", "获取失败");
                loadingDialog.dismiss();
                showToastCenter("评论失败！网络连接异常,请稍后再试。");
            }
        };

        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> params = new HashMap<String, String>();
        String sign = null;
        // Reads the signed-in user's id, nickname and picture from the application.
        UserInfo userInfo = RunJYApplication.getUserInfo();
        try {
            jsonObject.put("orders_id",ordersId);
            jsonObject.put("member_id",userInfo.id);
            jsonObject.put("member_name",userInfo.nickname);
            jsonObject.put("member_face",userInfo.src);
            jsonObject.put("coupon_id",orderComment.coupon_id);
            jsonObject.put("starlevel",mRatingScore[0]);
            jsonObject.put("tagids",tagids);
            if(mRatingScore[1] != -1){
                jsonObject.put("kwlevel",mRatingScore[1]);
            }//可选
            if(mRatingScore[2] != -1){
                jsonObject.put("hjlevel",mRatingScore[2]);
            }//可选
            if(mRatingScore[3] != -1){
                jsonObject.put("fwlevel",mRatingScore[3]);
            }//可选
            if(mCommentContentString.length() >= 15){
                jsonObject.put("content",mCommentContentString);
            }//可选
            params.put("json",jsonObject.toString());
            sign = Config.request_signStr(jsonObject.toString());
            params.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(url + "?" + "json=" + jsonObject.toString()+"&"+ "sign=" + sign);

        GsonRequest<UserOrderCommentUpdataImg> request = new GsonRequest<UserOrderCommentUpdataImg>(Request.Method.POST,
                url, UserOrderCommentUpdataImg.class, params,sendListener, sendErrorListener);

        RequestManager.addRequest(request, this);


    }

    /**
     * Removes one path by its position; the int argument selects List.remove(int).
     */
    public void removeSelectPathList(int index){
        mSelectPath.remove(index);
    }
    private int size;
    /**
     * 根据标签数据生成可选的评论标签
     *
     * @param tagInfo
     */
    private void initCommentTagViews(List<CommentTag> tagInfo) {
        // Builds a new FlowLayout with one chip per tag and adds it to mCommentTagLayout. Each
        // chip's view tag is its list position, which later indexes commentTags.
        mLayout = new FlowLayout(this);
        mLayout.setBackgroundColor(getResources().getColor(R.color.white));
        int layout20Padding = getResources().getDimensionPixelOffset(R.dimen.px20);
        int layout30Padding = getResources().getDimensionPixelOffset(R.dimen.px30);
        mLayout.setHorizontalSpacing(layout20Padding);
        mLayout.setVerticalSpacing(layout20Padding);

        for (int i = 0; i < tagInfo.size(); i++) {

            TextView tv = new TextView(this);
            tv.setBackgroundResource(R.drawable.runjy_btn_shape_selector);
            String text = tagInfo.get(i).tagmsg;
            tv.setText(text);
            tv.setTag(i);
            tv.setTextColor(getResources().getColor(R.color.runjy_text_156_156_156));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.px24_sp));
            tv.setGravity(Gravity.CENTER);
            // This padding is in raw pixels, while the text size and spacing come from dimension
            // resources.
            tv.setPadding(20, 20, 20, 20);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    // position is an Integer, so remove(position) below calls remove(Object) and
                    // deletes that value, not the entry at that index. For example, with [3, 1]
                    // selected, clicking chip 1 leaves [3].
                    Integer position = (Integer) textView.getTag();
                    // The chip's selected state and mCommentTagID stay in step: selected chips
                    // show the app color and are in the list.
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(getResources().getColor(R.color.runjy_text_156_156_156));
                        mCommentTagID.remove(position);
                    } else {
                        textView.setSelected(true);
                        textView.setTextColor(getResources().getColor(R.color.app_color));
                        mCommentTagID.add(position);
                    }

                }
            });

            mLayout.addView(tv);
        }

        mCommentTagLayout.addView(mLayout);
    }

    /**
     * 五角星滑动时 绑定的 文字描述
     */
    private void setRatingStarBindDesc() {

        // Each slot holds one bar's score: 0 is the overall score (starlevel), 1 is kwlevel, 2 is
        // hjlevel and 3 is fwlevel. -1 means the bar is not rated yet.
        mRatingScore =  new int[]{-1,-1,-1,-1};


        /** 星级滑动设置 */
        mRatingBarViews[0].setmClickable(true);
        // The bound TextView is handed back in onRating, so each bar updates its own description.
        mRatingBarViews[0].setBindObject(mRatingDesc[0]);
        mRatingBarViews[0].setOnRatingListener(new RatingBarView.OnRatingListener<TextView>() {
            @Override
            public void onRating(TextView bindObject, int RatingScore) {

                // The first overall rating opens the detail section. If the header was already
                // clicked, the flag is false and nothing toggles.
                if (isFirstCommentStart) {
                    expand();
                    isFirstCommentStart = false;
                }
                bindObject.setText(judgeRatingDesc(RatingScore));
                mRatingScore[0] = RatingScore;
            }
        });
        mRatingBarViews[1].setmClickable(true);
        mRatingBarViews[1].setBindObject(mRatingDesc[1]);
        mRatingBarViews[1].setOnRatingListener(new RatingBarView.OnRatingListener<TextView>() {
            @Override
            public void onRating(TextView bindObject, int RatingScore) {

                bindObject.setText(judgeRatingDesc(RatingScore));
                mRatingScore[1] = RatingScore;
            }
        });
        mRatingBarViews[2].setmClickable(true);
        mRatingBarViews[2].setBindObject(mRatingDesc[2]);
        mRatingBarViews[2].setOnRatingListener(new RatingBarView.OnRatingListener<TextView>() {
            @Override
            public void onRating(TextView bindObject, int RatingScore) {

                bindObject.setText(judgeRatingDesc(RatingScore));
                mRatingScore[2] = RatingScore;
            }
        });
        mRatingBarViews[3].setmClickable(true);
        mRatingBarViews[3].setBindObject(mRatingDesc[3]);
        mRatingBarViews[3].setOnRatingListener(new RatingBarView.OnRatingListener<TextView>() {
            @Override
            public void onRating(TextView bindObject, int RatingScore) {

                bindObject.setText(judgeRatingDesc(RatingScore));
                mRatingScore[3] = RatingScore;
            }
        });
    }

    /**
     * Cleared by the first overall rating or the first header click, so a rating expands the
     * section at most once.
     */
    private boolean isFirstCommentStart = true;


    @Override
    protected void onResume() {
        super.onResume();
        // After a successful submit, returning to this screen closes it.
        if(isSuccess){
            this.finish();
        }
        // PhotoActivity deletes only from its own list; drop the same pictures and paths here
        for (int i = bmp.size() - 1; i >= 0; i--) {
            // Walks backwards so that removals don't shift indexes still to be checked, and it
            // relies on bmp and mSelectPath sharing one order. For example, if the second of three
            // pictures is gone from PhotoActivity.bitmap, index 1 is dropped from both lists.
            if (!PhotoActivity.bitmap.contains(bmp.get(i))) {
                bmp.remove(i);
                mSelectPath.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the expandable header is routed here, and each click toggles it.
        switch (v.getId()) {
            case R.id.comment_layout_1:
                expand();
                // Clearing the flag stops the first overall rating from toggling the section back.
                if (isFirstCommentStart) {
                    isFirstCommentStart = false;
                }
                break;
        }
    }

    /** 评论输入框监听 */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means leading and trailing spaces don't count toward the 15 and 200
            // character limits; "  abc  " counts as 3.
            mCommentContentString = s.toString().trim();
        }
    };

    /**
     * 展开收起
     */
    private void expand() {
        // Animates the content height from its current measured height to either 0 or its full
        // height, and flips the expanded flag kept in the header's tag.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        int start = mContentLayout.getMeasuredHeight();
        int end;

        boolean isExpanded = (boolean) mAllCommentLayout.getTag();
        if (isExpanded) {
            mAllCommentLayout.setTag(false);
            end = 0;
        } else {
            mAllCommentLayout.setTag(true);
            end = measureContentHeight();
        }
        // The header stays disabled until the 300 ms animation ends, so a second click cannot
        // start an overlapping animation.
        mAllCommentLayout.setEnabled(false);
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                // Each frame writes the animated height into the shared params and sets them
                // again, which triggers a new layout.
                params.height = (Integer) va.getAnimatedValue();
                mContentLayout.setLayoutParams(params);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAllCommentLayout.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        va.setDuration(300);
        va.start();
    }

    /**
     * 测量内容高度 -- 获取完整展开内容布局的高度
     *
     * @return
     */
    private int measureContentHeight() {
        // Measures with the current width as exact and a height of at most 1000 px, so the
        // returned height is capped at 1000.
        int mWidth = mContentLayout.getMeasuredWidth();
        mContentLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        mContentLayout.measure(widthMeasureSpec, heightMeasureSpec);
        return mContentLayout.getMeasuredHeight();
    }

    /** 星级 文字描述  */
    private String judgeRatingDesc(int number) {

        // Maps scores 1 to 5 to a description; any other value, such as 0, gives an empty string.
        String scorce = "";
        switch (number) {
            case 1:
                scorce = "差";
                break;
            case 2:
                scorce = "一般";
                break;
            case 3:
                scorce = "满意";

                break;
            case 4:
                scorce = "很满意";
                break;
            case 5:
                scorce = "强烈推荐";
                break;

            default:
                scorce = "";
                break;
        }

        return scorce;
    }

    private String[] mTags = {"味道很好", "服务态度很好", "环境不错", "性价比高", "位置好找", "上菜快", "菜量足"};

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            // The keyboard is closed before leaving for the picker or the preview.
            mInputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The position one past the last thumbnail opens the picker, but only when external
        // storage is mounted. Any other position opens a preview of that picture.
        if (position == bmp.size()) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                go2PhotoAlbum();
            } else {
                ToastManager.getInstance().showToast(getApplicationContext(), "sdcard已拔出，不能选择照片");
            }
        } else {
            Intent intent = new Intent(UserOrderCommentActivity.this, PhotoActivity.class);
            // PhotoActivity receives the index under ID, which matches the order of
            // PhotoActivity.bitmap as filled in onActivityResult.
            intent.putExtra("ID", position);
            startActivity(intent);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this activity are cancelled at destroy, so their listeners won't run
        // against a finished screen. An answer that comes while the screen is stopped still lands.
        RequestManager.cancelAll(this);
    }

}

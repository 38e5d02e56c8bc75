/*
 * Fetches one day's video page from a web service and drives a player, a horizontal strip of ad
 * items and two coupon lists built from the same response. onCreateView starts the load.
 * onResponse then calls initVideoView, which stores everyDayData, builds the playlist and
 * currentPlay and fills the sjz tables through initPlayData. addHAdvertisement, updateSCouponView
 * and initPopupWindow run after it and read everyDayData, so that order must hold. The playlist
 * holds an optional head ad and then the main video. Time points passed to updateHadByTime unlock
 * ads and their special-price coupons, which the side popup lists. Orientation events and player
 * callbacks switch the page between portrait and landscape full screen.
 */
package com.dradatro.runjy.activity.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.everyDayVideo.HistoryVideoActivity;
import com.dradatro.runjy.activity.fragment.BaseFragment;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.adapter.video.EveryDayVideoAdapter;
import com.dradatro.runjy.bean.DirectionEvent;
import com.dradatro.runjy.bean.NetConnectionChange;
import com.dradatro.runjy.model.contact.AdvertisementVideo;
import com.dradatro.runjy.model.contact.CouponVideo;
import com.dradatro.runjy.model.contact.EveryDayData;
import com.dradatro.runjy.model.contact.YYPlayVideoBean;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.DeviceUtils;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyScrollView;
import com.dradatro.runjy.view.MyScrollView.OnScrollListener1;
import com.dradatro.runjy.view.RoundedImageView;
import com.dradatro.runjy.view.play.VideoPlayView;
import com.dradatro.runjy.view.play.VideoPlayView.OnPlayCompletedListener;
import com.dradatro.runjy.view.play.VideoPlayView.OnScreenChangedListener;
import com.dradatro.runjy.view.play.VideoPlayView.Status;
import com.dradatro.runjy.view.play.setting.VideoPlayPupWindowSetting;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class EveryDayVideoFragment extends BaseFragment {

	public VideoPlayView videoPlayView;// 播放视频
	/**
	 * Special-price coupons whose ad's time point has been reached. updateHadByTimeRB rebuilds it,
	 * and onActivityResult empties it.
	 */
	public List<CouponVideo> isTimeTJQ;
	public BaseTopBar btb_top;
	/**
	 * Playlist entry currently loaded into the player; set by initVideoView, playCourse and
	 * onPlayNext, and read by onPause and the mute button.
	 */
	public YYPlayVideoBean currentPlay;
	public ScrollView sv_contnet;// 内容滚动条;
	/**
	 * 1 while the coupon popup is closed, 2 while it is showing; set at creation, in
	 * popupWindonViewSetting and in the popup's dismiss listener.
	 */
	public int videoPlayStatus;
	/**
	 * Last time point matched by updateHadByTimeRB; onActivityResult resets it to 0.
	 */
	public int showTime;// 用于判断那个时间展示剩余数量
	/**
	 * Index of the ad child that currently carries the black outline; the runnable moves the
	 * outline from here to updateSCouponViewIndex.
	 */
	private int hSelectedIndex = 0;
	/**
	 * Target ad index that the delayed runnable reads when it runs, so the last value written
	 * before it fires wins.
	 */
	private int updateSCouponViewIndex = 0;
	private int updateHadByTimeNumber = 0;
	private MyScrollView ms_scrollView;
	private LinearLayout ll_advertisement;// 广告布局
	private LinearLayout ll_item_every_day_price_0;// 特价List
	private LinearLayout ll_conpou_list;// 商家拼团List
	private View mContentView;
	private boolean SoundEnabled;// 静音
	private EveryDayVideoAdapter adapter;
	private VideoPlayPupWindowSetting mIVideoPlayPupWindowSetting;
	private FrameLayout fl_more_coupon;
	private RelativeLayout rl_error;
	private FrameLayout fl_content_error;
	private ListView popupListView;
	/**
	 * Last response, stored before it is validated; it stays null until a response arrives, which
	 * onEvent(NetConnectionChange) uses to decide on a reload.
	 */
	EveryDayData data;
	private List<Integer> currentIndex = new ArrayList<Integer>();
	/**
	 * Keyed by ad index (boxed Integer); each value is a map with "sjz" (time point) and "list"
	 * (that ad's tjq coupons), present only for ads whose sjz is positive.
	 */
	private Map<Object, Object> sjzData = new HashMap<Object, Object>();
	private List<YYPlayVideoBean> vidoes;
	/**
	 * One slot per ad in adCoupons order; a slot holds the ad's sjz when it is positive, otherwise
	 * it stays at the int default 0.
	 */
	private int[] sjzs; // 拿到value。
	private LinearLayout ll_conpou_content;// 商家拼团布局
	/**
	 * Every ad's tjq coupons concatenated in ad order; backs the popup list and updateHview
	 * positions.
	 */
	private List<CouponVideo> tjqS;
	/**
	 * Response set only by initVideoView; all ad, coupon and sjz code reads it, so it is null
	 * until the first successful load.
	 */
	private EveryDayData everyDayData;

	/**
	 * 滚动切换数据
	 */
	private Runnable updateSCouponView = new Runnable() {

		@Override
		public void run() {
			View newSelectedView = ll_advertisement
					.getChildAt(updateSCouponViewIndex);
			// On the first run both indexes are 0, so only the outline is applied and there is no
			// previous view to clear.
			if (hSelectedIndex == updateSCouponViewIndex) {
				if (newSelectedView != null)
					newSelectedView
							.setBackgroundResource(R.drawable.runjy_corners_no_bg_stroke_black);
			} else {
				View oldSelectedView = ll_advertisement
						.getChildAt(hSelectedIndex);
				if (oldSelectedView != null)
					oldSelectedView.setBackground(null);

				if (newSelectedView != null)
					newSelectedView
							.setBackgroundResource(R.drawable.runjy_corners_no_bg_stroke_black);

				hSelectedIndex = updateSCouponViewIndex;
			}
			// The index comes from a tap or from 0, so it is checked against the list size before
			// any coupon data is read.
			if (everyDayData.recdata.adCoupons != null
					&& updateSCouponViewIndex < everyDayData.recdata.adCoupons.size()
					&& everyDayData.recdata.adCoupons
							.get(updateSCouponViewIndex) != null) {

				// 布局参数
				LinearLayout.LayoutParams params2 = null;

				params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// Both containers are emptied first, so switching ads replaces the rows instead of
				// adding to them.
				if (ll_conpou_list != null)
					ll_conpou_list.removeAllViews();
				if (ll_item_every_day_price_0 != null)
					ll_item_every_day_price_0.removeAllViews();
				if (everyDayData.recdata.adCoupons
						.get(updateSCouponViewIndex).coupons != null) {
					// Starts at 1 and rises once per non-empty list, so it reaches 3 only when
					// both tjq and ptq have items. For example, 2 tjq and 0 ptq give 2, and the
					// more-coupon frame is hidden.
					int isflShow = 1;

					if (everyDayData.recdata.adCoupons
							.get(updateSCouponViewIndex).coupons.tjq != null
							&& everyDayData.recdata.adCoupons
									.get(updateSCouponViewIndex).coupons.tjq
									.size() > 0) {

						final List<CouponVideo> tjq = everyDayData.recdata.adCoupons
								.get(updateSCouponViewIndex).coupons.tjq;
						int tjqSize = tjq.size();
						for (int i = 0; i < tjqSize; i++) {

							boolean showDivider = true;// 控制是否显示底部分割线
							// The last special-price row hides its divider; with 3 items, rows 0
							// and 1 show one and row 2 does not.
							if (i == (tjqSize - 1))
								showDivider = false;
							final CouponVideo coupon = tjq.get(i);

							// 加载布局
							View view = null;

							// true makes the row use the special-price layout (remaining count,
							// sold-out state, discount or combo tag).
							view = addSCouponView(showDivider, tjq.get(i), true);

							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									ViewUtility.navigaToWebActivity(
											getActivity(),
											1,
											coupon.coupon_id + "",
											coupon.business_name,
											coupon.coupon_name, coupon.img,
											null, null);
								}
							});

							// 将加载的布局添加到ll_item_every_day_price_0里面
							ll_item_every_day_price_0.addView(view, i, params2);
						}
						isflShow++;
					}

					if (everyDayData.recdata.adCoupons
							.get(updateSCouponViewIndex).coupons.ptq != null
							&& everyDayData.recdata.adCoupons
									.get(updateSCouponViewIndex).coupons.ptq
									.size() > 0) {

						final List<CouponVideo> ptq = everyDayData.recdata.adCoupons
								.get(updateSCouponViewIndex).coupons.ptq;
						int ptqSize = ptq.size();

						// Each group-buy row is inserted at position 0, so rows show in reverse
						// order: ptq [A, B, C] shows as C, B, A. Every group-buy row keeps its
						// divider.
						for (int i = 0; i < ptqSize; i++) {

							final CouponVideo coupon = ptq.get(i);

							// 加载布局
							View view = null;

							view = addSCouponView(true, ptq.get(i), false);

							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									ViewUtility.navigaToWebActivity(
											getActivity(),
											1,
											coupon.coupon_id + "",
											coupon.business_name,
											coupon.coupon_name, coupon.img,
											null, null);
								}
							});

							// 将加载的布局添加到ll_conpou_list里面
							ll_conpou_list.addView(view, 0, params2);

						}
						isflShow++;
					}
					fl_more_coupon.setVisibility(isflShow == 3 ? View.VISIBLE
							: View.GONE);
				}

			}

		}
	};

	/**
	 * Registers for events before anything else so the onEvent handlers are live from the start;
	 * onDestroy unregisters.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		EventBus.getDefault().register(this);
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_every_day_video, null);

		// Starts in the popup-closed state.
		videoPlayStatus = 1;
		// Views must be bound before onRefreshData, because the response callbacks write into
		// them.
		initView(rootView);
		onRefreshData();
		// While a finger is on the player, the horizontal strip's scroll view is told not to
		// intercept, so drags reach the player. ACTION_UP releases that.
		videoPlayView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ms_scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					ms_scrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event for the player's own handling.
				return false;
			}
		});

		videoPlayView.setMactivity(this);
		// Sets up the loading state after the request is queued; the response handlers later hide
		// it or switch it to an error type.
		showLoadingError();
		return rootView;
	}

	/**
	 * 拿到展示的数据
	 */
	private void initData() {
		// 拿到数据
		Response.Listener<EveryDayData> sendListener = new Response.Listener<EveryDayData>() {

			@Override
			public void onResponse(EveryDayData data) {

				// Stored even when the response is unusable, so any arrival stops the
				// network-change handler from reloading.
				EveryDayVideoFragment.this.data = data;

				// A null body, a missing recdata or a failed success flag all show the NoData
				// error and skip building the page.
				if (data == null || data.recdata == null
						|| !data.isSeccuss()) {

					setupErrorView(BaseErrorView.ErrorType.NoData);
					return;
				}

				hideErrorView();
				if (data != null && data.recdata != null) {
					initVideoView(data);
				}

				// initVideoView has to run first: it sets everyDayData, which the three calls
				// below read.
				if (data != null && data.recdata != null) {

					addHAdvertisement();// 广告设置。
					updateSCouponView(0);// 拼团。
					initPopupWindow();// 轮展后。

				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Being offline shows the network error view; any other failure only shows a
				// centred toast with Volley's message, leaving the current page as it is.
				if (!NetworkUtils.isConnected(RunJYApplication.getContext()))// 先判断网络是否异常
					setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
				else
					showToastCenter(VolleyErrorHelper.getMessage(error,
							getActivityContext()));
			}
		};
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		String request_str = null;
		// The body is JSON {spid, lo, la}. It is sent as form field json together with its
		// signature in field sign, both taken from the same toString output.
		try {

			jsonObject.put("spid", RunJYApplication.spid);
			jsonObject.put("lo", RunJYApplication.longitude);
			jsonObject.put("la", RunJYApplication.latitude);

			params.put("json", jsonObject.toString());
			request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("API.getVideo   http://api.example/webservice/showSp" + "?"
				+ "json=" + jsonObject.toString() + "&sign=" + request_str);
		GsonRequest<EveryDayData> request = new GsonRequest<EveryDayData>(
				Request.Method.POST, "http://api.example/webservice/showSp",
				EveryDayData.class, params, sendListener, sendErrorListener);
		RequestManager.addRequest(request, this);
	}

	/**
	 * 统计每日播放的次数
	 */
	public void actionAddSpNums() {
		// 拿到数据
		Response.Listener<Object> sendListener = new Response.Listener<Object>() {

			@Override
			public void onResponse(Object data) {

				Log.d("TestData", "data:" + data);
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		String request_str = null;
		try {

			// Precondition: data, data.recdata and its spInfo must be non-null when this is
			// called.
			jsonObject.put("id", data.recdata.spInfo.id);

			params.put("json", jsonObject.toString());
			request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("TestData", "API.getVideo   http://api.example/webservice/addSpNums" + "?"
				+ "json=" + jsonObject.toString() + "&sign=" + request_str);
		GsonRequest<Object> request = new GsonRequest<Object>(Request.Method.POST,
				"http://api.example/webservice/addSpNums", Object.class, params, sendListener,
				sendErrorListener);
		RequestManager.addRequest(request, this);
	}

	/**
	 * A head ad (type 1) is rebuilt from scratch on return, so it restarts from the cover rather
	 * than resuming. The main video (type 2) is left as it was. With no bean loaded yet, only page
	 * statistics start.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (videoPlayView.getYyPlayVideoBean() != null) {
			if (videoPlayView.getYyPlayVideoBean().getTypeId() == 1) {
				videoPlayView.onDestroy();
				initPlayData();
				videoPlayView.hidePlayControllBar();
				videoPlayView.showStatus(Status.Init);// 默认播放
			} else if (videoPlayView.getYyPlayVideoBean().getTypeId() == 2) {

			} else {
				videoPlayView.hidePlayControllBar();
				videoPlayView.showStatus(Status.Init);// 默认播放
			}
		} else {
			StatService.onPageStart(getActivityContext(), "筷跑济源_电饭波界面");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// A head ad is torn down completely when the page leaves the screen. Other videos are only
		// stopped, and shown as paused, if they were playing.
		if (currentPlay != null && videoPlayView != null) {
			if (currentPlay.getTypeId() == 1) {
				videoPlayView.onDestroy();
				videoPlayView.handleStop();
				videoPlayView.showStatus(Status.Init);// 默认播放
			} else {
				if (videoPlayView.isPlaying()) {
					videoPlayView.handleStop();
					videoPlayView.showStatus(Status.Pause);
				}
			}
		}
		// Page statistics always end here, whatever was playing.
		StatService.onPageEnd(getActivityContext(), "筷跑济源_电饭波界面");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 取消订阅事件
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 竖屏状态处理
	 * 
	 * @param event
	 */
	public void onEvent(DirectionEvent event)

	{
		// Only events keyed with this class's simple name and of Vertical type restore portrait;
		// events for other screens are ignored.
		if (event.getEventKey().equals(EveryDayVideoFragment.class.getSimpleName())
				&& event.type.equals(DirectionEvent.ActionType.Vertical))
			showPortraitScreen();
	}

	/**
	 * 网络连接状态事件
	 * 
	 * @param event
	 */
	public void onEvent(NetConnectionChange event)

	{
		// Reloads only when no response has ever arrived, so a reconnect does not refetch a page
		// that is already shown.
		if (data == null)
			onRefreshData();
	}

	private void initView(ViewGroup rootView) {
		btb_top = (BaseTopBar) rootView.findViewById(R.id.btb_top);
		sv_contnet = (ScrollView) rootView.findViewById(R.id.sv_contnet);
		ms_scrollView = (MyScrollView) rootView
				.findViewById(R.id.ms_scrollView);
		ll_advertisement = (LinearLayout) rootView
				.findViewById(R.id.ll_advertisement);
		ll_item_every_day_price_0 = (LinearLayout) rootView
				.findViewById(R.id.ll_item_every_day_price_0);
		ll_conpou_content = (LinearLayout) rootView
				.findViewById(R.id.ll_conpou_content);
		ll_conpou_list = (LinearLayout) rootView
				.findViewById(R.id.ll_conpou_list);
		videoPlayView = (VideoPlayView) rootView
				.findViewById(R.id.course_main_videoplayview);
		fl_more_coupon = (FrameLayout) rootView
				.findViewById(R.id.fl_more_coupon);
		rl_error = (RelativeLayout) rootView.findViewById(R.id.rl_error);
		fl_content_error = (FrameLayout) rootView.findViewById(R.id.fl_content);

		// 设置标题
		btb_top.getTopCenter().setText(getString(R.string.app_everyDayVideo));
		// The right button of the top bar opens the history list with request code 1000, which
		// onActivityResult checks for.
		btb_top.getTopRight().setText(getString(R.string.runjy_more));
		btb_top.getTopRight().getButtonText()
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelOffset(R.dimen.px28_sp));
		btb_top.getTopRight()
				.getButtonText()
				.setTextColor(
						getResources()
								.getColor(R.color.runjy_text_98_98_100));
		btb_top.getTopRight().getButtonText()
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 进入历史视频界面。
						Intent intent = new Intent(getActivity(),
								HistoryVideoActivity.class);
						startActivityForResult(intent, 1000);
					}
				});
	}

	/**
	 * 拼团滚动
	 * 
	 * @param index
	 */
	private void updateSCouponView(int index) {

		// Any pending run is removed before reposting with a 100 ms delay, so rapid taps collapse
		// into one rebuild for the last tapped index.
		updateSCouponViewIndex = index;
		RunJYApplication.getHandler().removeCallbacks(updateSCouponView);
		RunJYApplication.getHandler().postDelayed(updateSCouponView, 100);
	}

	/**
	 * 动态 拼团加载
	 * 
	 * @param showDivider
	 *            是否显示分隔线
	 * @param couponVideo
	 * @return
	 */
	private View addSCouponView(boolean showDivider,
			final CouponVideo couponVideo, boolean isTJ) {
		// item_every_day_video_h_coupon
		// 特价商品加载
		View item_view = null;

		item_view = View.inflate(getActivity(),
				R.layout.item_every_day_video_h_coupon, null);

		TextView tv_business_title = (TextView) item_view
				.findViewById(R.id.tv_business_title);
		TextView tv_coupon_title = (TextView) item_view
				.findViewById(R.id.tv_coupon_title);
		TextView tv_coupon_price = (TextView) item_view
				.findViewById(R.id.tv_coupon_price);
		TextView tv_coupon_old_price = (TextView) item_view
				.findViewById(R.id.tv_coupon_old_price);
		TextView tv_count = (TextView) item_view.findViewById(R.id.tv_count);
		TextView tv_count_text = (TextView) item_view
				.findViewById(R.id.tv_count_text);// 已售或仅剩

		LinearLayout layout = (LinearLayout) item_view
				.findViewById(R.id.ll_count_parent);// 数量

		RoundedImageView iv_coupon_icon = (RoundedImageView) item_view
				.findViewById(R.id.iv_coupon_icon);// Logo

		Button bt_coupon_buy_now = (Button) item_view
				.findViewById(R.id.bt_coupon_buy_now);// 立即购买

		final TextView tv_combo_tag = (TextView) item_view
				.findViewById(R.id.tv_combo_tag);// 组合券
		final TextView tv_discount_tag = (TextView) item_view
				.findViewById(R.id.tv_discount_tag);// 折扣券
		final RelativeLayout rl_tag_parent = (RelativeLayout) item_view
				.findViewById(R.id.rl_tag_parent);

		// Tags start hidden, so only in-stock special-price rows with isq 0 or 1 show one; any
		// other isq shows none.
		rl_tag_parent.setVisibility(View.GONE);
		tv_combo_tag.setVisibility(View.GONE);
		tv_discount_tag.setVisibility(View.GONE);

		bt_coupon_buy_now
				.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector);

		View divider = item_view.findViewById(R.id.il_divider);// 分割线
		divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

		// 设置值
		// 1.设置图片
		ImageRender.getInstance().setImage(iv_coupon_icon, couponVideo.img,
				R.drawable.public_img_default_load);
		// 2.设置文字
		tv_coupon_title.setText(couponVideo.coupon_name);
		tv_business_title.setText(couponVideo.business_name);
		tv_coupon_old_price.setText(couponVideo.yj_money + "元");
		// setFlags replaces the paint flags, leaving only strike-through and anti-aliasing on the
		// old price.
		tv_coupon_old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中横线

		String price;
		if (isTJ) {

			price = couponVideo.markPrice;
			tv_count_text.setText("仅剩");
			tv_count.setText(couponVideo.sysl + "");
			if (couponVideo.sysl <= 0) {
				bt_coupon_buy_now.setText("  抢光了  ");
				bt_coupon_buy_now.setTextColor(getResources().getColor(
						R.color.white));
				bt_coupon_buy_now
						.setBackground(getResources()
								.getDrawable(
										R.drawable.runjy_corners_bg_black));// 圆角黑背景
			} else {
				bt_coupon_buy_now.setText("  限量抢  ");

				rl_tag_parent.setVisibility(View.VISIBLE);

				// isq 0 shows the discount tag and isq 1 the combo tag.
				if (couponVideo.isq == 0) {// 如果标识是0，那么显示折扣券，如果是1，则显示组合券。
					tv_discount_tag.setVisibility(View.VISIBLE);
				} else if (couponVideo.isq == 1) {
					tv_combo_tag.setVisibility(View.VISIBLE);
				}
			}

		} else {
			price = couponVideo.xj_money;
			tv_count_text.setText("已售");
			tv_count.setText(couponVideo.xssl);
			bt_coupon_buy_now.setText("立即抢购");
			bt_coupon_buy_now
					.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);
		}

		// 新价格单位元
		int pxtodp = DisplayUtils.pxToDp(getActivity(), 20);
		String strs = "￥" + price;
		SpannableStringBuilder style = new SpannableStringBuilder(strs);
		style.setSpan(new AbsoluteSizeSpan(pxtodp, true), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_coupon_price.setText(style);

		// 临时对象
		final CouponVideo coupon = couponVideo;
		// 立即购买拼团
		bt_coupon_buy_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RunJYApplication runJYApplication = (RunJYApplication) getActivity()
						.getApplication();
				// A logged-in user goes to order submission with the coupon id and user id;
				// otherwise the login screen opens and no order is started.
				if (RunJYApplication.getUserInfo() != null) {
					ViewUtility.navigattoSubmitOrderActivity(getActivity(),
							coupon.coupon_id + "",
							RunJYApplication.getUserInfo().id + "");// 提交订单
				} else {
					Intent intent = new Intent(getActivity(),
							UserLoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		return item_view;
	}

	@Override
	protected void onRefreshData() {
		super.onRefreshData();
		initData();
	}

	/**
	 * 动态增加广告项目
	 */
	private void addHAdvertisement() {
		// With no ad list, the error view is placed in rl_error and filled to match it; the flag
		// passed tells it whether a spid is set. NoData is then shown and the strip is not built.
		if (everyDayData == null || everyDayData.recdata == null
				|| everyDayData.recdata.adCoupons == null
				|| everyDayData.recdata.adCoupons.isEmpty()) {
			rl_error.setVisibility(View.VISIBLE);
			setupErrorView(rl_error, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT),
			!StringUtils.isNull(RunJYApplication.spid));
			setupErrorView(BaseErrorView.ErrorType.NoData);
			return;

		}

		rl_error.setVisibility(View.GONE);

		if (ll_advertisement != null)
			ll_advertisement.removeAllViews();

		ms_scrollView.setOnScrollListener(new OnScrollListener1() {

			@Override
			public void onScroll() {

			}

			@Override
			public void onRight() {

			}

			@Override
			public void onLeft() {

			}
		});

		// Each thumbnail takes a third of the screen width after 120 px are reserved, with height
		// at width / 1.25. A 1080 px screen gives (1080 - 120) / 3 = 320 wide and 256 high.
		int imW = (DeviceUtils.getScreenResolution(getActivity())[0] - 40 - 80) / 3; // 图片宽度
		int imH = (int) (imW / 1.25);// 图片高
		// 布局参数
		LinearLayout.LayoutParams params2 = null;
		params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params2.width = imW;
		params2.height = imH;
		params2.setMargins(20, 30, 0, 30);

		// The first ad is always marked reached, so its overlay is hidden from the start; the
		// others keep the overlay until updateHadByTimeRB reaches their time point.
		everyDayData.recdata.adCoupons.get(0).isTime = true;
		int adCouponSize = everyDayData.recdata.adCoupons.size();

		for (int i = 0; i < adCouponSize; i++) {
			// 加载布局
			View view = null;

			// 广告内容加载
			view = View.inflate(getActivity(), R.layout.item_everyday_video_hs,
					null);
			final AdvertisementVideo advertisementVideo = everyDayData.recdata.adCoupons
					.get(i);

			ImageView sort = (ImageView) view.findViewById(R.id.iv_avd);
			RoundedImageView ri_is_time = (RoundedImageView) view
					.findViewById(R.id.ri_is_time);
			ri_is_time.setVisibility(everyDayData.recdata.adCoupons.get(i).isTime ? View.GONE
					: View.VISIBLE);

			sort.setScaleType(ScaleType.CENTER_CROP);
			if (StringUtils.isNull(advertisementVideo.adimg)) {
				sort.setImageResource(R.drawable.public_list_img_commodity_default);
			} else {
				ImageRender.getInstance().setImage(sort,
						advertisementVideo.adimg,
						R.drawable.public_img_default_load);
			}

			TextView tv_no = (TextView) view.findViewById(R.id.tv_no);

			String numberText = i + 1 + "";
			if (i < everyDayData.recdata.adCoupons.size())
				numberText = "0" + numberText;
			tv_no.setText(numberText);

			// 点击切换拼团
			final int index = i;

			// Tapping an ad rebuilds the coupon lists for it through the debounced runnable.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					updateSCouponView(index);
				}
			});

			// 将加载的布局添加到ll_advertisement里面
			FrameLayout.LayoutParams params3 = null;
			params3 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// The strip container is sized to ten thumbnails plus 200 px, and to the thumbnail
			// height plus 60. On a 1080 px screen that is 3400 by 316. The same params are set
			// again on each pass.
			params3.width = imW * 10 + 200;
			params3.height = imH + 60;

			ll_advertisement.addView(view, i, params2);
			ll_advertisement.setLayoutParams(params3);

		}
	}

	/**
	 * 广告展示倒计时
	 * 
	 * @param time
	 */
	public void updateHadByTime(int time) {
		// Ignored until data is loaded and for negative times; otherwise the time is stored and
		// the unlock check runs at once.
		if (everyDayData == null || everyDayData.recdata == null
				|| everyDayData.recdata.adCoupons == null)
			return;
		if (time < 0)
			return;
		updateHadByTimeNumber = time;

		updateHadByTimeRB();

	}

	// 初始化数据
	private void initPlaySJZData() {
		// Rebuilds sjzs and sjzData from the ads. j moves with i on every pass, so both are
		// indexed by ad position. Ads with sjz [0, 15, 30] give sjzs [0, 15, 30] and sjzData keys
		// 1 and 2. Precondition: any ad with a positive sjz has non-null coupons.
		if (everyDayData.recdata != null
				&& everyDayData.recdata.adCoupons != null) {
			int j = 0;
			sjzs = new int[everyDayData.recdata.adCoupons.size()];
			for (int i = 0; i < everyDayData.recdata.adCoupons.size(); i++) {
				if (everyDayData.recdata.adCoupons.get(i).sjz > 0) {
					sjzs[j] = everyDayData.recdata.adCoupons.get(i).sjz;
					Map<Object, Object> map = new HashMap<Object, Object>();
					map.put("sjz", everyDayData.recdata.adCoupons.get(i).sjz);
					map.put("list", everyDayData.recdata.adCoupons.get(i).coupons.tjq);
					sjzData.put(j, map);
				}
				j++;
			}
		}
	}

	/**
	 * 倒计时
	 */
	private void updateHadByTimeRB() {
		// Finds the first ad whose time point equals the stored time. On a match, ads 0 to that
		// index lose their overlay and their tjq coupons are marked isTime and gathered into
		// isTimeTJQ. With sjzs [0, 15, 30], time 15 matches index 1, so ads 0 and 1 are unlocked.
		// Precondition: initPlaySJZData has run, so sjzs is set.
		if (isTimeTJQ == null) {
			isTimeTJQ = new ArrayList<CouponVideo>();
		}
		int j = 0;
		boolean found = false;
		for (int i = 0; i < sjzs.length; i++) {
			if (sjzs[i] == updateHadByTimeNumber) {
				found = true;
				j = i;
				break;
			}
			j = i;
		}
		if (found) {
			videoPlayView.tv_popuwindow.setTextColor(getResources().getColor(
					R.color.app_color));// 优惠券文本颜色改变
			// In landscape the controller bar is shown and then scheduled to hide, so the
			// recoloured coupon button is briefly visible.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				videoPlayView.showlayControllBar();
				videoPlayView.postDelayHidePlayControllerBar();
			}
			isTimeTJQ.clear();
			for (int i = 0; i <= j; i++) {
				View view = ll_advertisement.getChildAt(i);
				// Each strip child is assumed to be the LinearLayout root of
				// item_everyday_video_hs.
				LinearLayout ll_advertisement_child = (LinearLayout) view;
				RoundedImageView ri_click = (RoundedImageView) ll_advertisement_child
						.findViewById(R.id.ri_is_time);
				ri_click.setVisibility(View.GONE);
				Map<Object, Object> map = (Map<Object, Object>) sjzData
						.get(i);
				if (map != null && map.get("list") != null) {
					List<CouponVideo> list = (List<CouponVideo>) map
							.get("list");
					CouponVideo couponVideo;
					for (Iterator<CouponVideo> iterator = list.iterator(); iterator
							.hasNext();) {

						couponVideo = iterator.next();
						couponVideo.isTime = true;

					}
					isTimeTJQ.addAll(list);
				}
				showTime = updateHadByTimeNumber;
			}
			// The popup adapter exists only after the popup has been opened once; it is redrawn so
			// newly unlocked coupons show their state.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reset below runs for every result, cancelled ones too: sound on, countdown 0, voice
		// icon, unlocked list emptied.
		super.onActivityResult(requestCode, resultCode, data);
		videoPlayView.playStreamMute(false);
		showTime = 0;
		videoPlayView.tv_countdown.setText("0");
		videoPlayView.iv_music
				.setImageResource(R.drawable.video_btn_voice_verticalscreen);
		if (isTimeTJQ != null)
			isTimeTJQ.clear();
		// Only a successful history pick (code 1000, RESULT_OK, with data) reloads the page for
		// the chosen spid.
		if (requestCode != 1000 || resultCode != Activity.RESULT_OK
				|| data == null)
			return;
		if (videoPlayView.player != null) {
			videoPlayView.onDestroy();
			videoPlayView.handleStop();
			videoPlayView.showStatus(Status.Init);// 默认播放
		}
		RunJYApplication.spid = data.getStringExtra("spid");
		ll_conpou_list.removeAllViews();
		if (!StringUtils.isNull(RunJYApplication.spid)) {

			// The request built inside onRefreshData has already read spid, so clearing it
			// afterwards only stops later refreshes from reusing the history pick.
			onRefreshData();
			videoPlayView.bigPlayBtn.setVisibility(View.VISIBLE);
			RunJYApplication.spid = "";
		} else {
			// A pick without a spid shows the NoData error in rl_error and loads nothing.
			rl_error.setVisibility(View.VISIBLE);
			setupErrorView(rl_error, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT), false);
			setupErrorView(BaseErrorView.ErrorType.NoData);

		}

	}

	/**
	 * 加载数据。
	 */
	private void initPlayData() {

		updateViews(currentPlay);
		videoPlayView.setVideoId(currentPlay.getId());

		videoPlayView.setYyPlayVideoBean(currentPlay);

		videoPlayView
				.setCoverImageUrl(
						currentPlay != null
								&& currentPlay.getImageStringUrl() != null ? currentPlay
								.getImageStringUrl() : null,
						currentPlay.getTitle());

		if (!TextUtils.isEmpty(currentPlay.getVoidStringUrl())) {
			videoPlayView.initRealVideoId(currentPlay.getVoidStringUrl());
		}
		initPlaySJZData();
	}

	/**
	 * 初始化视频模块
	 */
	private void initVideoView(EveryDayData everyDayData) {

		if (vidoes != null)
			vidoes.clear();
		this.everyDayData = everyDayData;
		videoPlayView.setOnPlayCompletedListener(onPlayCompletedListener);

		// 视频相关数据
		vidoes = new ArrayList<YYPlayVideoBean>();
		String defImage = null;
		if (everyDayData.recdata.spInfo != null) {
			defImage = everyDayData.recdata.spInfo.spimg;
		}
		int i = 1;
		if (everyDayData.recdata.sp_head_ad != null) {
			YYPlayVideoBean videoAd = new YYPlayVideoBean(
					i,
					everyDayData.recdata.sp_head_ad.spurl,
					defImage,
					everyDayData.recdata.sp_head_ad.adimg,
					everyDayData.recdata.sp_head_ad.adtitle,
					1,
					StringUtils.isEmpty(everyDayData.recdata.sp_head_ad.spurl) ? false
							: true,
					everyDayData.recdata.sp_head_ad.zssj, 0);
			vidoes.add(videoAd);
			i++;
		}

		if (everyDayData.recdata.spInfo != null) {
			YYPlayVideoBean yyPlayVideoBean = new YYPlayVideoBean(i,
					everyDayData.recdata.spInfo.spurl, defImage, null,
					everyDayData.recdata.spInfo.sptitle, 2,
					true, 0, 0);
			vidoes.add(yyPlayVideoBean);
		}
		currentPlay = vidoes.get(0);
		initPlayData();

		videoPlayView.setOnScreenChangedListener(new OnScreenChangedListener() {

			@Override
			public void onScreenChanged(boolean isFullScreen) {

				if (isFullScreen) {

					/** 全屏状态 */
					showLandscapeFullScreen();
				} else {

					/** 小屏状态 */
					showPortraitScreen();
				}

			}
		});

		// 第一头条 默认静音
		SoundEnabled = currentPlay.getTypeId() == 1 ? true : false;
		videoPlayView.rl_music.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The mute toggle only works for the head ad. Each tap swaps the icon, sets the
				// stream mute to match and flips SoundEnabled.
				if (currentPlay.getTypeId() == 1) {

					if (SoundEnabled) {

						videoPlayView.iv_music
								.setImageResource(R.drawable.video_btn_mute_verticalscreen);
						videoPlayView.playStreamMute(true);
					} else {
						videoPlayView.iv_music
								.setImageResource(R.drawable.video_btn_voice_verticalscreen);
						videoPlayView.playStreamMute(false);
					}
					SoundEnabled = !SoundEnabled ? true : false;

				}
			}
		});
	}

	/**
	 * 得到下一项课程
	 * 
	 * @param videos
	 *            课程列表
	 * @param currentCourseId
	 *            当前课程id。
	 * @return
	 */
	private YYPlayVideoBean getNextBoughtCourse(List<YYPlayVideoBean> videos,
			int currentCourseId) {
		// Finds the first non-null entry after the one with currentCourseId, wrapping around.
		// currentIndex ends one past the match, or at size when nothing matches. For ids [1, 2],
		// id 1 gives index 1, so entry 2 is returned. Id 2 gives index 2, which equals the size,
		// so the fallback returns the first entry. A negative id also falls through to the first
		// non-null entry.
		if (videos == null || videos.size() <= 0)
			return null;

		YYPlayVideoBean yyPlayVideoBean = null;
		int currentIndex = 0;
		if (currentCourseId >= 0) {
			for (YYPlayVideoBean tempCourse : videos) {
				if (tempCourse != null && tempCourse.getId() == currentCourseId) {
					currentIndex = currentIndex + 1;
					break;
				}

				currentIndex = currentIndex + 1;
			}
		}

		if (currentIndex > 0 && currentIndex < videos.size()) {
			for (int i = currentIndex; i < videos.size(); i++) {
				yyPlayVideoBean = videos.get(i);
				if (yyPlayVideoBean != null)
					return yyPlayVideoBean;
			}

			for (int i = 0; i < currentIndex; i++) {
				yyPlayVideoBean = videos.get(i);
				if (yyPlayVideoBean != null)
					return yyPlayVideoBean;
			}

		} else {
			for (Iterator<YYPlayVideoBean> iterator = videos.iterator(); iterator
					.hasNext();) {

				yyPlayVideoBean = iterator.next();
				if (yyPlayVideoBean != null)
					return yyPlayVideoBean;

			}
		}

		return null;
	}

	/**
	 * 播放并记录下播放的课程
	 * 
	 * @param yyPlayVideoBean
	 */
	private boolean playCourse(YYPlayVideoBean yyPlayVideoBean) {
		boolean isPlaySuccess = false;
		if (yyPlayVideoBean != null) {

			// Starts the given entry from position 0 and makes it current. The duration views
			// depend on full-screen state, and the main video is unmuted. Returns false only when
			// the entry is null.
			currentPlay = yyPlayVideoBean;
			videoPlayView.setYyPlayVideoBean(yyPlayVideoBean);
			videoPlayView.startPlay(yyPlayVideoBean.getId(),
					yyPlayVideoBean.getVoidStringUrl(),
					yyPlayVideoBean.getImageStringUrl(),
					yyPlayVideoBean.getTitle(), 0);

			/** isPlayType 条件判断 设置显示控制条 */
			isPlayType(yyPlayVideoBean);

			if (videoPlayView.isFullScreen) {
				videoPlayView.currentDuration
						.setVisibility(View.VISIBLE);
				videoPlayView.fullDuration.setVisibility(View.VISIBLE);
			} else {
				videoPlayView.playProgressText.setVisibility(View.VISIBLE);// 小屏
																			// 播放总时长
			}
			if (yyPlayVideoBean.getTypeId() == 2) {
				videoPlayView.playStreamMute(false);
			}

			isPlaySuccess = true;
		}
		return isPlaySuccess;
	}

	private OnPlayCompletedListener onPlayCompletedListener = new OnPlayCompletedListener() {

		@Override
		public void onStartPlay(int currentCourseId) {
		}

		@Override
		public boolean onPlayNext(int currentCourseId) {

			// When there is no playlist, or the finished item is the last one, the page is rebuilt
			// from data in portrait and left at its initial state. With [head ad 1, main 2], the
			// ad ending plays the main video and the main video ending resets to the ad.
			if (vidoes == null) {
				videoPlayView.onDestroy();
				initVideoView(data);
				showPortraitScreen();
				videoPlayView.showStatus(Status.Init);// 默认播放
				return false;
			}

			if (vidoes.get(vidoes.size() - 1).getId() == currentCourseId) {
				videoPlayView.onDestroy();
				initVideoView(data);
				showPortraitScreen();
				videoPlayView.showStatus(Status.Init);// 默认播放
				return false;
			}
			YYPlayVideoBean yyPlayVideoBean = getNextBoughtCourse(vidoes,
					currentCourseId);
			if (yyPlayVideoBean == null) {
				return false;

			}
			currentPlay = yyPlayVideoBean;
			return playCourse(currentPlay);
		}

		@Override
		public boolean isHasNext(int currentCourseId) {

			YYPlayVideoBean yyPlayVideoBean = getNextBoughtCourse(vidoes,
					currentCourseId);

			// A one-item list wraps back to the same entry, which counts as having no next item.
			if (yyPlayVideoBean == null
					|| yyPlayVideoBean.getId() == currentCourseId)
				return false;

			return true;
		}

		@Override
		public boolean isNeedPlayLoop() {

			return true;
		}
	};

	private void isPlayType(YYPlayVideoBean yyPlayVideoBean) {
		// In landscape, the head ad gets the controller layout and the main video gets the coupon
		// button handler. In portrait the handler is attached for any type. The handler opens the
		// popup only when tjqS has items, otherwise it shows a toast.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			if (yyPlayVideoBean != null) {
				switch (yyPlayVideoBean.getTypeId()) {
				case 1:
					videoPlayView.setControllView();
					break;

				case 2:
					videoPlayView.tv_popuwindow
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (tjqS != null && tjqS.size() > 0) {
										videoPlayView.tv_popuwindow
												.setTextColor(getResources()
														.getColor(
																R.color.white));
										mIVideoPlayPupWindowSetting
												.popupWindonViewSetting();
									} else {
										ToastManager
												.getInstance()
												.showToast(
														getActivity(),
														".暂时没有找到特价的优惠券");
									}

								}

							}); 
					break;
				}
			}
		} else {

			videoPlayView.tv_popuwindow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (tjqS != null && tjqS.size() > 0) {
						videoPlayView.tv_popuwindow.setTextColor(getResources()
								.getColor(R.color.white));
						mIVideoPlayPupWindowSetting.popupWindonViewSetting();
					} else {
						ToastManager.getInstance().showToast(getActivity(),
								"暂时没有找到优惠券");
					}

				}
			});
		}
	}

	/**
	 * 加载会下PopupWindow
	 */
	private void initPopupWindow() {

		mContentView = getActivity().getLayoutInflater().inflate(
				R.layout.view_popupwindow_everydayvideo, null);
		// 传入参数
		final PopupWindow mPopupWindow = new PopupWindow(mContentView,
				DisplayUtils.dpToPx(getActivity(), 270),
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Every ad's special-price list is merged so the popup lists all of them, not just the
		// selected ad's.
		tjqS = new ArrayList<CouponVideo>();
		if (everyDayData.recdata != null
				&& everyDayData.recdata.adCoupons != null) {
			for (AdvertisementVideo advertisementVideo : everyDayData.recdata.adCoupons) {
				if (advertisementVideo.coupons != null
						&& advertisementVideo.coupons.tjq != null) {
					tjqS.addAll(advertisementVideo.coupons.tjq);
				}
			}

			mPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					videoPlayStatus = 1;
				}
			});

			videoPlayView
					.setVideoPlayPupupWindow(mIVideoPlayPupWindowSetting = new VideoPlayPupWindowSetting(
							mPopupWindow) {

						@Override
						public void popupWindonViewSetting() {

							videoPlayStatus = 2;
							// 设置away消失和成为点击类型，否则返回键不能销毁popupWindow
							mPopupWindow.setFocusable(true);
							// Each opening shows the popup at the right of the player's title bar,
							// hides the controller and builds a new adapter over tjqS. The detail
							// panel shows item 0; a list tap shows that item and marks it
							// selected.
							mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
							mPopupWindow.showAtLocation(videoPlayView.titleBar,
									Gravity.RIGHT, 0, 0);

							videoPlayView.hidePlayControllBar();// 隐藏控制条
							popupListView = (ListView) mContentView
									.findViewById(R.id.lv_popup);
							adapter = new EveryDayVideoAdapter(
									EveryDayVideoFragment.this, tjqS);
							popupListView.setAdapter(adapter);
							updateHview(0);
							popupListView
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> adapterView,
												View view, int position,
												long id) {
											CouponVideo couponVideo = (CouponVideo) adapterView
													.getAdapter().getItem(
															position);
											if (couponVideo != null) {
												updateHview(position);
												adapter.setSelectId(position);
											}
										}
									});

						}
					});
		}

	}

	/**
	 * SpannableString
	 * 
	 * @param position
	 */
	public void updateHview(int position) {

		// Fills the popup detail panel for tjqS[position]; position must be within tjqS. The
		// colour span runs from index 2 to length - 1, so for "还剩12份" only "12" is coloured.
		if (mContentView != null) {

			if (tjqS != null && tjqS.size() > 0) {
				final CouponVideo couponVideo = tjqS.get(position);
				if (couponVideo != null) {
					TextView tv_product_number2 = (TextView) mContentView
							.findViewById(R.id.tv_product_number2);
					TextView tv_submit2 = (TextView) mContentView
							.findViewById(R.id.tv_submit2);
					TextView tv_business_name = (TextView) mContentView
							.findViewById(R.id.tv_business_name2);
					TextView tv_coupon_name = (TextView) mContentView
							.findViewById(R.id.tv_coupon_name2);

					int sysl = couponVideo.sysl;
					SpannableString spanText = new SpannableString("还剩" + sysl
							+ "份");

					try {
						spanText.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.app_color)), 2,
								spanText.length() - 1,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
					tv_product_number2.setText(spanText);
					// isMark 1 prices from markPrice, otherwise from xj_money; the string "0.00"
					// is shown as 0.
					if (couponVideo.isMark == 1) {
						if (!StringUtils.isNull(couponVideo.markPrice))
							tv_submit2.setText((couponVideo.markPrice
									.equals("0.00") ? 0 : couponVideo.markPrice)
									+ "元速抢");

					} else {
						if (!StringUtils.isNull(couponVideo.xj_money))
							tv_submit2.setText((couponVideo.xj_money
									.equals("0.00") ? 0 : couponVideo.xj_money)
									+ "元速抢");
					}
					tv_business_name.setText(couponVideo.business_name);
					tv_coupon_name.setText(couponVideo.coupon_name);
					// Only exactly 0 remaining disables the button as sold out; any other count
					// leaves it enabled with the normal style.
					if (sysl == 0) {
						tv_submit2
								.setBackgroundResource(R.drawable.runjy_corners_bg_black);
						tv_submit2.setText("  抢光啦  ");
						tv_submit2.setTextColor(getActivity().getResources()
								.getColor(R.color.white));
						tv_submit2.setEnabled(false);
					} else {
						tv_submit2
								.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector);
						tv_submit2.setTextColor(getActivity().getResources()
								.getColor(R.color.runjy_text_53_14_72));
						tv_submit2.setEnabled(true);
					}
					tv_submit2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 用户登陆状态
							RunJYApplication runJYApplication = (RunJYApplication) getActivity()
									.getApplication();
							if (RunJYApplication.getUserInfo() != null) {
								// 跳转处理，跳转到提交订单界面
								ViewUtility
										.navigattoSubmitOrderActivity(
												getActivity(),
												couponVideo.coupon_id + "",
												RunJYApplication.getUserInfo().id
														+ "");
							} else { // 用户未登录，并跳转到登陆页面
								Intent intent = new Intent(getActivity(),
										UserLoginActivity.class);
								getActivity().startActivity(intent);
							}

						}
					});

				}
			}
		}
	}

	/**
	 * 设置数据和View
	 * 
	 * @param bean
	 */
	private void updateViews(YYPlayVideoBean bean) {

	}

	/**
	 * 正常显示界面（状态栏显示、ActionBar显示、底部菜单显示）
	 */
	public void showPortraitScreen() {
		// 正常显示
		sv_contnet.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;

			}
		});
		ms_scrollView.setVisibility(View.VISIBLE);
		ll_advertisement.setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).showTabBar();
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		// Clears full screen and layout-no-limits, then locks portrait: the reverse of
		// showLandscapeFullScreen.
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(params);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		videoPlayView.ib_advertisement_controll_full_screen
				.setImageResource(R.drawable.player_inline_fullscreen_btn_selector);
		btb_top.setVisibility(View.VISIBLE);
		// Precondition: the player already holds a bean; for the head ad the controller bar is
		// hidden again.
		if (videoPlayView.getYyPlayVideoBean().getTypeId() == 1)
			videoPlayView.hidePlayControllBar();
		// Closes the coupon popup so it does not stay over the portrait layout.
		if (mIVideoPlayPupWindowSetting != null)
			mIVideoPlayPupWindowSetting.dismiss();
	}

	/**
	 * 全屏显示界面（跟用户正常使用界面相比，少了状态栏，actionbar ，底部菜单）
	 */
	public void showLandscapeFullScreen() {
		videoPlayView.ib_advertisement_controll_full_screen
				.setImageResource(R.drawable.player_inline_smallscreen_btn_selector);
		// Returning true consumes every touch on the content scroll view, so the page cannot
		// scroll under the full-screen player.
		sv_contnet.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});
		ms_scrollView.setVisibility(View.GONE);
		ll_advertisement.setVisibility(View.GONE);
		((MainActivity) getActivity()).hideTabBar();
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setAttributes(params);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Sensor landscape allows either landscape direction rather than one fixed side.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		videoPlayView.setControllView();
		btb_top.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape lets the player fill its parent. Portrait gives it the fixed player height
		// below the top bar with a 5 dp bottom margin.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横向
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			videoPlayView.setLayoutParams(layoutParams);
			videoPlayView.onConfigurationChanged(true);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(
									R.dimen.coursemain_videoplay_height));
			layoutParams.addRule(RelativeLayout.BELOW, btb_top.getId());
			layoutParams.bottomMargin = DisplayUtils.dpToPx(getActivity(), 5);
			videoPlayView.setLayoutParams(layoutParams);
			videoPlayView.onConfigurationChanged(false);
		}

		// Precondition: the player holds a bean; the head ad keeps its controller bar hidden after
		// rotation.
		if (videoPlayView.getYyPlayVideoBean().getTypeId() == 1)
			videoPlayView.hidePlayControllBar();
	}

	/**
	 * 加载错误信息
	 */
	private void showLoadingError() {
		// Puts the shared error view into fl_content at full size in the Loading state; the
		// response handlers later hide it or switch its type.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		setupErrorView(fl_content_error, params);
		setupErrorView(BaseErrorView.ErrorType.Loading);
	}
}

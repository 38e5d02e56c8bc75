/*
 * Shows the home screen: a banner carousel, a two-tab strip and a pull-to-refresh list of coupon
 * records, all loaded through the shared HomeCoursesModel singleton. Selecting a tab stores its
 * subject id in tjwID and asks the model to reload. The results come back as EventBus events, and
 * they are shown only when their key equals this fragment's key plus tjwID. Banner results arrive
 * separately and rebuild the carousel only when they differ from what is already on screen.
 * Auto-scroll is started and stopped across the lifecycle, and user-center rows send anyone not
 * signed in to the login screen.
 */
package com.dradatro.runjy.activity.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.fragment.shared.RefreshLoadMoreListFragment;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.adapter.course.CourseAdpater;
import com.dradatro.runjy.adapter.imageadapter.BannerPagerAdapter;
import com.dradatro.runjy.adapter.main.SubjectViewPagerAdapter;
import com.dradatro.runjy.adapter.shared.ModelBaseAdapter;
import com.dradatro.runjy.bean.LoadBannerCompletedEvent;
import com.dradatro.runjy.bean.NetConnectionChange;
import com.dradatro.runjy.bean.PayEvent;
import com.dradatro.runjy.bean.RefreshDataEvent;
import com.dradatro.runjy.bean.VideoWatchCountChangedEvent;
import com.dradatro.runjy.model.GlobalData;
import com.dradatro.runjy.model.HomeCoursesModel;
import com.dradatro.runjy.model.SignInUser;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.LoadDataErrorEvent;
import com.dradatro.runjy.model.base.LoadDataType;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.Banner;
import com.dradatro.runjy.model.contact.HomeCoupon;
import com.dradatro.runjy.model.contact.HomeCouponListData;
import com.dradatro.runjy.model.contact.Subject;
import com.dradatro.runjy.util.AppUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.CircleImageView;
import com.dradatro.runjy.view.UserCenterItem;
import com.dradatro.runjy.view.banner.BannerView;
import com.dradatro.runjy.view.main.HomeTabPageIndicator;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.widget.AutoScrollViewPager.AutoScrollViewPager;
import com.dradatro.runjy.view.widget.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONException;

/**
 * 主页FragmentView
 */
public class HomeFragment extends RefreshLoadMoreListFragment<HomeCouponListData> implements View.OnClickListener {
	/** RootView */
	private ViewGroup mRootView;
	private UserCenterItem mUserAttention;
	/**
	 * Created once in initAdapter and kept across view recreation, so a new list view gets the
	 * same adapter and its data.
	 */
	private CourseAdpater adapter;
	/**
	 * Shows the loading and error views; onRefreshData makes it visible and hideErrorView
	 * collapses it again.
	 */
	private RelativeLayout errorViewContainer;
	private BannerPagerAdapter bannerPagerAdapter;
	private AutoScrollViewPager viewPager;
	private IconPageIndicator indicator;
	private ViewPager subjectViewPager;
	private HomeTabPageIndicator subjectTabIndicator;
	public BaseTopBar btb_top_user;
	public BaseTopBar btb_top;
	/** 首页轮播条目 */
	private List<Banner> mBanners;
	// 首页 标签 题目目录
	private List<Subject> mSubjects;
	/**
	 * Initialised eagerly so that initTabView's size check works on the first call. Because the
	 * field outlives the view, the tabs are built only once.
	 */
	private List<Subject> mSubjectsInfos = new ArrayList<Subject>();
	/** 背景轮播 */
	private BannerView mCurrBannerForBlur;
	/**
	 * Set to INVISIBLE rather than GONE when there are no banners, so the carousel keeps its space
	 * in the layout.
	 */
	private RelativeLayout viewPagerContainer;

	// 侧边栏
	private DrawerLayout mDrawerLayout;
	RelativeLayout right_drawer;
	private CircleImageView mUserIcon;
	private TextView mUserName;
	private TextView mUserNickName;
	private List<View> pagerList;
	private UserCenterItem mUserWallet;
	private UserCenterItem mUserActivity;
	private UserCenterItem mUserSetting;
	private UserCenterItem mUserVantages;
	private UserCenterItem mUserCoupons;
	private RelativeLayout mUserInfoCenter;
	private LinearLayout mUserLoginDoor;
	private RunJYApplication myApplication;
	private SignInUser mUserInfor;
	/**
	 * 辅导班ID
	 */
	private int tjwID;

	private boolean isDrawerOpen = false;

	@Override
	protected ViewGroup onCreateDataView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_home, container, false);
		// Starts on the first tab's subject. Every later tab change overwrites this, and the value
		// is appended to the event key that incoming load events must match.
		this.tjwID = 1;

		initView();
		// initView must run first, because initTabView uses btb_top and the subject pager views
		// that initView looks up.
		initTabView();
		return mRootView;
	}

	/**
	 * Binds the side-panel rows and gives each one its label, text colour, selector background and
	 * left icon, and hides its right arrow. The wallet row gets only a label and colour, with no
	 * icon or selector.
	 */
	private void initUserCenter() {
		right_drawer = (RelativeLayout) mRootView.findViewById(R.id.right_drawer);
		mUserAttention = (UserCenterItem) mRootView.findViewById(R.id.user_attention);
		mUserCoupons = (UserCenterItem) mRootView.findViewById(R.id.user_coupons);
		mUserVantages = (UserCenterItem) mRootView.findViewById(R.id.user_vantages);
		mUserSetting = (UserCenterItem) mRootView.findViewById(R.id.user_setting);
		mUserActivity = (UserCenterItem) mRootView.findViewById(R.id.user_activity);
		mUserWallet = (UserCenterItem) mRootView.findViewById(R.id.user_wallet);
		mUserInfoCenter = (RelativeLayout) mRootView.findViewById(R.id.user_info_center);
		mUserLoginDoor = (LinearLayout) mRootView.findViewById(R.id.user_login_tip);
		mUserIcon = (CircleImageView) mRootView.findViewById(R.id.iv_user_avatar);
		mUserNickName = (TextView) mRootView.findViewById(R.id.tv_user_nickname);
		mUserName = (TextView) mRootView.findViewById(R.id.tv_user_account);
		mUserWallet.setLeftText("我的钱包");
		mUserWallet.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		mUserWallet.getRightImageView().setVisibility(View.GONE);
		mUserAttention.setLeftText("我的关注");
		mUserAttention.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		mUserAttention.setBackgroundResource(R.drawable.usercenter_bg_selector);
		mUserAttention.getLeftImageView().setBackgroundResource(R.drawable.center_attention_icon_default);
		mUserAttention.getLeftImageView().setVisibility(View.VISIBLE);
		mUserAttention.getRightImageView().setVisibility(View.GONE);
		mUserCoupons.setLeftText("我的订单");
		mUserCoupons.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		mUserCoupons.setBackgroundResource(R.drawable.usercenter_bg_selector);
		mUserCoupons.getLeftImageView().setBackgroundResource(R.drawable.center_order_icon_default);
		mUserCoupons.getLeftImageView().setVisibility(View.VISIBLE);
		mUserCoupons.getRightImageView().setVisibility(View.GONE);
		mUserVantages.setLeftText("我的积分");
		mUserVantages.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		mUserVantages.setBackgroundResource(R.drawable.usercenter_bg_selector);
		mUserVantages.getLeftImageView().setBackgroundResource(R.drawable.center_integral_icon_default);
		mUserVantages.getLeftImageView().setVisibility(View.VISIBLE);
		mUserVantages.getRightImageView().setVisibility(View.GONE);
		mUserSetting.setLeftText("设置");
		mUserSetting.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		mUserSetting.setBackgroundResource(R.drawable.usercenter_bg_selector);
		mUserSetting.getLeftImageView().setBackgroundResource(R.drawable.center_options_icon_default);
		mUserSetting.getLeftImageView().setVisibility(View.VISIBLE);
		mUserSetting.getRightImageView().setVisibility(View.GONE);
		mUserActivity.setLeftText("我的活动");
		mUserActivity.getLeftTextView().setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		mUserActivity.setBackgroundResource(R.drawable.usercenter_bg_selector);
		mUserActivity.getLeftImageView().setBackgroundResource(R.drawable.center_activity_icon_default);
		mUserActivity.getLeftImageView().setVisibility(View.VISIBLE);
		mUserActivity.getRightImageView().setVisibility(View.GONE);

	}

	/**
	 * Routes every side-panel row through this fragment's onClick, which dispatches on the view
	 * id.
	 */
	private void initUserCenterListener() {
		mUserLoginDoor.setOnClickListener(this);
		mUserAttention.setOnClickListener(this);
		mUserCoupons.setOnClickListener(this);
		mUserVantages.setOnClickListener(this);
		mUserSetting.setOnClickListener(this);
		mUserActivity.setOnClickListener(this);
		mUserInfoCenter.setOnClickListener(this);
		mUserWallet.setOnClickListener(this);

	}

	/**
	 * Switches the panel between the profile block and the login prompt. When a user is signed in,
	 * the avatar falls back to the default profile drawable, and the account line reads "账号  "
	 * followed by the user name.
	 */
	private void LoginOrEdit() {
		if (RunJYApplication.getUserInfo() != null) {
			mUserLoginDoor.setVisibility(View.GONE);
			mUserInfoCenter.setVisibility(View.VISIBLE);
			String userIconPath = RunJYApplication.getUserInfo().src;
			String userName = RunJYApplication.getUserInfo().userName;
			String nickname = RunJYApplication.getUserInfo().nickname;

			ImageRender.getInstance().setImage(mUserIcon, userIconPath, R.drawable.personal_list_btn_profile_default);
			mUserNickName.setText(nickname);
			mUserName.setText("账号  " + userName);
		} else {
			mUserLoginDoor.setVisibility(View.VISIBLE);
			mUserInfoCenter.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the statistics service can
		// match the start and end of each visit.
		StatService.onPageStart(getActivityContext(), "筷跑济源_主界面");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivityContext(), "筷跑济源_主界面");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initView() {
		Drawable drawable = getResources().getDrawable(R.drawable.home_btn_arrow);
		btb_top = (BaseTopBar) mRootView.findViewById(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage().setVisibility(View.INVISIBLE);
		btb_top.getTopLeft().getButtonText().setTextSize(14);
		drawable.setBounds(1, 0, getResources().getDimensionPixelOffset(R.dimen.px20), getResources().getDimensionPixelOffset(R.dimen.px12));
		
		int layH = getResources().getDimensionPixelOffset(R.dimen.px36);
		btb_top.getTopCenter().setText(R.string.app_name);
		btb_top.getTopLeft().setVisibility(View.GONE);
		// Makes the right icon a layH-by-layH square, using the px36 dimension.
		btb_top.getTopRight().getButtonImage().setLayoutParams(new LinearLayout.LayoutParams(layH,layH));
		btb_top.getTopRight().getButtonText().setVisibility(View.GONE);
		btb_top.getTopRight().setImageResource(R.drawable.nav_btn_personal_default);
		btb_top.getTopRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) activity).getmDrawerLayout().openDrawer(Gravity.END);
			}
		});

		viewPager = (AutoScrollViewPager) mRootView.findViewById(R.id.view_pager);
		indicator = (IconPageIndicator) mRootView.findViewById(R.id.indicator);

		subjectViewPager = (ViewPager) mRootView.findViewById(R.id.subject_pager);
		subjectTabIndicator = (HomeTabPageIndicator) mRootView.findViewById(R.id.subject_indicator);
		viewPagerContainer = (RelativeLayout) mRootView.findViewById(R.id.homefragment_banner_pager_container);
		errorViewContainer = (RelativeLayout) mRootView.findViewById(R.id.homefragment_errorview_container);
		// Tells the model which key to stamp on its events before the first load can run.
		HomeCoursesModel.getInstance().setEventKey(getLoadDataCompletedEventKey());

	}

	private void initTabView() {
		btb_top.getTopCenter().setText(getString(R.string.app_name));
		btb_top.getContentLayout().setBackgroundColor(getResources().getColor(R.color.app_color));
		if (mSubjectsInfos.size() <= 0) {
			// Adds two fixed tabs, each a Subject built from an id and a label string. The tab
			// titles come from mSubjectsInfos, while the pages themselves are blank placeholder
			// views.
			mSubjectsInfos.addAll(Arrays.asList(new Subject(1, getString(R.string.runjy_buynow)), new Subject(2, getString(R.string.runjy_buynow_Long_term))));
			pagerList = new ArrayList<View>();
			for (int i = 0; i < mSubjectsInfos.size(); i++) {
				pagerList.add(new View(getActivityContext()));
			}

			subjectViewPager.setAdapter(new SubjectViewPagerAdapter(pagerList, mSubjectsInfos));
			subjectTabIndicator.setViewPager(subjectViewPager);
		}

		// Runs on every call, even when the tabs already exist, so a recreated view still reports
		// tab changes.
		subjectTabIndicator.setOnPageChangeListener(tabChangeListener);
	}

	private boolean isPageChanged;

	/**
	 * tab bar 页面改变监听
	 */
	private ViewPager.OnPageChangeListener tabChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			isPageChanged = true;
			// The position indexes mSubjectsInfos directly, which matches the pager adapter
			// because both were built from the same list.
			Subject categoryInfo = mSubjectsInfos.get(position);
			tjwID = categoryInfo.video_subject_id;
			GlobalData.getInstance().setSelectedSubject(categoryInfo);
			// Reloads using the new tjwID, so late events for the previous tab no longer match the
			// key and are dropped.
			onRefreshData();

			// The error view is reattached to errorViewContainer and switched to Loading, so the
			// list is covered until the new tab's data event arrives.
			setupErrorView(getErrorViewContainer(errorViewContainer), getErrorViewLayoutParams());
			setupErrorView(BaseErrorView.ErrorType.Loading);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getRefreshLoadMoreViewId() {
		return R.id.homefragment_listview;
	}

	@Override
	protected ViewGroup.LayoutParams getErrorViewLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onStart() {
		super.onStart();
		// After the view is recreated, the pager can be left without an adapter. If banners were
		// cached earlier, this rebuilds the looping carousel from them without waiting for a new
		// banner load.
		if (viewPager != null && viewPager.getAdapter() == null && mBanners != null) {
			viewPagerContainer.setVisibility(View.VISIBLE);
			bannerPagerAdapter = new BannerPagerAdapter(getActivityContext(), mBanners);
			bannerPagerAdapter.setInfiniteLoop(true);
			viewPager.setAdapter(bannerPagerAdapter);
			indicator.setVisibility(View.VISIBLE);
			indicator.setViewPager(viewPager);

		}
		// Auto-scroll runs only when there are at least two banners. onStop uses the same test to
		// stop it.
		if (mBanners != null && mBanners.size() > 1) {
			viewPager.startAutoScroll(2500);
		}

		// Rebinds the tab strip to a freshly created pager whose adapter is missing, reusing the
		// existing subjects and placeholder pages.
		if (subjectViewPager != null && mSubjectsInfos != null && subjectViewPager.getAdapter() == null) {
			subjectViewPager.setAdapter(new SubjectViewPagerAdapter(pagerList, mSubjectsInfos));
			subjectTabIndicator.setViewPager(subjectViewPager);
			subjectTabIndicator.setOnPageChangeListener(tabChangeListener);
		}

	}

	@Override
	public void onStop() {
		if (mBanners != null && mBanners.size() > 1) {
			viewPager.stopAutoScroll();
		}
		super.onStop();
	}

	@Override
	protected void onRefreshData() {
		// 进度条
		errorViewContainer.setVisibility(View.VISIBLE);
		// The list always reloads for the current tab. Banners are requested only while a
		// connection is up, and a JSONException from that request is only printed.
		HomeCoursesModel.getInstance().loadVideoListData(tjwID);
		if (NetworkUtils.isConnected(RunJYApplication.getContext())) {
			try {
				HomeCoursesModel.getInstance().loadBannerData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onLoadMoreData() {
		// Fetches the next page for the current tab. Results come back as LoadDataCompletedEvent
		// or LoadDataErrorEvent with type LoadMore.
		HomeCoursesModel.getInstance().loadVideoListDataMore(tjwID);
	}

	/**
	 * Unlike onRefreshData, this requests banners without checking the network, and it does not
	 * show the loading container.
	 */
	protected void onRefreshAllData() {
		try {
			HomeCoursesModel.getInstance().loadBannerData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HomeCoursesModel.getInstance().loadVideoListData(tjwID);
	}

	/**
	 * Reloads only what is missing. The list is fetched when the model has no data for tjwID or
	 * its current size is 0 or less, and banners are fetched when the list is null or empty.
	 * Sections that already have content are not refetched.
	 */
	protected void onRefreshAllEmptyData() {
		if (HomeCoursesModel.getInstance().getVideoListData(tjwID) == null || HomeCoursesModel.getInstance().getVideoListData(tjwID).getCurrentSize() <= 0) {
			HomeCoursesModel.getInstance().loadVideoListData(tjwID);
		}
		if (HomeCoursesModel.getInstance().getBanners() == null || HomeCoursesModel.getInstance().getBanners().size() == 0) {
			try {
				HomeCoursesModel.getInstance().loadBannerData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/***************************************** EventBus回调操作 ********************************************************/
	public void onEvent(PayEvent event) {
		// Payment events use the bare class-name key, without the tjwID suffix that the load
		// events carry.
		if (event != null && getLoadDataCompletedEventKey().equals(event.getEventKey())) {
			switch (event.type) {
			case alipay_9000_success:
				ToastManager.getInstance().showToastCenter(getActivity(), "---------支付成功1");
				break;
			case alipay_8000_loading:
				ToastManager.getInstance().showToastCenter(getActivity(), "---支付中2");
				break;
			case alipay_error:
				ToastManager.getInstance().showToastCenter(getActivity(), "支付失败3");
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onEvent(LoadDataCompletedEvent event) {
		// Keys are the class simple name followed by tjwID. With the second tab selected, only
		// "HomeFragment2" matches, so results for a tab that has since been left are ignored.
		if (event != null && (getLoadDataCompletedEventKey() + String.valueOf(tjwID)).equals(event.getEventKey())) {
			HomeCouponListData data = HomeCoursesModel.getInstance().getVideoListData(tjwID);
			switch (event.getType()) {
			// Every event type takes this single branch, so refresh, load-more and cache results
			// are all handled the same way.
			default:
				if (data != null && data.recdata != null && data.recdata.size() > 0) {
					listView.onRefreshComplete();
					// Tags the records with the tab they belong to before handing them to the
					// adapter together with this value.
					data.dataType = tjwID;
					onLoadDataCompletedSuccess(data);
					listView.setSelection(0);
				} else {
					// With no records, the list is scrolled to the top and hidden, and the NoData
					// view takes its place.
					listView.smoothScrollToPosition(0);
					listView.setVisibility(View.INVISIBLE);
					setupErrorView(BaseErrorView.ErrorType.NoData);
				}

				break;

			}
		}
	}

	/**
	 * @see LoadDataErrorEvent
	 */
	@Override
	public void onEvent(LoadDataErrorEvent event) {
		if (event != null && (getLoadDataCompletedEventKey() + String.valueOf(tjwID)).equals(event.getEventKey())) {
			if (listView == null) {
				return;
			}
			switch (event.getType()) {

			case Refresh:
				listView.onRefreshComplete();
				HomeCouponListData data = HomeCoursesModel.getInstance().getVideoListData(tjwID);
				// On a failed refresh, data already in the model for this tab is still shown. The
				// error view appears only when nothing is cached, and it reads network-unavailable
				// when offline and a generic error otherwise.
				if (data != null && data.getCurrentSize() > 0) {
					onLoadDataCompletedSuccess(data);
				} else {
					if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
						setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
					} else {
						setupErrorView(BaseErrorView.ErrorType.Error);
					}
				}
				break;
			case LoadMore:
				// Passes 1 or 0 to the list according to whether the model reports more pages, so
				// the footer reflects the state after the failed page.
				listView.setHas(getModel().hasMore() ? 1 : 0);
				if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
					showToastCenter(R.string.no_internet_available);
				}
				break;
			case LoadFromCache:
				// Clears the inherited first-load-from-cache flag even though the cache load
				// failed.
				isFirstLoadingWithCache = false;
				break;
			default:
				break;
			}
		}
	}

	public void onEvent(LoadBannerCompletedEvent event) {
		// Needs a successful load. Cached banners are applied only while nothing is shown yet, so
		// a cache result never replaces banners already on screen, while network results always go
		// through the comparison in updatedBannerView.
		if (event != null && event.isSuccess && (mBanners == null || mBanners.size() <= 0 || event.type != LoadDataType.LoadFromCache)) {
			updatedBannerView();
		}
	}

	public void onEvent(VideoWatchCountChangedEvent event) {
		// Any event with a non-empty key triggers a redraw, which repaints the visible rows with
		// the current counts.
		if (event != null && !TextUtils.isEmpty(event.getEventKey())) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onEvent(RefreshDataEvent event) {
		// Accepts only the bare class-name key. Other fragments' refresh requests are ignored.
		if (event == null || !HomeFragment.class.getSimpleName().equals(event.getEventKey())) {
			return;
		}
		if (mBanners != null && mBanners.size() > 1) {
			viewPager.startAutoScroll(2500);
		}
		onRefreshAllData();
	}

	public void onEvent(NetConnectionChange event) {
		// Every connectivity change, whether connecting or disconnecting, reloads the current tab.
		// While offline the banner request is skipped.
		onRefreshData();
	}

	@Override
	protected ModelBaseAdapter<HomeCoupon> getAdapter() {
		return adapter;
	}

	@Override
	protected void initAdapter() {
		// Reuses the existing adapter so its data survives a new list view.
		if (adapter == null) {
			adapter = new CourseAdpater(getActivityContext());
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected ModelBase<HomeCouponListData> getModel() {
		return HomeCoursesModel.getInstance();
	}

	@Override
	protected void initModel() {
		// Pushes the current tab id and event key into the shared model before it loads anything.
		HomeCoursesModel.getInstance().setTjwID(tjwID);
		HomeCoursesModel.getInstance().setEventKey(getLoadDataCompletedEventKey());
	}

	@Override
	protected boolean isNeedLoadDataFromCache() {
		// Returning false here means the initial load is not served from cache.
		return false;
	}

	@Override
	protected boolean isRefreshEnable() {
		return true;
	}

	@Override
	protected String getLoadDataCompletedEventKey() {
		return HomeFragment.class.getSimpleName();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object obj = adapterView.getAdapter().getItem(position);
		// Only coupon rows open the web page. Other items the list adapter returns are ignored.
		// The numeric coupon id is turned into a string by concatenation.
		if (obj != null && obj instanceof HomeCoupon) {
			ViewUtility.navigaToWebActivity(getActivity(), 1, ((HomeCoupon) obj).coupon_id + "", ((HomeCoupon) obj).business_name,
					((HomeCoupon) obj).coupon_name, ((HomeCoupon) obj).img, null, null);
		}

	}

	/******************************* 事件 响应操作 ***********************************/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_info_center: // 进入个人信息页
			ViewUtility.navigattoUserEditInfoActivity(activity);
			break;
		case R.id.top_default_bannerbar_bg:
			// The banner placeholder acts as a retry button, refetching only the sections that are
			// still empty.
			onRefreshAllEmptyData();
			break;

		case R.id.user_login_tip:// 登录入口
			ViewUtility.navigatoLoginActivity(activity);
			break;

		case R.id.user_attention:// 关注
			// Each user-center row below opens its own page only when a user is signed in, and
			// otherwise sends the user to login. The profile and login-prompt rows skip this check
			// because only one of them is visible at a time.
			if (RunJYApplication.getUserInfo() != null) {

				ViewUtility.navigattoUserAttention(activity);

			} else {
				ViewUtility.navigatoLoginActivity(activity);
			}

			break;
		case R.id.user_coupons:// 订单
			if (RunJYApplication.getUserInfo() != null) {

				ViewUtility.navigattoUserCoupons(activity);

			} else {
				ViewUtility.navigatoLoginActivity(activity);
			}

			break;
		case R.id.user_vantages:// 成就
			if (RunJYApplication.getUserInfo() != null) {

				ViewUtility.navigattoUserPoints(activity);

			} else {
				ViewUtility.navigatoLoginActivity(activity);
			}

			break;
		case R.id.user_activity://我的活动
			if (RunJYApplication.getUserInfo() != null) {
				ViewUtility.navigatToUserActiviActivity(activity);
			} else {
				ViewUtility.navigatoLoginActivity(activity);
			}
			break;
		case R.id.user_setting:// 设置
			if (RunJYApplication.getUserInfo() != null) {

				ViewUtility.navigattoUserSettingCenterActivity(activity);

			} else {
				ViewUtility.navigatoLoginActivity(activity);
			}

			break;

		}

	}

	/**************************************** 私有方法 *********************************************/
	/**
	 * 数据加载成功后展示配置
	 * 
	 */
	private void onLoadDataCompletedSuccess(HomeCouponListData data) {
		// hideErrorView also collapses errorViewContainer, so the list can be seen once it is made
		// visible.
		hideErrorView();
		listView.setVisibility(View.VISIBLE);
		// The adapter receives the records together with the tab id stored in dataType.
		adapter.setData(data.recdata, data.dataType);
	}

	@Override
	public void hideErrorView() {
		super.hideErrorView();
		// Besides the inherited hide, this collapses the container that onRefreshData made
		// visible.
		errorViewContainer.setVisibility(View.GONE);
	}

	/**
	 * 重新加载模块数据便初始化
	 */
	public void onFinishRefresh() {
		mRootView.findViewById(R.id.point_loading).setVisibility(View.GONE);
		// 轮播调度
		mCurrBannerForBlur = null;
		if (mBanners != null && mBanners.size() > 1) {
			// Restarts the carousel with the same two-banner minimum and delay used in onStart.
			viewPager.startAutoScroll(2500);
		}

	}

	public void onFragmentHide() {
		// Stops auto-scroll with no banner-count check, so it can be called even when scrolling
		// never started.
		viewPager.stopAutoScroll();
	}

	/**
	 * 设置错误视图容器
	 */
	@Override
	protected ViewGroup getErrorViewContainer(ViewGroup container) {
		// Ignores the argument and always uses this fragment's own container.
		return errorViewContainer;
	}

	/**************************************
	 * 获取数据更新
	 *******************************************/
	/** 更新界面，即顶部轮播 */

	private void updatedBannerView() {
		// When mBanners is null, this adopts the list as-is and marks it changed. Otherwise
		// AppUtils.compare decides, and an equal list leaves the carousel untouched.
		List<Banner> banners = HomeCoursesModel.getInstance().getBanners();
		boolean isNotSame = false;
		if (mBanners == null) {
			mBanners = banners;
			isNotSame = true;
		} else {
			boolean compareBanners = AppUtils.compare(mBanners, banners);
			if (!compareBanners) {
				isNotSame = true;
			}

		}
		if (isNotSame) {
			if (banners != null && banners.size() > 0) {
				viewPagerContainer.setVisibility(View.VISIBLE);
				bannerPagerAdapter = new BannerPagerAdapter(getActivityContext(), banners);
				// A single banner is shown without the infinite loop, the indicator or
				// auto-scroll. Two or more banners loop, show the indicator and scroll with
				// duration factor 4 and a 2500 delay.
				if (banners.size() <= 1) {
					viewPager.setAdapter(bannerPagerAdapter);
					indicator.setVisibility(View.GONE);
				} else {
					bannerPagerAdapter.setInfiniteLoop(true);
					viewPager.setAdapter(bannerPagerAdapter);
					indicator.setVisibility(View.VISIBLE);
					indicator.setViewPager(viewPager);
					viewPager.setAutoScrollDurationFactor(4);
					viewPager.startAutoScroll(2500);
				}

			} else {
				viewPagerContainer.setVisibility(View.INVISIBLE);
			}
			// Recorded after every rebuild, including an empty result, so onStart and the
			// auto-scroll checks read the banners that are actually displayed.
			mBanners = banners;
		}

	}

	/***************************************************** activity返回数值回调操作 ****************************************************/

	// 设置选择的城市
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with RESULT_OK. A result with no Intent is ignored.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			// If the "city" extra is absent this yields null, which is passed straight to setText.
			String cityName = data.getStringExtra("city");
			
			btb_top.getTopLeft().getButtonText().setText(cityName);
		}

	}

}

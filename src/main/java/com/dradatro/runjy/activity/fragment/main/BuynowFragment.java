/*
 * Shows a pull-to-refresh coupon list split into two tabs, term 1 and term 2, backed by the shared
 * BuynowModel singleton. The ViewPager holds only empty placeholder views and exists to drive the
 * tab indicator; one list view serves both tabs. Selecting a tab pushes the term into the adapter
 * and the model, shows the loading view and refreshes. Load-completed events carrying this
 * fragment's key append the model's result to a per-term cache map keyed by the term as a string,
 * and the adapter is pointed at that cached list.
 */
package com.dradatro.runjy.activity.fragment.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.fragment.shared.RefreshLoadMoreListFragment;
import com.dradatro.runjy.adapter.coupon.BuynowCouponAdapter;
import com.dradatro.runjy.adapter.main.SubjectViewPagerAdapter;
import com.dradatro.runjy.bean.NetConnectionChange;
import com.dradatro.runjy.model.BuynowModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.Coupon;
import com.dradatro.runjy.model.contact.CouponListData;
import com.dradatro.runjy.model.contact.Subject;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.main.HomeTabPageIndicator;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BuynowFragment extends RefreshLoadMoreListFragment<CouponListData> {

	/**
	 * Term ids; they double as Subject ids and, as strings such as "1", as the model's cache-map
	 * keys.
	 */
	public static final int BUY_NOW = 1; // 即时购
	public static final int LONG_TERM = 2; // 长期购
	private BuynowCouponAdapter mBuynowCouponAdapter;
	// 顶部导航栏
	private BaseTopBar btb_top_bar;
	private MyImageButton ib_top_center; // 中间标题按钮
	private FrameLayout fl_error_container;
	/** 分类相关 */
	private HomeTabPageIndicator subjectTabIndicator;
	private ViewPager subjectViewPager;
	private List<Subject> mSubjectsInfos = new ArrayList<Subject>();
	/**
	 * Empty placeholder views, one per tab, so the pager has pages for the indicator to follow.
	 */
	private List<View> pagerList;
	// 1即时购 2长期购
	private int currentTerm = BUY_NOW;

	@Override
	protected ViewGroup onCreateDataView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_buynow, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(ViewGroup rootView) {
		btb_top_bar = (BaseTopBar) rootView.findViewById(R.id.btb_top_bar);
		ib_top_center = btb_top_bar.getTopCenter();
		fl_error_container = (FrameLayout) rootView
				.findViewById(R.id.fl_error_container);
		subjectViewPager = (ViewPager) rootView.findViewById(R.id.subject_pager);
		subjectTabIndicator = (HomeTabPageIndicator) rootView.findViewById(R.id.subject_indicator);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ib_top_center.getButtonImage().setVisibility(View.GONE);
		ib_top_center.getButtonText().setText(getString(R.string.app_buynow));

		initTabView();
	}

	/**
	 * 设置分类导航标签
	 *
	 */
	private void initTabView() {
		// Tabs are built only while the list is empty, so repeated calls never append duplicate
		// subjects; the page listener is still set on every call.
		if (mSubjectsInfos.size() <= 0) {
			mSubjectsInfos.addAll(Arrays.asList(new Subject[] {
					new Subject(BUY_NOW,
							getString(R.string.runjy_buynow)),
					new Subject(LONG_TERM,
							getString(R.string.runjy_buynow_Long_term)) }));
			pagerList = new ArrayList<View>();
			for (int i = 0; i < mSubjectsInfos.size(); i++) {
				pagerList.add(new View(getActivityContext()));
			}
			subjectViewPager.setAdapter(new SubjectViewPagerAdapter(pagerList,
					mSubjectsInfos));
			subjectTabIndicator.setViewPager(subjectViewPager);
		}
		subjectTabIndicator.setOnPageChangeListener(tabChangeListener);
	}

	/**
	 * Dereferences mBuynowCouponAdapter, which only initAdapter creates, so a tab change before
	 * initAdapter has run would fail.
	 */
	private ViewPager.OnPageChangeListener tabChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 获取选中的分类
			Subject categoryInfo = mSubjectsInfos.get(position);
			// video_subject_id carries the term id, 1 or 2, for the selected tab.
			currentTerm = categoryInfo.video_subject_id;
			mBuynowCouponAdapter.setBuyConponState(currentTerm);
			((BuynowModel) getModel()).setCurrentBuyTerm(currentTerm);
			// 重置数据到首位
			listView.setSelection(0);
			// The error container is installed before the loading state so the loading view has
			// somewhere to show while the other term's data is fetched.
			setupErrorView(getErrorViewContainer(fl_error_container),
					getErrorViewLayoutParams());
			setupErrorView(BaseErrorView.ErrorType.Loading);
			// 刷新数据
			onRefreshData();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onEvent(LoadDataCompletedEvent event) {
		super.onEvent(event);
		// super.onEvent always runs; only events keyed with this fragment's simple class name go
		// on to touch the cache.
		if (event != null && event.getEventKey().equals(getLoadDataCompletedEventKey())) {
			// Starts from the current term's cached list, or a fresh empty one, because new
			// results are appended to it rather than replacing it.
			CouponListData data = ((BuynowModel) getModel())
					.getCacheMap().get(((BuynowModel)getModel()).getCurrentTerm() + "");
			if (null == data) {
				// 如果没有缓存，新建数据结构
				data = new CouponListData();
				data.recdata = new ArrayList<Coupon>();
			}
			switch (event.getType()) {
			// Refresh with an empty result shows NoData only if the term has no cached list;
			// otherwise the case falls through to default and the cached items stay shown, e.g. an
			// empty refresh on term 2 with 10 cached coupons keeps those 10.
			case Refresh:
				// 无数据时显示暂无数据
				if (getModel().getResult() == null
						|| getModel().getResult().recdata == null
						|| getModel().getResult().recdata
								.size() <= 0) {
					if (((BuynowModel) getModel()).getCacheMap().get(
							((BuynowModel)getModel()).getCurrentTerm() + "") == null
							|| ((BuynowModel) getModel()).getCacheMap().get(
									((BuynowModel)getModel()).getCurrentTerm() + "").recdata == null) {
						setupErrorView(BaseErrorView.ErrorType.NoData);
						return;
					}
				}
			default:
				break;
			}
			hideErrorView();
			// When the result has no recdata, the adapter keeps whatever it already holds.
			if (getModel().getResult() != null
					&& getModel().getResult().recdata != null) {
				// 读取解析到的数据
				data.recdata
						.addAll(getModel().getResult().recdata);
				// 将结果放到缓存
				((BuynowModel) getModel()).getCacheMap().put(
						((BuynowModel)getModel()).getCurrentTerm() + "", data);
				// 设置适配器
				mBuynowCouponAdapter
						.setData(((BuynowModel) getModel())
								.getCacheMap().get(((BuynowModel)getModel()).getCurrentTerm()
										+ "").recdata);
				// Runs only after the result's items have been copied into the cache.
				getModel().getResult().clear();
			}
		}
	}

	// 网络连接发生变化
	public void onEvent(NetConnectionChange event) {
		// Any network change reloads the currently selected term.
		onRefreshData();
	}

	@Override
	protected int getRefreshLoadMoreViewId() {
		return R.id.lv_todaycoupon_list;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return mBuynowCouponAdapter;
	}

	@Override
	protected void initAdapter() {
		// The adapter is created once and reused; the current term is reapplied on every call.
		if (null == mBuynowCouponAdapter)
			mBuynowCouponAdapter = new BuynowCouponAdapter(getActivityContext());
		mBuynowCouponAdapter.setBuyConponState(currentTerm);
		listView.setTipLabels(getString(R.string.pull_init_teacher_label),
				getString(R.string.pull_refresh_teacher_label));
		listView.setAdapter(mBuynowCouponAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		Object object = adapterView.getAdapter().getItem(position);
		// Only Coupon items open the web page; other items from the adapter are ignored.
		if (object instanceof Coupon) {
			Coupon course = (Coupon) object;
			if (null != course) {
				ViewUtility.navigaToWebActivity(getActivityContext(),
						1, course.coupon_id + "",
						course.business_name, course.coupon_name,
						course.coupon_img, null,null);
			}
		}
	}

	@Override
	protected ModelBase<CouponListData> getModel() {
		// A singleton, so the current term, event key and cache map live beyond this fragment
		// instance.
		return BuynowModel.getInstance();
	}

	@Override
	protected void initModel() {
		((BuynowModel) getModel()).setCurrentBuyTerm(currentTerm);
		((BuynowModel) getModel()).setEventKey(getLoadDataCompletedEventKey());
		((BuynowModel) getModel()).setCacheMap(new HashMap<>());
	}

	@Override
	protected ViewGroup.LayoutParams getErrorViewLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup getErrorViewContainer(ViewGroup container) {
		return fl_error_container;
	}

	@Override
	protected boolean isNeedLoadDataFromCache() {
		return false;
	}

	@Override
	protected String getLoadDataCompletedEventKey() {
		// The same key is handed to the model in initModel, which is what lets onEvent match its
		// completion events.
		return BuynowFragment.class.getSimpleName();
	}

	@Override
	protected boolean isRefreshEnable() {
		return true;
	};
}

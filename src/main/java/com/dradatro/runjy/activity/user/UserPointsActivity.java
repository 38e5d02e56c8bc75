/*
 * Shows the signed-in user's points page: a header with avatar, nickname and total score, plus a
 * list built from the model's gz entries, with pull-to-refresh on and load-more off. The
 * superclass drives loading. initModel tags the singleton UserPointsModel with this screen's event
 * key and the user info. When a LoadDataCompletedEvent with that key arrives, onEvent either shows
 * a no-data error view or hides it, fills the header and hands the gz list to the adapter. Page
 * start and end are reported to StatService in onResume and onPause.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.RefreshLoadMoreListActivity;
import com.dradatro.runjy.adapter.coupon.UserPointsAdapter;
import com.dradatro.runjy.model.UserPointsModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.UserPointsData;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.CircleImageView;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import de.greenrobot.event.EventBus;

/**
 * 我的积分页面
 * 
 */
public class UserPointsActivity extends
		RefreshLoadMoreListActivity<UserPointsData> {

	private TextView userAccount;
	private TextView userNickname;

	private BaseTopBar mTopBar;

	/**
	 * Created once in initAdapter and reused if initAdapter runs again; getAdapter hands this same
	 * instance to the superclass.
	 */
	private UserPointsAdapter adapter;
	private CircleImageView userAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		StatService.onPageStart(this, "我的积分页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我的积分页面");
	}

	/**
	 * Attached to the top-left button in initTopBar; it closes the page.
	 */
	View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserPointsActivity.this.finish();
		}
	};

	/**
	 * 初始化顶部导航栏
	 */
	private void initTopBar() {
		mTopBar = (BaseTopBar) findViewById(R.id.btb_top);

		// The center slot shows only the title text and cannot be clicked.
		mTopBar.getTopCenter().getButtonImage().setVisibility(View.GONE);
		mTopBar.getTopCenter()
				.setText(getResources().getString(R.string.user_points_tilte));
		mTopBar.getTopCenter().setClickable(false);

		mTopBar.getTopLeft()
				.getButtonImage()
				.setImageDrawable(
						getResources().getDrawable(R.drawable.nav_back_normal));
		// The WRAP_CONTENT values are replaced right below by fixed dimension sizes, so the back
		// icon always has the same size whatever the drawable's own size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
		mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		mTopBar.getTopLeft().setOnClickListener(back_listener);
	}

	private void initViews() {
		userAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
		userAccount = (TextView) findViewById(R.id.tv_user_account);
		userNickname = (TextView) findViewById(R.id.tv_user_nickname);
	}

	/**
	 * Nickname and avatar come from the application's user info, while the score comes from the
	 * model result. Appending "" turns the score into text, so 120 becomes "120".
	 */
	private void initData() {
		userNickname.setText(RunJYApplication.getUserInfo().nickname);
		userAccount.setText(getModel().getResult().getRecdata().getTotalscore()
				+ "");
		ImageRender.getInstance().setImage(userAvatar,
				RunJYApplication.getUserInfo().src,
				R.drawable.personal_list_btn_profile_default,
				R.drawable.personal_list_btn_headportrait);
	}

	@Override
	public void onEvent(LoadDataCompletedEvent event) {
		super.onEvent(event);

		// Events whose key differs from getLoadDataCompletedEventKey belong to other models and
		// are ignored.
		if (event != null
				&& event.getEventKey().equals(getLoadDataCompletedEventKey())) {

			switch (event.getType()) {
			case Refresh:

				// On a refresh, a null result, a null gz list or an empty one shows the NoData
				// view and returns early, leaving the header and list as they were. Other event
				// types skip this check.
				if (getModel().getResult() == null
						|| getModel().getResult().getRecdata().getGz() == null
						|| getModel().getResult().getRecdata().getGz().size() <= 0) {
					setupErrorView(BaseErrorView.ErrorType.NoData);
					return;
				}

				break;
			default:
				break;
			}

			// 隐藏错误视图，显示主界面
			hideErrorView();

			// Guards the non-Refresh path, where the result was never checked for null.
			if (getModel().getResult() != null) {
				initData();
				adapter.setDates(getModel().getResult().getRecdata().getGz());
			}
		}
	}

	@Override
	protected int getRootView() {
		return R.layout.activity_user_points;
	}

	@Override
	protected int getRootViewId() {
		return R.id.ll_rootView;
	}

	@Override
	protected int getRefreshLoadMoreViewId() {
		return R.id.listview;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initAdapter() {
		if (adapter == null) {
			adapter = new UserPointsAdapter(this);
		}
		listView.setTipLabels(getString(R.string.pull_init_teacher_label),
				getString(R.string.pull_refresh_teacher_label));
		listView.setAdapter(adapter);
	}

	@Override
	protected ModelBase<UserPointsData> getModel() {
		return UserPointsModel.getInstance();
	}

	@Override
	protected void initModel() {
		// Without this key the model's completion events would not match the filter in onEvent.
		UserPointsModel.getInstance().setEventKey(
				getLoadDataCompletedEventKey());
		UserPointsModel.getInstance().setUserInfo(
				RunJYApplication.getUserInfo());
	}

	@Override
	protected boolean isNeedLoadDataFromCache() {
		return false;
	}

	@Override
	protected String getLoadDataCompletedEventKey() {
		// Returns "UserPointsActivity", the key shared by initModel and the filter in onEvent.
		return UserPointsActivity.class.getSimpleName();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The model is a singleton reached through getInstance, so it is cleared here, before
		// super.onDestroy.
		getModel().clear();
		super.onDestroy();
	}

	@Override
	protected boolean isRefreshEnable() {
		return true;
	}

	/**
	 * 是否加载更多
	 */
	@Override
	protected boolean isLoadMoreEnable() {
		// Returns false, so the list is filled only by refreshes.
		return false;
	}
}

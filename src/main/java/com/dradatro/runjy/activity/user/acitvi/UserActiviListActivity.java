/*
 * Lists the user's favourited or signed-up activities, chosen by the "typeid" intent extra.
 * RefreshLoadMoreListActivity provides the refresh and load-more behaviour. This class supplies
 * layout ids, the adapter, and a model looked up by user id and typeid, with cache loading turned
 * off. When a LoadDataCompletedEvent carrying this screen's key arrives, rows go to the adapter,
 * or the no-data view shows after an empty refresh. Tapping an activity opens a web page built
 * from the model's URL prefixes, unless the activity has ended.
 */
package com.dradatro.runjy.activity.user.acitvi;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.RefreshLoadMoreListActivity;
import com.dradatro.runjy.activity.everyDayVideo.HistoryVideoActivity;
import com.dradatro.runjy.adapter.activi.MyPraiseAndApplyAdapter;
import com.dradatro.runjy.model.MyPraiseListModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.MyPraiseAndApplyListData;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

/**
 * 我的活动列表（收藏/报名）
 */
public class UserActiviListActivity extends RefreshLoadMoreListActivity<MyPraiseAndApplyListData> {
	private BaseTopBar mBaseTopBar;
	private MyPraiseAndApplyAdapter myPraiseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		// getExtras() must be non-null. A missing "typeid" reads as 0, which is not 1, so the
		// sign-up title is shown.
		int typeid = getIntent().getExtras().getInt("typeid"); // 1=收藏,2=报名
		mBaseTopBar.getTopCenter().setText(getString(typeid == 1 ? R.string.app_my_praiseList : R.string.app_my_applyList));
		mBaseTopBar.getTopLeft().setImageResource(R.drawable.nav_back_normal);
		mBaseTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mBaseTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
		mBaseTopBar.getTopLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		Object obj = adapterView.getAdapter().getItem(position);
		// A null item, for example a position with no data behind it, is ignored.
		if (obj == null) {
			return;
		}
		if (obj instanceof MyPraiseAndApplyListData.MyActivi) {
			MyPraiseAndApplyListData.MyActivi myactiv = (MyPraiseAndApplyListData.MyActivi) obj;
			UserInfo mUser = RunJYApplication.getUserInfo();
			// Without a logged-in user there is no id or name for the page URL, so the tap does
			// nothing.
			if (mUser == null) {
				return;
			}
			// Status 3 in either field counts as ended.
			if (myactiv.active_status == 3 || myactiv.status == 3) {// 判断活动状态
				ToastManager.getInstance().showToastCenter(this, "本活动已结束");
			} else {
				// The image is img_url + list_url. The page URL with active_url "A" and id 7
				// becomes "A?id=7&product_id=…&user_id=<id>&user_name=<encoded name>". Uri.encode
				// escapes the name so spaces or non-ASCII characters stay inside the query value.
				ViewUtility.navigaToWebActivity(this, 2, null, myactiv.name, myactiv.share_content, getModel()
						.getResult().img_url + myactiv.list_url,
						(getModel().getResult().active_url + "?id=" + myactiv.id) + "&product_id=" + "XN01_JYTV_KPJY" + "&user_id="
								+ mUser.id + "&user_name=" + Uri.encode(mUser.userName), myactiv.share_url);
			}
		}
	}

	@Override
	public void onEvent(LoadDataCompletedEvent e) {
		super.onEvent(e);
		// Events carrying another key are ignored. The key must equal the one initModel gave the
		// model.
		if ((e == null) || (!e.getEventKey().equals(getLoadDataCompletedEventKey()))) {
			return;
		}
		switch (e.getType()) {
		case Refresh: {
			// An empty or missing list after a refresh shows NoData and returns before
			// hideErrorView. Other event types fall through to update the adapter.
			if (getModel().getResult() != null && getModel().getResult().list != null && getModel().getResult().list.size() > 0) {
			} else {
				setupErrorView(BaseErrorView.ErrorType.NoData);
				return;
			}
		}
			break;

		default:
			break;
		}
		hideErrorView();
		// Only a non-empty list replaces the adapter's rows.
		if (getModel().getResult() != null && getModel().getResult().list != null && getModel().getResult().list.size() > 0) {
			myPraiseAdapter.setDates(getModel().getResult().list);
		}
	}

	@Override
	protected int getRootView() {
		return R.layout.activity_user_activi_list;
	}

	@Override
	protected int getRootViewId() {
		return R.id.ll_rootid;
	}

	@Override
	protected int getRefreshLoadMoreViewId() {
		return R.id.homefragment_listview;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return myPraiseAdapter;
	}

	@Override
	protected void initAdapter() {
		// The adapter is created once and reused if initAdapter runs again.
		if (null == myPraiseAdapter) {
			myPraiseAdapter = new MyPraiseAndApplyAdapter(this);
		}
		this.listView.setTipLabels(getString(R.string.pull_init_teacher_label),
				getString(R.string.pull_refresh_teacher_label));
		this.listView.setAdapter(myPraiseAdapter);
	}

	@Override
	protected ModelBase<MyPraiseAndApplyListData> getModel() {
		// The model is looked up by user id, 0 when no one is logged in, and typeid, so each list
		// type has its own model.
		return MyPraiseListModel.getInstance(RunJYApplication.getUserInfo() != null ? RunJYApplication.getUserInfo().id
				: 0, getIntent().getExtras().getInt("typeid"));
	}

	@Override
	protected void initModel() {
		// Sets the event key so this model's completion events pass the check in onEvent.
		MyPraiseListModel.getInstance(RunJYApplication.getUserInfo() != null ? RunJYApplication.getUserInfo().id : 0, getIntent().getExtras().getInt(
				"typeid")).setEventKey(getLoadDataCompletedEventKey());
	}

	@Override
	protected boolean isNeedLoadDataFromCache() {
		// Cache loading is turned off, so the list shows only freshly loaded data.
		return false;
	}

	@Override
	protected String getLoadDataCompletedEventKey() {
		return HistoryVideoActivity.class.getSimpleName();
	}
}

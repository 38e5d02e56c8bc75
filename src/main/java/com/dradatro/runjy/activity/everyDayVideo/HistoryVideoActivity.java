/*
 * Lists historical videos in a refresh and load-more list backed by the shared VideoListModel
 * singleton, whose completion events are matched by this class's simple name. Picking an item with
 * a usable id returns it as the spid extra with RESULT_OK and closes, so a caller started for a
 * result receives the chosen video.
 */
package com.dradatro.runjy.activity.everyDayVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.RefreshLoadMoreListActivity;
import com.dradatro.runjy.adapter.video.HistoryAdapter;
import com.dradatro.runjy.model.VideoListModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.EveryDayListData;
import com.dradatro.runjy.model.contact.RunJYVideo;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

/**
 * 
 * @description: 历史视频
 * 
 */
public class HistoryVideoActivity extends RefreshLoadMoreListActivity<EveryDayListData> {
	private HistoryAdapter historyAdapter;
	private BaseTopBar mBaseTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		mBaseTopBar.getTopCenter().setText(getString(R.string.app_everyDayVideo));
		mBaseTopBar.getTopLeft().setImageResource(R.drawable.nav_back_normal);
		mBaseTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		leftParams.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mBaseTopBar.getTopLeft().getButtonImage().setLayoutParams(leftParams);
		mBaseTopBar.getTopLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected int getRefreshLoadMoreViewId() {
		return R.id.homefragment_listview;
	}

	@Override
	protected BaseAdapter getAdapter() {
		// Returns null until initAdapter has run.
		return historyAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		// Items that aren't RunJYVideo are ignored; an id rejected by StringUtils.isNull shows a
		// toast and keeps the screen open.
		Object obj = adapterView.getAdapter().getItem(position);
		if (obj != null) {
			if (obj instanceof RunJYVideo) {
				if (StringUtils.isNull(((RunJYVideo) obj).id)) {
					ToastManager.getInstance().showToast(this, "选择的视频资源已失效");
				} else {
					Intent intent = new Intent();
					// The id is sent as a string through concatenation, whatever its stored type.
					intent.putExtra("spid", ((RunJYVideo) obj).id + "");
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void initAdapter() {
		// Reused across calls so repeated setup keeps the same adapter and its data.
		if (historyAdapter == null) {
			historyAdapter = new HistoryAdapter(this);
		}
		listView.setTipLabels(getString(R.string.pull_init_teacher_label),
				getString(R.string.pull_refresh_teacher_label));
		listView.setAdapter(historyAdapter);

	}

	@Override
	public void onEvent(LoadDataCompletedEvent event) {
		super.onEvent(event);
		// Events carrying another key come from other users of the shared model and are skipped.
		if (event == null || !event.getEventKey().equals(getLoadDataCompletedEventKey())) {
			return;
		}
		// Only a refresh with no result or an empty recdata shows the no-data view and stops;
		// other event types and non-empty refreshes hide the error view and hand the whole recdata
		// list to the adapter.
		switch (event.getType()) {
		case Refresh:

			if (getModel().getResult() == null || getModel().getResult().recdata == null
					|| getModel().getResult().recdata.size() <= 0) {
				setupErrorView(BaseErrorView.ErrorType.NoData);
				return;
			}
			break;
		}
		hideErrorView();
		historyAdapter.setDates(VideoListModel.getInstance().getResult().recdata);
	}

	@Override
	protected ModelBase<EveryDayListData> getModel() {
		return VideoListModel.getInstance();
	}

	@Override
	protected void initModel() {
		// Tags the singleton's later events with this screen's key so onEvent accepts them.
		VideoListModel.getInstance().setEventKey(getLoadDataCompletedEventKey());

	}

	@Override
	protected boolean isNeedLoadDataFromCache() {
		// Opts out of loading from cache, so the list always starts from a fresh load.
		return false;
	}

	@Override
	protected String getLoadDataCompletedEventKey() {
		return HistoryVideoActivity.class.getSimpleName();
	}

	@Override
	protected int getRootView() {
		return R.layout.activity_history_video;
	}

	@Override
	protected int getRootViewId() {
		return R.id.ll_rootid;
	}

}

/*
 * Lists UserAttentionData entries in a pull-to-refresh list built on RefreshLoadMoreListActivity,
 * supplying the layout ids, adapter and model through the hooks it overrides. initModel gives the
 * shared UserAttentionModel singleton this screen's event key and the current user.
 * isNeedLoadDataFromCache returns false, so cached data is not used. When a LoadDataCompletedEvent
 * with that key arrives, onEvent puts the refreshed recdata into the adapter or shows a no-data
 * view. Page start and end go to Baidu statistics in onResume and onPause.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.RefreshLoadMoreListActivity;
import com.dradatro.runjy.adapter.coupon.UserAttentionAdapter;
import com.dradatro.runjy.model.UserAttentionModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.UserAttentionData;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

public class UserAttentionActivity extends RefreshLoadMoreListActivity<UserAttentionData> {

    private BaseTopBar mTopBar;
    /**
     * Created once in initAdapter and then reused. getAdapter returns null before that, and
     * onEvent and onRefreshData dereference it, so both rely on initAdapter having already run.
     */
    private UserAttentionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate because findViewById for btb_top only works once the content
        // view is in place.
        initTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the statistics
        // service can pair the start and end of each visit.
        StatService.onPageStart(this, "我的关注页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的关注页面");
    }

    private void initTopBar() {
        mTopBar = (BaseTopBar) this.findViewById(R.id.btb_top);
        mTopBar.getTopLeft().getButtonImage()
                .setBackgroundResource(R.drawable.nav_back_normal);
        // The WRAP_CONTENT arguments are overwritten on the next two lines, so the back icon gets
        // fixed pixel sizes from dimension resources.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
        mTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
        // Hiding the label leaves only the icon in the left button.
        mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
        mTopBar.getTopCenter().setText(
                getResources().getString(R.string.user_attention_title));
        mTopBar.getTopLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onEvent(LoadDataCompletedEvent event) {
        // Drops null events and events tagged with another key. The key is the simple class name,
        // "UserAttentionActivity", which initModel also hands to the model, so only this screen's
        // loads get through. Null is tested first because event.getEventKey() would otherwise
        // throw.
        if (null == event || !getLoadDataCompletedEventKey().equals(event.getEventKey())) {
            return;
        }
        super.onEvent(event);
        switch (event.getType()) {
            case Refresh:
                // Each link of the chain is checked in turn: a null result, a null recdata or an
                // empty list all show the NoData view. With, say, three entries, the adapter
                // receives all three.
                if (null != getModel().getResult() && null != getModel().getResult().recdata && getModel().getResult().recdata.size() > 0) {
                    adapter.setListData(getModel().getResult().recdata);
                } else {
                    setupErrorView(BaseErrorView.ErrorType.NoData);
                }
                break;
            // Other event types need nothing here beyond what super.onEvent already did.
            default:
                break;
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_user_attention;
    }

    @Override
    protected int getRootViewId() {
        return R.id.activity_user_attention;
    }

    @Override
    protected int getRefreshLoadMoreViewId() {
        return R.id.listview;
    }

    @Override
    protected BaseAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void initAdapter() {
        // The null guard makes a repeat call keep the existing adapter and its state.
        if (null == adapter) {
            adapter = new UserAttentionAdapter(this, RunJYApplication.getUserInfo());
        }
        listView.setTipLabels(getString(R.string.pull_init_teacher_label), getString(R.string.pull_refresh_teacher_label));
        listView.setAdapter(adapter);
    }

    @Override
    protected ModelBase<UserAttentionData> getModel() {
        return UserAttentionModel.getInstance();
    }

    @Override
    protected void initModel() {
        // The model is a singleton, so the key and user are set here before any load. onEvent
        // filters on this same key.
        UserAttentionModel.getInstance().setEventKey(getLoadDataCompletedEventKey());
        UserAttentionModel.getInstance().setUserInfo(RunJYApplication.getUserInfo());
    }

    @Override
    protected boolean isNeedLoadDataFromCache() {
        return false;
    }

    @Override
    protected String getLoadDataCompletedEventKey() {
        return UserAttentionActivity.class.getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    @Override
    protected void onRefreshData() {
        // Runs before super.onRefreshData so the adapter's delete list is reset ahead of the
        // reload.
        adapter.initDeleteList();
        super.onRefreshData();
    }

}

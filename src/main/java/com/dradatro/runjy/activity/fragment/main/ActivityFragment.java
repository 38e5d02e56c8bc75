/*
 * Shows the activity list on the home screen as a pull-to-refresh, load-more list of ActivityData
 * backed by ActivityFragmentModel. It supplies its layout, list view id, adapter, model and event
 * key to RefreshLoadMoreListFragment. It handles completion events that carry its key by showing a
 * NoData error view or passing the result to the adapter. A network change event triggers
 * onRefreshData. Tapping an item opens the activity page in a web screen for a logged-in user
 * unless the activity has ended, and otherwise sends the user to login.
 */
package com.dradatro.runjy.activity.fragment.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.fragment.shared.RefreshLoadMoreListFragment;
import com.dradatro.runjy.adapter.recommend.ActivityListAdapter;
import com.dradatro.runjy.bean.NetConnectionChange;
import com.dradatro.runjy.model.ActivityFragmentModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.ActivityData;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

/**首页的活动列表页;*/
public class ActivityFragment extends RefreshLoadMoreListFragment<ActivityData> {

    private ActivityListAdapter adapter;

    /**
     * Inflated layout root; onCreateDataView sets it before initTopBar looks up the top bar in it.
     */
    private ViewGroup mRootView;
    /**顶部标题栏;*/
    private BaseTopBar btb_top;

    /**
     * Container inside the layout that getErrorViewContainer returns, so the error view sits in
     * this area rather than in the root.
     */
    private RelativeLayout mErrorView;

    @Override
    protected ViewGroup onCreateDataView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the inflated root is returned for the caller to add to the
        // container.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_activi, container, false);
        mErrorView= (RelativeLayout) mRootView.findViewById(R.id.rl_activity_error_view);
        initTopBar();
        NetworkUtils.getNetworkType(activity);
        return mRootView;
    }

    /**
     * 初始化顶部TopBar
     */
    private void initTopBar() {
        btb_top = (BaseTopBar) mRootView.findViewById(R.id.btb_top);
        // The centre slot shows text only: its image is hidden and its text is set to the
        // app_activity string.
        btb_top.getTopCenter().getButtonImage().setVisibility(View.GONE);
        btb_top.getTopCenter().getButtonText().setText(getString(R.string.app_activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so
        // StatService pairs the two calls for this page.
        StatService.onPageStart(getActivityContext(),"筷跑济源_活动界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivityContext(),"筷跑济源_活动界面");
    }

    @Override
    protected int getRefreshLoadMoreViewId() {
        return R.id.clv_activityList;
    }

    @Override
    public void onEvent(LoadDataCompletedEvent event) {
        // Only events whose key matches getLoadDataCompletedEventKey are handled; initModel gives
        // the model the same key.
        if (event == null || !getLoadDataCompletedEventKey().equals(event.getEventKey())) {
            return;
        }
        // The base handling runs before the result is checked below.
        super.onEvent(event);
        // A null result, a null list or an empty list shows NoData; the next check is its exact
        // opposite, so exactly one of the two branches runs.
        if (getModel().getResult()==null || getModel().getResult().list==null || getModel().getResult().list.size()<=0) {
            setupErrorView(BaseErrorView.ErrorType.NoData);
        }
        if (getModel().getResult() != null && getModel().getResult().list != null && getModel().getResult().list.size() > 0) {
            hideErrorView();
            System.out.println("getModel().getResult()   "+getModel().getResult().toString());
            // setData receives the whole result object, not only its list.
            adapter.setData(getModel().getResult());
        }
    }

    /**网络发生改变时*/
    public void onEvent(NetConnectionChange change){
        // The change itself is not inspected, so any connectivity change reloads the list.
        onRefreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        super.onItemClick(adapterView, view, position, l);
        Object item = adapterView.getAdapter().getItem(position);
        // Taps on positions whose item is null or not an ActivityData.ActivityBase are ignored.
        if (item == null || !(item instanceof ActivityData.ActivityBase)) return;
        ActivityData.ActivityBase activityBase= (ActivityData.ActivityBase) item;
        UserInfo userInfo= RunJYApplication.getUserInfo();
        if(userInfo!=null){
            // Only status 3 is treated as ended; any other value opens the web page, whose image
            // URL is img_url followed by list_url, and whose page URL is active_url with query
            // parameters for the activity id, a fixed product id, the user id and the URI-encoded
            // user name.
            if(activityBase.status==3){
                //已结束
                ToastManager.getInstance().showToastCenter(getActivity(),"亲，您已错过了本次活动，请抓紧参与其他活动");
            }else {
                //活动未结束
                ViewUtility.navigaToWebActivity(getActivity(), 2, null, activityBase.name, activityBase.share_content, getModel().getResult().img_url+activityBase.list_url,
                        getModel().getResult().active_url+"?id="+activityBase.id+"&product_id="+"XN01_JYTV_KPJY"
                        +"&user_id="+userInfo.id+"&user_name="+Uri.encode(userInfo.userName),activityBase.share_url);
            }
        }else {
            //跳到登录界面
            ViewUtility.navigatoLoginActivity(getActivityContext());
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initAdapter() {
        // The adapter is created only once and reused if the view is rebuilt; getActivityContext
        // must be non-null here.
        if (adapter == null) adapter = new ActivityListAdapter(getActivityContext());
        listView.setTipLabels(getActivityContext().getString(R.string.pull_init_teacher_label), getActivityContext().getString(R.string.pull_refresh_teacher_label));
        listView.setAdapter(adapter);
    }

    @Override
    protected ModelBase<ActivityData> getModel() {
        return ActivityFragmentModel.getInstance();
    }

    @Override
    protected void initModel() {
        ActivityFragmentModel.getInstance().setEventKey(getLoadDataCompletedEventKey());
    }

    @Override
    protected boolean isNeedLoadDataFromCache() {
        return false;
    }

    @Override
    protected String getLoadDataCompletedEventKey() {
        // The simple class name is the event key, so it is the same for every instance of this
        // fragment.
        return ActivityFragment.class.getSimpleName();
    }

    @Override
    protected ViewGroup.LayoutParams getErrorViewLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup getErrorViewContainer(ViewGroup rootView) {
        return mErrorView;
    }
}

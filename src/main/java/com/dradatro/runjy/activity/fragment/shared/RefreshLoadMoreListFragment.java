/*
 * Base for a list fragment that starts loading as soon as its view is created, then keeps a
 * CustomListView in step with a ModelBase through EventBus. onCreateView wires pull-to-refresh and
 * load-more to the model, sets up the error view, has the subclass build its model and adapter,
 * and starts either a cache load or a refresh. The model posts LoadDataCompletedEvent or
 * LoadDataErrorEvent; only posts whose key equals getLoadDataCompletedEventKey are handled, and
 * they update the refresh indicator, footer and error view. A finished cache load always chains
 * into a refresh, and item clicks are shifted to adapter positions before they reach onItemClick2.
 */
package com.dradatro.runjy.activity.fragment.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.fragment.BaseFragment;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.LoadDataErrorEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.widget.CustomListView;

import de.greenrobot.event.EventBus;

/**
 * 下拉刷新加上-底部加载更多列表fragment，子类在onCreateDataView方法中进行数据初始化。
 *
 * 实现相应的抽象方法即可
 */
public abstract class RefreshLoadMoreListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 刷新的次数
     */
    protected int refreshCount;

    /**
     * Assigned in onCreateView; the event handlers skip work while it is still null.
     */
    protected CustomListView listView;
    /**
     * 标记是否正在首次从缓存加载数据
     */
    protected boolean isFirstLoadingWithCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so events are received for the fragment's
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup rootView =  onCreateDataView(inflater, container, savedInstanceState);
        // The subclass layout must hold a CustomListView with this id, or the calls below throw a
        // NullPointerException.
        listView = (CustomListView) rootView.findViewById(getRefreshLoadMoreViewId());

        listView.setOnItemClickListener(this);
        listView.setClickFootTextView(setClickFootTextView());
        listView.showFooter(isLoadMoreEnable());

        if(isRefreshEnable()){
            listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
                @Override
                public void onRefresh(CustomListView listView) {
                    onRefreshData();
                }
            });
        }

        if(isLoadMoreEnable()){
            listView.getMore(new CustomListView.LoadData() {
                @Override
                public void automLoadData() {
                    // The isLoading check keeps repeated scroll triggers from starting a second
                    // page load while one is running.
                    if(getModel() != null && !getModel().isLoading()){
                        onLoadMoreData();
                    }
                }

                @Override
                public boolean isHasMore() {
                    // Reports no more pages while the model is null.
                    return getModel() != null ? getModel().hasMore() : false;
                }
            });
        }

        // The error container is attached before the Loading state is shown; its layout params
        // default to MATCH_PARENT in both directions here.
        setupErrorView(getErrorViewContainer(rootView), getErrorViewLayoutParams());
        setupErrorView(BaseErrorView.ErrorType.Loading);
        // initModel, initAdapter and the first load run every time onCreateView runs, after
        // listView and the error view exist, so the handlers already have views to update.
        initModel();
        initAdapter();
        // With a cache, a refresh follows only once the LoadFromCache event arrives; with neither
        // cache nor refresh enabled, nothing is requested.
        if(isNeedLoadDataFromCache()){
            isFirstLoadingWithCache = true;
            onLoadDataFromCache();
        } else {
            if(isRefreshEnable()){
                onRefreshData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(LoadDataCompletedEvent event){
        // One key filters both completion and error events, so each subclass only reacts to its
        // own model's posts.
        if(event != null && event.getEventKey().equals(getLoadDataCompletedEventKey()) && listView != null){
            switch (event.getType()) {
                case LoadFromCache:
                    // Cache results, successful or not, end the cache phase and trigger a refresh.
                    isFirstLoadingWithCache = false;
                    onRefreshData();
                    break;
                case Refresh:
                    listView.onRefreshComplete();
                    // The list is revealed only for a non-null, non-empty result; otherwise the
                    // NoData error view is shown.
                    if(getModel() != null && getModel().getResult() != null && !getModel().isEmpty()){
                        hideErrorView();
                    } else {
                        setupErrorView(BaseErrorView.ErrorType.NoData);
                    }
                    break;
                case LoadMore:
                    // setHas gets 1 while more pages exist and 0 otherwise; showFooter2 gets true
                    // once the last page is reached.
                    listView.setHas(getModel().hasMore() ? 1 : 0);
                    listView.showFooter2(!getModel().hasMore());
                    break;
                default:
                    break;
            }
        }
    }

    public void onEvent(LoadDataErrorEvent event){
        if(event != null && event.getEventKey().equals(getLoadDataCompletedEventKey()) && listView != null){
            switch (event.getType()) {
                case LoadFromCache:
                    isFirstLoadingWithCache = false;
                    onRefreshData();
                    break;
                case Refresh:
                    listView.onRefreshComplete();
                    // If a failed refresh still leaves data, the list stays and only a toast
                    // reports being offline; with no data, NetworkNotAvailable and Error separate
                    // offline from other failures.
                    if(getModel() != null && getModel().getResult() != null && !getModel().isEmpty()){
                        hideErrorView();
                        if(!NetworkUtils.isConnected(RunJYApplication.getContext())){
                            showToastCenter(R.string.no_internet_available);
                        }
                    } else {
                        if(!NetworkUtils.isConnected(RunJYApplication.getContext())){
                            setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
                        } else {
                            setupErrorView(BaseErrorView.ErrorType.Error);
                        }
                    }

                    break;
                case LoadMore:
                    // A failed page load keeps the loaded items and shows a toast only when
                    // offline.
                    listView.setHas(getModel().hasMore() ? 1 : 0);
                    if(!NetworkUtils.isConnected(RunJYApplication.getContext())){
                        showToastCenter(R.string.no_internet_available);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Skip the footer; positions passed on are shifted past the header
        if(position != getAdapter().getCount() + 1){
            // With getCount() of 10, positions 1 to 10 reach onItemClick2 as 0 to 9 and position
            // 11 is ignored; position 0 would arrive as -1.
            onItemClick2(adapterView, view, position - 1, id);
        }
    }
    /**
     * Empty by default; subclasses override it to handle clicks with positions already shifted to
     * adapter indexes.
     */
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id){}


    /**
     * 是否允许刷新
     */
    protected boolean isRefreshEnable(){
        return true;
    }

    /**
     * 是否允许加载更多功能
     */
    protected boolean isLoadMoreEnable(){
        return true;
    }

    /**
     * 根据实际需求重写此方法
     */
    @Override
    protected void onRefreshData() {
        // Also runs from pull-to-refresh and after a cache load; it passes false to showFooter2 at
        // the start of every refresh.
        getModel().loadDataRefresh();
        listView.showFooter2(false);
    }

    protected void onLoadMoreData(){
        getModel().loadDataMore();
    }

    protected void onLoadDataFromCache(){
        getModel().loadDataFromCache();
    }

    /**
     * 根据实际需求重写此方法
     */
    protected boolean isDataHasMore() {
        // Changes the footer through showFooter2(true) before returning the model's hasMore.
        listView.showFooter2(true);
        return getModel().hasMore();
    }

    /**
     * 此方法中获取需要填充错误界面的容器，父容器只填充这个View给出option的View容器,默认为父容器
     */
    protected ViewGroup getErrorViewContainer(ViewGroup parentViewContainer) {
        return parentViewContainer;
    }

    protected boolean setClickFootTextView() {
        return false;
    }

    /**
     * 获取子类的数据加载事件
     */
    protected abstract String getLoadDataCompletedEventKey();

    /**
     * 获取{@link com.dradatro.runjy.model.base.ModelBase}实例
     */
    protected abstract ModelBase<T> getModel();

    /**
     * 获取支持刷新和加载更多的视图id
     */
    protected abstract int getRefreshLoadMoreViewId();

    /**
     * 返回获取错误页布局参数
     */
    protected ViewGroup.LayoutParams getErrorViewLayoutParams(){
        // Makes the error view fill its container unless a subclass overrides this.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 是否需要首先启动程序就加载缓存
     */
    protected abstract boolean isNeedLoadDataFromCache();

    /**
     * 子类初始化{@link com.dradatro.runjy.model.base.ModelBase}
     */
    protected abstract void initModel();

    /**
     * 子类初始化 Adapter
     */
    protected abstract void initAdapter();

    /**
     * 子类创建自己的数据视图
     */
    protected abstract ViewGroup onCreateDataView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 返回子类的Adapter
     */
    protected abstract BaseAdapter getAdapter();
}

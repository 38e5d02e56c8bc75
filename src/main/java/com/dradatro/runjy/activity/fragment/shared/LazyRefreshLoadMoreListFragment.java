/*
 * Base for a list fragment that loads its first page only once its view exists and it is visible
 * to the user, then keeps a CustomListView in step with a ModelBase through EventBus. onCreateView
 * wires the list's pull-to-refresh and load-more callbacks to the model, and onVisibleLazyLoading,
 * reached from onCreateView or setUserVisibleHint, runs the one-time setup and starts either a
 * cache load or a refresh. The model's results come back as LoadDataCompletedEvent or
 * LoadDataErrorEvent posts; only posts whose key equals getLoadDataCompletedEventKey are handled,
 * and they drive the refresh indicator, footer and error view. A finished cache load, successful
 * or not, chains straight into a refresh.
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
 * <p/>
 * 实现相应的抽象方法即可
 */
public abstract class LazyRefreshLoadMoreListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 刷新的次数
     */
    protected int refreshCount;

    /**
     * Set in onCreateView; both onEvent handlers check it for null, so posts that arrive before
     * the view is built are dropped.
     */
    protected CustomListView listView;
    /**
     * 标记是否正在首次从缓存加载数据
     */
    protected boolean isFirstLoadingWithCache;

    /**************************************懒加载参数**********************************************/
    /**
     * 是否对用户可见
     */
    public boolean isVisible;
    /**
     * 标志位，标志View已经初始化完成。
     */
    public boolean isPrepared;
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    public boolean mHasLoadedOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEvent handlers stay live for the
        // whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The subclass layout must contain a CustomListView with the id from
        // getRefreshLoadMoreViewId; otherwise listView is null and the calls below throw a
        // NullPointerException.
        ViewGroup rootView = onCreateDataView(inflater, container, savedInstanceState);
        listView = (CustomListView) rootView.findViewById(getRefreshLoadMoreViewId());

        listView.setOnItemClickListener(this);
        listView.setClickFootTextView(setClickFootTextView());
        // Footer visibility follows isLoadMoreEnable, so a subclass that turns load-more off also
        // hides the footer.
        listView.showFooter(isLoadMoreEnable());


        if (isRefreshEnable()) {
            listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
                @Override
                public void onRefresh(CustomListView listView) {
                    onRefreshData();
                }
            });
        }

        if (isLoadMoreEnable()) {
            listView.getMore(new CustomListView.LoadData() {
                @Override
                public void automLoadData() {
                    // Skips the request while the model is already loading, so repeated scroll
                    // triggers do not start overlapping page loads.
                    if (getModel() != null && !getModel().isLoading()) {
                        onLoadMoreData();
                    }
                }

                @Override
                public boolean isHasMore() {
                    // Reports no more pages while there is no model yet.
                    return getModel() != null ? getModel().hasMore() : false;
                }
            });
        }

        // The container and its layout params (null here unless overridden) are attached first,
        // and then the Loading state is shown in that container until an event replaces it.
        setupErrorView(getErrorViewContainer(rootView), getErrorViewLayoutParams());
        setupErrorView(BaseErrorView.ErrorType.Loading);
        // isPrepared becomes true only now that listView exists, so loading can never touch the
        // list before it is built; if the fragment is already marked visible, loading starts right
        // here.
        isPrepared = true;
        onVisibleLazyLoading();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(LoadDataCompletedEvent event) {
        // Completion and error posts are matched against the same key, so one key serves both
        // kinds.
        if (event != null && event.getEventKey().equals(getLoadDataCompletedEventKey()) && listView != null) {
            switch (event.getType()) {
                case LoadFromCache:
                    // Once cached results are in, the cache phase ends and a refresh is started,
                    // so cached data shows first and refreshed data follows.
                    isFirstLoadingWithCache = false;
                    onRefreshData();
                    break;
                case Refresh:
                    listView.onRefreshComplete();
                    // The list is shown only when the model has a non-null, non-empty result;
                    // otherwise the NoData error view replaces it.
                    if (getModel() != null && getModel().getResult() != null && !getModel().isEmpty()) {
                        hideErrorView();
                    } else {
                        setupErrorView(BaseErrorView.ErrorType.NoData, true);
                    }
                    break;
                case LoadMore:
                    // Passes 1 to setHas when the model has another page and 0 otherwise;
                    // showFooter2 gets true exactly when no pages remain.
                    listView.setHas(getModel().hasMore() ? 1 : 0);
                    listView.showFooter2(!getModel().hasMore());
                    break;
                default:
                    break;
            }
        }
    }

    public void onEvent(LoadDataErrorEvent event) {
        if (event != null && event.getEventKey().equals(getLoadDataCompletedEventKey()) && listView != null) {
            switch (event.getType()) {
                case LoadFromCache:
                    isFirstLoadingWithCache = false;
                    onRefreshData();
                    break;
                case Refresh:
                    listView.onRefreshComplete();
                    // A failed refresh that still leaves data keeps the list and only shows a
                    // toast when offline; with no data, the error view tells a lost connection
                    // (NetworkNotAvailable) apart from other failures (Error).
                    if (getModel() != null && getModel().getResult() != null && !getModel().isEmpty()) {
                        hideErrorView();
                        if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                            showToastCenter(R.string.no_internet_available);
                        }
                    } else {
                        if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                            setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
                        } else {
                            setupErrorView(BaseErrorView.ErrorType.Error);
                        }
                    }

                    break;
                case LoadMore:
                    // A failed page load keeps the current items, updates the has-more state and
                    // shows a toast only when offline.
                    listView.setHas(getModel().hasMore() ? 1 : 0);
                    if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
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

    }


    /**
     * 是否允许刷新
     */
    protected boolean isRefreshEnable() {
        return true;
    }

    /**
     * 是否允许加载更多功能
     */
    protected boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * 根据实际需求重写此方法
     */
    @Override
    protected void onRefreshData() {
        // Runs on pull-to-refresh, after a cache load and on the first lazy load; it passes false
        // to showFooter2 as soon as the refresh starts.
        getModel().loadDataRefresh();
        listView.showFooter2(false);
    }

    protected void onLoadMoreData() {
        getModel().loadDataMore();
    }

    protected void onLoadDataFromCache() {
        getModel().loadDataFromCache();
    }

    /**
     * 根据实际需求重写此方法
     */
    protected boolean isDataHasMore() {
        // Calls showFooter2(true) before returning the model's hasMore, so each call changes the
        // footer as well as answering.
        listView.showFooter2(true);
        return getModel().hasMore();
    }

    /**
     * 此方法中获取需要填充错误界面的容器，父容器只填充这个View给出option的View容器,默认为父容器
     */
    protected ViewGroup getErrorViewContainer(ViewGroup parentViewContainer) {
        return parentViewContainer;
    }

    /**
     * 返回获取错误页布局参数
     */
    protected ViewGroup.LayoutParams getErrorViewLayoutParams() {
        // Null unless overridden; RefreshLoadMoreListFragment returns MATCH_PARENT in both
        // directions instead.
        return null;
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
     * 设置自定义的初始化后的监听器
     */
    protected abstract void lazySetActivityListener();

    /**
     * 返回子类的Adapter
     */
    protected abstract BaseAdapter getAdapter();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint the superclass call just stored.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisibleLazyLoading();
            // On the first visible hint after the view exists, onVisibleLazyLoading has just set
            // mHasLoadedOnce, so lazySetActivityListener also runs in this same call; if the first
            // load happened in onCreateView instead, the listener waits for the next time the hint
            // becomes true.
            if (mHasLoadedOnce) {
                lazySetActivityListener();
            }
        } else {
            isVisible = false;
            // Called every time the hint turns false.
            onInvisible();
        }
    }

    protected void onVisibleLazyLoading() {
        // All three flags must agree: a ViewPager page hinted visible before its view exists has
        // isVisible true but isPrepared false, so its load waits for onCreateView. mHasLoadedOnce
        // is set before any setup and is never reset here, so initModel, initAdapter and the first
        // load run once per fragment instance.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            initModel();
            initAdapter();
            // On the cache path isFirstLoadingWithCache stays true until the LoadFromCache event;
            // with no cache and refresh disabled, nothing is requested here.
            if (isNeedLoadDataFromCache()) {
                isFirstLoadingWithCache = true;
                onLoadDataFromCache();
            } else {
                if (isRefreshEnable()) {
                    onRefreshData();
                }
            }
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    protected void onInvisible() {
    }
}

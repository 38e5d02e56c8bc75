/*
 * Provides a generic list screen. It inflates the subclass layout, wires a CustomListView for
 * pull-to-refresh and load-more, and then listens on the default EventBus. Setup runs in a fixed
 * order: list listeners, error view in Loading, initModel, initAdapter, then either a cache load
 * or a refresh. The model reports results as LoadDataCompletedEvent or LoadDataErrorEvent, and
 * only events whose key matches getLoadDataCompletedEventKey are handled. Those events drive the
 * refresh spinner, footer state and error view, and a finished or failed cache load always leads
 * to a network refresh.
 */
package com.dradatro.runjy.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.LoadDataErrorEvent;
import com.dradatro.runjy.model.base.LoadDataType;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.widget.CustomListView;

import de.greenrobot.event.EventBus;

public abstract class RefreshLoadMoreListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {
    protected CustomListView listView;
    protected int refreshCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootView());
        initRootView();
        EventBus.getDefault().register(this);
    }

    public void initRootView() {
        listView = (CustomListView) findViewById(getRefreshLoadMoreViewId());
        listView.setOnItemClickListener(this);
        listView.setClickFootTextView(setClickFootTextView());
        if (listView.getFooterView() != null) {
            listView.getFooterView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Log.d("TestData", "bbbbbbbb");
                }
            });
        }
        // The footer is shown only when load-more is enabled.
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
                    // 自动加载
                    if (getModel() != null && !getModel().isLoading()) {
                        // Skips the call when the model is missing or a load is already running,
                        // so repeated triggers do not start overlapping requests.
                        onLoadMoreData();
                    }
                }

                @Override
                public boolean isHasMore() {
                    // Reports no more pages when the model is null.
                    return getModel() != null && getModel().hasMore();
                }
            });
        }


        View root = findViewById(getRootViewId());
        // With the default null params, BaseActivity chooses the placement from the container
        // type; the overlay stays in Loading until the first matching event arrives.
        setupErrorView(getErrorViewContainer(root), getErrorViewLayoutParams());
        setupErrorView(BaseErrorView.ErrorType.Loading);
        // The model must exist before the loads below, because onRefreshData and
        // onLoadDataFromCache call getModel() without a null check.
        initModel();
        initAdapter();
        if (isNeedLoadDataFromCache()) {
            // The flag stays true until a LoadFromCache completion or error event resets it.
            isFirstLoadingWithCache = true;
            onLoadDataFromCache();
        } else {
            // When cache loading and refresh are both off, nothing loads here and the Loading
            // overlay stays visible.
            if (isRefreshEnable()) {
                onRefreshData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before super.onDestroy, so no load event reaches the activity
        // during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected boolean isRefreshEnable() {
        return true;
    }

    protected boolean isLoadMoreEnable() {
        return true;
    }

    protected abstract String getLoadDataCompletedEventKey();

    protected abstract boolean isNeedLoadDataFromCache();

    protected abstract ModelBase<T> getModel();

    protected abstract void initModel();

    protected boolean isFirstLoadingWithCache;

    protected abstract int getRootView();

    protected abstract int getRefreshLoadMoreViewId();

    protected abstract int getRootViewId();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initAdapter();

    @Override
    protected void onRefreshData() {
        getModel().loadDataRefresh();
        // A refresh passes false to showFooter2, whereas a finished load-more passes true only
        // once the model reports no more pages.
        listView.showFooter2(false);
    }

    protected void onLoadMoreData() {
        getModel().loadDataMore();
    }

    protected void onLoadDataFromCache() {
        getModel().loadDataFromCache();
    }

    protected boolean isDataHasMore() {
        // Besides returning the flag, this call also passes true to showFooter2.
        listView.showFooter2(true);
        return getModel().hasMore();
    }

    protected ViewGroup getErrorViewContainer(View container) {
        return (ViewGroup) container;

    }
    protected boolean setClickFootTextView() {
        return false;
    }

    protected ViewGroup.LayoutParams getErrorViewLayoutParams() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    public void onEvent(LoadDataCompletedEvent event) {
        // Events carrying another screen's key are ignored, so several list screens can share one
        // EventBus.
        if (event == null || !event.getEventKey().equals(getLoadDataCompletedEventKey()) || listView == null) {
            return;
        }

        switch (event.getType()) {
            case Refresh:
                listView.onRefreshComplete();
                // The overlay is hidden only when the model holds a non-null, non-empty result; a
                // refresh that returns nothing shows NoData.
                if (getModel() != null && getModel().getResult() != null && !getModel().isEmpty()) {
                    hideErrorView();
                } else {
                    setupErrorView(BaseErrorView.ErrorType.NoData);
                }
                break;
            case LoadMore:
                // setHas receives 1 when more pages remain and 0 otherwise; for example, a model
                // with hasMore() false gives 0 and showFooter2(true).
                listView.setHas(getModel().hasMore() ? 1 : 0);
                listView.showFooter2(!getModel().hasMore() ? true : false);
                break;
            case LoadFromCache:
                // The cached data is loaded first, and then a network refresh is always started.
                isFirstLoadingWithCache = false;
                onRefreshData();
                break;
        }
    }
    public void onEvent(LoadDataErrorEvent event) {
        if (event == null || !event.getEventKey().equals(getLoadDataCompletedEventKey()) || listView == null) {
            return;
        }

        switch (event.getType()) {
            case Refresh:
                listView.onRefreshComplete();
                // When a refresh fails but data is already shown, the list is kept and a toast
                // appears only if the device is offline; with no data, connectivity decides
                // between NetworkNotAvailable and Error.
                if (getModel() != null && getModel().getResult() != null && !getModel().isEmpty()) {
                    hideErrorView();
                    if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                        showToastCenter(R.string.no_internet_available);
                    }
                } else {
                    if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                        setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
                    }else {
                        setupErrorView(BaseErrorView.ErrorType.Error);
                    }
                }
                break;
            case LoadMore:
                // On a load-more error the has-more flag is refreshed, but showFooter2 is not
                // called, unlike on completion.
                listView.setHas(getModel().hasMore() ? 1 : 0);
                if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
                    showToastCenter(R.string.no_internet_available);
                }
                break;
            case LoadFromCache:
                // A failed cache load also falls through to a network refresh.
                isFirstLoadingWithCache = false;
                onRefreshData();
                break;
        }
    }



}

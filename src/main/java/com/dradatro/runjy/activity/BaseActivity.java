/*
 * Serves as the base for the app's activities. On creation it can wrap the window in a swipe-back
 * layout, and it caches the application and its statistics object; onResume and onPause later
 * report to that object. It also provides toast helpers, a fragment pager adapter backed by the
 * shared fragmentList, and an error overlay. setupErrorView(ViewGroup, LayoutParams) must run
 * before the ErrorType overload or hideErrorView, because those use errorView without a null
 * check. The overlay's refresh listener shows Loading and then calls onRefreshData, which
 * subclasses override.
 */
package com.dradatro.runjy.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.network.NetworkConnectionChangeReceiver;
import com.dradatro.runjy.statistical.Statistical;
import com.dradatro.runjy.util.MyLogger;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.shared.error.DefaultErrorView;
import com.dradatro.runjy.view.widget.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    protected Statistical statistical;
    protected SwipeBackLayout layout;
    protected RunJYApplication application;
    protected ListFragmentAdapter pagerAdapter;
    /**
     * ListFragmentAdapter reads this list on every getItem and getCount call, so the list order is
     * the page order.
     */
    protected List<Fragment> fragmentList = new ArrayList<Fragment>();
    private NetworkConnectionChangeReceiver receiver;
    private ViewGroup rootView;

    protected BaseErrorView errorView;
    protected BaseErrorView.ErrorType errorType;


    /**
     * Non-static so it can read the enclosing activity's fragmentList; every page title is an
     * empty string.
     */
    public class ListFragmentAdapter extends FragmentStatePagerAdapter {

        public ListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentList.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    public void showToast(String message) {
        ToastManager.getInstance().showToast(this,message);
    }

    public void showToast(int message) {
        ToastManager.getInstance().showToast(this,message);
    }

    public void showToastCenter(String message) {
        ToastManager.getInstance().showToastCenter(this,message);
    }

    public void showToastCenter(int message) {
        ToastManager.getInstance().showToastCenter(this,message);
    }


    /**
     * 相应系统的方法 这里不能设置成final--->因为activity生命周期里面有个oncreate---->有可能要重写
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that return false from isOpenSwipeBack leave layout null, so any code using
        // it must allow for that.
        if (isOpenSwipeBack()) {
            layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
            layout.attachToActivity(this);
        }
        application = (RunJYApplication) getApplication();
        // statistical is used unchecked in onResume and onPause, so this assignment must happen
        // before them.
        statistical = RunJYApplication.getStatistical();
        MyLogger.d("Activity", "onCreate ................");
        MyLogger.d("BaseActivity", "This is ---->" + getClass().getSimpleName());
    }


    /**
     * Listens for the connectivity-change broadcast and keeps the receiver in a field, so the same
     * instance is available for unregistering.
     */
    private void regReceiver() {
        final IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkConnectionChangeReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * 是否开启手势滑动返回，不需要时重写为返回false
     *
     * @return 是否开启手势滑动返回
     */
    protected boolean isOpenSwipeBack() {
        return true;
    }

    /**
     * Called by the error view's refresh listener after it switches to Loading; this is empty here
     * so subclasses can supply the reload.
     */
    protected void onRefreshData() {
    }

    protected void setupErrorView(ViewGroup rootView, ViewGroup.LayoutParams layoutParams) {
        // Before a new DefaultErrorView is built, any earlier one is emptied of its children and
        // its reference is dropped.
        if (errorView != null) {
            errorView.removeAllViews();
            errorView = null;
        }

        errorView = new DefaultErrorView(rootView.getContext());
        errorView.setErrorListener(new BaseErrorView.ErrorListener() {
            @Override
            public void OnErrorRefresh() {
                // Loading is shown before the reload starts, so the overlay shows progress while
                // the data request is in flight.
                setupErrorView(BaseErrorView.ErrorType.Loading);
                onRefreshData();
            }
        });

        // With no explicit params, placement depends on the container type; a container of any
        // other ViewGroup type gets no error view attached, although errorView is still set.
        if (layoutParams == null) {
            if (rootView instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                // Inserted at child index 1, just after the first child, so the LinearLayout must
                // already hold at least one child.
                rootView.addView(errorView, 1, params);
            } else if (rootView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // RelativeLayout and FrameLayout containers get full-size params pushed down by
                // the px88 dimension as a top margin.
                params.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                rootView.addView(errorView, params);
            } else if (rootView instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                rootView.addView(errorView, params);
            }
        } else {
            rootView.addView(errorView, layoutParams);
        }
    }

    protected void setupErrorView(BaseErrorView.ErrorType type) {
        errorType = type;
        // The view is made visible first and then given the type, so calling this overload also
        // re-shows a view hidden by hideErrorView.
        errorView.setVisibility(View.VISIBLE);
        errorView.setErrorType(errorType);
    }

    protected void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statistical.onResume(this);
        MyLogger.d("Activity", "onResume ................");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statistical.onPause(this);
        // Hides the soft keyboard whenever the activity leaves the foreground.
        hideMethodPanel();
        MyLogger.d("Activity", "onPause ................");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLogger.d("Activity", "onStop ................");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogger.d("Activity", "onDestroy ................");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void hideMethodPanel() {
        // peekDecorView returns null if the window's decor has not been created yet; in that case
        // there is no window token and nothing to hide.
        final View view = this.getWindow().peekDecorView();
        if (view != null) {
            final InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}

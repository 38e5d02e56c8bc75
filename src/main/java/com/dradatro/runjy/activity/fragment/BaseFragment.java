/*
 * Base Android support fragment that keeps the hosting Activity from onAttach until onDetach and
 * gives subclasses toast helpers, one replaceable error view with retry handling, a back-key hook
 * and keyboard hiding. The error view is used in two steps: a setupErrorView overload taking a
 * ViewGroup builds a DefaultErrorView and adds it to that container, then the overloads taking an
 * ErrorType show it in a given state. The state overloads, hideErrorView and setEmptyErrorView do
 * nothing before that first step. A tap on the error view, when clicks are enabled, switches it to
 * Loading and calls onRefreshData, which subclasses override to reload.
 */
package com.dradatro.runjy.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.network.NetworkConnectionChangeReceiver;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.dradatro.runjy.view.shared.error.DefaultErrorView;

public class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached; the
     * toast helpers check for that through getActivityContext.
     */
    protected Activity activity;

    /**
     * The one error view currently placed; each container-taking setupErrorView removes the
     * previous one from its parent before creating a new one.
     */
    protected BaseErrorView errorView;

    /**
     * Last state given to an ErrorType overload of setupErrorView; it is only updated while
     * errorView exists.
     */
    protected BaseErrorView.ErrorType errorType;

    private NetworkConnectionChangeReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Registers a NetworkConnectionChangeReceiver on the Activity for connectivity-change
     * broadcasts; it dereferences activity, so it can only run between onAttach and onDetach.
     */
    private void regReceiver() {
        // 注册网络变化的广播接收器
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkConnectionChangeReceiver();
        activity.registerReceiver(receiver, filter);// 注册

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each toast helper does nothing when the fragment is detached, because getActivityContext
     * then returns null.
     */
    public void showToast(String content) {
        if (getActivityContext() != null) {
            ToastManager.getInstance().showToast(getActivityContext(), content);
        }
    }

    public void showToast(int contentResId) {
        if (getActivityContext() != null) {
            ToastManager.getInstance().showToast(getActivityContext(), contentResId);
        }
    }

    /**
     * Same null check as showToast, but uses ToastManager's centred variant.
     */
    public void showToastCenter(String content) {
        if (getActivityContext() != null) {
            ToastManager.getInstance().showToastCenter(getActivityContext(), content);
        }
    }

    public void showToastCenter(int contentResId) {
        if (getActivityContext() != null) {
            ToastManager.getInstance().showToastCenter(getActivityContext(), contentResId);
        }
    }


    /**
     * get Activity显示,可能返回为null,如Fragment没有显示在Activity上的时候
     *
     * @return
     */
    protected Activity getActivityContext() {
        return activity;
    }

    /**
     * Hook called after a retry tap on the error view has switched it to Loading; it is empty
     * here, so subclasses override it to reload their data.
     */
    protected void onRefreshData() {

    }

    /**
     * Shortcut for a clickable error view whose layout params are chosen from the container type.
     */
    public void setupErrorView(ViewGroup viewGroup) {
        setupErrorView(viewGroup, (ViewGroup.LayoutParams) null);
    }

    /**
     * lp为null时按viewGroup的类型(LinearLayout/RelativeLayout/FrameLayout)创建布局参数
     *
     * @param viewGroup
     * @param lp        可能为null,则只会添加在LinearLayout、RelativeLayout或者FrameLayout上,尽量传入
     */
    protected void setupErrorView(ViewGroup viewGroup, @Nullable ViewGroup.LayoutParams lp) {
        setupErrorView(viewGroup, lp, true);
    }

    /**
     * 创建ErrorView并将其添加到viewGroup里 传入Null则尝试默认按LinearLayout、RelativeLayout或者FrameLayout来规划布局
     *
     * @param viewGroup
     * @param lp
     * @param isClick   是否能点击
     */
    protected void setupErrorView(ViewGroup viewGroup, @Nullable ViewGroup.LayoutParams lp, final boolean isClick) {
        // Only one error view is tracked per fragment: the old one leaves its container. After this
        // block, errorView refers to the newly created one.
        if (errorView != null) {
            errorView.removeAllViews();
            if (errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
            errorView = null;
        }

        errorView = new DefaultErrorView(viewGroup.getContext());
        // The listener captures isClick: with false a retry tap is ignored; with true it first
        // shows Loading through the ErrorType overload and then calls onRefreshData, so the
        // loading state is set before the reload starts.
        errorView.setErrorListener(new BaseErrorView.ErrorListener() {
            @Override
            public void OnErrorRefresh() {
                if (isClick) {
                    setupErrorView(BaseErrorView.ErrorType.Loading);
                    onRefreshData();
                }
            }
        });

        // With no lp, params are built for the three known container types, each filling the
        // parent with a top margin of the px88 dimension; for any other ViewGroup type the view is
        // not added anywhere, though errorView is still set.
        if (lp == null) {
            if (viewGroup instanceof LinearLayout) {
                LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                linearlp.gravity = Gravity.CENTER;
                linearlp.topMargin = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                // In a LinearLayout the view is inserted at child index 1 and centred, so the
                // container must already have at least one child or addView throws
                // IndexOutOfBoundsException.
                viewGroup.addView(errorView, 1, linearlp);
            } else if (viewGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLp.topMargin = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                viewGroup.addView(errorView, relativeLp);
            } else if (viewGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                frameLp.topMargin = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                viewGroup.addView(errorView, frameLp);
            }
        } else {
            // Caller-supplied params are used as given, and the view is appended as the last child
            // whatever the container type.
            viewGroup.addView(errorView, lp);
        }
    }


    /**
     * Same steps as the three-argument version except that index sets the child position; index is
     * applied only in the LinearLayout branch, while the RelativeLayout, FrameLayout and caller-lp
     * branches append at the end. As with addView, index must not exceed the child count.
     */
    protected void setupErrorView(ViewGroup viewGroup, @Nullable ViewGroup.LayoutParams lp, final boolean isClick, int index) {
        if (errorView != null) {
            errorView.removeAllViews();
            if (errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
            errorView = null;
        }

        errorView = new DefaultErrorView(viewGroup.getContext());
        errorView.setErrorListener(new BaseErrorView.ErrorListener() {
            @Override
            public void OnErrorRefresh() {
                if (isClick) {
                    setupErrorView(BaseErrorView.ErrorType.Loading);
                    onRefreshData();
                }
            }
        });

        if (lp == null) {
            if (viewGroup instanceof LinearLayout) {
                LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                linearlp.gravity = Gravity.CENTER;
                linearlp.topMargin = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                viewGroup.addView(errorView, index, linearlp);
            } else if (viewGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLp.topMargin = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                viewGroup.addView(errorView, relativeLp);
            } else if (viewGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                frameLp.topMargin = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.px88);
                viewGroup.addView(errorView, frameLp);
            }
        } else {
            viewGroup.addView(errorView, lp);
        }
    }


    /**
     * 设置ErrorView类型
     *
     * @param errorType
     */
    public void setupErrorView(BaseErrorView.ErrorType errorType) {
        // Does nothing until a container overload has created errorView; otherwise it records the
        // type, makes the view visible again after hideErrorView, and passes the type on.
        if (errorView != null) {
            this.errorType = errorType;
            errorView.setVisibility(View.VISIBLE);
            errorView.setErrorType(this.errorType);
        }
    }


    /**
     * 设置ErrorView类型
     *
     * @param errorType
     */
    public void setupErrorView(BaseErrorView.ErrorType errorType,boolean isFromOrder) {
        // Like the single-argument version, but forwards isFromOrder to the error view's
        // two-argument setErrorType.
        if (errorView != null) {
            this.errorType = errorType;
            errorView.setVisibility(View.VISIBLE);
            errorView.setErrorType(this.errorType,isFromOrder);
        }
    }

    /**
     * 设置ErrorView类型,并按lp参数设置布局参数
     *
     * @param errorType
     * @param lp
     */
    public void setupErrorView(BaseErrorView.ErrorType errorType, ViewGroup.LayoutParams lp) {
        // The given lp replaces the params chosen when the view was placed, before the view is
        // shown.
        if (errorView != null) {
            this.errorType = errorType;
            errorView.setLayoutParams(lp);
            errorView.setVisibility(View.VISIBLE);
            errorView.setErrorType(this.errorType);
        }
    }

    /**
     * 设置ErrorView类型,listener不为null时替换重试监听
     *
     * @param errorType
     * @param listener
     */
    public void setupErrorView(BaseErrorView.ErrorType errorType, BaseErrorView.ErrorListener listener) {
        // The listener swap is checked separately: a null listener keeps the current one, which
        // may be the isClick listener set when the view was created.
        if (errorView != null) {
            this.errorType = errorType;
            errorView.setVisibility(View.VISIBLE);
            errorView.setErrorType(this.errorType);
        }
        if (listener != null && errorView != null) {
            errorView.setErrorListener(listener);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the view takes no space; any ErrorType overload makes it
     * visible again.
     */
    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置无数据图
     */
    protected void setEmptyErrorView(int emptyImageResId, int emptyDataResId) {
        // Only sets the no-data image and text on the existing view; it neither shows the view nor
        // changes errorType.
        if (errorView != null) {
            errorView.setEmptyDataImageResId(emptyImageResId);
            errorView.setEmptyDataResId(emptyDataResId);
        }
    }

    /**
     * 当按下back键时
     *
     * @return true表示自己处理,false表示jump out自身过程;
     */
    public boolean onKeyBack() {
        // The default lets the host handle the back key.
        return false;
    }


    /**
     * 隐藏键盘或者键盘的面板
     */
    protected void hideMethodPanel() {
        // peekDecorView returns null when the window has no decor view yet, and then nothing is
        // hidden; getActivityContext is dereferenced here, so call this only while attached.
        View view = getActivityContext().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * A ListView with an optional pull-to-refresh header and an optional load-more footer, both chosen
 * through XML attributes in init. The header is measured up front and hidden by a negative top
 * padding equal to its height. onTouchEvent tracks the vertical drag from startY, divides it by
 * RATIO, and moves state between DONE, PULL_To_REFRESH and RELEASE_To_REFRESH. Releasing past the
 * threshold enters REFRESHING and calls OnRefreshListener. changeHeaderViewByState turns each
 * state into header padding, tip text and clock animation, and the caller ends a refresh with
 * onRefreshComplete or setCanRefreshMore. The list listens to its own scrolling: at idle with the
 * last item showing it asks LoadData for more, it pauses the ImageLoader while moving, and it
 * forwards every event to the delegate listener.
 */
package com.dradatro.runjy.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;

import org.apache.http.util.TextUtils;

/**
 * 自定义的ListView,支持下拉刷新和加载更多
 * 
 */
public class CustomListView extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	/**
	 * TAG
	 */
	private static final String TAG = "CustomListView";

	/**
	 * Pull gestures are processed only while this is true; init clears it, setOnRefreshListener
	 * sets it, and setCanRefreshMore sets it either way.
	 */
	protected boolean isRefreshable;
	/**
	 * Set on every touch event and cleared at the end of every changeHeaderViewByState, so
	 * showFooter and footerIsLoading only act between a touch and the next header state change.
	 */
	protected boolean isRefreshableShow;

	/**
	 * 释放刷新
	 */
	protected final static int RELEASE_To_REFRESH = 0;
	/**
	 * 下拉刷新
	 */
	protected final static int PULL_To_REFRESH = 1;
	/**
	 * 正在刷新中
	 */
	protected final static int REFRESHING = 2;
	/**
	 * 完成刷新
	 */
	protected final static int DONE = 3;
	/**
	 * 加载中...
	 */
	protected final static int LOADING = 4;
	/**
	 * 完成刷新无内容
	 */
	protected final static int DONE_TO_NULL = 5;
	/**
	 * 下拉距离与头部偏移的比例
	 */
	protected final static int RATIO = 3;

	protected LayoutInflater inflater;

	protected LinearLayout headView;

	protected TextView tipsTextview;
	protected View head_bg_progress;

	protected View footer;

	protected ProgressBar progressBar;

	protected ProgressBar mProgress;

	protected RelativeLayout mMoreBg;

	protected TextView mMore;

	/**
	 * 头部高度
	 */
	protected int headContentHeight;

	/**
	 * 头部宽度
	 */
	protected int headContentWidth;

	/**
	 * Y position, in this view's coordinates, where tracking of the current pull began; every drag
	 * distance is measured from it.
	 */
	protected int startY;

	protected OnRefreshListener refreshListener;

	/**
	 * True once the current gesture has recorded startY while the first position was visible; it
	 * is reset on ACTION_UP or ACTION_CANCEL.
	 */
	protected boolean isRecored;

	/**
	 * 当前状态
	 */
	protected int state;

	protected boolean isBack;

	protected ImageLoader imageLoader;

	/**
	 * 监听器
	 */
	private OnScrollListener delegateOnScrollListener;
	/**
	 * 加载更多时监听器接口
	 */
	protected LoadData loadData;

	/**
	 * 是否需要显示header
	 */
	private boolean isNeedHeader = true;

	/**
	 * header是否显示顶部提示文字
	 */
	private boolean isShowLoadingTip = true;
	/**
	 * 是否需要加入footer
	 */
	private boolean isNeedFooter = false;

	/**
	 * 下拉时显示文字
	 */
	private String pullTipLabel;

	/**
	 * 正在刷新时显示文字
	 */
	private String refreshTipLabel;

	/**
	 * 全部加载完毕显示文字
	 */
	private String noMoreTip;

	/**
	 * Found inside the header layout, so it exists only when the header is enabled.
	 */
	private ClockAnimView clockView;

	/**
	 * 点击TextView重新加载
	 */
	private boolean isClickFooterTextView;

	public interface LoadData {
		/**
		 * 是否需要加载数据
		 * 
		 * @return 是否需要加载数
		 */
		public boolean isHasMore();

		/**
		 * 自动加载数据
		 */
		public void automLoadData();
	}

	/**
	 * 刷新监听
	 * 
	 */
	public interface OnRefreshListener {
		/**
		 * Called once per release past the threshold, with this list, from onRefresh.
		 */
		void onRefresh(CustomListView listView);
	}

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public boolean isClickFootTextView() {
		return isClickFooterTextView;
	}

	public void setClickFootTextView(boolean footTextView) {
		isClickFooterTextView = footTextView;
	}

	public void setTipLabels(String pullTipLabel, String refreshTipLabel) {
		this.pullTipLabel = pullTipLabel;
		this.refreshTipLabel = refreshTipLabel;
	}

	public void setShowLoadingTip(boolean isShowLoadingTip) {
		this.isShowLoadingTip = isShowLoadingTip;
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 测量view
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	protected void init(Context context) {
		// Passing null skips the typed-array block entirely, so the field initialisers decide
		// which parts are built.
		init(context, null);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	protected void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.CustomListView);
			// The header flag defaults to true, the footer flag to false, and the end text is null
			// when not set.
			isNeedHeader = typedArray.getBoolean(R.styleable.CustomListView_isNeedHeader, true);
			isNeedFooter = typedArray.getBoolean(R.styleable.CustomListView_isNeedFooter, false);
			noMoreTip = typedArray.getString(R.styleable.CustomListView_noMoreText);
			typedArray.recycle();
		}
		inflater = LayoutInflater.from(context);
		if (isNeedHeader) {
			initHeaderView(inflater);

			// The header is measured by hand because no layout pass has happened yet. Its height
			// then sets the hiding padding; a 120px header gets a top padding of -120, which
			// pushes all of it above the list.
			measureView(headView);
			headContentHeight = headView.getMeasuredHeight();
			headContentWidth = headView.getMeasuredWidth();

			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headView.invalidate();

			// Passing false makes the header unselectable, so taps on it are not treated as item
			// clicks.
			addHeaderView(headView, null, false);
		}
		if (isNeedFooter) {
			footer = LayoutInflater.from(context).inflate(
					R.layout.pull_footer, null);
			mMore = (TextView) footer.findViewById(R.id.footer_more);
			mMore.setText(noMoreTip);
			mMoreBg = (RelativeLayout) footer.findViewById(R.id.relativeLayout1);
			mProgress = (ProgressBar) footer.findViewById(R.id.footer_progress);
			addFooterView(footer);
		}
		// The list is its own scroll listener. Outside code must use setDelegateOnScrollListener,
		// because setOnScrollListener keeps only one listener and would replace the load-more
		// logic.
		if (isNeedHeader || isNeedFooter) {
			setOnScrollListener(this);
		}
		state = DONE;
		isRefreshable = false;
	}

	/**
	 * 初始化头视图
	 * 
	 * @param layoutInflater
	 */
	protected void initHeaderView(LayoutInflater layoutInflater) {
		headView = (LinearLayout) layoutInflater.inflate(
				R.layout.pull_head_listview, null);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		head_bg_progress = headView.findViewById(R.id.head_bg_progress);
		clockView = (ClockAnimView) headView.findViewById(R.id.head_clock);
	}

	/**
	 * touch事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is set even when the header is disabled, so footer visibility calls still work on
		// lists without pull-to-refresh.
		isRefreshableShow = true;
		if (!isNeedHeader) { // 不需要下拉刷新
			return super.onTouchEvent(event);
		}
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when position 0, the header, is visible, so a drag in the
				// middle of the list just scrolls.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();// 手指按下时的按下的点的高度
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();// 手指当前位置的高度
				// A move can also start tracking, for a gesture that began further down and
				// scrolled up to the top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}

				// While refreshing or loading, moves are ignored and the header keeps its fixed
				// refreshing padding.
				if (state != REFRESHING && isRecored && state != LOADING) {

					// The state checks below run one after another on the same move, so one event
					// can pass through several states; a move from DONE becomes PULL_To_REFRESH
					// and has its padding set in that same call.
					if (state == RELEASE_To_REFRESH) {
						// Pins the list to the top while the header grows, so the drag moves the
						// header instead of scrolling the rows.
						setSelection(0);

						// Example with a 120px header and RATIO 3: a 300px drag gives 100, below
						// the threshold, so the state is PULL_To_REFRESH; a 360px drag gives 120
						// and switches to RELEASE_To_REFRESH.
						if (((tempY - startY) / RATIO < headContentHeight)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if (state == PULL_To_REFRESH) {
						setSelection(0);

						if ((tempY - startY) / RATIO >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						// The header follows the finger at one third of the drag: 300px gives top
						// -20 with a 120px header, so most of it is still hidden, and 360px gives
						// 0, fully shown.
						int top = (tempY - startY) / RATIO - headContentHeight;
						headView.setPadding(0, top, 0, 10);
						// The offset is negative until the threshold is reached, so the hands turn
						// along with the drag. For example, top -20 and a measured height of 120
						// give about -0.17, turning the minute hand -60 degrees.
						float offset = (float) top / headView.getMeasuredHeight();
						clockView.updateNeedlePosition(offset);
					}
					// Past the threshold the header keeps following the finger, but the clock
					// hands are no longer updated.
					if (state == RELEASE_To_REFRESH) {
						int top = (tempY - startY) / RATIO - headContentHeight;
						headView.setPadding(0, top, 0, 10);
					}
				}
				break;
			// On release, or when a parent takes the gesture away, a pull below the threshold
			// collapses the header. A pull past it enters REFRESHING and calls the listener once.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				// Tracking is reset on every release whatever the state, so the next gesture
				// records a fresh startY.
				isRecored = false;
				isBack = false;
				break;
			}
		}

		// The event always reaches ListView afterwards, so normal scrolling and item clicks still
		// work during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * header view变化
	 */
	protected void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			// The pull, release and refreshing states all show pullTipLabel, or the built-in
			// default text when the label is null or empty.
			updateLoadingTip(TextUtils.isEmpty(pullTipLabel) ? "找找新的数据哈~"
					: pullTipLabel);
			break;
		case PULL_To_REFRESH:
			updateLoadingTip(TextUtils.isEmpty(pullTipLabel) ? "找找新的数据哈~"
					: pullTipLabel);
			break;
		case REFRESHING:
			// A fixed padding of 15 at top and bottom keeps the header open at a steady size while
			// the clock spins.
			headView.setPadding(0, 15, 0, 15);
			clockView.startAnim();
			updateLoadingTip(TextUtils.isEmpty(pullTipLabel) ? "找找新的数据哈~"
					: pullTipLabel);
			break;
		case DONE:
			if (headView != null) {
				// The collapse and the clock stop are posted with zero delay, so they run on a
				// later pass of the handler's loop after the current touch or call returns.
				// Without a header, DONE changes nothing.
				RunJYApplication.getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						headView.setPadding(0, -1 * headContentHeight, 0, 0);
						clockView.stopAnim();
					}
				}, 0);
			}
			break;
		case DONE_TO_NULL:
			// Keeps the header open showing the current pullTipLabel without starting the clock;
			// setCanRefreshMore puts the no-more text into that label first.
			headView.setPadding(0, 15, 0, 15);
			updateLoadingTip(TextUtils.isEmpty(pullTipLabel) ? "找找新的数据哈~"
					: pullTipLabel);
			break;
		default:
			break;
		}
		// Each state change closes the window in which footer show and loading calls are honoured.
		isRefreshableShow = false;
	}

	/**
	 * 设置刷新
	 * 
	 * @param run
	 */
	public void setRefresh(int run) {
		// A run value of 0 shows the header in its refreshing look without changing state or
		// calling the listener; any other value shows the footer progress bar. The
		// stack-from-bottom flag ends up false on both paths through the if.
		if (run == 0) {
			if (isNeedHeader) {
				if (!isStackFromBottom()) { // 设置列表栈
					setStackFromBottom(true);
				}
				setStackFromBottom(false);
				headView.setPadding(0, 15, 0, 15);
				updateLoadingTip(TextUtils.isEmpty(refreshTipLabel) ? "正在刷新..."
						: refreshTipLabel);
			}
		} else {
			if (isNeedFooter) {
				mProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 如果是Header显示且已设置显示文字，则显示出来
	 * 
	 * @param loadTips
	 */
	private void updateLoadingTip(String loadTips) {
		if (isShowLoadingTip) {
			tipsTextview.setText(loadTips);
			tipsTextview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 改变footer值
	 * 
	 * @param run
	 */
	public void setHas(int run) {
		// A run value of 0 shows the end text and hides the progress bar; any other value shows
		// the load-more text. Lists without a footer ignore the call.
		if (!isNeedFooter || mMore == null) {
			return;
		}
		switch (run) {
		case 0:
			mMore.setText(noMoreTip);
			mProgress.setVisibility(View.GONE);
			break;
		default:
			mMore.setText(R.string.pull_to_refresh_more);
			mMore.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置是否支持下拉刷新
	 * 
	 * @param b
	 */
	public void setCanRefreshMore(boolean b) {
		isRefreshable = b;
	}

	/**
	 * The clock is hidden on both branches. When refreshable, the header collapses through
	 * onRefreshComplete; otherwise it stays open in DONE_TO_NULL, showing noMoreTips as its text.
	 */
	public void setCanRefreshMore(boolean b, String pullTipLabel,
			String noMoreTips) {
		isRefreshable = b;
		if (isNeedHeader) {
			clockView.setVisibility(View.GONE);
			if (isRefreshable) {
				this.pullTipLabel = pullTipLabel;
				progressBar.setVisibility(View.VISIBLE);
				onRefreshComplete();
			} else {
				this.pullTipLabel = noMoreTips;
				progressBar.setVisibility(View.GONE);
				state = DONE_TO_NULL;
				// Hook for subclasses; it is empty here.
				updateRefreshTime();
				changeHeaderViewByState();
			}
		}
	}

	/**
	 * 获取footer控件显示状态，如 加载完成、下拉加载等
	 * 
	 * @return footer文字控件
	 */
	public TextView getFooterView() {
		return mMore;
	}

	/**
	 * 获取footer中文字的背景
	 * 
	 * @return foot的背景View
	 */
	public View getFooterBgView() {
		return mMoreBg;
	}

	/**
	 * 获取sdk版本
	 * 
	 * @return
	 */
	private int getSdkInt() {
		// Falls back to 4 if reading SDK_INT throws.
		int num = 4;
		try {
			num = Build.VERSION.SDK_INT;
		} catch (Exception localException) {
		}
		return num;
	}

	/**
	 * 获取Footerview布局
	 * 
	 * @return
	 */
	public View getFooterLayoutView() {
		return footer;
	}

	/**
	 * 去掉footer文字的背景
	 */
	@SuppressLint("NewApi")
	public void setBackgroundNull() {
		// Uses the deprecated setter below API 16 and setBackground from then on; if either
		// throws, it clears the background by setting resource 0.
		if (mMoreBg != null) {
			try {
				if (getSdkInt() < Build.VERSION_CODES.JELLY_BEAN) {
					mMoreBg.setBackgroundDrawable(null);
				} else {
					mMoreBg.setBackground(null);
				}
			} catch (Exception e) {
				mMoreBg.setBackgroundResource(0);
			}
		}
	}

	/**
	 * 刷新监听
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Registering a listener also turns pull handling on.
		isRefreshable = true;
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		// The onRefreshComplete overloads all reset through refreshComplete and differ only in the
		// footer text: the default load-more string, a resource id, or a string.
		refreshComplete();
		if (mMore != null) {
			mMore.setText(R.string.pull_to_refresh_more);
		}
	}

	protected void refreshComplete() {
		// DONE collapses the header and stops the clock through the posted runnable; the footer
		// progress bar is hidden as well.
		state = DONE;
		updateRefreshTime();
		changeHeaderViewByState();
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @param message
	 */
	public void onRefreshComplete(int message) {
		refreshComplete();
		if (mMore != null) {
			mMore.setText(message);
		}
	}

	/**
	 * 
	 * @param message
	 */
	public void onRefreshComplete(String message) {
		refreshComplete();
		if (mMore != null) {
			mMore.setText(message);
		}
	}

	protected void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * 
	 * @param child
	 */
	@SuppressWarnings("deprecation")
	protected void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Parent spec 0 means unspecified with no size, so width is measured unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; wrap or match height is measured
		// unspecified, giving the header its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * adapter设置
	 */
	public void setAdapter(BaseAdapter adapter) {
		// This overloads setAdapter instead of overriding it, so only calls whose argument has the
		// static type BaseAdapter run the refresh-time hook first.
		updateRefreshTime();
		super.setAdapter(adapter);
	}

	/**
	 * 更新刷新时间，默认为空实现
	 */
	protected void updateRefreshTime() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll positions are only forwarded; all loading decisions happen on state changes.
		if (delegateOnScrollListener != null) {
			delegateOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// The image loader is resumed at idle and paused during touch scroll and fling.
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (imageLoader != null) {
				imageLoader.resume();
			}
			// Once LoadData reports nothing more, each idle switches the footer to the end text.
			if (loadData != null && !loadData.isHasMore()) {
				setHas(0);
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (imageLoader != null) {
				imageLoader.pause();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (imageLoader != null) {
				imageLoader.pause();
			}
		}
		// The load-more check is skipped during a pull. getCount includes the header and footer
		// rows, so the condition holds when the last row, the footer if present, is on screen at
		// idle. Then the list requests more data and shows the loading text, or shows the
		// click-to-load text if that mode is on.
		if (state != PULL_To_REFRESH) {
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (loadData != null && loadData.isHasMore()) {
					loadData.automLoadData();
					footerIsLoading();
				} else if (isClickFooterTextView) {
					footerIsEnd();
				}
			}

		}

		// The delegate receives the state after the internal handling has run.
		if (delegateOnScrollListener != null) {
			delegateOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setImageLoadder(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Despite the name, this only stores the LoadData callback used by onScrollStateChanged.
	 */
	public void getMore(LoadData loadData) {
		this.loadData = loadData;
	}

	/**
	 * 是否显示footer
	 * 
	 * @param b
	 *            true show false hide
	 */
	public void showFooter(boolean b) {
		// Acts only between a touch and the next header state change; showFooter2 below has no
		// such condition.
		if (footer != null && isRefreshableShow) {
			if (b) {
				footer.setVisibility(View.VISIBLE);
			} else {
				footer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 是否显示footer
	 * 
	 * @param b
	 *            true show false hide
	 */
	public void showFooter2(boolean b) {
		if (footer != null) {
			if (b) {
				footer.setVisibility(View.VISIBLE);
			} else {
				footer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载中...
	 */
	public void footerIsLoading() {
		// Like showFooter, this only acts while isRefreshableShow is set; the text turns to the
		// loading string in the error-view colour.
		if (footer != null && isRefreshableShow) {
			footer.setVisibility(View.VISIBLE);
			mMore.setText(R.string.loading);
			mMore.setTextColor(getResources().getColor(
					R.color.errorview_text_color));
		}
	}

	/**
	 * 结束
	 */
	public void footerIsEnd() {
		// Relies on mMore, which exists only when the footer was built in init.
		mMore.setText("点击加载更多");
		mMore.setTextColor(getResources().getColor(R.color.app_color));
	}

	@Override
	public void addHeaderView(View v) {
		// Exceptions from the superclass are caught and printed instead of thrown; init uses the
		// three-argument overload, which does not come through here.
		try {
			super.addHeaderView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener gets every scroll callback after this list's own handling.
	 */
	public void setDelegateOnScrollListener(OnScrollListener listener) {
		this.delegateOnScrollListener = listener;
	}
}

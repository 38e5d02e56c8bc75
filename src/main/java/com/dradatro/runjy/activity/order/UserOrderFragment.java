/*
 * Shows one tab of a user's order list, where the tab index given to newInstance picks the order
 * type, and adds an edit mode for deleting orders. The index travels in the fragment arguments and
 * onCreateDataView copies it into orderType. The model, the adapter and the event key are all
 * built from orderType, so each tab's fragment reacts only to events posted under its own key. A
 * finished refresh fills the adapter and sets hasDateList, and lazySetActivityListener then sets
 * up the host activity's top-right edit/cancel button. A delete shows a loading dialog until a
 * DeleteOrdersEvent either triggers a refresh or shows a failure toast.
 */
package com.dradatro.runjy.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.fragment.shared.LazyRefreshLoadMoreListFragment;
import com.dradatro.runjy.adapter.coupon.UserOrderListAdapter;
import com.dradatro.runjy.bean.DeleteOrdersEvent;
import com.dradatro.runjy.model.UserOrderModel;
import com.dradatro.runjy.model.base.LoadDataCompletedEvent;
import com.dradatro.runjy.model.base.ModelBase;
import com.dradatro.runjy.model.contact.UserOrderData;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import de.greenrobot.event.EventBus;

public class UserOrderFragment extends LazyRefreshLoadMoreListFragment<UserOrderData> {
	/**
	 * Tab indexes, used as orderType and as positions in TITLE.
	 */
	public static final int first_FRAGMENT = 0;
	public static final int second_FRAGMENT = 1;
	public static final int third_FRAGMENT = 2;
	public static final int four_FRAGMENT = 3;
	public static final int five_FRAGMENT = 4;
	/**
	 * Tab titles by index; onStart reads TITLE[orderType].
	 */
	private static final String[] TITLE = new String[] { "全部", "未付款",
		"未消费", "待评价", "退款单" };
	private static final String FRAGMENT_INDEX = "fragment_index";
	private UserOrderModel userOrderModel;
	private UserOrderListAdapter adapter;
	private UserOrderActivity activity;
	private Dialog deleteLoadingDialog;
	/**
	 * True while edit mode shows the delete checkboxes; the top-right click listener toggles it,
	 * and a refresh or view destruction resets it.
	 */
	public boolean isDeleteShow;
	/**
	 * Decides whether deleteBtnControlCenter shows the edit button; only a Refresh result sets it
	 * to true.
	 */
	public boolean hasDateList;
	private Button btnDelete;
	private View deleteLayout;

	/**
	 * Stays -1 until onCreateDataView reads the arguments, so initModel, initAdapter and the event
	 * key give the tab's type only after that.
	 */
	int orderType = -1;

	public UserOrderFragment() {
		// Required empty public constructor
	}

	/**
	 * The activity kept here is replaced in onAttach, so it is set on either construction path.
	 */
	public UserOrderFragment(UserOrderActivity activity){
		this.activity = activity;
	}

	/**
	 * A fragment the system recreates through the empty constructor gets its screen here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (UserOrderActivity) activity;
	}
	
	/**
	 * The index goes into the arguments rather than a field, so it is still present when the
	 * system recreates the fragment.
	 */
	public static UserOrderFragment newInstance(int index,
			UserOrderActivity activity) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_INDEX, index);
		UserOrderFragment fragment = new UserOrderFragment(activity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected ViewGroup.LayoutParams getErrorViewLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup onCreateDataView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_user_order, null);
		btnDelete = (Button) rootView.findViewById(R.id.btn_delete);
		deleteLayout = rootView.findViewById(R.id.rl_delete_container);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without the index
			// behaves as tab 0.
			orderType = bundle.getInt(FRAGMENT_INDEX);
		}
		return rootView;
	}

	@Override
	protected int getRefreshLoadMoreViewId() {
		return R.id.userOrder_listview;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initAdapter() {
		// The adapter is created once and kept across view rebuilds, while the list view is given
		// the adapter again on every call.
		if (this.adapter == null) {
			adapter = new UserOrderListAdapter(getActivityContext(), orderType);
			// The adapter gets the same key as the model, which is the key
			// onEvent(DeleteOrdersEvent) filters on.
			adapter.setEventBus(EventBus.getDefault(),
					getLoadDataCompletedEventKey());
		}

		this.listView.setTipLabels(
				getActivityContext()
						.getString(R.string.pull_init_teacher_label),
				getActivityContext().getString(
						R.string.pull_refresh_teacher_label));
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onEvent(LoadDataCompletedEvent event) {
		if (event == null
				|| !getLoadDataCompletedEventKey().equals(event.getEventKey())) {
			return;
		}
		// Set before super so that onRefreshData and onDestroyView call hideDeleteCheckBox only
		// once a load has completed.
		mHasLoadedOnce = true;
		super.onEvent(event);
		switch (event.getType()) {
		case Refresh:
			// A null result, null recdata or an empty list all lead to the NoData view and hide
			// the edit button.
			if (getModel().getResult() == null
					|| getModel().getResult().getRecdata() == null
					|| getModel().getResult().getRecdata()
					.size() <= 0) {
				BaseErrorView.ErrorListener errorListener = new BaseErrorView.ErrorListener() {
					@Override
					public void OnErrorRefresh() {
						setupErrorView(BaseErrorView.ErrorType.Loading);
						onRefreshData();
					}
				};
				setupErrorView(BaseErrorView.ErrorType.NoData, true);
				hasDateList = false;
			} else {
				adapter.setListData(getModel().getResult()
						.getRecdata());
				// Tabs 2 and 3 never get the edit button even with rows: orderType 2 with five
				// orders still leaves hasDateList false.
				if (orderType != third_FRAGMENT && orderType != four_FRAGMENT) {
					hasDateList = true;
				} else {
					hasDateList = false;
				}
			}
			break;
		default:
			break;
		}
		// Runs for every event type that carries this key, not only Refresh, so the top bar
		// follows the latest flags.
		lazySetActivityListener();
	}

	public void onEvent(DeleteOrdersEvent event) {
		if (event == null
				|| !getLoadDataCompletedEventKey().equals(event.getEventKey())) {
			return;
		}
		deleteLoadingDialog.dismiss();
		if (event.isDelete()) {
			onRefreshData();
		} else {
			showToast("删除失败");
		}

	}

	@Override
	protected ModelBase<UserOrderData> getModel() {
		return userOrderModel;
	}

	@Override
	protected void initModel() {
		if (userOrderModel == null) {
			userOrderModel = new UserOrderModel();
		}
		userOrderModel.setEventKey(getLoadDataCompletedEventKey());
		userOrderModel.setOrderType(orderType, activity.getUserID());
	}

	@Override
	protected boolean isNeedLoadDataFromCache() {
		return false;
	}

	@Override
	protected String getLoadDataCompletedEventKey() {
		// For example, orderType 1 gives the key "UserOrderFragment1".
		return UserOrderFragment.class.getSimpleName() + orderType;
	}

	@Override
	public void onRefreshData() {
		// The flags are cleared before the base refresh, so the edit button stays hidden until the
		// next Refresh event calls deleteBtnControlCenter.
		if (mHasLoadedOnce) {
			adapter.hideDeleteCheckBox();
		}
		this.isPrepared = false;
		this.hasDateList = false;
		this.isDeleteShow = false;
		this.mHasLoadedOnce = false;
		super.onRefreshData();
	}

	@Override
	protected void onLoadMoreData() {
		super.onLoadMoreData();
	}

	public void deleteBtnControlCenter() {
		if (hasDateList) {
			// The top-right button belongs to the host activity, so each call binds it again to
			// this fragment's listener.
			activity.mBaseTopBar.getTopRight().setVisibility(View.VISIBLE);
			if (isDeleteShow) {
				activity.mBaseTopBar.getTopRight().setText("取消");
			} else {
				activity.mBaseTopBar.getTopRight().setText("编辑");
				deleteLayout.setVisibility(View.GONE);
			}
			activity.mBaseTopBar.getTopRight().setOnClickListener(
					onClickListener);
		} else {
			// INVISIBLE keeps the button's space in the bar, while GONE hides the delete bar.
			activity.mBaseTopBar.getTopRight().setVisibility(View.INVISIBLE);
			deleteLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void lazySetActivityListener() {
		deleteBtnControlCenter();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap flips between edit mode and normal mode.
			isDeleteShow = !isDeleteShow;
			if (isDeleteShow) {
				adapter.showDeleteCheckBox();
				activity.mBaseTopBar.getTopRight().setText("取消");
				deleteLayout.setVisibility(View.VISIBLE);
				// The delete button is bound only while in edit mode and is unbound again when
				// edit mode is left.
				btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With nothing selected, only a toast is shown and no dialog is created.
						if (adapter.getDeleteList().size() != 0) {
							deleteLoadingDialog = DialogUtils.createLoadingDialog(
									activity, "正在删除中，请稍等片刻");
							deleteLoadingDialog.show();
							adapter.deleteOrder();
						} else {
							showToast("请选择要删除的订单");
						}
					}
				});
			} else {
				adapter.hideDeleteCheckBox();
				activity.mBaseTopBar.getTopRight().setText("编辑");
				btnDelete.setOnClickListener(null);
				deleteLayout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void onStart() {
		// Shows a toast naming the tab when it is both visible and prepared.
		if (isVisible && isPrepared) {
			showToast("我是" + TITLE[orderType] + "页面");
		}
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// Performs the same reset as onRefreshData, so a rebuilt view starts outside edit mode
		// with the edit button hidden.
		if (mHasLoadedOnce) {
			adapter.hideDeleteCheckBox();
		}
		this.isPrepared = false;
		this.hasDateList = false;
		this.isDeleteShow = false;
		this.mHasLoadedOnce = false;
		super.onDestroyView();
	}

}

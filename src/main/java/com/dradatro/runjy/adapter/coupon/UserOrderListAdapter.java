/*
 * Binds a list of user coupon orders into rows and runs a delete-selection mode for them. In
 * setValues each row's tag holds its position, which the shared click listeners use to look up the
 * order in mDatas. In setValues each row gets a status-dependent colour and up to two action
 * buttons taken from butList. showDeleteCheckBox and hideDeleteCheckBox switch delete mode and
 * redraw. In that mode, ticked positions collect in deleteList. deleteOrder() joins those orders'
 * ids and posts them to the server, and the outcome comes back as a DeleteOrdersEvent on the bus
 * given to setEventBus. deleteOrder(List) removes rows locally and is a separate call.
 */
package com.dradatro.runjy.adapter.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.order.drawback.CouponListActivity;
import com.dradatro.runjy.adapter.shared.BaseSimpleAdapter;
import com.dradatro.runjy.bean.DeleteOrdersEvent;
import com.dradatro.runjy.model.contact.BtnList;
import com.dradatro.runjy.model.contact.UserOrder;
import com.dradatro.runjy.model.contact.UserPointsData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.ViewUtility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserOrderListAdapter extends BaseSimpleAdapter<UserOrder> {

	/**
	 * When true, every row shows its checkbox and mask, action buttons are disabled, and row taps
	 * toggle the checkbox instead of navigating.
	 */
	private boolean isDeleteShow = false;
	protected EventBus eventBus;
	protected String eventKey;
	
	/**
	 * Only read in deleteOrder2Service, where 4 sends opobj 2 and any other value sends 1; the
	 * one-argument constructor leaves it at 0.
	 */
	private int orderType;


	public UserOrderListAdapter(Context context, int orderType) {
		super(context);
		this.orderType = orderType;
	}
	
	public UserOrderListAdapter(Context context){
		super(context);
	}

	@Override
	public boolean isEmpty() {

		return super.isEmpty();
	}

	public boolean isDeleteShow() {

		return this.isDeleteShow;
	}

	/**
	 * Must be called before a delete request completes, because both its callbacks post to
	 * eventBus; eventKey goes into every DeleteOrdersEvent.
	 */
	public void setEventBus(EventBus eventBus, String eventKey) {
		this.eventBus = eventBus;
		this.eventKey = eventKey;
	}

	@Override
	public void findViews(Map<String, View> widgets, int position,
			View convertView) {
		widgets.put("orderContent",
				convertView.findViewById(R.id.item_order_content));
		widgets.put("orderPic", convertView.findViewById(R.id.riv_order_pic));// 图片
		widgets.put("orderTitle",
				convertView.findViewById(R.id.tv_item_order_title));// 名称
		widgets.put("orderDesc",
				convertView.findViewById(R.id.tv_item_order_desc));// 描述
		widgets.put("orderDontBack", convertView.findViewById(R.id.iv_is_back));// 是否退订
		widgets.put("orderPriceAndNum",
				convertView.findViewById(R.id.tv_item_order_price_num));// 价格与数量
		widgets.put("orderState",
				convertView.findViewById(R.id.tv_item_order_state));// 状态
		widgets.put("orderRedAction",
				convertView.findViewById(R.id.tv_item_red_btn));// 操作1（红底）
		widgets.put("orderYellowAction",
				convertView.findViewById(R.id.tv_item_yellow_btn));// 操作2（黄底）
		widgets.put("orderDelete",
				convertView.findViewById(R.id.cb_item_order_delete));// 删除操作的选择框
		widgets.put("viewMask", convertView.findViewById(R.id.view_mask));// 蒙板视图控件
	}

	@Override
	public void setValues(View convertView, BaseSimpleAdapter<UserOrder>.ViewHolder holder,
			Map<String, View> widgets, int position) {
		UserOrder userOrder = mDatas.get(position);

		// 订单内容点击事件
		widgets.get("orderContent").setTag(position);
		if (userOrder.orderStatus_key == 1) {
			widgets.get("orderContent").setOnClickListener(go2pay);
		} else {
			widgets.get("orderContent").setOnClickListener(go2OrderDetails);
		}

		// 商品图片
		ImageRender.getInstance().setImage(
				(ImageView) widgets.get("orderPic"),
				userOrder.getCoupon_img(),
				R.drawable.public_list_img_commodity_default,
				R.drawable.public_img_default_load);

		// 商品名称
		((TextView) widgets.get("orderTitle")).setText(userOrder.business_name);
		// 抵用券描述
		((TextView) widgets.get("orderDesc")).setText(userOrder.coupon_name);

		// An empty price becomes "0" before parseDouble, so "" shows the not-refundable icon and
		// the text "总价：￥0".
		String totalprice = TextUtils.isEmpty(userOrder.totalprice) ? "0"
				: userOrder.totalprice;
		// 总价为0时显示不可退标识
		((ImageView) widgets.get("orderDontBack")).setVisibility((Double
				.parseDouble(totalprice) == 0 ? View.VISIBLE : View.INVISIBLE));// 显示或隐藏控件
		// 金额与份数
		((TextView) widgets.get("orderPriceAndNum")).setText("总价：￥"
				+ totalprice + " 数量：" + userOrder.shownums);

		//状态 改变文字类型
		TextView orderState  = (TextView) widgets.get("orderState");
		orderState.setText(userOrder.orderStatus_val);
		// setFlags replaces the whole flag set, which clears a strike-through left on a recycled
		// view; only case 7 sets strike-through again.
		orderState.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		switch (userOrder.orderStatus_key) {
		case 1:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_53_14_72));
			break;
		case 2:
			orderState.setTextColor(mContext.getResources().getColor(R.color.app_color));
			break;
		case 3:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_button_click_250_192_12));
			break;
		case 4:
			orderState.setTextColor(mContext.getResources().getColor(R.color.app_color));
			break;
		case 5:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_248_48_48));
			break;
		case 6:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_248_48_48));
			break;
		case 7:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_156_156_156));
			orderState.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			break;
		case 8:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_156_156_156));
			break;
		case 9:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_156_156_156));
			break;
		case 10:
			orderState.setTextColor(mContext.getResources().getColor(R.color.runjy_text_248_48_48));
			break;
		default:
			break;
		}
		
		
		// 删除勾选框 处理
		CheckBox orderDelete = (CheckBox) widgets.get("orderDelete");
		orderDelete.setTag(position);
		View viewMask = widgets.get("viewMask");

		if (isDeleteShow) {
			orderDelete.setVisibility(View.VISIBLE);

			// The tag was already updated above, so a listener left from an earlier binding that
			// fires here sees the new position. The state it sets matches deleteList, so the list
			// stays unchanged.
			if (deleteList.contains(position)) {
				orderDelete.setChecked(true);
			} else {
				orderDelete.setChecked(false);
			}

			((TextView) widgets.get("orderDesc")).setSingleLine(true);
			
			orderDelete
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(
						CompoundButton buttonView, boolean isChecked) {
					// tag is an Integer, so remove(tag) below removes that value, not the element
					// at that index.
					Integer tag = (Integer) buttonView.getTag();
					if (isChecked) {
						// The contains check keeps each position in deleteList at most once.
						if (!deleteList.contains(tag)) {
							deleteList.add(tag);
						}
					} else {
						deleteList.remove(tag);
					}
				}
			});
			
			// 1 hides the mask and 0 shows it; any other value keeps whatever visibility the
			// recycled view had.
			if (1 == userOrder.isDel) {
				viewMask.setVisibility(View.GONE);
			} else if (userOrder.isDel == 0) {
				// 1：可删除 0：不可删除
				viewMask.setVisibility(View.VISIBLE);
			}
		} else {
			orderDelete.setVisibility(View.GONE);
			viewMask.setVisibility(View.GONE);
			((TextView) widgets.get("orderDesc")).setSingleLine(false);
		}

		TextView orderRedAction = (TextView) widgets.get("orderRedAction");
		TextView orderYellowAction = (TextView) widgets
				.get("orderYellowAction");
		orderRedAction.setTag(position);
		orderYellowAction.setTag(position);
		// The first entry drives the red button and the second the yellow one; entries past two
		// are not shown.
		if (userOrder.butList == null || userOrder.butList.size() == 0) {
			orderYellowAction.setVisibility(View.GONE);
			orderRedAction.setVisibility(View.GONE);
		} else {
			orderRedAction.setVisibility(View.VISIBLE);
			btnController(orderRedAction, userOrder.butList.get(0));

			if (userOrder.butList.size() == 1) {
				orderYellowAction.setVisibility(View.GONE);
			} else {
				orderYellowAction.setVisibility(View.VISIBLE);
				btnController(orderYellowAction, userOrder.butList.get(1));
			}
		}
	}

	@Override
	public View setAdapterLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_listview_user_orders, null);
	}

	// 按钮的点击与显示控制
	private void btnController(TextView orderAction, BtnList btnItem) {

		// Both buttons get the same background and colour here. Unknown butkey values keep
		// whatever listener the recycled view already had.
		orderAction.setText(btnItem.butval);
		orderAction
				.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);
		orderAction.setTextColor(mContext.getResources().getColor(
				R.color.runjy_text_53_14_72));

		if (isDeleteShow) {
			orderAction.setEnabled(false);
		} else {
			orderAction.setEnabled(true);
		}

		switch (btnItem.butkey) {
		case 1:
			orderAction.setOnClickListener(go2pay);
			break;
		case 2:
			orderAction.setOnClickListener(go2Comment);
			break;
		case 3:
			orderAction.setOnClickListener(go2Refund);
			break;
		case 4:
			orderAction.setOnClickListener(go2Buy);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds adapter positions, not order ids; only hideDeleteCheckBox clears it, and
	 * deleteOrder(List) does not change it.
	 */
	private List<Integer> deleteList = new ArrayList<Integer>();

	public List<Integer> getDeleteList() {
		return deleteList;
	}

	/**
	 * Positions [2, 0] whose orders have ids 15 and 9 give "15,9". An empty selection sends "".
	 */
	public void deleteOrder() {
		String orders_ids = "";
		for (int i = 0; i < deleteList.size(); i++) {
			if (i == 0) {
				orders_ids = mDatas.get(deleteList.get(i)).orders_id + "";
			} else {
				orders_ids += "," + mDatas.get(deleteList.get(i)).orders_id
						+ "";
			}
		}
		deleteOrder2Service(orders_ids);
	}

	/**
	 * Sorting in descending order keeps indexes valid. Removing [1, 3] in ascending order would
	 * drop index 1 and then the row that was originally at index 4. Null or out-of-range positions
	 * are skipped, and the method returns true in every case.
	 */
	public boolean deleteOrder(List<Integer> deleteList) {
		// 从大到小删除，避免下标错位
		List<Integer> positions = new ArrayList<Integer>(deleteList);
		Collections.sort(positions, Collections.reverseOrder());
		for (Integer position : positions) {
			if (position != null && position >= 0 && position < mDatas.size()) {
				// intValue() picks the index overload of remove rather than remove(Object).
				mDatas.remove(position.intValue());
			}
		}
		notifyDataSetChanged();
		return true;
	}

	protected void deleteOrder2Service(String orders_ids) {
		Response.Listener<UserPointsData> sendListener = new Response.Listener<UserPointsData>() {

			@Override
			public void onResponse(UserPointsData response) {
				// Only a non-null response with isSeccuss() counts as success; a network error
				// also posts false.
				if (response != null && response.isSeccuss()) {
					eventBus.post(new DeleteOrdersEvent(eventKey, true));
				} else {
					eventBus.post(new DeleteOrdersEvent(eventKey, false));
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				eventBus.post(new DeleteOrdersEvent(eventKey, false));
			}
		};

		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String request_str = null;
		try {
			jsonObject.put("oids", orders_ids);

			if (orderType == 4) {
				jsonObject.put("opobj", 2);
			}else {
				jsonObject.put("opobj", 1);
			}
			
			hashMap.put("json", jsonObject.toString());
			// The signature is computed over the same JSON string that is sent as the "json"
			// parameter.
			request_str = Config.request_signStr(jsonObject.toString());
			hashMap.put("sign", request_str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("json=" + jsonObject.toString());
		System.out.println("sign=" + request_str);

		GsonRequest<UserPointsData> request = new GsonRequest<UserPointsData>(
				Request.Method.POST, "https://api.example/webservice/delOrders", UserPointsData.class,
				hashMap, sendListener, errorListener);
		RequestManager.addRequest(request, this);
	}

	public void showDeleteCheckBox() {
		isDeleteShow = true;
		// Redraw so every visible row rebinds with checkbox, mask and disabled buttons.
		notifyDataSetChanged();
	}

	public void hideDeleteCheckBox() {
		isDeleteShow = false;
		// Clearing here drops selections, so stale positions are not reused when delete mode is
		// next shown.
		deleteList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Shared by row content with status key 1 and by button key 1. Toggling the checkbox fires its
	 * change listener, which updates deleteList.
	 */
	View.OnClickListener go2pay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isDeleteShow) {
				CheckBox orderDelete = (CheckBox) v
						.findViewById(R.id.cb_item_order_delete);
				if (orderDelete.isChecked()) {
					orderDelete.setChecked(false);
				} else {
					orderDelete.setChecked(true);
				}
			} else {
				int tag = (Integer) v.getTag();
				ViewUtility.navigattoOrderPayActivity(mContext,
						mDatas.get(tag).orders_id + "");
			}
		}
	};

	View.OnClickListener go2Comment = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int tag = (Integer) v.getTag();

			ViewUtility.navigattoUserOrderCommentActivity(mContext,
					mDatas.get(tag).orders_id);

		}
	};

	View.OnClickListener go2Buy = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int tag = (Integer) v.getTag();

			ViewUtility.navigaToWebActivity(mContext,
					1,
					mDatas.get(tag).coupon_id + "",
					mDatas.get(tag).business_name,
					mDatas.get(tag).coupon_name,
					mDatas.get(tag).getCoupon_img(),
					null,
					null);
		}
	};

	/**
	 * Flips the selected state of the tapped view and does nothing else.
	 */
	View.OnClickListener go2Attention = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.isSelected()) {
				v.setSelected(false);
			} else {
				v.setSelected(true);
			}

		}
	};

	View.OnClickListener go2Refund = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			ViewUtility.navigattoDrawbackApplicationActivity(mContext, mDatas.get(tag).orders_id);
		}
	};

	/**
	 * Passes the tapped row's orders_id to CouponListActivity under the key "orderId".
	 */
	View.OnClickListener go2CouponList = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CouponListActivity.class);
			intent.putExtra("orderId", mDatas.get((Integer) v.getTag()).orders_id);
			mContext.startActivity(intent);
		}
	};

	View.OnClickListener go2OrderDetails = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Read before the mode check, but the position is only used outside delete mode.
			int position = (Integer) v.getTag();
			if (isDeleteShow) {
				CheckBox orderDelete = (CheckBox) v
						.findViewById(R.id.cb_item_order_delete);
				if (orderDelete.isChecked()) {
					orderDelete.setChecked(false);
				} else {
					orderDelete.setChecked(true);
				}
				
			} else {
				ViewUtility.navigattoOrderDetailsActivity(mContext,
						mDatas.get(position).orders_id);
			}
		}
	};

}

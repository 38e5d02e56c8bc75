/*
 * Binds each coupon a user follows into a list row, and lets the row switch its follow state
 * through a signed POST to a web service. findViews collects the row's widgets by key. setValues
 * fills them from mDatas and wires two click listeners, each of which reads the row position back
 * from the view's tag. A row click opens the coupon's web detail page. The action button calls
 * editAttention, which on success adds the position to deleteList or removes it, then redraws.
 * deleteList is the shared state that decides whether a row shows the cancel label or the
 * follow-again label, and initDeleteList clears it.
 */
package com.dradatro.runjy.adapter.coupon;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.user.UserAttentionActivity;
import com.dradatro.runjy.adapter.shared.BaseSimpleAdapter;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UserAttention;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.ViewUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 用户关注列表适配器 */
public class UserAttentionAdapter extends BaseSimpleAdapter<UserAttention> {
	private int pxtodp;
	/**
	 * Supplies member_id for every follow or cancel request that editAttention sends.
	 */
	private UserInfo userInfo;

	public UserAttentionAdapter(UserAttentionActivity context, UserInfo mUserInfo) {
		super(context);
		userInfo = mUserInfo;
	}

	@Override
	public void findViews(Map<String, View> widgets, int position, View convertView) {
		widgets.put("orderPic", convertView.findViewById(R.id.riv_order_pic));
		widgets.put("orderTitle", convertView.findViewById(R.id.tv_item_order_title));
		widgets.put("orderDesc", convertView.findViewById(R.id.tv_item_order_desc));
		widgets.put("orderPrice1", convertView.findViewById(R.id.tv_item_order_price_1));
		widgets.put("orderPrice2", convertView.findViewById(R.id.tv_item_order_price_2));
		widgets.put("orderAction", convertView.findViewById(R.id.btn_item_order_cancel_attention));
		widgets.put("orderTag", convertView.findViewById(R.id.tv_item_order_tag));
		widgets.put("attentionItem", convertView.findViewById(R.id.layout_attention_item));
		widgets.put("tv_discount_tag", convertView.findViewById(R.id.tv_discount_tag));
		widgets.put("tv_combo_tag", convertView.findViewById(R.id.tv_combo_tag));
		widgets.put("rl_tag_parent", convertView.findViewById(R.id.rl_tag_parent));

	}

	@Override
	public void setValues(View convertView, ViewHolder holder, Map<String, View> widgets, final int position) {
		View attentionItem = widgets.get("attentionItem");
		// The position is stored as the tag so the shared go2AttentionDetails listener can find
		// which item was tapped.
		attentionItem.setTag(position);
		attentionItem.setOnClickListener(go2AttentionDetails);

		UserAttention userAttention = mDatas.get(position);

		((TextView) widgets.get("orderTitle")).setText(userAttention.business_name);// 商家名称

		((TextView) widgets.get("orderDesc")).setText(userAttention.coupon_name);// 商品名称

		((RelativeLayout) widgets.get("rl_tag_parent")).setVisibility(View.GONE);
		((TextView) widgets.get("tv_combo_tag")).setVisibility(View.GONE);
		((TextView) widgets.get("tv_discount_tag")).setVisibility(View.GONE);

		((TextView) widgets.get("orderAction")).setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector);

		// 设置图片
		ImageRender.getInstance().setImage(((ImageView) widgets.get("orderPic")), userAttention.img,
				R.drawable.public_list_img_commodity_default, R.drawable.public_img_default_load);

		TextView orderAction = (TextView) widgets.get("orderAction");

		// A position in deleteList has already been cancelled on the server, so the button offers
		// to follow again.
		if (deleteList.contains(position)) {
			orderAction.setText("    关注    ");
		} else {
			orderAction.setText("取消关注");
		}

		orderAction.setTag(position);
		orderAction.setOnClickListener(go2CancleAttention);

		String countText;
		String gz_price;

		// A missing price is shown as 0 rather than as an empty string after the currency sign.
		if (TextUtils.isEmpty(userAttention.gz_price)) {
			gz_price = "0";
		} else {
			gz_price = userAttention.gz_price;
		}

		// 活动
		if (userAttention.isMark == 1) {
			// Marked items show the remaining count and use markPrice in place of gz_price, again
			// falling back to 0 when it is empty.
			countText = "剩余" + userAttention.sysl + "张";

			if (TextUtils.isEmpty(userAttention.markPrice)) {
				gz_price = "0";
			} else {
				gz_price = userAttention.markPrice;
			}

			((RelativeLayout) widgets.get("rl_tag_parent")).setVisibility(View.VISIBLE);

			// 0:优惠券，1：套餐
			if (userAttention.isq == 0) {
				((TextView) widgets.get("tv_discount_tag")).setVisibility(View.VISIBLE);
			} else if (userAttention.isq == 1) {
				((TextView) widgets.get("tv_combo_tag")).setVisibility(View.VISIBLE);
			}

		} else {

			// Ordinary items show the sold count and switch the action button to the four-corner
			// background.
			countText = "已售" + userAttention.xssl + "张";
			
			((TextView) widgets.get("orderAction")).setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);

		}

		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(countText);
		// Colors only the number: both prefixes are two characters long, so for "剩余5张" the span
		// runs from index 2 to the index of 张, which is 3, and covers just "5".
		spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), 2, countText.indexOf("张"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		((TextView) widgets.get("orderTag")).setText(spanBuilder);
		
		// 设置现价
		String xj = "￥" + gz_price; 
		
		pxtodp = DisplayUtils.pxToDp(mContext, 20);
		
		SpannableStringBuilder ssb_xz = new SpannableStringBuilder(xj);
		// The true flag makes AbsoluteSizeSpan read pxtodp as dip, and the span covers only index
		// 0 to 1, the ￥ sign, so the digits keep the view's own size.
		ssb_xz.setSpan(new AbsoluteSizeSpan(pxtodp, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		((TextView) widgets.get("orderPrice1")).setText(ssb_xz);// 现价

		// 原价
		String yjPrice = TextUtils.isEmpty(userAttention.yj_money) ? "0" : userAttention.yj_money;
		((TextView) widgets.get("orderPrice2")).setText( yjPrice + "元");
		((TextView) widgets.get("orderPrice2")).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public View setAdapterLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_listview_user_attention, null);
	}

	/**
	 * Clears the cancelled positions so every row shows 取消关注 again on the next redraw.
	 */
	public void initDeleteList() {
		deleteList.clear();
	}

	/** 取消关注监听器 */
	private View.OnClickListener go2CancleAttention = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Membership in deleteList chooses the request: a cancelled row is followed again
			// (isCancel false), and any other row is cancelled.
			int position = (Integer) v.getTag();
			if (deleteList.contains(position)) {
				editAttention(position, false);
			} else {
				editAttention(position, true);
			}
		}
	};
	/**
	 * Holds positions, not coupon ids, so its entries only match the right items while mDatas
	 * keeps the same order.
	 */
	private List<Integer> deleteList = new ArrayList<Integer>();
	/** 查看关注详细页 */
	private View.OnClickListener go2AttentionDetails = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the tapped item's coupon id as text, together with its business name, coupon
			// name and image, to the web detail page.
			int position = (Integer) v.getTag();
			// 打开详情
			ViewUtility.navigaToWebActivity(mContext, 1, mDatas.get(position).coupon_id + "",
					mDatas.get(position).business_name, mDatas.get(position).coupon_name, mDatas.get(position).img, null, null);
		}
	};

	/**
	 * Sends a follow request (isCancel false) or a cancel request (isCancel true) for the item at
	 * position. deleteList changes and the list redraws only after a non-null, successful
	 * ContractBase reply, so any other outcome leaves the row as it was.
	 */
	void editAttention(final Integer position, final boolean isCancel) {
		String APIURL = "http://service.example/webservice/memEditGz";
		
		Response.Listener<ContractBase> sendListener = new Response.Listener<ContractBase>() {
			@Override
			public void onResponse(ContractBase data) {
				if (data != null && data.isSeccuss()) {
					if (isCancel) {
						deleteList.add(position);
					} else {
						// position is an Integer, so this calls remove(Object) and drops that
						// value rather than the element at that index.
						deleteList.remove(position);
					}
					notifyDataSetChanged();
				}
			}
		};
		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		
		UserAttention userAttention = mDatas.get(position);
		
		// op is 0 for a cancel and 1 for a follow; a follow also sends the coupon's name, prices,
		// business and image.
		int op = 0;
		
		try {
			if (!isCancel) {
				op = 1;
				jsonObject.put("coupon_name", userAttention.coupon_name);
				jsonObject.put("yj_money", userAttention.yj_money);
				jsonObject.put("business_id", userAttention.business_id);
				jsonObject.put("business_name", userAttention.business_name);
				jsonObject.put("gz_price", userAttention.gz_price);
				jsonObject.put("img", userAttention.img);
			}

			// 0表示取消1表示收藏
			jsonObject.put("op", op);
			jsonObject.put("coupon_id", userAttention.coupon_id);
			jsonObject.put("member_id", userInfo.id);

			params.put("json", jsonObject.toString());
			// The sign is computed from the same JSON text that is sent under the json key.
			String request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}

		GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(Request.Method.POST, APIURL, ContractBase.class, params, sendListener, sendErrorListener);
		RequestManager.addRequest(request, mContext);
	}
}

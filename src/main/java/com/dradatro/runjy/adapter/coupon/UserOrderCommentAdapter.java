/*
 * Feeds a photo grid with the picked bitmaps plus one trailing add cell while fewer than six
 * photos are held. getCount adds that cell, and setValues draws position == mDatas.size() as the
 * add selector with no bitmap and no delete button. Each real photo's delete button asks for
 * confirmation, then removes that index from mDatas, PhotoActivity.bitmap and the activity's
 * selected paths together.
 */
package com.dradatro.runjy.adapter.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.order.PhotoActivity;
import com.dradatro.runjy.activity.order.UserOrderCommentActivity;
import com.dradatro.runjy.adapter.shared.BaseSimpleAdapter;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.view.widget.CustomeDialog;

import java.util.Map;

public class UserOrderCommentAdapter extends BaseSimpleAdapter<Bitmap> {

	private UserOrderCommentActivity activity;

	/**
	 * The context must be a UserOrderCommentActivity, because the cast fails otherwise and
	 * deletion needs it to drop the matching path.
	 */
	public UserOrderCommentAdapter(Context mContext) {
		super(mContext);
		activity = (UserOrderCommentActivity) mContext;
	}

	@Override
	public void findViews(Map<String, View> widgets, int position, View convertView) {
		widgets.put("image", convertView.findViewById(R.id.item_gridview_image));
		widgets.put("deleteBtn", convertView.findViewById(R.id.item_gridview_bt));
	}

	@Override
	public void setValues(View convertView, ViewHolder holder, Map<String, View> widgets, final int position) {

		if(position == mDatas.size()) {
			((ImageView)widgets.get("image")).setBackgroundResource(R.drawable.runjy_order_adjunction_img_selector);
			((ImageView)widgets.get("image")).setImageBitmap(null);
			((Button)widgets.get("deleteBtn")).setVisibility(View.GONE);
			// Hides the add cell when it would be the seventh cell.
			if(position ==6) {
				((ImageView)widgets.get("image")).setVisibility(View.GONE);
			}
		}else {
			((ImageView)widgets.get("image")).setBackgroundResource(0);
			((ImageView)widgets.get("image")).setImageBitmap(mDatas.get(position));
			((Button)widgets.get("deleteBtn")).setVisibility(View.VISIBLE);

			((Button)widgets.get("deleteBtn")).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					deleteImagePosition(position);

				}
			});
		}


	}

	protected void deleteImagePosition(final int position) {
		DialogUtils.dialogMessage(mContext, "确定要删除么？", "", R.string.ok_text, R.string.cancel_text,
				new CustomeDialog.OnCustomeDialogClickListener() {

			@Override
			public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
				switch (type) {
				case Ok:
					// The bitmap is recycled while get(position) still reaches it. After the
					// removals, every later index shifts down by one in all three lists.
					mDatas.get(position).recycle();
					PhotoActivity.bitmap.remove(position);
					mDatas.remove(position);
					activity.removeSelectPathList(position);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				
			}
		});

	}

	@Override
	public View setAdapterLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_imageview_with_delete, null);
	}

	@Override
	public int getCount() {

		// For example, 3 photos give 4 cells with the add cell last, while 6 photos give exactly 6
		// cells.
		return mDatas.size() < 6 ? super.getCount() + 1 : super.getCount();
	}
}

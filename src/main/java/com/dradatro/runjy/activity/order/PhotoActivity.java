/*
 * Shows one image from the static list bitmap full screen, picked by the "ID" intent extra, under
 * a top bar with a position counter and a delete action. The list is shared static state: the
 * comment page fills it and sees any deletion made here after this screen closes. The whole view
 * tree is built in code as a black vertical LinearLayout holding the top bar and an image that
 * fills the rest.
 */
package com.dradatro.runjy.activity.order;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.widget.CustomeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价图片预览：显示 bitmap 中第 ID 张图片，可删除这张。
 * bitmap 由评价页(UserOrderCommentActivity)维护，与它选中的图片一一对应。
 */
public class PhotoActivity extends BaseActivity {

	/** 评价页选中的图片 */
	public static List<Bitmap> bitmap = new ArrayList<Bitmap>();

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index into bitmap, defaulting to 0; it must lie within the list for bitmap.get below.
		position = getIntent().getIntExtra("ID", 0);

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundColor(Color.BLACK);

		BaseTopBar btb_top = new BaseTopBar(this);
		btb_top.setId(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage().setImageResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btb_top.getTopCenter().getButtonImage().setVisibility(View.GONE);
		// A 1-based counter: ID 0 in a list of three images reads "1/3".
		btb_top.getTopCenter().setText((position + 1) + "/" + bitmap.size());
		btb_top.getTopRight().getButtonImage().setVisibility(View.GONE);
		btb_top.getTopRight().setText("删除");
		btb_top.getTopRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});
		rootView.addView(btb_top, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView imageView = new ImageView(this);
		imageView.setId(R.id.img_view);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap.get(position));
		// Height 0 with weight 1 makes the image take all the vertical space left under the top
		// bar.
		rootView.addView(imageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(rootView);
	}

	/**
	 * 确认后从 bitmap 中删除这张图片并关闭预览
	 */
	private void deletePhoto() {
		DialogUtils.dialogMessage(this, "确定要删除么？", "", R.string.ok_text, R.string.cancel_text,
				new CustomeDialog.OnCustomeDialogClickListener() {

					@Override
					public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
						// Only Ok deletes; any other click type leaves both the list and the
						// screen unchanged.
						switch (type) {
						case Ok:
							// position is an int, so this calls List.remove(int) and drops the
							// item at that index rather than searching for an equal object; later
							// items shift down by one.
							bitmap.remove(position);
							finish();
							break;
						default:
							break;
						}
					}
				});
	}
}

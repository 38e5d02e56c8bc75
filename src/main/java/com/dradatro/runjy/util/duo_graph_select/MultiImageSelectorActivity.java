/*
 * Lets the user pick several images from the device's MediaStore, or take one new photo, and
 * returns the chosen file paths to the caller. onCreate builds the top bar and a three-column grid
 * in code, then fills the shared images list. The adapter draws cell 0 as the camera cell and cell
 * n as images[n-1]. Each tap toggles a path in resultList, which starts from the caller's list and
 * is capped at maxCount. The Done button or a taken photo ends the activity with resultList. Back
 * ends it with RESULT_CANCELED and no data.
 */
package com.dradatro.runjy.util.duo_graph_select;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.BaseTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择。第一格是拍照，其后列出系统媒体库(MediaStore)中的图片，最新的在前，点击选中或取消，
 * 最多选 max_select_count 张。
 * <p>
 * 参数：max_select_count 最多选几张；default_list 已选中的图片路径。唯一的调用方（评价页）总是要拍照格、
 * 总是多选，所以它传的 show_camera、select_count_mode 不读。
 * 返回：select_result，选中图片路径的 ArrayList&lt;String&gt;。
 */
public class MultiImageSelectorActivity extends BaseActivity {

	/**
	 * Intent keys shared with the caller; the values must match what the calling screen puts and
	 * reads.
	 */
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";

	/**
	 * Request code that onActivityResult uses to recognise the camera's reply.
	 */
	private static final int REQUEST_CAMERA = 100;
	private static final int COLUMNS = 3;

	/**
	 * Upper bound on resultList.size(), read once from the intent with a default of 9; both
	 * selectImage and openCamera enforce it.
	 */
	private int maxCount;

	/** 媒体库中的全部图片路径 */
	private List<String> images = new ArrayList<String>();
	/** 选中的图片路径，按选中先后 */
	private ArrayList<String> resultList = new ArrayList<String>();

	private BaseTopBar btb_top;
	private ImageGridAdapter adapter;
	/** 拍照时照片写入的位置 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Paths in the default list count toward maxCount, so a caller passing 9 preselected paths
		// with the default limit leaves no free slot.
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (defaultList != null) {
			resultList.addAll(defaultList);
		}

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);

		// Must run before updateDoneButton at the end of onCreate, which writes into btb_top.
		initTopBar();
		rootView.addView(btb_top, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Half of px12 is used as the gap both across and down the grid.
		int spacing = getResources().getDimensionPixelOffset(R.dimen.px12) / 2;
		GridView gridView = new GridView(this);
		gridView.setId(R.id.grid);
		gridView.setNumColumns(COLUMNS);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		// Cells are square, and their side is the screen width minus the two gaps, split three
		// ways; for example a 1080 px screen with a 6 px gap gives (1080 - 12) / 3 = 356 px. The
		// adapter must exist before loadImages, which calls notifyDataSetChanged on it.
		adapter = new ImageGridAdapter((getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera cell; getItem returns null there, so it must never
				// reach selectImage.
				if (position == 0) {
					openCamera();
				} else {
					selectImage(adapter.getItem(position));
				}
			}
		});
		// Height 0 with weight 1 makes the grid take all the space under the top bar.
		rootView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(rootView);

		// Runs the query on the main thread during onCreate, so the grid is complete when it first
		// shows.
		loadImages();
		updateDoneButton();
	}

	private void initTopBar() {
		btb_top = new BaseTopBar(this);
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
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		btb_top.getTopCenter().getButtonImage().setVisibility(View.GONE);
		btb_top.getTopCenter().setText("选择图片");
		btb_top.getTopRight().getButtonImage().setVisibility(View.GONE);
		btb_top.getTopRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
	}

	/**
	 * 读出媒体库中的图片，按添加时间从新到旧
	 */
	private void loadImages() {
		// Cleared first so that calling this again does not list images twice.
		images.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataColumn);
				// Rows with no DATA path are skipped, so every entry in images is a non-null path.
				if (path != null) {
					images.add(path);
				}
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	private void selectImage(String path) {
		// Toggles: a path that is already chosen is always removed, even when the list is full.
		if (resultList.contains(path)) {
			resultList.remove(path);
		} else if (resultList.size() >= maxCount) {
			// At the limit nothing changes and the grid is not redrawn; only the toast appears.
			ToastManager.getInstance().showToast(this, "最多只能选择" + maxCount + "张图片");
			return;
		} else {
			resultList.add(path);
		}
		// Redraws the grid so the tick on the tapped cell follows resultList, then updates the
		// counter in the Done button.
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		// Shows the count against the limit, for example 完成(3/9).
		btb_top.getTopRight().setText("完成(" + resultList.size() + "/" + maxCount + ")");
	}

	private void finishWithResult() {
		Intent data = new Intent();
		// Returns the paths in the order they were chosen, with any default-list paths first.
		data.putStringArrayListExtra(EXTRA_RESULT, resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 用系统相机拍一张，照片写进媒体库的一条新记录
	 */
	private void openCamera() {
		// Checked before starting the camera, because a taken photo is added without another limit
		// check.
		if (resultList.size() >= maxCount) {
			ToastManager.getInstance().showToast(this, "最多只能选择" + maxCount + "张图片");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) == null) {
			ToastManager.getInstance().showToast(this, "没有系统相机");
			return;
		}
		// Creates an empty MediaStore row first, so the camera writes the photo there and
		// onActivityResult can later read its DATA path from this uri.
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, and camera replies that arrive when no capture row is pending.
		if (requestCode != REQUEST_CAMERA || cameraUri == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			String path = null;
			Cursor cursor = getContentResolver().query(cameraUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			// 拍好的照片直接加入选中并返回
			if (path != null) {
				resultList.add(path);
				finishWithResult();
			}
		} else {
			// 没拍，删掉预先建的空记录
			getContentResolver().delete(cameraUri, null, null);
		}
		// Cleared so that a later reply cannot reuse the same row.
		cameraUri = null;
	}

	/**
	 * 图片表格：第一格是拍照，其余每格一张缩略图，右上角显示是否选中
	 */
	private class ImageGridAdapter extends BaseAdapter {

		private static final int TYPE_CAMERA = 0;
		private static final int TYPE_IMAGE = 1;

		private final int itemSize;
		/** 解码过的缩略图，按路径缓存 */
		private final LruCache<String, Bitmap> thumbnails;

		ImageGridAdapter(int itemSize) {
			this.itemSize = itemSize;
			// Capped at one eighth of the heap's maximum size in bytes; sizeOf counts each
			// bitmap's bytes so that this cap holds.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			thumbnails = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}

		@Override
		public int getCount() {
			// One more than the image count, for the camera cell at position 0.
			return images.size() + 1;
		}

		@Override
		public String getItem(int position) {
			return position == 0 ? null : images.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The camera cell is built once and then reused unchanged, because its content never
			// varies.
			if (getItemViewType(position) == TYPE_CAMERA) {
				if (convertView == null) {
					TextView camera = new TextView(MultiImageSelectorActivity.this);
					camera.setText("拍摄照片");
					camera.setGravity(Gravity.CENTER);
					camera.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimensionPixelOffset(R.dimen.px28_sp));
					camera.setTextColor(getResources().getColor(R.color.white));
					camera.setBackgroundColor(getResources().getColor(R.color.runjy_text_98_98_100));
					camera.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
					convertView = camera;
				}
				return convertView;
			}

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				FrameLayout item = new FrameLayout(MultiImageSelectorActivity.this);
				item.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				holder.image = new ImageView(MultiImageSelectorActivity.this);
				holder.image.setId(R.id.image);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(holder.image, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				holder.check = new ImageView(MultiImageSelectorActivity.this);
				holder.check.setId(R.id.checkBox);
				int margin = getResources().getDimensionPixelOffset(R.dimen.px12);
				FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.RIGHT);
				checkParams.setMargins(margin, margin, margin, margin);
				item.addView(holder.check, checkParams);
				// The holder is kept in the tag so that a recycled cell can find its two
				// ImageViews without searching.
				item.setTag(holder);
				convertView = item;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String path = getItem(position);
			// A null thumbnail, from a file that cannot be read, leaves the cell without a
			// picture.
			holder.image.setImageBitmap(getThumbnail(path));
			// Looked up on each bind, so a recycled cell always shows the current selection state.
			holder.check.setImageResource(resultList.contains(path) ? R.drawable.public_list_choose_selected
					: R.drawable.public_list_choose_default);
			return convertView;
		}

		/**
		 * 按格子大小缩小解码，读不出的图片返回 null
		 */
		private Bitmap getThumbnail(String path) {
			// Cached bitmaps are returned at once, so scrolling back decodes nothing again.
			Bitmap bitmap = thumbnails.get(path);
			if (bitmap != null) {
				return bitmap;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the width and height into options, without decoding any
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			// Doubles the sample size while both sides would still be at least itemSize; for
			// example a 4000x3000 photo with itemSize 356 stops at 8, decoding to 500x375. For a
			// zero or negative size the loop never runs and the size stays 1.
			while (options.outWidth / (sampleSize * 2) >= itemSize
					&& options.outHeight / (sampleSize * 2) >= itemSize) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				// Only successful decodes are cached, so an unreadable file is tried again on each
				// bind.
				thumbnails.put(path, bitmap);
			}
			return bitmap;
		}

		private class ViewHolder {
			ImageView image;
			ImageView check;
		}
	}
}

/*
 * Runs a barcode scanner inside a fragment with the zxing camera and decoding classes. Scanning
 * starts only when the view is built (isPrepared) and the fragment is visible to the user
 * (isVisible); startScan opens the camera on the preview surface and creates a
 * CaptureActivityHandler. endScan, run when the fragment is hidden or its view destroyed, stops
 * the handler, closes the camera driver and shuts the inactivity timer. A decoded text gets an
 * optype and the member id appended and is opened as a web page.
 */
package com.dradatro.runjy.activity.fragment.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.fragment.BaseFragment;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.dradatro.runjy.view.zxing.camera.CameraManager;
import com.dradatro.runjy.view.zxing.decoding.CaptureActivityHandler;
import com.dradatro.runjy.view.zxing.decoding.InactivityTimer;
import com.dradatro.runjy.view.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

// 扫一扫用这个模块
public class UserFragment extends BaseFragment implements SurfaceHolder.Callback {
	private RunJYApplication myApplication;
	/**
	 * Both flags must be true for startScan to do anything; whichever of onCreateView or
	 * setUserVisibleHint completes the pair starts the scan.
	 */
	public boolean isPrepared;
	public boolean isVisible;

	// 扫描码类
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Tracks whether the preview surface exists, so the surface callback is added only while it is
	 * absent and surfaceCreated opens the camera only once.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;

	private ViewGroup mRootView;
	// 顶部导航栏
	private BaseTopBar btb_top;

	SurfaceView surfaceView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.activity_capture,
				null);
		myApplication = (RunJYApplication) activity.getApplication();
		initViews();
		// Set before startScan so that if the fragment was already marked visible, scanning begins
		// here.
		isPrepared = true;
		// 初始化扫描
		startScan();
		return mRootView;
	}

	private void initViews() {
		// Must run before startScan and endScan call CameraManager.get().
		CameraManager.init(myApplication);
		viewfinderView = (ViewfinderView) mRootView
				.findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(getActivityContext());
		btb_top = (BaseTopBar) mRootView.findViewById(R.id.btb_top_bar);
		MyImageButton ib_top_center = btb_top.getTopCenter();// 中间按钮
		ib_top_center.setText(getString(R.string.runjy_mipca));
	}

	// 判断当前界面是否可用
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// May arrive before onCreateView; startScan then does nothing because isPrepared is still
		// false.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			startScan();
		} else {
			isVisible = false;
			endScan();
		}
	}

	public void endScan() {
		// The handler is nulled so the next initCamera builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
	}

	private void startScan() {
		if (isVisible && isPrepared) {
			SurfaceView surfaceView = (SurfaceView) mRootView
					.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			// With no surface yet, this fragment registers for surface events so surfaceCreated
			// can open the camera when it appears.
			if (!hasSurface) {
				// Install the callback for surface events.
				surfaceHolder.addCallback(this);
				// Push-buffer type is what camera preview needs on older Android versions.
				surfaceHolder
						.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			initCamera(surfaceHolder);
			decodeFormats = null;
			characterSet = null;

			playBeep = true;
			AudioManager audioService = (AudioManager) getActivityContext()
					.getSystemService(Context.AUDIO_SERVICE);
			// The beep is kept only in normal ringer mode; silent and vibrate modes turn it off.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			vibrate = true;
		}
	}

	@Override
	public void onDestroyView() {
		endScan();// 关闭相机，也停掉计时器
		super.onDestroyView();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Reports activity to the inactivity timer on every decode.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = rawResult.getText();
		if (resultString.equals("")) {
			ToastManager.getInstance().showToast(getActivityContext(),
					"Scan failed!");
		} else {
			if (StringUtils.isNull(resultString)) {
				ToastManager.getInstance().showToast(getActivityContext(),
						"扫描结果不支持哦~~");
				return;
			}
			String menmber_id = "";
			if (RunJYApplication.getUserInfo() != null)
				menmber_id = RunJYApplication.getUserInfo().id + "";
			// A text "abc" with user id 42 becomes "abc/optype/1/member_id/42"; with no logged-in
			// user it ends in "/member_id/".
			resultString = resultString + "/optype/" + 1 + "/member_id/"
					+ menmber_id;
			Log.e("TestData", "扫一扫：" + resultString);
			ViewUtility.navigaUserToWebActivity(getActivityContext(),
					resultString);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		PackageManager pm = getActivityContext().getPackageManager();
		boolean hasCameraPermission = pm.checkPermission("android.permission.CAMERA",
				getActivityContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
		try {
			// On IOException the method returns without a handler; on RuntimeException the
			// permission dialog is shown and a handler is still created below.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			// 相机无法打开时提示去设置中恢复权限
			DialogUtils.dialogSigleButtonMessage(getActivityContext(), false,
					"温馨提示",
					"快去设置中恢复摄像机权限吧，要不就不能帮你扫一扫了哦~",
					new CustomeDialog.OnCustomeDialogClickListener() {

						@Override
						public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
						}
					});
		}
		// A handler is created only if none exists, so repeated calls reuse it until endScan
		// clears it.
		if (handler == null)
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next startScan takes the no-surface path and registers for surface events
		// again.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		if (viewfinderView != null)
			viewfinderView.drawViewfinder();
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the player so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepSoundAndVibrate() {
		// The beep plays only when allowed by ringer mode and a player exists; vibration is
		// independent and lasts VIBRATE_DURATION, 200 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivityContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}

/*
 * Holds the scanner camera's open and preview state and hands preview frames to whoever asks. A
 * frame stored by the static setPreviewFrame waits until requestPreviewFrame registers a handler,
 * and deliverFrame sends it once and forgets the handler, whichever of the two calls comes last.
 * init must run before get returns an instance, and getFramingRect gives the on-screen area that
 * ViewfinderView frames.
 */
package com.dradatro.runjy.view.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理：打开/关闭相机、预览、取预览帧。
 * <p>
 * Device stand-in. The phone camera is a device, and Robolectric's camera delivers no preview
 * frames, so this class opens no android.hardware.Camera; it plays the camera's part itself.
 * openDriver/closeDriver and startPreview/stopPreview keep the camera's state, and
 * requestPreviewFrame is the camera's one-shot preview callback: it is answered with the frame
 * the camera currently sees, as a message to the given handler (obj = luminance bytes, arg1 =
 * width, arg2 = height). What the camera sees is set with the static
 * setPreviewFrame(byte[], int, int) (one luminance byte per pixel, row by row, like the Y plane of
 * the camera's NV21 frames). Each frame is delivered once: to the request waiting when it is set,
 * or else to the next request, as a camera only calls back with a new frame.
 */
public final class CameraManager {

    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 480;
    private static final int MAX_FRAME_HEIGHT = 360;

    /**
     * Null until init, so get may return null, which ViewfinderView checks.
     */
    private static CameraManager cameraManager;

    /** What the camera sees; frameDelivered is set once it went to a request. */
    private static byte[] frameData;
    private static int frameWidth;
    private static int frameHeight;
    /**
     * Starts true so that nothing is sent before the first setPreviewFrame.
     */
    private static boolean frameDelivered = true;

    private final Context context;
    private boolean opened;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    /**
     * Built on the first call from the display metrics and kept afterwards.
     */
    private Rect framingRect;

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept, so the instance outlives any one activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera for a preview in holder. The stand-in draws no preview into the holder.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        opened = true;
    }

    public void closeDriver() {
        // Stopping the preview first also drops any handler still waiting.
        stopPreview();
        opened = false;
    }

    public void startPreview() {
        if (opened) {
            previewing = true;
        }
    }

    public void stopPreview() {
        previewing = false;
        // With the handler dropped, a frame set later waits for the next request instead of going
        // to a stopped scan.
        previewHandler = null;
    }

    /**
     * Asks for the next preview frame, which arrives as message on handler. Ignored unless the
     * camera is open and previewing.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (opened && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // Sends at once if an unsent frame is waiting; otherwise the handler waits for
            // setPreviewFrame.
            deliverFrame();
        }
    }

    private synchronized void deliverFrame() {
        if (previewHandler != null && frameData != null && !frameDelivered) {
            // Marked before sending, so a frame goes out only once.
            frameDelivered = true;
            previewHandler.obtainMessage(previewMessage, frameWidth, frameHeight, frameData).sendToTarget();
            // One request gets one frame; the next frame needs a new request.
            previewHandler = null;
        }
    }

    /**
     * Sets what the camera sees: luminance, one byte per pixel, width * height bytes row by row.
     */
    public static void setPreviewFrame(byte[] luminance, int width, int height) {
        synchronized (CameraManager.class) {
            // A new frame replaces the previous one even if that one was never sent.
            frameData = luminance;
            frameWidth = width;
            frameHeight = height;
            frameDelivered = false;
        }
        // Answers a request already waiting.
        if (cameraManager != null) {
            cameraManager.deliverFrame();
        }
    }

    /**
     * The square on screen the user should hold the code in: three quarters of the screen width
     * and height, kept within 240..480 x 240..360 px, centred.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A 1080 x 1920 screen gives 810 clamped to 480 and 1440 clamped to 360, so the rect
            // starts at (300, 780).
            int width = clamp(metrics.widthPixels * 3 / 4, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = clamp(metrics.heightPixels * 3 / 4, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
            int leftOffset = (metrics.widthPixels - width) / 2;
            int topOffset = (metrics.heightPixels - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * The luminance of a whole preview frame, for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Crops nothing: the source covers the whole frame from (0, 0), and false means no
        // horizontal mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}

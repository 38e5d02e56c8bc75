/*
 * Runs the scan as a small state machine on the main looper: SUCCESS means ready to request a
 * frame, PREVIEW that a frame has been asked for or is being decoded, DONE that the scan has
 * stopped. The constructor starts the preview and makes the first request; each DECODE message met
 * in PREVIEW is decoded, a miss requests the next frame and a hit moves to SUCCESS and calls the
 * fragment. quitSynchronously moves to DONE, so later messages are dropped.
 */
package com.dradatro.runjy.view.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradatro.runjy.activity.fragment.main.UserFragment;
import com.dradatro.runjy.view.zxing.camera.CameraManager;
import com.dradatro.runjy.view.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a scan for the scanner fragment: it starts the camera preview, asks the camera for one
 * preview frame at a time and decodes each with zxing. A frame without a code is followed by a
 * request for the next one; a decoded code goes to the fragment's handleDecode with a greyscale
 * picture of the frame, and the scan stops there.
 */
public final class CaptureActivityHandler extends Handler {

    /** Message of a preview frame: obj = luminance bytes, arg1 = width, arg2 = height. */
    private static final int DECODE = 1;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final UserFragment fragment;
    private final MultiFormatReader multiFormatReader;
    private State state;

    /**
     * Looks for QR codes and lets zxing guess the encoding of their text: the fragment always
     * passes null for decodeFormats and characterSet.
     */
    public CaptureActivityHandler(UserFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // On the main looper, so decoding and the fragment callbacks run on the UI thread.
        super(Looper.getMainLooper());
        this.fragment = fragment;

        Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Points zxing finds while decoding go to the viewfinder, which draws them; the viewfinder
        // may not exist yet.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                ViewfinderView viewfinderView = CaptureActivityHandler.this.fragment.getViewfinderView();
                if (viewfinderView != null) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            }
        });
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        // SUCCESS first, because restartPreviewAndDecode acts only from that state; this makes it
        // send the first request.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // DECODE messages met in SUCCESS or DONE are dropped.
        if (message.what == DECODE && state == State.PREVIEW) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    /**
     * Stops the scan and the preview; frames still on their way are dropped.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // Messages already queued are removed as well, besides being ignored in DONE.
        removeMessages(DECODE);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(this, DECODE);
            // Clears result points left from an earlier scan.
            fragment.drawViewfinder();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // No code in this frame.
        } finally {
            // Reset after every attempt, hit or miss, so no state carries over to the next frame.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            // Set before the fragment is called, so frames arriving afterwards are ignored.
            state = State.SUCCESS;
            fragment.handleDecode(rawResult, toGreyscaleBitmap(source));
        } else {
            // Still in PREVIEW; one frame per request keeps exactly one decode in flight.
            CameraManager.get().requestPreviewFrame(this, DECODE);
        }
    }

    /**
     * Half-size greyscale picture of the decoded frame.
     */
    private static Bitmap toGreyscaleBitmap(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        // The thumbnail's rows are packed, so the stride equals the width.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}

/*
 * Keeps each non-null bitmap given to setImageBitmap as the original, builds a small blurred copy
 * from it, and passes that copy to an optional BlurListener. The view still displays the unblurred
 * bitmap; the blurred copy is only kept for getBlurredBitmap and the callback. The blur runs
 * synchronously inside setImageBitmap, on the calling thread.
 */
package com.dradatro.runjy.view.widget.stikkyheader.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {
    private static final String TAG = BlurImageView.class.getSimpleName();

    private Context mContext;
    private Bitmap mOriginalBitmap;
    private Bitmap mBlurredBitmap;
    private int mBlurRadius = 4;
    private float interpolation;
    public static final double START_INTERPOLATION = 0.5;
    private BlurListener listener;

    public BlurListener getListener() {
        return listener;
    }

    public void setListener(BlurListener listener) {
        this.listener = listener;
    }

    public BlurImageView(Context context) {
        super(context);
        mContext = context;
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap skips the blur and keeps the previous original and blurred bitmaps, though
        // the view itself is cleared.
        if (bm != null) {
            // use this to setup the image. You can create a function to load the image from URL or manually
            // but you should ensure you call setImageBitmap
            mOriginalBitmap = bm;
            createBlurImage();
        }
        super.setImageBitmap(bm);
    }

    public Bitmap getOriginalBitmap() {
        return mOriginalBitmap;
    }

    /**
     * Only exactly 0 does anything: it re-shows the original, which reruns the blur and fires the
     * listener again; the value is never stored.
     */
    public void setInterpolation(float interpolation) {
        if (interpolation == 0) {
            setImageBitmap(mOriginalBitmap);
        }
    }

    /**
     * The 0.1f copy is recycled once blurred; if the blur throws, mBlurredBitmap becomes null and
     * the listener is still called, with that null.
     */
    public void createBlurImage() {
        Bitmap mBitmapSmall = Util.scale(mOriginalBitmap, 0.1f);
        try {
            mBlurredBitmap = Blur.fastblur(getContext(), mBitmapSmall, mBlurRadius);
        } catch (Exception e) {
            mBlurredBitmap = null;
        }
        if ((mBitmapSmall != null) && (!mBitmapSmall.isRecycled())) {
            mBitmapSmall.recycle();
        }
        if (listener != null) {
            listener.onBlurFinish(mBlurredBitmap);
        }
    }

    public Bitmap getBlurredBitmap() {
        return mBlurredBitmap;
    }

    public interface BlurListener {
        public void onBlurFinish(Bitmap bitmap);
    }

}

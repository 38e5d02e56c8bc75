/*
 * Copies the bitmap, blurs its pixel array with boxBlur and writes the result into the copy. Each
 * pass blurs the rows from pixels into temp, then the columns from temp back into pixels. After
 * the loop the result is therefore in pixels again.
 */
package com.dradatro.runjy.view.widget.stikkyheader.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur in plain Java: three passes of a box blur across and down, which comes close to a
 * Gaussian blur. Pixels beyond the edges count as copies of the edge pixels.
 */
public class Blur {

    /**
     * Each pass runs in both directions, so the pixels are averaged six times in all.
     */
    private static final int PASSES = 3;

    /**
     * Blurred copy of sentBitmap; the original stays as it is. The context is not needed by
     * this blur.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // ARGB_8888 and mutable, so getPixels and setPixels work on 32-bit colours and the copy
        // can be written.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            // Rows of pixels into temp, then the columns of temp back into pixels.
            boxBlur(pixels, temp, w, h, radius, 1, w);
            // In the column pass the lines are the w columns, each h pixels long, with pixel k of
            // column l at l + k * w.
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with radius neighbours on both sides along lines of length pixels.
     * Pixel k of line l is at l * lineStep + k * step.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        // Radius 2 gives a window of 5 pixels; radius 0 gives 1 and leaves the pixels as they are.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The first window covers -radius to radius with out-of-range indexes clamped: for
            // radius 2 it reads pixels 0, 0, 0, 1 and 2.
            for (int k = -radius; k <= radius; k++) {
                int p = src[base + clamp(k, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int k = 0; k < length; k++) {
                // Each channel sum is divided by the window size with integer division, so the
                // average rounds down.
                dst[base + k * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                // Slide the window one pixel on: the leftmost leaves, the next one enters.
                int out = src[base + clamp(k - radius, length) * step];
                // For radius 2 at k = 0, pixel clamp(-2) = 0 leaves and pixel 3 enters, so the
                // window for k = 1 covers -1 to 3.
                int in = src[base + clamp(k + radius + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}

/*
 * Resizes a bitmap by one factor for both sides, with filtering.
 */
package com.dradatro.runjy.view.widget.stikkyheader.blur;

import android.graphics.Bitmap;

public class Util {

    /**
     * Scaled copy of bitmap, factor 0.1 gives a tenth of each side (at least 1 px).
     */
    public static Bitmap scale(Bitmap bitmap, float factor) {
        // A 3 px side at a factor of 0.1 rounds to 0 and is raised to 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

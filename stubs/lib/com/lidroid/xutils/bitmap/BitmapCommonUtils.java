// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the size a view shows images at.
package com.lidroid.xutils.bitmap;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/** Sizes for decoding bitmaps. */
public final class BitmapCommonUtils {
    private BitmapCommonUtils() {
    }

    /**
     * The given size where it is above 0, else the view's laid-out or declared size, else the
     * screen's.
     */
    public static BitmapSize optimizeMaxSizeByView(View view, int maxImageWidth, int maxImageHeight) {
        int width = maxImageWidth;
        int height = maxImageHeight;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (width <= 0) {
                width = view.getWidth() > 0 ? view.getWidth() : params != null && params.width > 0 ? params.width : 0;
            }
            if (height <= 0) {
                height = view.getHeight() > 0 ? view.getHeight()
                        : params != null && params.height > 0 ? params.height : 0;
            }
        }
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = view != null ? view.getContext().getResources().getDisplayMetrics()
                    : android.content.res.Resources.getSystem().getDisplayMetrics();
            if (width <= 0) {
                width = metrics.widthPixels;
            }
            if (height <= 0) {
                height = metrics.heightPixels;
            }
        }
        return new BitmapSize(width, height);
    }
}

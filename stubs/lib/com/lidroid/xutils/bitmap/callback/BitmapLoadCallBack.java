// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the listener of BitmapUtils.display.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** Shows the outcome of a load in the container instead of BitmapUtils, on the main thread. */
public abstract class BitmapLoadCallBack<T extends View> {
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

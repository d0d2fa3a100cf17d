// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the typeface choice of @ViewInject.
package com.lidroid.xutils.util;

import android.content.Context;
import android.graphics.Typeface;

/** Typefaces a @ViewInject field may ask for, each loaded once from the app's assets. */
public enum TypeFaceEnum {
    DEFAULT(null),
    /** The app's own "Hanyi" font, the asset BaseActivity.getHanyiFont() loads. */
    HANYIQUANTANG("fonts/fangzhengxinkai.ttf");

    private final String assetPath;
    private Typeface typeface;
    private boolean loaded;

    TypeFaceEnum(String assetPath) {
        this.assetPath = assetPath;
    }

    /** The typeface, or null when there is none or the asset is missing (the view keeps its own). */
    public synchronized Typeface getTypeface(Context context) {
        if (!loaded && assetPath != null && context != null) {
            loaded = true;
            try {
                context.getAssets().open(assetPath).close();
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                typeface = null;
            }
        }
        return typeface;
    }
}

package com.quavivex.lereader.core.text.html;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the pictures and other data a chapter refers to, from the book file or the network.
 */
public abstract class DataProvider {

    /**
     * Where a picture that loads later is put.
     */
    public interface DrawableContainer {
        /** true once the place is gone, so that nothing needs loading for it */
        boolean isInvalid();

        void setDrawable(Drawable drawable);
    }

    /**
     * @return a drawable to show now; the final picture may come later through the container
     */
    public abstract Drawable getDrawable(String url, DrawableContainer container);

    public abstract Context getContext();

    public abstract InputStream getDataStream(String url) throws IOException;

    public abstract boolean hasData(String url);
}

package com.quavivex.lereader.core.text;

import android.graphics.Canvas;

/**
 * A page drawn once into a picture and then shown as often as needed.
 */
public interface IPagePicture {

    /**
     * @return a canvas of the given size to draw the page into, or null when none can be made
     */
    Canvas getCanvas(int width, int height);

    /** Shows what was drawn on the given canvas. */
    void onDraw(Canvas canvas);

    /** Frees what the picture holds. */
    void release();
}

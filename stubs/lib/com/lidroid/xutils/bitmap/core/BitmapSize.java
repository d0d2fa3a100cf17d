// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the largest size a bitmap is decoded at.
package com.lidroid.xutils.bitmap.core;

/** A width and height in pixels; 0 means no bound. */
public class BitmapSize {
    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

/*
 * Keeps one page of a chapter in a bitmap. getCanvas hands out a canvas to draw into, and onDraw
 * copies the bitmap onto a target at the offset set by setDrawOffset. A bitmap of the same size is
 * reused and cleared; a size change or a recycled bitmap makes a new one. If allocation runs out
 * of memory, the OOM listener hears the chapter and page, and getCanvas returns null.
 */
package com.quavivex.lereader.core.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * A page kept in a bitmap and shown at its offset.
 */
public class PageBitmapPicture implements IPagePicture {

    public interface IBitmapOOM {
        void onCresteBitOom(int chapterIndex, int pageIndex);
    }

    private final int chapterIndex;
    private final int pageIndex;
    private final Bitmap.Config config;
    private Bitmap bitmap;
    private Canvas canvas;
    private int left;
    private int top;
    private IBitmapOOM oomListener;

    /**
     * @param config the bitmap's format, null for ARGB_8888
     */
    public PageBitmapPicture(int chapterIndex, int pageIndex, Bitmap.Config config) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.config = config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    public void setDrawOffset(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public void setBitmapOOMListener(IBitmapOOM listener) {
        this.oomListener = listener;
    }

    @Override
    public Canvas getCanvas(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A new bitmap is needed when there is none, it was recycled, or the asked size differs,
        // for example 1080x1920 after 1080x1800.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // Frees the old bitmap before allocating, so both are never held at once.
            release();
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e) {
                // Leaves no bitmap, so onDraw draws nothing until a later getCanvas succeeds.
                bitmap = null;
                if (oomListener != null) {
                    oomListener.onCresteBitOom(chapterIndex, pageIndex);
                }
                return null;
            }
            canvas = new Canvas(bitmap);
        } else {
            // The reused bitmap still holds the previous page, and CLEAR wipes every pixel to
            // transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        return canvas;
    }

    @Override
    public void onDraw(Canvas target) {
        if (bitmap != null && !bitmap.isRecycled()) {
            target.drawBitmap(bitmap, left, top, null);
        }
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}

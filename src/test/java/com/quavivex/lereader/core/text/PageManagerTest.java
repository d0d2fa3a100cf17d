/*
 * Lays out one generated chapter on a 220×200 page with 10-pixel padding and 20-pixel text,
 * recording every page the layout listener reports. The test waits until onLayoutChapterFinish
 * sets chapterPages, running the main looper so posted callbacks are delivered. It then checks
 * that the pages cover the text without gaps, that only the last page is the short tail, and that
 * drawing and position lookup agree.
 */
package com.quavivex.lereader.core.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageManagerTest {

    private static final String PARAGRAPH = "学而时习之，不亦说乎？有朋自远方来，不亦乐乎？人不知而不愠，不亦君子乎？";

    /**
     * Each entry is {pageIndex, startIndex, endIndex, pageHeight, isTail as 1 or 0}; chapterPages
     * stays -1 until the chapter finishes, which is what awaitLayout waits for.
     */
    private final ArrayList<int[]> pages = new ArrayList<int[]>();
    private int chapterPages = -1;

    private PageManager create() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(20);
        PageManager pm = new PageManager(paint, new PageManager.LayoutListener() {
            @Override
            public String getChapterContent(int chapterIndex) {
                // The head holds a title and a style; the expected text length below counts only
                // the seven paragraphs, so head text and tags must not add to text indices.
                StringBuilder html = new StringBuilder("<html><head><title>卷一</title><style>p{color:red}</style></head><body>");
                for (int i = 0; i < 6; i++) {
                    html.append("<p>").append(PARAGRAPH).append("</p>");
                }
                return html.append("<p>完</p></body></html>").toString();
            }

            @Override
            public void onLayoutPageFinish(int chapterIndex, int pageIndex, int startIndex, int endIndex,
                    int pageHeight, boolean isTail) {
                pages.add(new int[]{pageIndex, startIndex, endIndex, pageHeight, isTail ? 1 : 0});
            }

            @Override
            public void onLayoutChapterFinish(int chapterIndex, int model, int pageCount) {
                chapterPages = pageCount;
            }

            @Override
            public void invalidateView() {
            }
        });
        pm.setPadding(10, 10, 10, 10);
        pm.setPageSize(220, 200);
        return pm;
    }

    private void awaitLayout() throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper every 10 ms; it returns without
        // failing on timeout, and the chapterPages > 2 assertion then reports it.
        long end = System.currentTimeMillis() + 10000;
        while (chapterPages < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void laysAChapterOutIntoPagesAndDrawsThem() throws Exception {
        PageManager pm = create();
        Canvas canvas = new Canvas(Bitmap.createBitmap(220, 200, Bitmap.Config.ARGB_8888));
        // Drawing before startLayout has been called reports RESULT_UN_INIT.
        assertEquals(PageManager.RESULT_UN_INIT, pm.requestDrawPage(canvas, 0, 0, 0, 0));

        pm.startLayout(1, 0);
        awaitLayout();

        assertTrue("pages: " + chapterPages, chapterPages > 2);
        assertEquals(chapterPages, pages.size());
        int textLength = 6 * PARAGRAPH.length() + 1;
        for (int i = 0; i < pages.size(); i++) {
            int[] p = pages.get(i);
            assertEquals(i, p[0]);
            // End indices are inclusive: each page starts one past the previous page's end, and
            // page 0 starts at 0.
            assertEquals(i == 0 ? 0 : pages.get(i - 1)[2] + 1, p[1]);
            boolean tail = i == pages.size() - 1;
            assertEquals(tail ? 1 : 0, p[4]);
            // Every full page reports the whole page height of 200; only the tail page is shorter.
            assertTrue(tail ? p[3] < 200 : p[3] == 200);
        }
        // PARAGRAPH has 36 characters, so 6 × 36 + 1 = 217 characters, and the last page must end
        // at index 216.
        assertEquals(textLength - 1, pages.get(pages.size() - 1)[2]);
        // Offsets 0 to 5 give exactly the first five characters, so the end offset is exclusive.
        assertEquals("学而时习之", pm.subSequence(0, 0, 5));

        assertEquals(PageManager.RESULT_SUCCESS, pm.requestDrawPage(canvas, 0, 0, 0, 0));
        // The rectangle of character 3 is mapped back through its centre point, and the lookup
        // must return index 3 again.
        Rect rect = pm.findRectByPosition(0, 3, 4);
        assertEquals(3, pm.findIndexByLocation(0, rect.centerX(), rect.centerY(), rect.centerY(), false));
        // Asking for the page one past the last laid-out page gives RESULT_LOADING, not a failure.
        assertEquals(PageManager.RESULT_LOADING, pm.requestDrawPage(canvas, 0, chapterPages, 0, 0));
    }
}

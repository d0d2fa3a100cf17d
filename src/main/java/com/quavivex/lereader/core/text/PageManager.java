package com.quavivex.lereader.core.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;

import com.quavivex.lereader.core.os.LayoutThreadPool;
import com.quavivex.lereader.core.txtumd.txt.NetTxtPlugin;
import com.quavivex.lereader.core.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * Lays the chapters of a book out into pages and draws them. A chapter's HTML is turned into its
 * text (paragraphs, no styles or pictures), which NetTxtPlugin breaks into lines and pages on the
 * layout thread. When a chapter is laid out, the listener hears of each page and then of the
 * chapter, on the main thread. Character positions count the text without its line breaks.
 */
public class PageManager implements NetTxtPlugin.ITxtCallback {

    public static final int RESULT_UN_INIT = -1;
    public static final int RESULT_SUCCESS = 0;
    /** the page is not laid out yet; its layout has been asked for */
    public static final int RESULT_LOADING = 1;

    public interface LayoutListener {
        /** the chapter's HTML (or plain text); called on the layout thread */
        String getChapterContent(int chapterIndex);

        void onLayoutPageFinish(int chapterIndex, int pageIndex, int startIndex, int endIndex,
                int pageHeight, boolean isTail);

        void onLayoutChapterFinish(int chapterIndex, int model, int pageCount);

        /** what was drawn has changed (a span was set or removed) */
        void invalidateView();
    }

    private static final String TAG = "PageManager";

    private static final Pattern HIDDEN = Pattern.compile(
            "(?is)<head[^>]*>.*?</head>|<style[^>]*>.*?</style>|<script[^>]*>.*?</script>");

    private final TextPaint paint;
    private final LayoutListener listener;
    private final NetTxtPlugin layout;
    private final LayoutThreadPool pool = new LayoutThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** chapter -> its text as converted, for links */
    private final SparseArray<Spanned> contents = new SparseArray<Spanned>();
    /** chapter -> the text given to the layout */
    private final SparseArray<String> texts = new SparseArray<String>();
    /** chapters whose current layout the listener has heard of */
    private final HashSet<Integer> reported = new HashSet<Integer>();

    private volatile int pageWidth;
    private volatile int pageHeight;
    private volatile int paddingLeft;
    private volatile int paddingTop;
    private volatile int paddingRight;
    private volatile int paddingBottom;
    private volatile int lineSpace;
    /** the page's background, painted under its text; 0 for none */
    private volatile int backgroundColor;
    private volatile int currentChapter;
    private volatile int pageModel;

    public PageManager(TextPaint paint, LayoutListener listener) {
        this.paint = paint;
        this.listener = listener;
        this.layout = new NetTxtPlugin(this);
    }

    public void setPageSize(int width, int height) {
        boolean changed = width != pageWidth || height != pageHeight;
        pageWidth = width;
        pageHeight = height;
        if (changed) {
            relayout();
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** extra space between lines, in pixels */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /** The colour a page is painted in before its text (the reader's background), 0 for none. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Starts laying out a book of chapterCount chapters from chapterIndex, which becomes the
     * current chapter.
     */
    public void startLayout(int chapterCount, int chapterIndex) {
        synchronized (reported) {
            reported.clear();
            contents.clear();
            texts.clear();
        }
        currentChapter = chapterIndex;
        layout.init(chapterCount, chapterIndex);
    }

    public boolean isInit() {
        return layout.isInit();
    }

    /** The book has count more chapters at its end (a further batch of its catalog came). */
    public void appendChapters(int count) {
        layout.appendChapters(count);
    }

    public int getCurrentChapter() {
        return currentChapter;
    }

    /** Makes chapterIndex the chapter that is drawn, laying it out if needed. */
    public void setCurrentChapter(int chapterIndex) {
        currentChapter = chapterIndex;
        if (layout.isInit()) {
            requestLayout(chapterIndex);
        }
    }

    /** Lays the chapters out again, after the paint, padding or line space changed. */
    public void relayout() {
        if (!layout.isInit()) {
            return;
        }
        synchronized (reported) {
            reported.clear();
        }
        layout.clearPageCache();
        requestLayout(currentChapter);
    }

    /** @return the pages of the chapter, -1 while it is not laid out */
    public int getChapterPageCount(int chapterIndex) {
        return layout.getChapterPageSize(chapterIndex);
    }

    private void requestLayout(int chapterIndex) {
        if (layout.runTask(chapterIndex)) {
            enqueueReport(chapterIndex);
        }
    }

    /**
     * Draws a page of the current chapter.
     *
     * @param nightMode not used: the paint given to the constructor carries the theme's colours
     * @param pageIndex the page in the current chapter
     * @param pageModel the reader's page model, handed back in onLayoutChapterFinish
     * @param drawIndex the caller's index of the picture drawn into; not used
     * @return RESULT_SUCCESS, RESULT_LOADING or RESULT_UN_INIT
     */
    public int requestDrawPage(Canvas canvas, int nightMode, int pageIndex, int pageModel, int drawIndex) {
        this.pageModel = pageModel;
        if (!layout.isInit() || canvas == null) {
            return RESULT_UN_INIT;
        }
        int chapter = currentChapter;
        if (!layout.isStartDraw(chapter)) {
            requestLayout(chapter);
            return RESULT_LOADING;
        }
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        boolean drawn = layout.onDraw(canvas, chapter, pageIndex, paddingLeft, paddingTop - fm.ascent, paint,
                paint.getFontSpacing(), lineSpace, getContentWidth());
        return drawn ? RESULT_SUCCESS : RESULT_LOADING;
    }

    /**
     * Follows a web link under (x, y) of the page drawn last.
     *
     * @return true when a link was there and was followed
     */
    public boolean dispatchClick(View view, int x, int y, int chapterIndex, int pageIndex) {
        int position = layout.findIndexByLocation(pageIndex, chapterIndex, x, y, false);
        Spanned text;
        synchronized (reported) {
            text = contents.get(chapterIndex);
        }
        if (position < 0 || text == null) {
            return false;
        }
        int at = toTextIndex(text, position);
        if (at < 0) {
            return false;
        }
        for (ClickableSpan span : text.getSpans(at, at + 1, ClickableSpan.class)) {
            // Links inside the book (no scheme) have no page to open here.
            if (span instanceof URLSpan && Uri.parse(((URLSpan) span).getURL()).getScheme() == null) {
                continue;
            }
            span.onClick(view);
            return true;
        }
        return false;
    }

    public String subSequence(int chapterIndex, int start, int end) {
        return layout.subSequence(chapterIndex, start, end);
    }

    /**
     * @param pageY the touch's y less the page offset the selection host knows; not used
     * @param rawY the touch's y on the page drawn last, as the view resolved it (a continuous view
     *            converts it from the screen)
     * @return the character position at (x, rawY) of the page drawn last, -1 if none
     */
    public int findIndexByLocation(int chapterIndex, int x, int pageY, int rawY, boolean ignoreXY) {
        return layout.findIndexByLocation(0, chapterIndex, x, rawY, ignoreXY);
    }

    /** @return the box around the characters start..end-1 on the page drawn last, null if none is there */
    public Rect findRectByPosition(int chapterIndex, int start, int end) {
        RectF union = null;
        for (int i = start; i < Math.max(end, start + 1); i++) {
            RectF r = layout.findRectByPosition(0, chapterIndex, i);
            if (r != null) {
                if (union == null) {
                    union = new RectF(r);
                } else {
                    union.union(r);
                }
            }
        }
        if (union == null) {
            return null;
        }
        Rect out = new Rect();
        union.roundOut(out);
        return out;
    }

    /** @param span a CharacterStyle; its background colour marks the characters start..end-1 */
    public void setSpan(int chapterIndex, Object span, int start, int end, int flags) {
        layout.setSpan(chapterIndex, span, start, end, flags);
    }

    public void removeSpan(int chapterIndex, Object span) {
        layout.removeSpan(chapterIndex, span);
    }

    public void release() {
        layout.release();
        synchronized (reported) {
            contents.clear();
            texts.clear();
        }
    }

    private int getContentWidth() {
        return Math.max(1, pageWidth - paddingLeft - paddingRight);
    }

    private float getLineHeight() {
        return paint.getFontSpacing() + lineSpace;
    }

    // ---- NetTxtPlugin.ITxtCallback, on the layout thread ----

    @Override
    public String getChapterInputStream(int chapterIndex) {
        Spanned spanned;
        try {
            String html = listener.getChapterContent(chapterIndex);
            spanned = TextUtils.isEmpty(html) ? new SpannedString("")
                    : Html.fromHtml(HIDDEN.matcher(html).replaceAll(""));
        } catch (RuntimeException e) {
            // an empty chapter: the layout stays free for the next one
            LogUtil.e(TAG, e);
            spanned = new SpannedString("");
        }
        String text = spanned.toString().replace("\uFFFC", "").replace("\r", "");
        synchronized (reported) {
            contents.put(chapterIndex, spanned);
            texts.put(chapterIndex, text);
            reported.remove(chapterIndex);
        }
        // Runs after this chapter's layout, which follows on this same task.
        enqueueReport(chapterIndex);
        return text;
    }

    @Override
    public void invalidateView(String viewTag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.invalidateView();
            }
        });
    }

    @Override
    public NetTxtPlugin.TxtFilter calculateLineSize(String text) {
        int n = paint.breakText(text, true, getContentWidth(), null);
        if (n <= 0) {
            n = 1;
        }
        if (n < text.length()) {
            // A Latin word cut in two goes whole to the next line.
            if (isWordChar(text.charAt(n - 1)) && isWordChar(text.charAt(n))) {
                int space = text.lastIndexOf(' ', n - 1);
                if (space > 0) {
                    n = space + 1;
                }
            }
            if (n > 1 && Character.isHighSurrogate(text.charAt(n - 1))) {
                n--;
            }
        }
        return new NetTxtPlugin.TxtFilter(Math.min(n, text.length()), false);
    }

    @Override
    public int calculateLineCount() {
        int height = pageHeight - paddingTop - paddingBottom;
        return Math.max(1, (int) (height / getLineHeight()));
    }

    private static boolean isWordChar(char c) {
        return c < 0x2E80 && Character.isLetterOrDigit(c);
    }

    private void enqueueReport(final int chapterIndex) {
        pool.addTask(new Runnable() {
            @Override
            public void run() {
                report(chapterIndex);
            }
        });
    }

    /** Tells the listener of a chapter's pages once its layout is done. */
    private void report(final int chapterIndex) {
        final int count = layout.getChapterPageSize(chapterIndex);
        if (count < 0 && !layout.isEmpty(chapterIndex)) {
            // laid out again later; a report follows that layout
            return;
        }
        final int pages = Math.max(count, 0);
        final ArrayList<int[]> ranges = new ArrayList<int[]>();
        for (int i = 0; i < pages; i++) {
            int[] range = layout.getPageStartEndPosition(chapterIndex, i);
            ranges.add(range != null ? range : new int[]{-1, -1});
        }
        final int tailHeight = pages > 0 ? getTailHeight(chapterIndex, ranges.get(pages - 1)[0]) : 0;
        synchronized (reported) {
            if (!reported.add(chapterIndex)) {
                return;
            }
        }
        final int height = pageHeight;
        final int model = pageModel;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pages; i++) {
                    boolean tail = i == pages - 1;
                    listener.onLayoutPageFinish(chapterIndex, i, ranges.get(i)[0], ranges.get(i)[1],
                            tail ? tailHeight : height, tail);
                }
                listener.onLayoutChapterFinish(chapterIndex, model, pages);
            }
        });
    }

    /** Height of the last page, which holds only the lines from startPosition to the end. */
    private int getTailHeight(int chapterIndex, int startPosition) {
        String text;
        synchronized (reported) {
            text = texts.get(chapterIndex);
        }
        int at = text == null ? -1 : toTextIndex(text, Math.max(startPosition, 0));
        if (at < 0) {
            return pageHeight;
        }
        int lines = 0;
        for (String paragraph : text.substring(at).split("\n")) {
            while (paragraph.length() > 0) {
                paragraph = paragraph.substring(calculateLineSize(paragraph).getCalculateLineSize());
                lines++;
            }
        }
        lines = Math.min(lines, calculateLineCount());
        return Math.min(pageHeight, paddingTop + Math.round(lines * getLineHeight()) + paddingBottom);
    }

    /** @return the index in text of the character at a layout position (line breaks not counted) */
    private static int toTextIndex(CharSequence text, int position) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || c == '\uFFFC') {
                continue;
            }
            if (count == position) {
                return i;
            }
            count++;
        }
        return -1;
    }
}

/*
 * Splits chapter text into pages in the background and draws those pages one character at a time,
 * keeping a hit rectangle for each character and applying highlight spans. init creates one
 * ChapterTask per chapter. Each task fetches its text from ITxtCallback on LayoutThreadPool,
 * paginates it with the callback's line sizes and line counts, and stores every page under a key
 * holding the chapter, its byte range and its character range. runTask is called per chapter: it
 * starts loading, moves neighbours up the load queue and releases chapters farther than one away,
 * while onDraw and onTaskFinish start the next queued chapter when none is running.
 * mCurrentRunChapterTask and the queues are shared between callers and pool threads, guarded in
 * most places by locking on this plugin, and requestNextPage and requestPretPage walk pages across
 * chapter boundaries.
 */
package com.quavivex.lereader.core.txtumd.txt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.SparseArray;

import com.quavivex.lereader.core.os.LayoutThreadPool;
import java.util.LinkedList;
import com.quavivex.lereader.core.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 串联每页的数据，显示到界面
 *
 */
public class NetTxtPlugin {

    /**
     * Set by init with a positive chapter count; before that most queries return -1 or null.
     */
    private boolean isInit;

    /**
     * Runs chapter fetching and pagination off the caller's thread.
     */
    private LayoutThreadPool mThreadPool;

    private ITxtCallback mListener;

    /**
     * Holds one task per chapter, stored at the position equal to its chapter index.
     */
    private ArrayList<ChapterTask> mChapterList;

    /**
     * Queue of chapter indices waiting to be loaded; its head is started whenever no load is
     * running.
     */
    private LinkedList<Integer> mNeedHandleChapterList;

    /**
     * Indices of chapters whose load has not finished; onTaskFinish removes them.
     */
    private LinkedList<Integer> mNeedInitChapterList;

    /**
     * Chapters currently allowed to hold content; bindChapter trims it to the current chapter and
     * its two neighbours.
     */
    private LinkedList<Integer> mBindChapterList;

    /**
     * The task whose fetch is in progress, or null when idle; it is cleared under the plugin lock.
     */
    private ChapterTask mCurrentRunChapterTask;

    /**
     * Exclusive end position of the span being drawn, or -1 when no span is active.
     */
    private int digestEnd = -1;
    /** A copy of the drawing paint that an underline restyles, so the shared paint keeps its state. */
    private final TextPaint digestPaint = new TextPaint();

    private CharacterStyle digestCharacter = null;

    //默认是utf-8
    protected String mEncode = "UTF-8";

    /**
     * Character position to hit rectangle, filled by the most recent onDraw only.
     */
    private HashMap<Integer, RectF> mRectMaps = new HashMap<Integer, RectF>();

    /**
     * Only creates empty lists; nothing loads until init.
     */
    public NetTxtPlugin(ITxtCallback listener) {
        isInit = false;
        mListener = listener;
        mThreadPool = new LayoutThreadPool();
        mChapterList = new ArrayList<ChapterTask>();
        mNeedHandleChapterList = new LinkedList<Integer>();
        mNeedInitChapterList = new LinkedList<Integer>();
        mBindChapterList = new LinkedList<Integer>();
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * chapterIndex must lie in 0..chapterSize-1, or mChapterList.get throws; a non-positive
     * chapterSize leaves everything unchanged. Calling it again rebuilds all tasks and drops
     * earlier content. The neighbours are queued before the current chapter starts, so
     * onTaskFinish finds them waiting.
     */
    public void init(int chapterSize, int chapterIndex) {
        if (chapterSize > 0) {
            mChapterList.clear();
            mNeedHandleChapterList.clear();
            mNeedInitChapterList.clear();
            mBindChapterList.clear();
            for (int i = 0; i < chapterSize; i++) {
                mChapterList.add(new ChapterTask(i));
                mNeedInitChapterList.add(i);
            }
            needHandleChapter(chapterIndex);
            mChapterList.get(chapterIndex).startTask();
            isInit = true;
        }
    }
    
    /**
     * New tasks continue the numbering, so a list of 5 grown by 3 gains chapters 5, 6 and 7; they
     * are not queued and wait for runTask.
     */
    public void appendChapters(int size){ 
    	if (size > 0){
    		for (int i= mChapterList.size(),length = mChapterList.size() + size;i<length;i++){ 
        		mChapterList.add(new ChapterTask(i));
                mNeedInitChapterList.add(i);
        	} 
    	}
    }

    /**
     * Queues up to two in-range neighbours of chapterIndex, probing outward as +1, -1, +2, -2 and
     * so on: each branch mirrors start to the other side, one step farther when coming from the
     * left. With chapterIndex 0 and 10 chapters, 1 is queued, -1 is skipped and 2 is queued; with
     * chapterIndex 5 the queue gains 6 then 4. count is capped by the chapter count, so a
     * one-chapter book queues nothing.
     */
    private void needHandleChapter(int chapterIndex) {
        int size = mChapterList.size();
        int start = chapterIndex + 1;
        int count = Math.min(3, size);
        int i = 0;
        while (i < count - 1) {
            if (start >= 0 && start < size) {
                mNeedHandleChapterList.add(start);
                i++;
            }
            if (start < chapterIndex) {
                start = chapterIndex * 2 - start + 1;
            } else {
                start = chapterIndex * 2 - start;
            }
        }
    }

    /**
     * Marks chapterIndex as bound, then releases each bound chapter outside
     * chapterIndex-1..chapterIndex+1 through clearData. The loop walks a clone because entries are
     * removed from mBindChapterList while iterating, and remove receives the Integer object, so it
     * removes by value rather than by list position.
     */
    private void bindChapter(int chapterIndex) {
        if (!mBindChapterList.contains(chapterIndex)) {
            mBindChapterList.add(chapterIndex);
        }
        try {
            @SuppressWarnings("unchecked")
            LinkedList<Integer> chapters = (LinkedList<Integer>) mBindChapterList.clone();
            for (int i = 0; i < chapters.size(); i++) {
                Integer unBindChapter = chapters.get(i);
                if (unBindChapter != null) {
                    if (unBindChapter != chapterIndex && unBindChapter != chapterIndex - 1
                            && unBindChapter != chapterIndex + 1) {
                        ChapterTask chapterTask = mChapterList.get(chapters.get(i));
                        chapterTask.setBind(false);
                        chapterTask.clearData();
                        mBindChapterList.remove(unBindChapter);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a neighbour that still lacks content to the head of the load queue, so the next
     * pollFirst starts it before farther chapters. It is left alone if out of range, already
     * loaded, currently running or already first; Integer.valueOf makes remove drop the value, not
     * a list position.
     */
    private void reprioritizeChapterTasks(int chapterIndex) {
        if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            Integer firstIndex = mNeedHandleChapterList.peekFirst();
            if (firstIndex == null) {
                firstIndex = -1;
            }
            if (chapterTask.isNeedRunTask() && !chapterTask.equals(mCurrentRunChapterTask)
                    && firstIndex != chapterIndex) {
                LogUtil.v("--->", "reprioritizeChapterTasks chapterIndex = " + chapterIndex);
                mNeedHandleChapterList.remove(Integer.valueOf(chapterIndex));
                mNeedHandleChapterList.addFirst(chapterIndex);
            }
        }
    }

    /**
     * Draws a page from its cached lines, and returns false without drawing when that page is not
     * laid out yet. paint must be a TextPaint because drawLine casts it. mRectMaps and digestEnd
     * are reset so hit testing and highlighting reflect this page only. The byte offset and
     * character position start from the page key and advance line by line, and each line sits
     * lineSize + offsetY below the previous one.
     */
    public boolean onDraw(Canvas canvas, int chapterIndex, int pageIndex, float x, float y, Paint paint,
            float lineSize, float offsetY, float lineWidth) {
        ChapterTask chapterTask = mChapterList.get(chapterIndex);
        Vector<TxtLine> lines = chapterTask.getPage(pageIndex);
        if (null != lines && lines.size() != 0) {
            digestEnd = -1;
            mRectMaps.clear();
            int startIndex = findPageFirstIndex(chapterIndex, pageIndex);
            int startPosition = findPageFirstPosition(chapterIndex, pageIndex);
            for (int i = 0; i < lines.size(); i++) {
                TxtLine txtLine = lines.get(i);
                startIndex = drawLine(canvas, chapterTask, x, y, (TextPaint) paint, txtLine, lineWidth,
                        lineSize, offsetY, startIndex, startPosition);
                startPosition += txtLine.text.length();
                y += lineSize + offsetY;
            }
            // Taken under the plugin lock, like onTaskFinish; this keeps queued chapters moving
            // after a load that ended without onTaskFinish.
            synchronized (this) {
                if (mCurrentRunChapterTask == null) {
                    Integer index = mNeedHandleChapterList.pollFirst();
                    if (index != null) {
                        mChapterList.get(index).startTask();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Justifies and draws one line a character at a time, returning the byte offset after the line
     * for the next line. length is the free width: when it is at least the width of "WW" and the
     * line is not a filter line, the text stays left-aligned; otherwise the free width is shared
     * among the gaps. For lineWidth 300, a text width of 290 and 11 characters, the 10 spare
     * pixels give addX = 1. A one-character line gets no spread.
     */
    private int drawLine(Canvas canvas, ChapterTask chapterTask, float x, float y, TextPaint paint,
            TxtLine line, float lineWidth, float lineSize, float offsetY, int startIndex,
            int startPosition) {
        float addX = 0;
        float length = lineWidth - paint.measureText(line.text);
        if (length >= paint.measureText("WW") && !line.isFilterLine) {
            addX = 0;
        } else {
            int lenght = line.text.length();
            if (lenght > 1) {
                addX = length / (lenght - 1);
            }
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHigh = fontMetrics.descent - fontMetrics.top;//字体高度

        for (int i = 0; i < line.text.length(); i++) {
            String child = line.text.substring(i, i + 1);
            // Counting each character's bytes under mEncode keeps startIndex in step with the byte
            // offsets in page keys; if the encoding is unsupported, the character counts as one
            // byte.
            int byteLength;
            try {
                byteLength = child.getBytes(mEncode).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            byteLength = 1;
            }
            // The rectangle covers the advance plus addX, so justification gaps belong to the
            // preceding character; its top is two thirds of the font height above the baseline,
            // and its bottom follows from lineSize and offsetY.
            RectF rectF = new RectF(x,
                    y - (2 * fontHigh) / 3,
                    x + paint.measureText(child) + addX,
                    y - (1 * fontHigh) / 2 - offsetY + lineSize);
            // Keyed by character position within the chapter, the numbering used by page keys and
            // span starts.
            mRectMaps.put(startPosition, rectF);

            // A span starting here replaces the active one; otherwise the active span ends once
            // the position reaches its end, so a span from 10 to 15 styles positions 10 to 14.
            // digestEnd carries over between lines, so a span continues onto later lines of the
            // page.
            if (chapterTask.getDigestStartIdMaps().containsKey(startPosition)) {
                digestEnd = chapterTask.getDigestStartEndMaps().get(startPosition);
                digestCharacter = chapterTask.getDigestStartIdMaps().get(startPosition);
            } else if (startPosition >= digestEnd) {
                digestEnd = -1;
            }

            // The span restyles the copy in digestPaint, leaving the caller's paint unchanged for
            // later characters; the background is filled before the glyph so it lies under the
            // text.
            TextPaint drawPaint = paint;
            if (digestEnd >= 0) {
                digestPaint.set(paint);
                drawPaint = digestPaint;
                digestCharacter.updateDrawState(drawPaint);
                drawBgColor(canvas, rectF, drawPaint, lineSize + offsetY);
            }

            canvas.drawText(child, x, y, drawPaint);
            // The advance is measured with the unstyled paint, so a span that changes text size
            // shifts neither the layout nor the hit rectangles.
            x += paint.measureText(child) + addX;
            startIndex += byteLength;
            startPosition += 1;
        }
        return startIndex;
    }

    /**
     * Fills rectF with the paint's bgColor, which a CharacterStyle such as BackgroundColorSpan
     * sets in updateDrawState, then restores the text color for the glyph drawn next.
     */
    private void drawBgColor( Canvas canvas, RectF rectF, TextPaint paint, float offsetY ) {
        int savedColor=paint.getColor();
        paint.setColor(paint.bgColor);

        int h=(int)rectF.height();
        RectF f = new RectF();
        f.set(rectF.left, rectF.top, rectF.right, rectF.bottom);
        canvas.drawRect(f, paint);
        paint.setColor(savedColor);
    }

    /**
     * what must be a CharacterStyle, since the chapter task casts it, and start and end are
     * character positions in the laid-out text. A redraw alone is enough because spans are read
     * while drawing, not during layout. Ignored before init or for an unknown chapter.
     */
    public void setSpan(int chapterIndex, Object what, int start, int end, int flags) {
        if (isInit() && chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            chapterTask.setChapterSpan(what, start, end, flags);
            invalidateCachePage();
        }
    }

    /**
     * Drops the entry holding this exact object, then redraws.
     */
    public void removeSpan(int chapterIndex, Object what) {
        if (isInit() && chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            chapterTask.removeChapterSpan(what);
            invalidateCachePage();
        }
    }

    /**
     * Returns the inclusive byte range from fields 1 and 2 of the page key; the key 3_0_511_0_170
     * gives {0, 511}. chapterIndex must be valid. Returns null when the page has no key, the key
     * is malformed, or the key names another chapter.
     */
    public int[] getPageStartEndIndex(int chapterIndex, int pageIndex) {
        ChapterTask chapterTask = mChapterList.get(chapterIndex);
        String pageKey = chapterTask.getPageKey(pageIndex);
        if (!TextUtils.isEmpty(pageKey)) {
            String[] split = pageKey.split("_");
            if (split != null && split.length == 5) {
                try {
                    int start = Integer.valueOf(split[1]);
                    int end = Integer.valueOf(split[2]);
                    int cId = Integer.valueOf(split[0]);
                    if (cId == chapterIndex) {
                        return new int[]{start, end};
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Reads fields 3 and 4, the inclusive character range, so the key 3_0_511_0_170 gives {0,
     * 170}; otherwise it works like getPageStartEndIndex.
     */
    public int[] getPageStartEndPosition(int chapterIndex, int pageIndex) {
        ChapterTask chapterTask = mChapterList.get(chapterIndex);
        String pageKey = chapterTask.getPageKey(pageIndex);
        if (!TextUtils.isEmpty(pageKey)) {
            String[] split = pageKey.split("_");
            if (split != null && split.length == 5) {
                try {
                    int start = Integer.valueOf(split[3]);
                    int end = Integer.valueOf(split[4]);
                    int cId = Integer.valueOf(split[0]);
                    if (cId == chapterIndex) {
                        return new int[]{start, end};
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Byte offset where the page starts, or -1 before init, for an unknown chapter, or for a page
     * outside the cached range.
     */
    public int findPageFirstIndex(int chapterIndex, int pageIndex) {
        if (!isInit()) {
            return -1;
        } else if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            if (chapterTask.isSetoverBeyond(pageIndex)) {
                return -1;
            } else {
                String pageKey = chapterTask.getPageKey(pageIndex);
                if (!TextUtils.isEmpty(pageKey)) {
                    String[] split = pageKey.split("_");
                    if (split != null && split.length == 5) {
                        return Integer.parseInt(split[1]);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Character position where the page starts, field 3 of its key, with -1 in the same cases as
     * findPageFirstIndex.
     */
    public int findPageFirstPosition(int chapterIndex, int pageIndex) {
        if (!isInit()) {
            return -1;
        } else if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            if (chapterTask.isSetoverBeyond(pageIndex)) {
                return -1;
            } else {
                String pageKey = chapterTask.getPageKey(pageIndex);
                if (!TextUtils.isEmpty(pageKey)) {
                    String[] split = pageKey.split("_");
                    if (split != null && split.length == 5) {
                        return Integer.parseInt(split[3]);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the character position whose rectangle contains (x, y), edges included, using the
     * rectangles from the most recent onDraw. Neighbouring rectangles share an edge, so a point
     * exactly on it may match either one, depending on HashMap order. Returns -1 when no rectangle
     * contains the point.
     */
    public int findIndexByLocation(int pageIndex, int chapterIndex, int x, int y,
            boolean isIgnoreXY) {
        if (!isInit()) {
            return -1;
        } else {
            for (Iterator<Map.Entry<Integer, RectF>> iterator = mRectMaps.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry<Integer, RectF> next = iterator.next();
                RectF value = next.getValue();
                if (value.left <= x && value.right >= x && value.top <= y && value.bottom >= y) {
                    return next.getKey();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the rectangle recorded for position by the most recent onDraw, or null if that
     * position was not drawn.
     */
    public RectF findRectByPosition(int pageIndex, int chapterIndex, int position) {
        if (!isInit()) {
            return null;
        } else {
            return mRectMaps.get(position);
        }
    }

    /**
     * Finds the page whose byte range holds startIndex; the fallbacks are those of
     * ChapterTask.findPageIndex.
     */
    public int findPageIndex(int chapterIndex, int startIndex) {
        if (isInit() && chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            return chapterTask.findPageIndex(startIndex);
        }
        return -1;
    }

    /**
     * Character-position counterpart of findPageIndex.
     */
    public int findPositionPageIndex(int chapterIndex, int startIndex) {
        if (isInit() && chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            return chapterTask.findPositionPageIndex(startIndex);
        }
        return -1;
    }

    public void invalidateCachePage() {
        mListener.invalidateView(null);
    }

    /**
     * Flags bound chapters for relayout before the redraw, so their pages are rebuilt with fresh
     * calculateLineSize and calculateLineCount results on the next runTask.
     */
    public void invalidateLayoutPage() {
        clearPageCache();
        mListener.invalidateView(null);
    }

    /**
     * Only bound chapters are flagged, since other chapters hold no pages. isResetLayout also
     * stops a layout loop already running for that chapter, and clearing isLayout stops
     * isStartDraw and getChapterPageSize from treating the old pages as final.
     */
    public void clearPageCache() {
        if (isInit()) {
            for (int i = 0; i < mBindChapterList.size(); i++) {
                Integer chapterIndex = mBindChapterList.get(i);
                if (chapterIndex != null) {
                    ChapterTask chapterTask = mChapterList.get(chapterIndex);
                    chapterTask.setReLayout(true);
                    chapterTask.setLayout(false);
                }
            }
        }
    }

    public void release() {
    }

    /**
     * Counts all chapter tasks, including appended ones.
     */
    public int getLayoutChapterMax() {
        return mChapterList.size();
    }

    /**
     * Returns the page count once the chapter is laid out, and -1 before that or for an unknown
     * chapter.
     */
    public int getChapterPageSize(int chapterIndex) {
        if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            if (chapterTask.isLayout()) {
                return chapterTask.getPageTotal();
            }
        }
        return -1;
    }

    /**
     * Returns {chapter, page} of the following page, {-1, -1} when the answer depends on a chapter
     * not yet laid out, or null when there is none or chapterIndex is out of range.
     */
    public int[] requestNextPage(int chapterIndex, int pageIndex) {
        if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask currentCache = mChapterList.get(chapterIndex);
            return getNextIndex(currentCache, pageIndex);
        }
        return null;
    }

    /**
     * Stays in the same chapter while pageIndex + 1 is a cached page. Past the last page it moves
     * to page 0 of the next chapter, but only once the current chapter is fully laid out, since
     * until then more pages may still appear. For chapter 2 with 5 pages, page 4 leads to {3, 0}
     * when chapter 3 has a page. A next chapter that is laid out but empty is skipped by recursing
     * from its page 0, which again reaches for the chapter after it.
     */
    private int[] getNextIndex(ChapterTask mCurrentCache, int pageIndex) {
        int index = pageIndex + 1;
        int chapterIndex = mCurrentCache.getIndex();
        if (!mCurrentCache.isSetoverBeyond(index)) {
            //检查下是否越界，没越界直接显示
            return new int[]{chapterIndex, index};
        } else {
            //根据当前页的位置得到下一页的位置
            if (mCurrentCache.isLayout()) {
                int nextIndex = chapterIndex + 1;
                if (nextIndex >= 0 && nextIndex < mChapterList.size()) {
                    ChapterTask chapterCache = mChapterList.get(nextIndex);
                    if (!chapterCache.isSetoverBeyond(0)) {
                        return new int[]{nextIndex, 0};
                    } else {
                        if (!chapterCache.isLayout()) {
                            return new int[]{-1, -1};
                        } else {
                            if (chapterCache.isEmpty()) {
                                //当前页是空需要跳过当前这页
                                return getNextIndex(chapterCache, 0);
                            }
                        }
                    }
                }
            } else {
                return new int[]{-1, -1};
            }
        }
        // Reached at the last chapter, or when the next chapter is laid out and holds content but
        // has no page 0.
        return null;
    }

    /**
     * Counterpart of requestNextPage, with the same result codes.
     */
    public int[] requestPretPage(int chapterIndex, int pageIndex) {
        if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask currentCache = mChapterList.get(chapterIndex);
            return getPreIndex(currentCache, pageIndex);
        }
        return null;
    }

    /**
     * Leaving page 0 (index -1) moves to the last page of the previous chapter, so from chapter 4
     * it gives {3, 11} when chapter 3 has 12 pages. An empty previous chapter is skipped by
     * recursing from its page 0. {-1, -1} means the previous chapter is not laid out; null means
     * there is no previous chapter or pageIndex was already out of range.
     */
    private int[] getPreIndex(ChapterTask mCurrentCache, int pageIndex) {
        int index = pageIndex - 1;
        int chapterIndex = mCurrentCache.getIndex();
        if (!mCurrentCache.isSetoverBeyond(index)) {
            //检查下是否越界，没越界直接显示
            return new int[]{chapterIndex, index};
        } else {
            //根据当前页的位置得到上一页的位置
            if (index == -1) {
                int baseIndex = chapterIndex - 1;
                if (baseIndex >= 0 && baseIndex < mChapterList.size()) {
                    ChapterTask chapterCache = mChapterList.get(baseIndex);
                    if (!chapterCache.isLayout()) {
                        return new int[]{-1, -1};
                    }
                    if (chapterCache.isEmpty()) {
                        //当前页是空需要跳过当前这页
                        return getPreIndex(chapterCache, 0);
                    } else {
                        return new int[]{baseIndex, chapterCache.getPageTotal() - 1};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns text by character position, in the laid-out numbering without line breaks, and
     * returns null for an empty range or a start past the end. mEndIndex is clamped to
     * getTotalLength; before the laid-out text is cached, that is the raw length including breaks,
     * and ChapterTask.subSequence clamps again.
     */
    public String subSequence(int chapterIndex, int mStartIndex, int mEndIndex) {
        if (!isInit()) {
            return null;
        } else if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            if (mStartIndex < mEndIndex && !chapterTask.isTotalSetoverBeyond(mStartIndex, mStartIndex + 1)) {
                int outEnd = chapterTask.getTotalLength() < mEndIndex ? chapterTask.getTotalLength() :
                        mEndIndex;
                return chapterTask.subSequence(mStartIndex, outEnd).toString();
            }
        }
        return null;
    }

    /**
     * Byte-range variant: mEndIndex is clamped to the buffer length and passed on as an inclusive
     * end. With a 100-byte buffer, a request for 90 to 200 copies bytes 90 to 99 plus a '\n' from
     * getContentByte at offset 100. Decoding uses mEncode.
     */
    public String subByteSequence(int chapterIndex, int mStartIndex, int mEndIndex) {
        if (!isInit()) {
            return null;
        } else if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            if (mStartIndex < mEndIndex && !chapterTask.isPositionSetoverBeyond(mStartIndex, mStartIndex + 1)) {
                int outEnd = chapterTask.getBufferLength() < mEndIndex ? (chapterTask
                        .getBufferLength()) : mEndIndex;
                return chapterTask.subByteSequence(mStartIndex, outEnd).toString();
            }
        }
        return null;
    }

    /**
     * Returns the first line of the page without its line break, or null for an out-of-range page
     * or before init.
     */
    public String getPageFirstContent(int chapterIndex, int pageIndex) {
        if (!isInit()) {
            return null;
        } else if (chapterIndex >= 0 && chapterIndex < mChapterList.size()) {
            ChapterTask chapterTask = mChapterList.get(chapterIndex);
            if (chapterTask.isSetoverBeyond(pageIndex)) {
                return null;
            } else {
                return chapterTask.getPageFirstContent(pageIndex);
            }
        }
        return null;
    }

    /**
     * True when the chapter can be drawn as it is: content loaded, pagination finished, no load in
     * progress and no relayout requested. runTask treats false as the signal to schedule work, and
     * index must be valid.
     */
    public boolean isStartDraw(int index) {
        ChapterTask cache = mChapterList.get(index);
        return !cache.isEmpty() && cache.isLayout() && !cache.isStartTask()
                && !cache.isReLayout();
    }

    /**
     * True when no bytes are held, whether the chapter is not loaded yet, was released by
     * unbinding, or was fetched empty.
     */
    public boolean isEmpty(int index) {
        return mChapterList.get(index).isEmpty();
    }

    /**
     * Synchronized on the lock that the fetch runnable and onTaskFinish use to clear
     * mCurrentRunChapterTask. For a chapter not ready to draw, it starts loading when content is
     * missing, which may run alongside another load, or calls refreshLayout when a relayout is
     * flagged. After a relayout request it returns without touching the queue or bindings.
     * Otherwise index + 1 is moved to the queue head last, so it precedes index - 1. Returns true
     * when the chapter was not ready.
     */
    public synchronized boolean runTask(int index) {
        boolean isRun = false;
        boolean isDo = true;
        if (!isInit() || !isStartDraw(index)) {
            ChapterTask chapterTask = mChapterList.get(index);
            if (chapterTask.isNeedRunTask()) {
                if (mCurrentRunChapterTask == null) {
                    chapterTask.startTask();
                } else if (!mCurrentRunChapterTask.equals(chapterTask)) {
                    if (!chapterTask.isStartTask()) {
                        chapterTask.startTask();
                    }
                }
            } else if (chapterTask.isReLayout()) {
                chapterTask.refreshLayout();
                isDo = false;
            }
            isRun = true;
        }
        if (isDo){
            reprioritizeChapterTasks(index - 1);
            reprioritizeChapterTasks(index + 1);
            bindChapter(index);
        }
        return isRun;
    }

    /**
     * Holds one chapter's bytes, pages and highlight spans. Fetching and pagination run on
     * mThreadPool, while drawing and span calls read the same maps from the caller's thread.
     */
    private class ChapterTask {

        private int mIndex;

        /**
         * Chapter text as bytes; it is null until loaded and after clearData, which is what
         * isNeedRunTask and isEmpty test.
         */
        private byte[] mContentBytes;

        /**
         * Soft-referenced copy of the laid-out text built by subSequence, so it can be dropped
         * under memory pressure and rebuilt.
         */
        private SoftReference<String> mTempContent;

        /**
         * Maps page number to page key, numbered in creation order by addCache.
         */
        private SparseArray<String> mPageKeys;

        /**
         * Character length of the fetched text, line breaks included.
         */
        private int mTotalLength;

        /**
         * Byte length of mContentBytes, the bound for every byte offset.
         */
        private int mBufferLength;

        /**
         * Cleared on unbind; a queued fetch checks it and does nothing for a chapter released in
         * the meantime.
         */
        private boolean isBind;

        /**
         * Set by clearPageCache and clearData and read by layout on a pool thread; volatile so the
         * loop sees the request between pages.
         */
        private volatile boolean isResetLayout;

        private boolean isStartTask;

        private boolean isLayout;

        /**
         * Offset just past the '\n' of the last paragraph scanned by readParagraphForward.
         */
        private int lastEndPosition = -1;

        /**
         * Byte offset where that scan began.
         */
        private int lastStartPosition = -1;

        private HashMap<String, Vector<TxtLine>> mCurrentPageStringVectorMap;

        /**
         * Span style by start position; a second span at the same start replaces the first.
         */
        private HashMap<Integer, CharacterStyle> digestStartIdMaps;

        /**
         * Exclusive end position of the span starting at the key.
         */
        private HashMap<Integer, Integer> digestStartEndMaps;

        private ChapterTask(int index) {
            mIndex = index;
            mTempContent = new SoftReference<String>(null);
            mPageKeys = new SparseArray<String>();
            mCurrentPageStringVectorMap = new HashMap<String, Vector<TxtLine>>();
            digestStartIdMaps = new HashMap<Integer, CharacterStyle>();
            digestStartEndMaps = new HashMap<Integer, Integer>();
        }

        /**
         * Returns at once when content is already held. Otherwise the task becomes the running
         * one, drops old pages, binds itself and queues the fetch; the flags are set before
         * queueing so runTask and isStartDraw see the load as in progress immediately.
         */
        private void startTask() {
            LogUtil.v("--->", "ChapterTask startTask Index = " + getIndex());
            if (!isNeedRunTask()) {
                return;
            }
            isBind = true;
            isStartTask = true;
            mCurrentRunChapterTask = this;
            mPageKeys.clear();
            mCurrentPageStringVectorMap.clear();
            if (!mBindChapterList.contains(getIndex())) {
                mBindChapterList.add(getIndex());
            }
            mThreadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    LogUtil.v("--->", "ChapterTask startTask Runnable Index = " + getIndex());
                    // Checked again on the pool thread, because bindChapter may have released the
                    // chapter, or another run may have loaded it, since the task was queued.
                    if (isBind && mContentBytes == null) {
                        // Called on a pool thread. getBytes() uses the platform default charset,
                        // UTF-8 on Android, which is what mEncode decodes the offsets with.
                        String wrapContent = mListener.getChapterInputStream(mIndex);
                        if (!TextUtils.isEmpty(wrapContent)) {
                            mTotalLength = wrapContent.length();
                            mContentBytes = wrapContent.getBytes();
                            mBufferLength = mContentBytes.length;
                            layout(false);
                            onTaskFinish();
                        } else {
                            // An empty fetch leaves the chapter empty and frees the running slot
                            // without onTaskFinish, so the queue advances on the next onDraw.
                            isStartTask = false;
                            synchronized (NetTxtPlugin.this) {
                                if (mCurrentRunChapterTask == ChapterTask.this) {
                                    mCurrentRunChapterTask = null;
                                }
                            }
                        }
                    } else {
                        isStartTask = false;
                        synchronized (NetTxtPlugin.this) {
                            if (mCurrentRunChapterTask == ChapterTask.this) {
                                mCurrentRunChapterTask = null;
                            }
                        }
                    }
                }
            });
        }

        /**
         * Synchronized on the task, so the first layout and refreshLayout never paginate one
         * chapter at the same time. A pending reset first drops stale pages, and the flag is
         * cleared before the loop, so a reset set during the loop stops it after the current page.
         * Each layoutPage call returns the byte offset and character position where the next page
         * starts.
         */
        private synchronized void layout(boolean mIsLayout) {
            LogUtil.v("--->", "ChapterTask layout Index = " + getIndex());
            if (!isLayout || mIsLayout) {
                isLayout = false;
                if (isResetLayout) {
                    clearLayoutData();
                }
                isResetLayout = false;
                lastEndPosition = -1;
                lastStartPosition = -1;
                int currentIndex = 0;
                int startPosition = 0;
                while (currentIndex < mBufferLength && !isResetLayout) {
                    LogUtil.v("--->", "ChapterTask layout Index = " + getIndex()
                            + " startPosition = " + startPosition);
                    int[] indexAndLength = layoutPage(getIndex(), currentIndex, startPosition);
                    currentIndex = indexAndLength[0];
                    startPosition = indexAndLength[1];
                }
                isLayout = true;
            }
        }

        /**
         * Drops the pages at once, so onDraw draws nothing for this chapter until the pool thread
         * rebuilds them with layout(true).
         */
        private void refreshLayout() {
            LogUtil.v("--->", "ChapterTask refreshLayout Index = " + getIndex());
            clearLayoutData();
            mThreadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    LogUtil.v("--->", "ChapterTask refreshLayout Runnable Index = " + getIndex());
                    layout(true);
                }
            });
        }

        private void clearLayoutData() {
            mPageKeys.clear();
            mCurrentPageStringVectorMap.clear();
        }

        /**
         * Builds one page of at most calculateLineCount lines, starting at byte startIndex and
         * character position startPosition. Each paragraph is read up to and including its '\n',
         * decoded, and stripped of its break; the break's byte length is kept for rewinding, and
         * character positions skip line breaks. Returns {next byte offset, next character
         * position}.
         */
        private int[] layoutPage(int chapterIndex, int startIndex, int startPosition) {
            String pageAllContent = null;
            Vector<TxtLine> onePageContent = new Vector<TxtLine>();
            String lineContent = null;
            int calculateLineCount = mListener.calculateLineCount();
            int endPosition = startPosition;
            int offSetIndex = startIndex;

            while (onePageContent.size() < calculateLineCount && offSetIndex < mBufferLength) {
                byte[] linesByte = readParagraphForward(offSetIndex);
                offSetIndex += linesByte.length;
                int lineByteLenght = 0;
                try {
                    pageAllContent = new String(linesByte, mEncode);
                    if (pageAllContent.indexOf("\r\n") != -1) {
                        lineByteLenght = "\r\n".getBytes(mEncode).length;
                        pageAllContent = pageAllContent.replaceAll("\r\n", "");
                    } else if (pageAllContent.indexOf("\n") != -1) {
                        lineByteLenght = "\n".getBytes(mEncode).length;
                        pageAllContent = pageAllContent.replaceAll("\n", "");
                    } else if (pageAllContent.indexOf("\r") != -1) {
                        lineByteLenght = "\r".getBytes(mEncode).length;
                        pageAllContent = pageAllContent.replaceAll("\r", "");
                    }
                } catch (UnsupportedEncodingException e) {
                    break;
                }

                while (pageAllContent.length() > 0) {
                    //每次读取从ctrl提供的 每行长度以及当前是否存在图片等的信息
                    TxtFilter txtFilter = mListener.calculateLineSize(pageAllContent);
                    endPosition += txtFilter.calculateLineSize;

                    lineContent = pageAllContent.substring(0, txtFilter.calculateLineSize);
                    onePageContent.add(new TxtLine(lineContent, txtFilter.isFilterLine));

                    pageAllContent = pageAllContent.substring(txtFilter.calculateLineSize);
                    if (onePageContent.size() >= calculateLineCount) {
                        break;
                    }
                }

                // When the page fills mid-paragraph, the offset moves back over the unused text
                // and its stripped break, so the next page starts at the first unused byte. For
                // "abcdef\n" read at 100 the offset is 107; with "ef" left it becomes 107 - (2 +
                // 1) = 104, the byte of 'e'.
                if (pageAllContent.length() != 0) {
                    try {
                        offSetIndex -= (pageAllContent.getBytes(mEncode).length + lineByteLenght);
                    } catch (UnsupportedEncodingException e) {
                        break;
                    }
                }
            }
            // Both ends are stored inclusive, hence the -1.
            addCache(onePageContent, chapterIndex, startIndex, offSetIndex - 1,
                    startPosition, endPosition - 1);
            return new int[]{offSetIndex, endPosition};
        }

        /**
         * Stores a non-empty page under the next page number, the current map size, so empty pages
         * get no number; chapter 3 covering bytes 0 to 511 and positions 0 to 170 gets the key
         * 3_0_511_0_170.
         */
        private void addCache(Vector<TxtLine> onePageContent, int chapterIndex, int start, int end,
                int startPosition, int endPosition) {
            if (onePageContent.size() > 0 && mCurrentPageStringVectorMap != null) {
                int size = mCurrentPageStringVectorMap.size();
                String pageKey = buildKey(chapterIndex, start, end, startPosition, endPosition);
                mPageKeys.put(size, pageKey);
                mCurrentPageStringVectorMap.put(pageKey, onePageContent);
            }
        }

        /**
         * 从指定位置向后读取一个段落（含换行符）
         */
        protected byte[] readParagraphForward(int end) {

            int i;
            byte b0;
            // When end falls strictly inside the last scanned paragraph, as after layoutPage
            // rewinds to 104 inside 100..107, the known end 107 is reused and bytes 104 to 106
            // come back without rescanning. Otherwise the scan runs to just past the next '\n', or
            // to the end of the buffer, and records its start.
            if (end > this.lastStartPosition && end < this.lastEndPosition) {
                i = this.lastEndPosition;
            } else {
                for (i = end; i < mBufferLength; ) {
                    // 读取一个字节
                    b0 = getContentByte(i++);
                    // 判断是否换行符
                    if (b0 == '\n') {
                        break;
                    }
                }
                this.lastStartPosition = end;
            }

            this.lastEndPosition = i;
            int nParaSize = i - end;
            byte[] buf;
            buf = new byte[nParaSize];
            for (i = 0; i < nParaSize; i++) {
                buf[i] = getContentByte(end + i);
            }
            return buf;
        }

        /**
         * Offsets at or past mBufferLength, or a missing buffer, read as '\n', so scans and copies
         * beyond the end see a line break instead of throwing.
         */
        public byte getContentByte(int i) {
            if (mContentBytes != null && mContentBytes.length > 0) {
                if (i < mBufferLength) {
                    return mContentBytes[i];
                } else {
                    return '\n';
                }
            } else {
                return '\n';
            }
        }

        /**
         * Builds the key as chapter_startByte_endByte_startPosition_endPosition with inclusive
         * ends; the lookups split it on '_' and expect five fields.
         */
        private String buildKey(int chapterIndex, int start, int end, int startPosition,
                int endPosition) {
            return chapterIndex + "_" + start + "_" + end + "_" + startPosition + "_"
                    + endPosition;
        }

        /**
         * Runs on the pool thread after layout. Under the plugin lock it marks the chapter loaded,
         * frees the running slot and starts the queue head; that head leaves the queue even when
         * it is this chapter, which already has content.
         */
        private void onTaskFinish() {
            LogUtil.v("--->", "onTaskFinish index = " + mIndex);
            synchronized (NetTxtPlugin.this) {
                if (mNeedInitChapterList.contains(mIndex)) {
                    mNeedInitChapterList.remove((Integer) mIndex);
                }
                mCurrentRunChapterTask = null;

                Integer index = mNeedHandleChapterList.pollFirst();
                if (index != null) {
                    ChapterTask chapterTask = mChapterList.get(index);
                    if (chapterTask != null && index != getIndex()) {
                        chapterTask.startTask();
                    }
                }
                isStartTask = false;
            }
        }

        private HashMap<Integer, CharacterStyle> getDigestStartIdMaps() {
            return digestStartIdMaps;
        }

        private HashMap<Integer, Integer> getDigestStartEndMaps() {
            return digestStartEndMaps;
        }

        /**
         * Keeps one entry per span object: an earlier entry for the same object, matched by
         * identity, is removed before the new start is stored. The break right after the removal
         * stops the key-set iteration, which would throw ConcurrentModificationException once the
         * map has changed.
         */
        public void setChapterSpan(Object what, int start, int end, int flags) {
            if (digestStartIdMaps.containsValue(what)) {
                for (int startKey : digestStartIdMaps.keySet()) {
                    if (digestStartIdMaps.get(startKey) == what) {
                        digestStartIdMaps.remove(startKey);
                        digestStartEndMaps.remove(startKey);
                        break;
                    }
                }
            }
            digestStartIdMaps.put(start, (CharacterStyle) what);
            digestStartEndMaps.put(start, end);
        }

        /**
         * Uses the same lookup as setChapterSpan but adds nothing.
         */
        public void removeChapterSpan(Object what) {
            if (digestStartIdMaps.containsValue(what)) {
                for (int startKey : digestStartIdMaps.keySet()) {
                    if (digestStartIdMaps.get(startKey) == what) {
                        digestStartIdMaps.remove(startKey);
                        digestStartEndMaps.remove(startKey);
                        break;
                    }
                }
            }
        }

        /**
         * Counts the pages cached so far; the count grows while layout runs.
         */
        private int getPageTotal() {
            return mCurrentPageStringVectorMap != null ? mCurrentPageStringVectorMap.size() : 0;
        }

        private HashMap<String, Vector<TxtLine>> getCurrentPageStringVectorMap() {
            return mCurrentPageStringVectorMap != null ? mCurrentPageStringVectorMap
                    : null;
        }

        /**
         * Maps the page number to its key and the key to its lines; returns null when no page is
         * cached or the number has no key.
         */
        private Vector<TxtLine> getPage(int pageIndex) {
            return mCurrentPageStringVectorMap != null && mCurrentPageStringVectorMap.size() > 0 ?
                    mCurrentPageStringVectorMap.get(mPageKeys.get(pageIndex)) : null;
        }

        /**
         * Returns null past the last page number.
         */
        private String getPageKey(int pageIndex) {
            return pageIndex < mPageKeys.size() ? mPageKeys.get(pageIndex) : null;
        }

        /**
         * Uses the laid-out text in mTempContent, rebuilt after the soft reference is cleared. An
         * end at or past the length returns everything from mStartIndex on, so mStartIndex must
         * not exceed the length; with no bytes the result is empty.
         */
        public String subSequence(int mStartIndex, int mEndIndex) {
            if (mContentBytes != null && mContentBytes.length > 0) {
                String content;
                if (!TextUtils.isEmpty(mTempContent.get())) {
                    content = mTempContent.get();
                } else {
                    content = getLayoutContent();
                    mTempContent = new SoftReference<String>(content);
                }
                int length = content.length();
                if (length > 0 && mEndIndex < length) {
                    return content.subSequence(mStartIndex, mEndIndex).toString();
                } else {
                    return content.substring(mStartIndex).toString();
                }
            } else {
                return "";
            }
        }

        /**
         * Joins every cached page's lines in page order; the lines carry no line breaks, so the
         * result shares its character positions with the page keys.
         */
        private String getLayoutContent() {
            StringBuffer content = new StringBuffer();
            for (int i = 0; i < mPageKeys.size(); i++) {
                Vector<TxtLine> page = getPage(i);
                for (TxtLine line : page) {
                    content.append(line.text);
                }
            }
            return content.toString();
        }

        /**
         * mEndIndex is inclusive, so bytes 10 to 20 give 11 bytes; offsets past the buffer read as
         * '\n'. Returns an empty string with no content or an unsupported mEncode.
         */
        public String subByteSequence(int mStartIndex, int mEndIndex) {
            if (mContentBytes != null && mContentBytes.length > 0) {
                int length = mEndIndex - mStartIndex + 1;
                byte[] bytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    bytes[i] = getContentByte(mStartIndex + i);
                }
                try {
                    return new String(bytes, mEncode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        private String getPageFirstContent(int pageIndex) {
            Vector<TxtLine> page = getPage(pageIndex);
            return page != null && page.size() > 0 ? page.get(0).text : "";
        }

        /**
         * Searches for the page whose inclusive byte range contains startIndex. A negative offset
         * maps to the first page, or -1 when there is none. An offset past every page maps to the
         * last page once layout is done, and to -1 while pages may still be added.
         */
        private int findPageIndex(int startIndex) {
            if (startIndex < 0) {
                return getPageTotal() > 0 ? 0 : -1;
            }
            for (int i = 0; i < mPageKeys.size(); i++) {
                String pageKey = mPageKeys.get(i);
                if (!TextUtils.isEmpty(pageKey)) {
                    String[] split = pageKey.split("_");
                    if (Integer.parseInt(split[1]) <= startIndex
                            && Integer.parseInt(split[2]) >= startIndex) {
                        return i;
                    }
                }
            }
            return isLayout ? getPageTotal() - 1 : -1;
        }

        /**
         * Runs the same search on the character range in fields 3 and 4.
         */
        private int findPositionPageIndex(int startIndex) {
            if (startIndex < 0) {
                return getPageTotal() > 0 ? 0 : -1;
            }
            for (int i = 0; i < mPageKeys.size(); i++) {
                String pageKey = mPageKeys.get(i);
                if (!TextUtils.isEmpty(pageKey)) {
                    String[] split = pageKey.split("_");
                    if (Integer.parseInt(split[3]) <= startIndex
                            && Integer.parseInt(split[4]) >= startIndex) {
                        return i;
                    }
                }
            }
            return isLayout ? getPageTotal() - 1 : -1;
        }

        /**
         * Returns the length of the cached laid-out text, which excludes line breaks, or else the
         * fetched length, which includes them.
         */
        private int getTotalLength() {
            return !TextUtils.isEmpty(mTempContent.get()) ? mTempContent.get().length() :
                    mTotalLength;
        }

        private int getBufferLength() {
            return mBufferLength;
        }

        /**
         * True when the character range cannot be used: no content, an empty or negative range, or
         * endIndex past the length taken as in getTotalLength. With length 100, (99, 100) passes
         * and (100, 101) fails.
         */
        private boolean isTotalSetoverBeyond(int startIndex, int endIndex) {
            int mTotallen = mTotalLength;
            int i = !TextUtils.isEmpty(mTempContent.get()) ? mTempContent.get().length() : mTotallen;
            return (mContentBytes == null || startIndex >= endIndex || startIndex < 0 ||
                    endIndex <= 0 || i < endIndex);
        }

        /**
         * Byte-offset counterpart, bounded by mBufferLength.
         */
        private boolean isPositionSetoverBeyond(int startIndex, int endIndex) {
            return (mContentBytes == null || startIndex >= endIndex || startIndex < 0 ||
                    endIndex <= 0 || mBufferLength < endIndex);
        }

        /**
         * True for a page number outside 0 to pageTotal - 1.
         */
        private boolean isSetoverBeyond(int offset) {
            return offset < 0 || offset >= getPageTotal();
        }

        /**
         * A chapter needs a load exactly when it holds no bytes, the same test as isEmpty.
         */
        private boolean isNeedRunTask() {
            return mContentBytes == null || mContentBytes.length == 0;
        }

        private boolean isEmpty() {
            return mContentBytes == null || mContentBytes.length == 0;
        }

        private void setLayout(boolean isLayout) {
            this.isLayout = isLayout;
        }

        private boolean isStartTask() {
            return isStartTask;
        }

        private boolean isLayout() {
            return this.isLayout;
        }

        private void setBind(boolean isBind) {
            this.isBind = isBind;
        }

        private boolean isReLayout() {
            return isResetLayout;
        }

        private void setReLayout(boolean isResetLayout) {
            this.isResetLayout = isResetLayout;
        }

        private int getIndex() {
            return mIndex;
        }

        //清除数据
        private void clearData() {
            // Returns the task to its unloaded state so runTask fetches it again. isResetLayout is
            // set so that a layout loop still running for this chapter stops, and the next layout
            // call drops leftover pages.
            this.lastEndPosition = -1;
            this.lastStartPosition = -1;
            isBind = false;
            isResetLayout = true;
            isLayout = false;
            isStartTask = false;
            mContentBytes = null;
            mCurrentPageStringVectorMap.clear();
            mPageKeys.clear();
            mTempContent = new SoftReference<String>(null);
        }
    }

    /**
     * Supplies chapter text and the measurements that drive pagination. getChapterInputStream,
     * calculateLineSize and calculateLineCount are called from pool threads, with
     * calculateLineCount asked again for every page; invalidateView receives a null tag.
     */
    public interface ITxtCallback {

        /**
         * 读取章节数据
         */
        String getChapterInputStream(int chapterIndex);

        /**
         * 页视图内容失效，需要重新填充
         */
        void invalidateView(String viewTag);

        /***
         * 计算每一行文章字数
         * @param pageAllContent 当前需要处理的文章
         * @return TxtFilter对象表示计算的字数，和是否包含图片
         */
        TxtFilter calculateLineSize(String pageAllContent);

        /***
         * 计算每页文章行数
         * @return 每页返回的行数
         */
        int calculateLineCount();
    }

    /**
     * One laid-out line with no line break; isFilterLine makes drawLine spread the line across the
     * full width whatever its length.
     */
    private class TxtLine {

        private String text;

        private boolean isFilterLine;

        public TxtLine(String text, boolean isFilterLine) {
            this.text = text;
            this.isFilterLine = isFilterLine;
        }
    }

    /**
     * Answer from calculateLineSize: how many leading characters form the next line, and whether
     * drawLine justifies that line regardless of its free width.
     */
    public static class TxtFilter {

        private int calculateLineSize;

        private boolean isFilterLine;

        public TxtFilter(int calculateLineSize, boolean isFilterLine) {
            this.calculateLineSize = calculateLineSize;
            this.isFilterLine = isFilterLine;
        }

        public int getCalculateLineSize() {
            return calculateLineSize;
        }

        public boolean isFilterLine() {
            return isFilterLine;
        }
    }
}

/*
 * Shows an HTML book one chapter at a time by driving a PageManager. startLayout records the
 * request, and prepareLayout creates the engine once onLayout gives the view a size; startReading
 * runs when both have happened. As the engine reports each page, its {start, end} character range
 * goes into pageRanges. While a chapter is not laid out, curPageIndex holds Integer.MAX_VALUE and
 * the pending page or offset waits; showLaidOutChapter turns these into a page once the chapter
 * finishes. Drawing, page turns, bookmarks and digests all read positions from pageRanges, and
 * setting changes lead back to updateLayout.
 */
package com.quavivex.android.greader.ui.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.manager.BookMarkManager;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.digest.BookDigestsSpan;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderSettings;
import com.quavivex.android.greader.ui.reader.digest.BookDigestPanel;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;
import com.quavivex.android.greader.ui.reader.digest.ProseDigestPresenter;
import com.quavivex.lereader.core.text.PageManager;
import com.quavivex.lereader.core.text.html.DataProvider;
import com.quavivex.lereader.core.text.html.ICssProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述 : HTML 章节阅读视图基类。
 * A book is laid out chapter by chapter by PageManager: the subclass gives each chapter's HTML
 * (getChapterContent, on the layout thread) and hears of its pages (onLayoutPageFinish,
 * onLayoutChapterFinish, on the main thread). A paged view shows one page of the current chapter
 * with its title and status bar and turns pages by taps, swipes and keys; a continuous view
 * (isContinuous) draws every page of its chapter in one column and measures as tall as they are.
 * Positions inside a chapter are character offsets, as bookmarks keep them.
 */
public abstract class AbsHtmlReadView extends ReaderStatusView implements PageManager.LayoutListener,
		ReaderSettings.OnSettingChangeListener {

	/** colour laid over selected text */
	private static final int SELECTION_BG_COLOR = 0x5533b5e5;
	/** auto paging: the progress a page needs before it turns */
	private static final int AUTO_SCROLL_PAGE = 1000;
	/**
	 * Delay in milliseconds between auto-paging ticks. With a step of 50, progress reaches
	 * AUTO_SCROLL_PAGE after 20 ticks, so a page turns roughly every 320 ms.
	 */
	private static final int FRAME_TIME = 16;

	protected final BookInfo bookInfo;
	protected final ReaderView.ReaderListener readerListener;

	/**
	 * Built in initSelectionHelper during the first onLayout and rebuilt when the measured size
	 * changes, so it is null until then and every user checks for that.
	 */
	protected BookDigestPanel selectionHelper;
	/**
	 * Created lazily by prepareLayout only once the view has a non-zero size; isLayoutPrepared,
	 * isReady and most navigation depend on it being non-null.
	 */
	protected PageManager pageManager;
	/**
	 * Passed unchanged to every requestDrawPage call.
	 */
	protected int pageModel;
	/**
	 * Result of the last requestDrawPage. It is reset to RESULT_UN_INIT on every chapter change,
	 * so the transition tip shows and selection touches are refused until a draw succeeds.
	 */
	protected int drawResult = PageManager.RESULT_UN_INIT;
	/**
	 * Shared by the title, the status bar and the bookmark ribbon. Its font spacing sets the title
	 * line height in getContentRect.
	 */
	protected final TextPaint footerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** the paint the page engine lays out and draws the text with (paint draws title and status) */
	private final TextPaint contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/** the chapter shown */
	protected int curChapterIndex;
	/** the page shown in it, Integer.MAX_VALUE while it is not laid out */
	protected int curPageIndex = Integer.MAX_VALUE;
	/** chapters of the book, null until the catalog is known */
	protected Integer chapterSize;

	/**
	 * Only ever set to null here, when the selection helper is rebuilt or the cache is cleared.
	 */
	protected Bitmap selectionCache;
	/** the selection helper that has loaded the book's digests */
	protected DigestActionHost digestLoader;

	/**
	 * The three content paddings feed getContentRect, and through it the padding that
	 * prepareLayout hands to the page engine.
	 */
	protected int contentPaddingLeft;
	protected int contentPaddingRight;
	protected int contentPaddingBottom;

	/**
	 * Bound to the main looper, so auto-paging ticks and posted tasks run on the UI thread;
	 * release removes everything queued on it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** chapter -> {start, end} of each of its pages */
	private final java.util.HashMap<Integer, ArrayList<int[]>> pageRanges = new java.util.HashMap<Integer, ArrayList<int[]>>();

	/** a layout asked for before the view had its size: {chapterCount, chapter, offset} */
	private int[] pendingLayout;
	/** where the current chapter opens once laid out: a character offset, or -1 for its last page */
	private int pendingOffset;
	/**
	 * Page index to open at once the current chapter is laid out; -1 means use pendingOffset. It
	 * wins over pendingOffset and is reset to -1 after use.
	 */
	private int pendingPage = -1;

	/**
	 * True only while drawPages runs; isDrawing reports it to overlay drawers.
	 */
	private boolean drawing;
	private boolean paused;
	/**
	 * When false the status footer is skipped, but the page number and progress bar are still
	 * drawn.
	 */
	private boolean fullScreen = true;
	/**
	 * Off-screen page used when bitmap mode is on or a selection is shown. It is recreated when
	 * the view size changes and recycled by clearCache.
	 */
	private Bitmap pageBitmap;
	private Canvas pageCanvas;

	/**
	 * Down point and movement flag of the current gesture, used by handleTouch to tell a swipe
	 * from a tap.
	 */
	private float touchDownX;
	private float touchDownY;
	private boolean touchMoved;

	/**
	 * Progress added per tick, where 0 means auto-paging is stopped; autoScrollProgress counts up
	 * to AUTO_SCROLL_PAGE.
	 */
	private int autoScrollStep;
	private int autoScrollProgress;
	private final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			autoScrollProgress += autoScrollStep;
			// Each tick adds the step. For example, with a step of 100 the tenth tick reaches
			// 1000, resets progress to 0 and turns the page.
			if (autoScrollProgress >= AUTO_SCROLL_PAGE) {
				autoScrollProgress = 0;
				// At the last page of the last chapter the step drops to 0 and the task is not
				// posted again, so auto-paging stops by itself.
				if (isAtLastPage()) {
					autoScrollStep = 0;
					return;
				}
				nextPage();
			}
			// Reposting keeps the loop running until setAutoScroll, onDetachedFromWindow or
			// release removes the callback.
			handler.postDelayed(this, FRAME_TIME);
		}
	};

	public AbsHtmlReadView(Context context, BookInfo bookInfo, ReaderView.ReaderListener listener) {
		super(context, bookInfo, listener);
		this.bookInfo = bookInfo;
		this.readerListener = listener;
		contentPaddingLeft = horizontalMargin;
		contentPaddingRight = horizontalMargin;
		contentPaddingBottom = dip(8);
		// pageManager does not exist yet, so only the paints are set; the background colour
		// reaches the engine later through prepareLayout.
		applyTheme(readSetting.getThemeMode() == 1);
	}

	// ============================== 子类实现 ==============================

	@Override
	public abstract String getChapterContent(int chapterIndex);

	@Override
	public abstract ArrayList<CatalogEntry> getChapterList();

	protected abstract CatalogEntry getChapter(int index);

	protected abstract int indexOfChapter(CatalogEntry item);

	protected abstract String getChapterTitle(int index);

	/**
	 * gotoChapter checks this with page 0 and will not open a locked chapter.
	 */
	protected abstract boolean isChapterLocked(int chapterIndex, int page);

	public abstract ICssProvider getCssProvider();

	public abstract DataProvider getDataProvider();

	/** 1 essay, 3 book: the resource type of the digests and bookmarks */
	protected abstract int getResourceType();

	/**
	 * findRectByPosition passes the engine's rectangle through normalizeRect and then toRect
	 * before giving it to the selection helper.
	 */
	protected abstract Rect toRect(RectF rect);

	protected abstract RectF normalizeRect(RectF rect);

	// ============================== 线程 ==============================

	protected void postTask(Runnable task) {
		// Always defers, even on the main thread, unlike runOnUiThread.
		handler.post(task);
	}

	protected void runOnUiThread(Runnable task) {
		// Already on the main thread, so the task runs at once instead of being queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			handler.post(task);
		}
	}

	// ============================== 排版 ==============================

	/**
	 * Lays out a book of chapterCount chapters and opens chapterIndex at offset (a character
	 * position). Waits for prepareLayout when the view has no size yet.
	 */
	protected void startLayout(int chapterCount, int chapterIndex, int offset) {
		// Set at once so getChapterSize is right even while the layout waits for a size.
		chapterSize = chapterCount;
		// A newer request replaces any earlier one that has not started yet.
		pendingLayout = new int[]{chapterCount, chapterIndex, offset};
		if (isLayoutPrepared()) {
			startReading();
		}
	}

	private boolean isLayoutPrepared() {
		return pageManager != null && getPageWidth() > 0 && getPageHeight() > 0;
	}

	/** Gives the page engine the page size, padding, text size and line space. */
	protected void prepareLayout(boolean changed) {
		// Without a size the engine cannot page anything; onLayout calls this again once the view
		// is sized.
		if (getPageWidth() <= 0 || getPageHeight() <= 0) {
			return;
		}
		if (pageManager == null) {
			// Created once, with contentPaint as the text paint and this view as the listener for
			// page and chapter callbacks.
			pageManager = new PageManager(contentPaint, this);
		}
		// Applied again now that the engine exists, so the page background colour reaches it.
		applyTheme(readSetting.getThemeMode() == 1);
		Rect page = getPageRect();
		Rect content = getContentRect();
		pageManager.setLineSpace(readSetting.getLineSpacePx());
		// Each padding is the gap between the page rectangle and the content rectangle, clamped at
		// 0. For example, content.left 16 and page.left 0 give a left padding of 16.
		pageManager.setPadding(Math.max(0, content.left - page.left), Math.max(0, content.top - page.top),
				Math.max(0, page.right - content.right), Math.max(0, page.bottom - content.bottom));
		pageManager.setPageSize(getPageWidth(), getPageHeight());
	}

	/** Starts the layout asked for by startLayout once the page size is known. */
	protected void startReading() {
		// Runs only when both a request and a sized engine exist, so whichever of startLayout or
		// onLayout comes last starts the reading.
		if (pendingLayout == null || !isLayoutPrepared()) {
			return;
		}
		int[] layout = pendingLayout;
		pendingLayout = null;
		pageRanges.clear();
		// Clamps the chapter into 0..count-1. For example, count 10 and chapter 15 give 9, and
		// count 0 gives 0.
		curChapterIndex = Math.max(0, Math.min(layout[1], Math.max(0, layout[0] - 1)));
		// MAX_VALUE marks the chapter as not laid out: drawing shows the transition tip and page
		// turns are ignored until onLayoutChapterFinish.
		curPageIndex = Integer.MAX_VALUE;
		pendingOffset = layout[2];
		pendingPage = -1;
		drawResult = PageManager.RESULT_UN_INIT;
		readerListener.onChapterChange(getChapterList());
		// The engine lays out layout[0] chapters starting from the chosen one, and is told which
		// chapter is current.
		pageManager.startLayout(layout[0], curChapterIndex);
		pageManager.setCurrentChapter(curChapterIndex);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only on a size change, or while no engine exists yet.
		if (changed || pageManager == null) {
			// Read before prepareLayout changes the sizes, so that only an engine that was already
			// initialised gets relaid out.
			boolean relayout = pageManager != null && pageManager.isInit();
			prepareLayout(changed);
			if (relayout && changed) {
				updateLayout();
			}
			// A startLayout that came before the view had a size now begins.
			startReading();
		}
		initSelectionHelper();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the spec; the height goes through measureHeight, which a continuous
		// view can make as tall as its pages.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	protected int measureHeight(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	/** Lays the book out again (text size, line space or page size changed), keeping the position. */
	@Override
	public void updateLayout() {
		if (pageManager == null || !pageManager.isInit()) {
			return;
		}
		// Keeps the current page's first character, so the new layout reopens at the page holding
		// it. If no page is shown, the earlier pendingOffset stays.
		if (curPageIndex != Integer.MAX_VALUE) {
			pendingOffset = getCurPageStartIndex();
		}
		curPageIndex = Integer.MAX_VALUE;
		pageRanges.clear();
		prepareLayout(true);
		// Old ranges were cleared above; onLayoutPageFinish refills them as the engine pages
		// again.
		pageManager.relayout();
		invalidate();
	}

	@Override
	public void onLayoutPageFinish(int chapterIndex, int pageIndex, int startIndex, int endIndex, int pageHeight,
			boolean isTail) {
		ArrayList<int[]> ranges = pageRanges.get(chapterIndex);
		// Page 0 starts a fresh list, which drops ranges left from an earlier layout of the
		// chapter.
		if (ranges == null || pageIndex == 0) {
			ranges = new ArrayList<int[]>();
			pageRanges.put(chapterIndex, ranges);
		}
		// Fills any gap when pages arrive out of order, then overwrites the slot. For example,
		// with size 2 and pageIndex 4, three copies are added at indices 2–4 and index 4 is then
		// set.
		while (ranges.size() <= pageIndex) {
			ranges.add(new int[]{startIndex, endIndex});
		}
		ranges.set(pageIndex, new int[]{startIndex, endIndex});
	}

	@Override
	public void onLayoutChapterFinish(int chapterIndex, int model, int pageCount) {
		// An empty chapter still gets an entry, so it counts as laid out and getMaxReadProgress
		// returns 0 for it.
		if (pageCount == 0) {
			pageRanges.put(chapterIndex, new ArrayList<int[]>());
		}
		// Only the current chapter, and only while it waits for a page, is opened here; layouts of
		// other chapters leave the shown page alone.
		if (chapterIndex == curChapterIndex && curPageIndex == Integer.MAX_VALUE) {
			showLaidOutChapter();
		}
		// Passes the number of chapters laid out so far as both arguments.
		readerListener.onLayoutProgressChange(getLayoutChapterProgress(), getLayoutChapterProgress());
		onLayoutEnd();
		invalidate();
	}

	/** The current chapter is laid out: opens it at the pending page or offset. */
	private void showLaidOutChapter() {
		int count = getMaxReadProgress();
		int page;
		// The order is an explicit page first, then offset -1 for the last page, then the page
		// holding the offset.
		if (pendingPage >= 0) {
			page = pendingPage;
		} else if (pendingOffset < 0) {
			page = count - 1;
		} else {
			page = findPageByOffset(curChapterIndex, pendingOffset);
		}
		pendingPage = -1;
		// Clamps to the laid-out pages. With count 0, min gives -1 and max lifts it to 0.
		curPageIndex = Math.max(0, Math.min(page, count - 1));
		loadChapterDigests(curChapterIndex);
		notifyPageChanged();
	}

	private int findPageByOffset(int chapterIndex, int offset) {
		// No ranges means the chapter is unknown, so page 0 is returned.
		ArrayList<int[]> ranges = pageRanges.get(chapterIndex);
		if (ranges == null) {
			return 0;
		}
		for (int i = 0; i < ranges.size(); i++) {
			// Finds the first page whose end lies past the offset. With ranges {0,500},{500,980},
			// offset 500 gives page 1, and offset 2000 falls through to the last page, also 1.
			if (offset < ranges.get(i)[1]) {
				return i;
			}
		}
		return Math.max(0, ranges.size() - 1);
	}

	/** All chapters asked for are laid out. */
	public void onLayoutEnd() {
	}

	@Override
	public void invalidateView() {
		invalidateView(null);
	}

	public void invalidateView(Rect dirty) {
		if (dirty == null) {
			// postInvalidate may be called from any thread, unlike invalidate.
			postInvalidate();
		} else {
			postInvalidate(dirty.left, dirty.top, dirty.right, dirty.bottom);
		}
	}

	@Override
	protected void notifyPageChanged() {
		// Publishes the position into the superclass fields and reports MAX_VALUE as page 0.
		currentChapter = curChapterIndex;
		currentPage = curPageIndex == Integer.MAX_VALUE ? 0 : curPageIndex;
		super.notifyPageChanged();
		readerListener.onPageProgressChange(currentPage, getMaxReadProgress());
	}

	// ============================== 目录 ==============================

	protected void onLoadCatalogStart() {
		// Hidden again by onCatalogAppended.
		readerListener.showLoadingDialog(R.string.reader_transition_tip);
	}

	/** The catalog is known: lays out from chapter at offset. */
	protected void onCatalogLoaded(int size, int chapter, int offset) {
		startLayout(size, chapter, offset);
	}

	protected void onCatalogAppended(ArrayList<CatalogEntry> catalogs) {
		readerListener.hideLoadingDialog();
		readerListener.onChapterChange(getChapterList());
	}

	public void loadOnlineCatalog() {
	}

	public int getChapterSize() {
		// The count given to startLayout wins over the current list size.
		if (chapterSize != null) {
			return chapterSize;
		}
		ArrayList<CatalogEntry> list = getChapterList();
		return list != null ? list.size() : 0;
	}

	// ============================== 绘制 ==============================

	@Override
	protected void drawContent(Canvas canvas, int visibleTop, int visibleBottom) {
		// Until a page of the current chapter exists, only the transition tip is drawn.
		if (pageManager == null || !pageManager.isInit() || curPageIndex == Integer.MAX_VALUE) {
			drawTransitionTip(canvas, true);
			return;
		}
		drawPages(canvas, true, readSetting.getThemeMode(), SELECTION_BG_COLOR);
		// A continuous view draws its pages without a title, status bar, page number or bookmark
		// ribbon.
		if (!isContinuous()) {
			if (drawResult != PageManager.RESULT_SUCCESS) {
				drawTransitionTip(canvas, true);
			}
			// the title leaves the paint left-aligned, as the status bar draws its time
			drawChapterName(canvas, getChapterTitle(curChapterIndex));
			if (fullScreen) {
				drawFooter(canvas, getReadPercent());
			}
			// For example, "3/12". The denominator is at least 1, so an empty chapter shows "1/1".
			drawPageNumber(canvas, (curPageIndex + 1) + "/" + Math.max(1, getMaxReadProgress()));
			if (hasBookMarkOnPage()) {
				// The ribbon's left edge sits 12dp inside the right margin, so its right side
				// lines up with the margin, at the top of the view.
				drawMark(canvas, getWidth() - horizontalMargin - dip(12), 0);
			}
		}
		onPostDrawContent(canvas, curChapterIndex, curPageIndex, isDrawing());
		drawOverlay(canvas, isDrawing());
	}

	/**
	 * Draws the current page (a continuous view draws its column).
	 *
	 * @return true when drawn
	 */
	protected synchronized boolean drawPages(Canvas canvas, boolean drawSelection, int nightMode,
			int selectionBGColor) {
		// Synchronized, so two draws never share pageBitmap; the flag is cleared in finally even
		// on failure.
		drawing = true;
		try {
			// Selection is drawn only when the caller asks for it and the helper has an active
			// selection.
			boolean selecting = drawSelection && selectionHelper != null && selectionHelper.isSelecting();
			// Without bitmap mode or a selection, the engine draws straight onto the target
			// canvas.
			if (!isPageBitmapMode() && !selecting) {
				drawResult = pageManager.requestDrawPage(canvas, nightMode, curPageIndex, pageModel, 0);
				return true;
			}
			// Rebuilt when the view size differs. Math.max(1, …) keeps createBitmap from getting a
			// zero size, which it rejects.
			if (pageBitmap == null || pageBitmap.getWidth() != getWidth() || pageBitmap.getHeight() != getHeight()) {
				if (pageBitmap != null) {
					pageBitmap.recycle();
				}
				pageBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
				pageCanvas = new Canvas(pageBitmap);
			}
			// Clears the previous page's pixels before drawing the new one.
			pageCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if (selecting) {
				// The helper prepares before the page is drawn, then draws its selection over the
				// copied bitmap.
				selectionHelper.prepareDraw();
			}
			int ret = pageManager.requestDrawPage(pageCanvas, nightMode, curPageIndex, pageModel, 0);
			canvas.drawBitmap(pageBitmap, 0, 0, null);
			if (selecting) {
				selectionHelper.drawSelection(canvas, pageBitmap);
			}
			// When a draw succeeds right after one that did not, the digests are restored on the
			// chapter's text.
			if (drawResult != PageManager.RESULT_SUCCESS && ret == PageManager.RESULT_SUCCESS
					&& selectionHelper != null) {
				selectionHelper.restoreDigests();
			}
			drawResult = ret;
			return true;
		} catch (OutOfMemoryError e) {
			clearCache();
			return false;
		} finally {
			drawing = false;
		}
	}

	public void onPostDrawContent(Canvas canvas, int chapterIndex, int pageIndex, boolean isDrawing) {
	}

	/** Draws over the page: the reading progress of the chapter. */
	protected void drawOverlay(Canvas canvas, boolean isDrawing) {
		// Page index plus 1 against the page count, drawn only when the chapter has pages.
		if (getMaxReadProgress() > 0) {
			drawProgressBar(canvas, curPageIndex + 1, getMaxReadProgress());
		}
	}

	protected void drawChapterName(Canvas canvas, String text) {
		drawTitle(canvas, text);
	}

	protected void drawFooter(Canvas canvas, String footer) {
		drawStatusBar(canvas, footer);
	}

	/** Draws the bookmark ribbon with its top left corner at (px, py). */
	protected void drawMark(Canvas canvas, float px, float py) {
		// A w×h ribbon whose bottom edge has a V notch cut w/2 up from the bottom. With w = 12dp,
		// the notch point is 6dp above the bottom corners.
		int w = dip(12);
		int h = dip(20);
		Path path = new Path();
		path.moveTo(px, py);
		path.lineTo(px + w, py);
		path.lineTo(px + w, py + h);
		path.lineTo(px + w / 2f, py + h - w / 2f);
		path.lineTo(px, py + h);
		path.close();
		footerPaint.setColor(0xfff63e20);
		canvas.drawPath(path, footerPaint);
		// footerPaint is shared, so the status colour is put back for the title and footer.
		footerPaint.setColor(readSetting.getStatusTextColor());
	}

	private boolean hasBookMarkOnPage() {
		int start = getCurPageStartIndex();
		// The end is at least start + 1, so an empty page still covers one position.
		int end = Math.max(start + 1, getCurPageLastIndex());
		// A mark counts if the listener reports one for this page, or if the manager holds one
		// inside the page's character range.
		return readerListener.hasShowBookMark(curChapterIndex, curPageIndex, getResourceType())
				|| BookMarkManager.getInstance().hasBookMark(curChapterIndex, start, end);
	}

	private String getReadPercent() {
		int chapters = Math.max(1, getChapterSize());
		int pages = Math.max(1, getMaxReadProgress());
		// Percent = (chapter + (page + 1) / pages) × 100 / chapters. For example, chapter index 2
		// of 10 on page 3 of 4 gives (2 + 0.75) × 10 = 27.5, shown as "27.5%".
		float percent = (curChapterIndex + (curPageIndex + 1f) / pages) * 100f / chapters;
		// Locale.US keeps a dot as the decimal mark; the value is capped at 100.
		return String.format(Locale.US, "%.1f%%", Math.min(100f, percent));
	}

	protected boolean isContinuous() {
		return false;
	}

	protected boolean isPageBitmapMode() {
		return true;
	}

	public boolean isDrawing() {
		return drawing;
	}

	protected void applyTheme(boolean nightMode) {
		contentPaint.setTextSize(readSetting.getFontSize());
		contentPaint.setColor(readSetting.getTextColor());
		footerPaint.setTextSize(readSetting.getStatusTextSize());
		footerPaint.setColor(readSetting.getStatusTextColor());
		if (pageManager != null) {
			// Only reaches the engine once it exists; before that, prepareLayout applies the theme
			// again.
			pageManager.setBackgroundColor(getPageBackgroundColor());
		}
	}

	protected Rect getPageRect() {
		return new Rect(0, 0, getPageWidth(), getPageHeight());
	}

	/** the text area: below the title line, above the status bar */
	protected Rect getContentRect() {
		// The title line takes the footer font spacing rounded up, and the text starts below it
		// plus the top margin and the setting's top space.
		int titleHeight = (int) Math.ceil(footerPaint.getFontSpacing());
		return new Rect(contentPaddingLeft, topMargin + titleHeight + readSetting.getPageTopSpace(),
				getPageWidth() - contentPaddingRight - rightPadding, getPageHeight() - statusBarHeight - contentPaddingBottom);
	}

	protected int getPageWidth() {
		return getWidth();
	}

	protected int getPageHeight() {
		return getHeight();
	}

	/** space after a paragraph, in pixels */
	protected int getParagraphSpaceSize() {
		// Half the text size. For example, 36px text gives 18px.
		return (int) (contentPaint.getTextSize() / 2);
	}

	public int getCurrentPageIndex() {
		// Reports 0 while the chapter is not laid out.
		return curPageIndex == Integer.MAX_VALUE ? 0 : curPageIndex;
	}

	// ============================== 设置 ==============================

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Settings changes arrive while the view is attached; the listener is removed on detach
		// and in release.
		readSetting.addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		readSetting.removeListener(this);
		// Stops auto-paging so the task does not keep running after detach.
		handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	public void onSettingChanged(String key) {
		if (ReaderSettings.KEY_READER_STYLE.equals(key)) {
			// A style change repaints with the new theme; a font or line space change lays the
			// book out again.
			setNightMode(readSetting.getThemeMode(), true);
		} else if (ReaderSettings.KEY_FONT_SIZE.equals(key)) {
			setFontSize((int) readSetting.getFontSize());
		} else if (ReaderSettings.KEY_LINE_SPACE.equals(key)) {
			updateLayout();
		}
	}

	@Override
	public void setNightMode(int mode, boolean status) {
		applyTheme(mode == 1);
		invalidate();
	}

	@Override
	public void setFontSize(int size) {
		// The new size must be on the paint before updateLayout, because the engine pages with
		// this paint.
		contentPaint.setTextSize(size);
		updateLayout();
	}

	// ============================== 翻页 ==============================

	@Override
	public void nextPage() {
		// Ignored while the current chapter is not laid out.
		if (curPageIndex == Integer.MAX_VALUE) {
			return;
		}
		// Turns within the chapter, or opens the next chapter at offset 0 and page 0; after the
		// last page of the last chapter the listener is told.
		if (curPageIndex + 1 < getMaxReadProgress()) {
			curPageIndex++;
			notifyPageChanged();
		} else if (curChapterIndex + 1 < getChapterSize()) {
			gotoChapter(curChapterIndex + 1, 0, 0);
		} else {
			readerListener.onNotNextContent();
		}
	}

	/** Turns to the previous page, the last page of the chapter before at a chapter's start. */
	@Override
	public void prevPage() {
		if (curPageIndex == Integer.MAX_VALUE) {
			return;
		}
		if (curPageIndex > 0) {
			curPageIndex--;
			notifyPageChanged();
		} else if (curChapterIndex > 0) {
			// Offset -1 and page -1 open the chapter before at its last page.
			gotoChapter(curChapterIndex - 1, -1, -1);
		} else {
			readerListener.onNotPreContent();
		}
	}

	/**
	 * @param offset character offset to open at, -1 for the last page
	 * @param page   page to open at, -1 to go by offset
	 */
	private void gotoChapter(int chapterIndex, int offset, int page) {
		// An out-of-range or locked chapter leaves everything as it is.
		if (pageManager == null || chapterIndex < 0 || chapterIndex >= getChapterSize()
				|| isChapterLocked(chapterIndex, 0)) {
			return;
		}
		curChapterIndex = chapterIndex;
		curPageIndex = Integer.MAX_VALUE;
		pendingOffset = offset;
		pendingPage = page;
		drawResult = PageManager.RESULT_UN_INIT;
		ArrayList<int[]> ranges = pageRanges.get(chapterIndex);
		// The engine is told first; if no usable ranges are cached, it lays this chapter out and
		// onLayoutChapterFinish opens it.
		pageManager.setCurrentChapter(chapterIndex);
		// Cached ranges are reused only when their count matches the engine's page count for the
		// chapter; otherwise the stale ranges are dropped.
		if (ranges != null && ranges.size() > 0 && pageManager.getChapterPageCount(chapterIndex) == ranges.size()) {
			showLaidOutChapter();
		} else {
			pageRanges.remove(chapterIndex);
		}
		invalidate();
	}

	@Override
	public void gotoPage(int pageIndex) {
		if (curPageIndex == Integer.MAX_VALUE || getMaxReadProgress() <= 0) {
			return;
		}
		// Clamps into the chapter's pages. For example, 20 with 12 pages gives 11, and -3 gives 0.
		curPageIndex = Math.max(0, Math.min(pageIndex, getMaxReadProgress() - 1));
		notifyPageChanged();
	}

	@Override
	public void gotoPosition(int chapterIndex, int chapterOffset, boolean force) {
		if (force) {
			// Force drops the cached ranges. In the current chapter this starts a relayout that
			// opens at the offset; any other chapter goes through gotoChapter, which finds no
			// ranges and waits.
			pageRanges.remove(chapterIndex);
			if (pageManager != null && chapterIndex == curChapterIndex) {
				pendingOffset = chapterOffset;
				curPageIndex = Integer.MAX_VALUE;
				pageManager.relayout();
				invalidate();
				return;
			}
		}
		// In the laid-out current chapter, only the page changes; anything else opens a chapter by
		// offset.
		if (chapterIndex == curChapterIndex && curPageIndex != Integer.MAX_VALUE) {
			gotoPage(findPageByOffset(chapterIndex, chapterOffset));
		} else {
			gotoChapter(chapterIndex, chapterOffset, -1);
		}
	}

	@Override
	public void layoutPage(int startChapterIndex, int startPageIndex) {
		// Opens the chapter at the given page, with the offset as a fallback of 0.
		gotoChapter(startChapterIndex, 0, startPageIndex);
	}

	@Override
	public boolean hasNextChapter() {
		return curChapterIndex + 1 < getChapterSize();
	}

	@Override
	public boolean isAtLastPage() {
		// True only on the last page of the last chapter, and never while the chapter is not laid
		// out.
		return curPageIndex != Integer.MAX_VALUE && !hasNextChapter() && curPageIndex + 1 >= getMaxReadProgress();
	}

	@Override
	public void jumpToAnchor(int textDiv, String anchor) {
		if (TextUtils.isEmpty(anchor)) {
			return;
		}
		// The part before '#' is matched as a prefix. For example, "ch3.html#sec2" gives
		// "ch3.html"; for "#sec2" the target is empty, so only an exact href match counts.
		String target = anchor.indexOf('#') >= 0 ? anchor.substring(0, anchor.indexOf('#')) : anchor;
		ArrayList<CatalogEntry> list = getChapterList();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String href = list.get(i).getHref();
			if (href != null && (href.equals(anchor) || (target.length() > 0 && href.startsWith(target)))) {
				// The first matching entry wins and opens at offset 0.
				gotoPosition(i, 0, false);
				return;
			}
		}
	}

	protected boolean isAutoTurnEnabled() {
		return true;
	}

	@Override
	public void setAutoScroll(int mAnmationProgressEveryFream, boolean pause) {
		// Any pending tick is removed first, so repeated calls never stack tasks; the progress
		// already made is kept.
		handler.removeCallbacks(autoScrollTask);
		if (!isAutoTurnEnabled() || pause || mAnmationProgressEveryFream <= 0) {
			autoScrollStep = 0;
			return;
		}
		autoScrollStep = mAnmationProgressEveryFream;
		handler.postDelayed(autoScrollTask, FRAME_TIME);
	}

	// ============================== 事件 ==============================

	/**
	 * The scroll container of a continuous view moved by offset (ev: the MotionEvent action,
	 * ACTION_MOVE while dragged); a paged view does not scroll.
	 */
	public void onScroll(int ev, int offset) {
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	/** A swipe turns the page of a paged view. */
	public boolean handleTouch(MotionEvent event) {
		if (isContinuous() || curPageIndex == Integer.MAX_VALUE) {
			return false;
		}
		switch (event.getAction()) {
		// Claiming ACTION_DOWN lets the view receive the rest of the gesture.
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			touchMoved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement beyond 8dp on either axis marks the gesture as a swipe.
			if (Math.abs(event.getX() - touchDownX) > dip(8) || Math.abs(event.getY() - touchDownY) > dip(8)) {
				touchMoved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - touchDownX;
			// The swipe must also span more than 30dp horizontally. A leftward swipe (dx < 0) goes
			// forward and a rightward one goes back.
			if (touchMoved && Math.abs(dx) > dip(30)) {
				if (dx < 0) {
					nextPage();
				} else {
					prevPage();
				}
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean handleTapEvent(MotionEvent event) {
		return onTapEvent(event);
	}

	/**
	 * A tap first keeps a selection still open as an underline; a tap on a link follows it; a tap
	 * on the left or right third turns the page.
	 */
	public boolean onTapEvent(MotionEvent ev) {
		// A tap with an open selection saves it as a digest before anything else.
		if (!dismissDigestBorder()) {
			saveDigest();
		}
		if (pageManager == null || curPageIndex == Integer.MAX_VALUE) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// Links and other clickable content take the tap before page turning.
		if (pageManager.dispatchClick(this, x, y, curChapterIndex, curPageIndex)) {
			return true;
		}
		if (isContinuous()) {
			return false;
		}
		// For example, with width 900, x < 300 goes back, x > 600 goes forward, and the middle
		// third is not consumed.
		if (x < getWidth() / 3) {
			prevPage();
			return true;
		} else if (x > getWidth() * 2 / 3) {
			nextPage();
			return true;
		}
		return false;
	}

	/** Selection starts from onTextSelect; a long press alone takes no event. */
	@Override
	public boolean handleLongPressEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTextSelect(MotionEvent event, DigestActionHost.PageEventListener listener) {
		return handleSelectionTouch(event, listener);
	}

	public boolean handleSelectionTouch(MotionEvent event, DigestActionHost.PageEventListener pageListener) {
		// Selection is only possible on a successfully drawn page of a laid-out chapter.
		if (pageManager == null || curPageIndex == Integer.MAX_VALUE || drawResult != PageManager.RESULT_SUCCESS
				|| selectionHelper == null) {
			return false;
		}
		return selectionHelper.handleTouch(event, pageListener);
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// Only key down events in a paged view turn pages.
		if (isContinuous() || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			prevPage();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			nextPage();
			return true;
		}
		return false;
	}

	// ============================== 划线 ==============================

	protected void initSelectionHelper() {
		// A size change releases the old helper and builds one for the new measured size.
		if (selectionHelper == null || selectionHelper.isSizeChanged(getMeasuredWidth(), getMeasuredHeight())) {
			if (selectionHelper != null) {
				selectionHelper.release();
			}
			selectionCache = null;
			selectionHelper = new BookDigestPanel(getMeasuredWidth(), getMeasuredHeight());
			if (getContext() instanceof Activity) {
				// The presenter needs an Activity, so it is set only when the context is one.
				selectionHelper.setPresenter(new ProseDigestPresenter(this, (Activity) getContext()));
			}
			selectionHelper.setSelectionListener(new DigestActionHost.SelectionListener() {

				@Override
				public void onSaveDigest() {
					saveDigest();
				}

				@Override
				public int getPageIndex() {
					return getCurrentPageIndex();
				}

				@Override
				public String getText(int start, int end) {
					// Offsets are character positions in the current chapter.
					return pageManager.subSequence(curChapterIndex, start, end);
				}

				@Override
				public void requestInvalidate() {
					invalidate();
				}

				@Override
				public int findIndexByLocation(int x, int pageY, int rawY) {
					return pageManager == null ? -1 : pageManager.findIndexByLocation(curChapterIndex, x, pageY, rawY, false);
				}

				@Override
				public Rect findRectByPosition(int start, int end) {
					Rect rect = pageManager == null ? null : pageManager.findRectByPosition(curChapterIndex, start, end);
					return rect == null ? null : toRect(normalizeRect(new RectF(rect)));
				}

				@Override
				public int getPageOffsetHeight(int pageIndex, int y) {
					// A paged view has no offset within a column.
					return 0;
				}

				@Override
				public void setSpan(BookDigestsSpan span, int start, int end) {
					pageManager.setSpan(curChapterIndex, span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				@Override
				public void removeSpan(BookDigestsSpan span) {
					pageManager.removeSpan(curChapterIndex, span);
				}

				@Override
				public BookDigests adjustDigest(BookDigests digest) {
					return digest;
				}
			});
		}
		// A rebuilt helper is not the one that opened the book, so loadChapterDigests opens it
		// again.
		if (digestLoader != null) {
			loadChapterDigests(curChapterIndex);
		}
	}

	/** Marks the digests of the chapter on its pages, loading the book's digests first. */
	protected void loadChapterDigests(int chapterIndex) {
		if (selectionHelper == null) {
			return;
		}
		// openBook runs once per helper instance; later chapters only switch the chapter.
		if (digestLoader != selectionHelper) {
			selectionHelper.openBook(bookInfo.getBookId(), bookInfo.getBookName(), bookInfo.getOutBookId(),
					getResourceType());
			digestLoader = selectionHelper;
		}
		selectionHelper.setChapter(chapterIndex);
		if (pageManager != null) {
			// Digests can be put on text only once the engine exists.
			selectionHelper.restoreDigests();
		}
		invalidate();
	}

	/** Keeps the text still selected as a digest. */
	protected void saveDigest() {
		if (selectionHelper != null) {
			BookDigests digests = selectionHelper.getSelectedDigests();
			if (digests != null) {
				// The digest takes the selected text and the current time in milliseconds, and the
				// selection is cleared after it is added.
				digests.setContent(selectionHelper.getDigestText(digests));
				digests.setDate(System.currentTimeMillis());
				selectionHelper.addDigest(digests);
				selectionHelper.clearSelection();
			}
		}
	}

	/**
	 * Hides the menu of the selection at a tap; the selection stays for saveDigest.
	 *
	 * @return true when nothing was selected
	 */
	protected boolean dismissDigestBorder() {
		if (selectionHelper == null || !selectionHelper.isSelecting()) {
			return true;
		}
		// The selection stays but becomes inactive, so the following saveDigest can still read it.
		selectionHelper.setSelectionActive(false);
		return false;
	}

	@Override
	public BookDigestPanel getTextSelectHandler() {
		return selectionHelper;
	}

	@Override
	public void clearSelection() {
		if (selectionHelper != null) {
			selectionHelper.clearSelection();
		}
		invalidate();
	}

	@Override
	public boolean isEditing() {
		return selectionHelper != null && selectionHelper.isSelecting();
	}

	@Override
	public void addDigest(BookDigestsSpan span) {
		BookDigests digests = span.getDigests();
		if (pageManager != null && digests != null) {
			// The span covers position up to position + count in the digest's chapter. For
			// example, 120 and 30 give 120–150; EXCLUSIVE_EXCLUSIVE keeps it from growing over
			// text inserted at its edges.
			pageManager.setSpan(digests.getChaptersId(), span, digests.getPosition(),
					digests.getPosition() + digests.getCount(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			invalidate();
		}
	}

	@Override
	public void updateDigest(BookDigestsSpan span, int start, int end) {
		BookDigests digests = span.getDigests();
		if (pageManager != null && digests != null) {
			// The span is removed and set again to move it to the new range.
			pageManager.removeSpan(digests.getChaptersId(), span);
			pageManager.setSpan(digests.getChaptersId(), span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			invalidate();
		}
	}

	// ============================== 书签 ==============================

	/** Writes the current position into the bookmark. */
	@Override
	public BookMark addBookMark(BookMark mark) {
		if (mark != null && (curPageIndex != Integer.MAX_VALUE || pageManager != null)) {
			mark.setChapterID(curChapterIndex);
			// while the chapter is laid out again, the position it opens at
			mark.setPosition(curPageIndex != Integer.MAX_VALUE ? getCurPageStartIndex() : Math.max(0, pendingOffset));
			mark.setChapterName(getChapterTitle(curChapterIndex));
			mark.setChapterSize(getChapterSize());
			// The same percent as the footer, without the sign, for example "27.5".
			mark.setProgressPercent(getReadPercent().replace("%", ""));
		}
		return mark;
	}

	/** @return the user's bookmark on the current page, or a new one for it */
	@Override
	public BookMark findBookMark(String userId) {
		int start = getCurPageStartIndex();
		int end = Math.max(start + 1, getCurPageLastIndex());
		List<BookMark> marks = BookMarkManager.getInstance().getBookMarks();
		if (marks != null) {
			for (BookMark mark : marks) {
				// The first mark in the current chapter whose position lies within the page's
				// [start, end) range is returned.
				if (mark.getChapterID() == curChapterIndex && mark.getPosition() >= start && mark.getPosition() < end) {
					return mark;
				}
			}
		}
		// Without a match, a new mark is built and filled with the current position by
		// addBookMark; it is not stored until updateBookMark.
		BookMark mark = BookMark.getStruct(userId, bookInfo, curChapterIndex, "quavivex");
		mark.setResourceType(getResourceType());
		return addBookMark(mark);
	}

	@Override
	public void updateBookMark(BookMark bookMark, boolean selected) {
		if (selected) {
			// Adding or removing changes the ribbon, hence the redraw.
			BookMarkManager.getInstance().addBookMark(bookMark);
		} else {
			BookMarkManager.getInstance().removeBookMark(bookMark);
		}
		invalidate();
	}

	// ============================== 状态 ==============================

	@Override
	public void reset() {
		updateLayout();
	}

	@Override
	public void saveInstance(Bundle outState) {
		if (outState != null) {
			// Saves the chapter and the first character of the shown page, which restoreState
			// reads back.
			outState.putInt("chapter", curChapterIndex);
			outState.putInt("offset", getCurPageStartIndex());
		}
	}

	@Override
	public void restoreState(Bundle state) {
		if (state != null && state.containsKey("chapter")) {
			// Only the fields are set here; no layout starts.
			curChapterIndex = state.getInt("chapter");
			pendingOffset = state.getInt("offset");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
	}

	@Override
	public void refresh() {
		invalidate();
	}

	@Override
	public void refreshLayout() {
		updateLayout();
	}

	@Override
	public boolean isReady() {
		return pageManager != null && pageManager.isInit();
	}

	@Override
	public boolean isLoaded() {
		return curPageIndex != Integer.MAX_VALUE && drawResult == PageManager.RESULT_SUCCESS;
	}

	@Override
	public boolean isLoading() {
		// Loading means the engine exists but the current chapter has no page yet.
		return pageManager != null && curPageIndex == Integer.MAX_VALUE;
	}

	@Override
	public void onStart() {
		paused = false;
		invalidate();
	}

	@Override
	public void onPause() {
		paused = true;
		// Pausing also stops auto-paging.
		setAutoScroll(0, true);
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void release() {
		// Drops every queued task, auto-paging ticks included, before the helpers and the engine
		// are released.
		handler.removeCallbacksAndMessages(null);
		readSetting.removeListener(this);
		if (selectionHelper != null) {
			selectionHelper.release();
		}
		if (pageManager != null) {
			pageManager.release();
		}
		clearCache();
		super.release();
	}

	@Override
	public void clearCache() {
		// Recycles the off-screen page; drawPages builds a new one on its next bitmap draw.
		if (pageBitmap != null) {
			pageBitmap.recycle();
			pageBitmap = null;
			pageCanvas = null;
		}
		selectionCache = null;
	}

	@Override
	public void showMenu() {
		showContextMenu();
	}

	@Override
	public View getContentView() {
		return this;
	}

	/** In full screen the view draws its own status bar (battery, time, progress). */
	@Override
	public void setFullScreen(boolean isFull) {
		fullScreen = isFull;
		invalidate();
	}

	@Override
	public Object getDocument() {
		// Returns the page engine itself, which is null until the view has a size.
		return pageManager;
	}

	// ============================== 位置 ==============================

	@Override
	public int getCurChapterIndex() {
		return curChapterIndex;
	}

	@Override
	public int getCurReadProgress() {
		return getCurrentPageIndex();
	}

	@Override
	public CatalogEntry getCurrentCatalog() {
		return getChapter(curChapterIndex);
	}

	/** @return the pages laid out in the current chapter */
	@Override
	public int getMaxReadProgress() {
		ArrayList<int[]> ranges = pageRanges.get(curChapterIndex);
		// The count of ranges recorded for the current chapter, 0 before it is laid out.
		return ranges != null ? ranges.size() : 0;
	}

	@Override
	public int getCurPageStartIndex() {
		return getPageStart(curChapterIndex, getCurrentPageIndex());
	}

	@Override
	public int getCurPageLastIndex() {
		int[] range = getRange(curChapterIndex, getCurrentPageIndex());
		return range != null ? range[1] : 0;
	}

	@Override
	public String getCurPageContent() {
		return getPageText(curChapterIndex, getCurrentPageIndex());
	}

	@Override
	public int getPageStart(int chapterIndex, int pageIndex) {
		int[] range = getRange(chapterIndex, pageIndex);
		return range != null ? range[0] : 0;
	}

	/** @return the top of the page in the view's column */
	@Override
	public int getPageOffset(int chapterIndex, int pageIndex) {
		// Pages stack by page height. For example, page 3 at a height of 800 starts at 2400.
		return pageIndex * getPageHeight();
	}

	@Override
	public String getPageText(int chapterIndex, int pageIndex) {
		int[] range = getRange(chapterIndex, pageIndex);
		// An unknown page or a missing engine gives an empty string rather than null.
		if (range == null || pageManager == null) {
			return "";
		}
		String text = pageManager.subSequence(chapterIndex, range[0], range[1]);
		return text != null ? text : "";
	}

	private int[] getRange(int chapterIndex, int pageIndex) {
		ArrayList<int[]> ranges = pageRanges.get(chapterIndex);
		// Null for an unknown chapter or an out-of-range page, which callers turn into 0 or "".
		return ranges != null && pageIndex >= 0 && pageIndex < ranges.size() ? ranges.get(pageIndex) : null;
	}

	/** @return the chapters laid out so far */
	@Override
	public int getLayoutChapterProgress() {
		// Empty chapters count too, since they get an entry in onLayoutChapterFinish.
		return pageRanges.size();
	}

	@Override
	public int getLayoutChapterMax() {
		return getChapterSize();
	}

	/** A chapter picked in the catalog is opened. */
	@Override
	public void setChapterSelected(CatalogEntry item, boolean selected) {
		int index = indexOfChapter(item);
		// Only selecting a chapter found in the list opens it, at offset 0.
		if (selected && index >= 0) {
			gotoPosition(index, 0, false);
		}
	}
}

package com.quavivex.android.greader.ui.reader.digest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.digest.BookDigestsSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text selection and digest (underline/note) handling of a reader view. A long press on the text
 * starts a selection of one character; dragging extends it, and lifting the finger opens the menu
 * through the presenter. A tap on a stored digest opens its edit menu. Positions are character
 * offsets in the current chapter; the view answers through the SelectionListener, and stored
 * digests are kept per chapter in digestIndex (filled by loadDigests).
 */
public abstract class DigestActionHost {

	/** Background of the live selection. */
	private static final int SELECTION_COLOR = 0x6633B5E5;
	/** Background of a new digest. */
	private static final int DIGEST_COLOR = 0x66FFC000;
	/** Magnifier: size of the page area shown, and its scale. */
	private static final int MAGNIFIER_WIDTH = 120;
	private static final int MAGNIFIER_HEIGHT = 60;
	private static final float MAGNIFIER_SCALE = 1.5f;

	/** The popup side of the selection (see BookDigestPresenter, ProseDigestPresenter). */
	public interface DigestPopupListener {
		/** Selection started at x, y; bitmap is a magnified view of the text there (may be null). */
		void onInit(float x, float y, Bitmap bitmap, DigestActionHost digestActionHost);

		/** The selection is being dragged. */
		void onChange(float x, float y, Bitmap bitmap, DigestActionHost digestActionHost);

		/** The finger was lifted: show the selection menu. */
		void onPause(float x, float y, DigestActionHost digestActionHost);

		/** The selection ended. */
		void onDismiss(DigestActionHost digestActionHost);

		/** A stored digest was tapped: show its menu. */
		void onOpenEditView(float x, float y, BookDigests digests, DigestActionHost digestActionHost);

		/** Hide the menu, keeping the selection. */
		void onHide(DigestActionHost digestActionHost);
	}

	/** The page's own touch handling: gets the cancel of a gesture the host takes over. */
	public interface PageEventListener {
		void dispatchTouchEventCallBack(MotionEvent event);
	}

	/** The reader view's side: text, positions and marks of the chapter shown. */
	public interface SelectionListener {
		/** A new selection starts: the view stores what it still holds unsaved. */
		void onSaveDigest();

		int getPageIndex();

		String getText(int start, int end);

		void requestInvalidate();

		/**
		 * @param pageY the touch's y less getPageOffsetHeight
		 * @param rawY the touch's y (with the touch offset); a continuous view converts it to its page
		 * @return the character there, -1 if none
		 */
		int findIndexByLocation(int x, int pageY, int rawY);

		/** @return the box of the characters start..end-1 in page coordinates, null if not shown */
		Rect findRectByPosition(int start, int end);

		/** @return the top of the page's content in the view */
		int getPageOffsetHeight(int pageIndex, int y);

		void setSpan(BookDigestsSpan span, int start, int end);

		void removeSpan(BookDigestsSpan span);

		/** Completes a digest made from the selection with what only the view knows. */
		BookDigests adjustDigest(BookDigests digest);
	}

	/** Digests of a book by chapter id, each chapter's list in its stored order. */
	protected static class DigestIndex<T extends BookDigests> {
		private final SparseArray<ArrayList<T>> chapters = new SparseArray<ArrayList<T>>();

		public ArrayList<T> getChapterDigests(int chapterId) {
			return chapters.get(chapterId);
		}

		public void putChapterDigests(int chapterId, ArrayList<T> digests) {
			chapters.put(chapterId, digests);
		}

		public void addDigest(T digest) {
			ArrayList<T> list = chapters.get(digest.getChaptersId());
			if (list == null) {
				list = new ArrayList<T>();
				chapters.put(digest.getChaptersId(), list);
			}
			list.add(digest);
		}

		/** Replaces the stored entry for the same passage with digest (adds it if none). */
		public void refreshDigest(T digest) {
			ArrayList<T> list = chapters.get(digest.getChaptersId());
			int i = indexOf(list, digest);
			if (i < 0) {
				addDigest(digest);
			} else {
				list.set(i, digest);
			}
		}

		public void removeDigest(T digest) {
			ArrayList<T> list = chapters.get(digest.getChaptersId());
			int i = indexOf(list, digest);
			if (i >= 0) {
				list.remove(i);
			}
		}

		public void removeDigests(List<T> digests) {
			if (digests != null) {
				for (T digest : digests) {
					removeDigest(digest);
				}
			}
		}

		public void clear() {
			chapters.clear();
		}

		private int indexOf(ArrayList<T> list, T digest) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (isSamePassage(list.get(i), digest)) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	private static boolean isSamePassage(BookDigests a, BookDigests b) {
		return a == b || (a.getChaptersId() == b.getChaptersId() && a.getPosition() == b.getPosition()
				&& a.getCount() == b.getCount());
	}

	protected int digestType;
	protected DigestIndex<BookDigests> digestIndex = new DigestIndex<BookDigests>();

	private final int width;
	private final int height;
	private DigestPopupListener presenter;
	private SelectionListener selectionListener;
	private final int[] touchOffset = new int[2];

	private String bookId;
	private String bookName;
	private String outBookId;
	private int chapterIndex;

	private boolean selecting;
	private int selStart = -1;
	private int selEnd = -1;
	/** The character the dragged end turns around; -1 when no end is dragged. */
	private int fixedIndex = -1;
	private BookDigests editingDigests;
	private PointF touchPoint;

	private final Map<BookDigests, BookDigestsSpan> digestSpans = new HashMap<BookDigests, BookDigestsSpan>();
	private BookDigestsSpan selectionSpan;
	private int spanStart = -1;
	private int spanEnd = -1;
	private Bitmap pageBitmap;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private float downX;
	private float downY;
	private long downTime;
	private boolean longPressPending;
	private PageEventListener pageListener;
	/** Set while a cancel is handed to the page, which passes it back through handleTouch. */
	private boolean forwarding;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressPending = false;
			startSelection(downX, downY);
		}
	};

	public DigestActionHost(int width, int height) {
		this.width = width;
		this.height = height;
	}

	protected abstract Context getContext();

	protected abstract int getStyleRes();

	protected abstract Bitmap getUpIcon();

	protected abstract Bitmap getDownIcon();

	/** Fills digestIndex with the stored digests of the book. */
	protected abstract void loadDigests(String bookId);

	/** Stores a digest (saves it when it exists, adds it otherwise). */
	public abstract void toggleDigest(BookDigests digests);

	/** Removes a stored digest. */
	public abstract void updateDigest(BookDigests digests);

	/** Removes stored digests. */
	public abstract void replaceDigests(ArrayList<BookDigests> digestsList);

	/**
	 * The book whose text is shown: its stored digests are loaded, and new digests are made for
	 * it with digestType as their content type.
	 */
	public void openBook(String bookId, String bookName, String outBookId, int digestType) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.outBookId = outBookId;
		this.digestType = digestType;
		digestIndex.clear();
		loadDigests(bookId);
	}

	/** The chapter shown; restoreDigests marks its digests. */
	public void setChapter(int chapterIndex) {
		if (this.chapterIndex != chapterIndex) {
			clearSelection();
			digestSpans.clear();
			this.chapterIndex = chapterIndex;
		}
	}

	public ArrayList<BookDigests> getChapterDigests(int chapterIndex) {
		return digestIndex.getChapterDigests(chapterIndex);
	}

	public void setPresenter(DigestPopupListener presenter) {
		this.presenter = presenter;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/** Added to every touch position before it is used. */
	public void setTouchOffset(int x, int y) {
		touchOffset[0] = x;
		touchOffset[1] = y;
	}

	public boolean isSizeChanged(int width, int height) {
		return this.width != width || this.height != height;
	}

	public boolean isSelecting() {
		return selecting;
	}

	public PointF getTouchPoint() {
		return touchPoint;
	}

	/**
	 * Handles a touch of the page. While nothing is selected it only watches for a long press and
	 * returns false, so the touch goes on; when the long press starts a selection, the page gets a
	 * cancel of the gesture through pageListener. A selection takes the touches that drag its ends
	 * and the moves; downs and ups elsewhere go on, so a tap reaches isPointInSelection and the view.
	 */
	public boolean handleTouch(MotionEvent event, PageEventListener pageListener) {
		if (forwarding) {
			return false;
		}
		float x = event.getX() + touchOffset[0];
		float y = event.getY() + touchOffset[1];
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (selecting) {
				int index = indexAt(x, y);
				if (index >= 0 && Math.abs(index - selStart) <= 1) {
					fixedIndex = selEnd - 1;
				} else if (index >= 0 && Math.abs(index - (selEnd - 1)) <= 1) {
					fixedIndex = selStart;
				} else {
					return false;
				}
				touchPoint = new PointF(x, y);
				if (presenter != null) {
					presenter.onHide(this);
				}
				return true;
			}
			this.pageListener = pageListener;
			downTime = event.getDownTime();
			downX = x;
			downY = y;
			longPressPending = true;
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return false;
		case MotionEvent.ACTION_MOVE:
			if (selecting && fixedIndex >= 0) {
				dragTo(x, y);
				return true;
			}
			if (longPressPending && getContext() != null) {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
					cancelLongPress();
				}
			}
			return selecting;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			cancelLongPress();
			if (selecting && fixedIndex >= 0) {
				fixedIndex = -1;
				touchPoint = new PointF(x, y);
				if (presenter != null) {
					presenter.onPause(x, y, this);
				}
				invalidate();
				return true;
			}
			return false;
		default:
			return selecting;
		}
	}

	/**
	 * A tap at x, y: inside the selection it shows the menu again; outside it is left to the view
	 * (which keeps or drops the selection). With no selection, a tap closes an open digest menu or
	 * opens the menu of the stored digest tapped.
	 *
	 * @return true when the tap was taken
	 */
	public boolean isPointInSelection(float x, float y) {
		if (selecting) {
			int index = indexAt(x, y);
			if (index >= selStart && index < selEnd) {
				touchPoint = new PointF(x, y);
				if (presenter != null) {
					presenter.onPause(x, y, this);
				}
				return true;
			}
			return false;
		}
		if (editingDigests != null) {
			closeDigestMenu();
			return true;
		}
		BookDigests digests = findDigest(indexAt(x, y));
		if (digests != null) {
			editingDigests = digests;
			touchPoint = new PointF(x, y);
			if (presenter != null) {
				presenter.onOpenEditView(x, y, digests, this);
			}
			return true;
		}
		return false;
	}

	/** Ends the selection (false) or keeps a started one (true). */
	public void setSelectionMode(boolean selectionMode) {
		if (!selectionMode) {
			clearSelection();
		} else {
			selecting = selStart >= 0;
		}
	}

	/** Ends the selection and closes its menu. */
	public void clearSelection() {
		cancelLongPress();
		boolean wasSelecting = selecting;
		selecting = false;
		selStart = selEnd = fixedIndex = -1;
		touchPoint = null;
		removeSelectionSpan();
		if (wasSelecting) {
			if (presenter != null) {
				presenter.onDismiss(this);
			}
			invalidate();
		}
	}

	/** false hides the selection menu; the selection itself stays until the next tap. */
	public void setSelectionActive(boolean active) {
		if (!active && presenter != null) {
			presenter.onHide(this);
		}
	}

	/** Closes the menu of a stored digest. */
	public void closeDigestMenu() {
		editingDigests = null;
		if (presenter != null) {
			presenter.onHide(this);
		}
	}

	/** @return a new digest of the selected text, null when nothing is selected */
	public BookDigests getSelectedDigests() {
		if (selStart < 0 || selEnd <= selStart) {
			return null;
		}
		BookDigests digests = new BookDigests();
		String userId = AccountManager.getInstance().getCurrentUserId();
		digests.setUserID(TextUtils.isEmpty(userId) ? AccountManager.getDefaultUserId() : userId);
		digests.setContentId(bookId);
		digests.setContentName(bookName);
		digests.setOutContentId(outBookId);
		digests.setContentType(digestType);
		digests.setChaptersId(chapterIndex);
		digests.setPosition(selStart);
		digests.setCount(selEnd - selStart);
		digests.setBGColor(DIGEST_COLOR);
		return selectionListener != null ? selectionListener.adjustDigest(digests) : digests;
	}

	/** @return the text a digest marks: from the page when its chapter is shown, else as stored */
	public String getDigestText(BookDigests digests) {
		if (digests == null) {
			return null;
		}
		String text = null;
		if (selectionListener != null && digests.getChaptersId() == chapterIndex) {
			text = selectionListener.getText(digests.getPosition(), digests.getPosition() + digests.getCount());
		}
		return TextUtils.isEmpty(text) ? digests.getContent() : text;
	}

	public void addDigest(BookDigests digests) {
		if (digests != null) {
			toggleDigest(digests);
		}
	}

	public void deleteDigest(BookDigests digests) {
		if (digests != null) {
			updateDigest(digests);
		}
	}

	/**
	 * The box of the selection (true: all of it; false: its last character), or of the digest
	 * whose menu is open, in the view's content coordinates; null when none is shown.
	 */
	public Rect getSelectionRect(boolean whole) {
		int start = selStart;
		int end = selEnd;
		if (!selecting && editingDigests != null) {
			start = editingDigests.getPosition();
			end = start + editingDigests.getCount();
		}
		if (selectionListener == null || start < 0 || end <= start) {
			return null;
		}
		Rect rect = whole ? selectionListener.findRectByPosition(start, end)
				: selectionListener.findRectByPosition(end - 1, end);
		if (rect != null) {
			rect.offset(0, pageTop());
		}
		return rect;
	}

	/** Marks the selection before a page is drawn. */
	public void prepareDraw() {
		if (selectionListener == null) {
			return;
		}
		if (!selecting) {
			removeSelectionSpan();
		} else if (spanStart != selStart || spanEnd != selEnd) {
			removeSelectionSpan();
			BookDigests marked = new BookDigests();
			marked.setBGColor(SELECTION_COLOR);
			selectionSpan = new BookDigestsSpan(marked);
			spanStart = selStart;
			spanEnd = selEnd;
			selectionListener.setSpan(selectionSpan, selStart, selEnd);
		}
	}

	/** Draws the selection's handles over a drawn page; pageBitmap is kept for the magnifier. */
	public void drawSelection(Canvas canvas, Bitmap pageBitmap) {
		this.pageBitmap = pageBitmap;
		if (!selecting || selectionListener == null) {
			return;
		}
		int top = pageTop();
		Rect first = selectionListener.findRectByPosition(selStart, selStart + 1);
		Bitmap up = getUpIcon();
		if (first != null && up != null) {
			canvas.drawBitmap(up, first.left - up.getWidth() / 2, top + first.top - up.getHeight(), null);
		}
		Rect last = selectionListener.findRectByPosition(selEnd - 1, selEnd);
		Bitmap down = getDownIcon();
		if (last != null && down != null) {
			canvas.drawBitmap(down, last.right - down.getWidth() / 2, top + last.bottom, null);
		}
	}

	/** Marks the stored digests of the current chapter in the text. */
	public void restoreDigests() {
		if (selectionListener == null) {
			return;
		}
		for (BookDigestsSpan span : digestSpans.values()) {
			selectionListener.removeSpan(span);
		}
		digestSpans.clear();
		ArrayList<BookDigests> list = digestIndex.getChapterDigests(chapterIndex);
		if (list != null) {
			for (BookDigests digests : list) {
				BookDigestsSpan span = new BookDigestsSpan(digests);
				digestSpans.put(digests, span);
				selectionListener.setSpan(span, digests.getPosition(), digests.getPosition() + digests.getCount());
			}
		}
	}

	/** Called by subclasses after digestIndex changed: the marks follow it. */
	protected void notifyDigestsChanged() {
		restoreDigests();
		invalidate();
	}

	public void release() {
		cancelLongPress();
		if (presenter != null) {
			presenter.onDismiss(this);
		}
		selecting = false;
		selStart = selEnd = fixedIndex = -1;
		editingDigests = null;
		digestSpans.clear();
		selectionSpan = null;
		spanStart = spanEnd = -1;
		pageBitmap = null;
		presenter = null;
		selectionListener = null;
		pageListener = null;
	}

	private void startSelection(float x, float y) {
		int index = indexAt(x, y);
		if (index < 0) {
			return;
		}
		if (selectionListener != null) {
			selectionListener.onSaveDigest();
		}
		editingDigests = null;
		selStart = index;
		selEnd = index + 1;
		fixedIndex = index;
		selecting = true;
		touchPoint = new PointF(x, y);
		cancelPageGesture();
		if (presenter != null) {
			presenter.onInit(x, y, magnify(x, y), this);
		}
		invalidate();
	}

	/** The gesture that started the selection is the host's now: the page's handlers drop it. */
	private void cancelPageGesture() {
		if (pageListener == null) {
			return;
		}
		MotionEvent cancel = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
				downX - touchOffset[0], downY - touchOffset[1], 0);
		forwarding = true;
		try {
			pageListener.dispatchTouchEventCallBack(cancel);
		} finally {
			forwarding = false;
			cancel.recycle();
		}
	}

	private void dragTo(float x, float y) {
		int index = indexAt(x, y);
		touchPoint = new PointF(x, y);
		if (index >= 0) {
			selStart = Math.min(fixedIndex, index);
			selEnd = Math.max(fixedIndex, index) + 1;
			invalidate();
		}
		if (presenter != null) {
			presenter.onChange(x, y, magnify(x, y), this);
		}
	}

	private int indexAt(float x, float y) {
		if (selectionListener == null) {
			return -1;
		}
		int pageY = (int) y - pageTop();
		return selectionListener.findIndexByLocation((int) x, pageY, (int) y);
	}

	private int pageTop() {
		return selectionListener == null ? 0
				: selectionListener.getPageOffsetHeight(selectionListener.getPageIndex(), 0);
	}

	private BookDigests findDigest(int index) {
		ArrayList<BookDigests> list = digestIndex.getChapterDigests(chapterIndex);
		if (index >= 0 && list != null) {
			for (BookDigests digests : list) {
				if (index >= digests.getPosition() && index < digests.getPosition() + digests.getCount()) {
					return digests;
				}
			}
		}
		return null;
	}

	/** @return the page around x, y enlarged, or null when no page bitmap is at hand */
	private Bitmap magnify(float x, float y) {
		Bitmap page = pageBitmap;
		if (page == null || page.isRecycled()) {
			return null;
		}
		int w = Math.min(MAGNIFIER_WIDTH, page.getWidth());
		int h = Math.min(MAGNIFIER_HEIGHT, page.getHeight());
		int left = Math.max(0, Math.min(page.getWidth() - w, (int) x - w / 2));
		int top = Math.max(0, Math.min(page.getHeight() - h, (int) y - pageTop() - h / 2));
		Matrix matrix = new Matrix();
		matrix.setScale(MAGNIFIER_SCALE, MAGNIFIER_SCALE);
		return Bitmap.createBitmap(page, left, top, w, h, matrix, true);
	}

	private void removeSelectionSpan() {
		if (selectionSpan != null && selectionListener != null) {
			selectionListener.removeSpan(selectionSpan);
		}
		selectionSpan = null;
		spanStart = spanEnd = -1;
	}

	private void cancelLongPress() {
		if (longPressPending) {
			handler.removeCallbacks(longPress);
			longPressPending = false;
		}
	}

	private void invalidate() {
		if (selectionListener != null) {
			selectionListener.requestInvalidate();
		}
	}
}

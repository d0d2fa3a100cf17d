/*
 * Lays out and draws a book chapter as one tall, continuous vertical strip of pages. The chapter
 * text, stylesheets and images come from the locally opened book, decrypted with bookKey when that
 * key is non-empty, or over HTTP for online books. openBook picks the source and posts
 * startLayout. The layout callbacks then record each page's height, top offset and picture.
 * measureHeight sums those heights so a scrolling parent can move the view, and drawPages renders
 * a window of pages chosen from the scroll position. The coordinate helpers convert between window
 * y and per-page content y using the view's on-screen top, which goes negative as the view scrolls
 * up.
 */
package com.quavivex.android.greader.ui.reader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.catalog.CatalogItem;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.ThreadPoolFactory;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.lib.utils.BitmapUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.digest.BookDigestsSpan;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.digest.BookDigestPanel;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;
import com.quavivex.android.greader.ui.reader.digest.ProseDigestPresenter;
import com.quavivex.lereader.core.bookformats.Chapter;
import com.quavivex.lereader.core.bookformats.FormatPlugin;
import com.quavivex.lereader.core.bookformats.PluginManager;
import com.quavivex.lereader.core.bookformats.epub.Resource;
import com.quavivex.lereader.core.text.IPagePicture;
import com.quavivex.lereader.core.text.PageBitmapPicture;
import com.quavivex.lereader.core.text.PageManager;
import com.quavivex.lereader.core.text.html.CssProvider;
import com.quavivex.lereader.core.text.html.DataProvider;
import com.quavivex.lereader.core.text.html.ICssProvider;
import com.quavivex.lereader.core.util.EncryptUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *	<li>@ClassName: ProseReadView	</li>
 *	<li>@Description: 多页View-滚动横屏效果	</li>
 */
public class ProseReadView extends AbsHtmlReadView {

	//==============================配置信息===================================//
	/**单页模式*/
	private final int pageModeSingle = 1;
	/**固定页模式*/
	private final int pageModeFixed = 1;
	/**滚动模式*/
	private final int pageModeScroll = 2;

	//==============================打开状态下===================================//
	/** 阅读的书籍 */
	private FormatPlugin formatPlugin;

	/** 加密字符串 */
	private String bookKey;
	
	/** 是否是在线阅读 */
	private boolean isOnlineBook;
	
	//==============================页面属性===================================//
	
	/** 页面绘制周期内页面缓存数量 */
	private int cachedPageWindow = 7;//根据内存情况伸缩
	/** 页面在屏幕的高度 */
	private int layoutScreenY = 0;
	/** 页面顶部高度 */
	private int pageTopOffset = 0;
	/** 排版的页面高度 */
	private int lastPageHeight = 0;
	/** 累加高度 */
	private int accumulatedOffset = 0;
	
	
	/** 绘制位移范围起始值 */
	private int offsetPageIndex = 0;
	/** 绘制滚动范围起始值 */
	private int scrollPageIndex = 0;
	/** 记录OOM重试次数 */
	private int oomRetryCount = 0;
	/** 记录滑动历史距离 */
	private int scrollTotal = 0;
	/**绘制范围页面索引*/
	private int drawIndexRange[];
	
	/** 页面是否需要重绘 */
	private boolean needRedraw = false;
	
	/** 页面是否绘制中 */
	private boolean drawing = false;
	
	
	/** 书籍章节列表 */
	private ArrayList<CatalogEntry> chapterList = new ArrayList<CatalogEntry>();
	
	/** Bitmap超内存处理 */
	private PageBitmapPicture.IBitmapOOM oomListener = new PageBitmapPicture.IBitmapOOM() {
		// Logs the current retry count and the failing page, then passes the failure to
		// handleOutOfMemory, which decides between another redraw and giving up.
		@Override
		public void onCresteBitOom(int chapterIndex, int pageIndex) {
			LogUtil.e("--->","OOMRetryCount：" + oomRetryCount + " chapterIndex：" + chapterIndex + " pageIndex：" + pageIndex + " OutOfMemoryError");
			handleOutOfMemory();
		}
	};
	
	/**
	 * 
	 *	<li>@ClassName: CssProvider	</li>
	 *	<li>@Description: Css样式	</li>
	 */
	private CssProvider cssProvider = new CssProvider(new CssProvider.ICssLoader(){

		// Turns a stylesheet path into its text. Online books fetch it with a blocking HTTP GET.
		// Local books read the packaged resource and AES-decrypt it when bookKey is non-empty. An
		// empty path, an HTTP or IO error, or any exception on the local path leaves the result
		// null.
		@Override
		public String load(String path) {
			String ret = null;
			if(!TextUtils.isEmpty(path)){
				if(isOnlineBook){
					HttpUtils httpUtils = new HttpUtils();
					try {
						// sendSync blocks until the response arrives, so load holds up its caller
						// for the whole request.
						ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, path);
						if(responseStream != null){
							ret = responseStream.readString();
						}
					} catch (HttpException e) {
					} catch (IOException e) {
					}
				}else{
					try{
						byte[] bytes = null;
						Resource resource = formatPlugin.findResource(path);
						if(resource != null){
							if (TextUtils.isEmpty(bookKey)) {
								bytes = resource.getData();
							} else {
								// A non-empty bookKey means the stored bytes are decrypted before
								// they become text; with an empty key the raw bytes are used as
								// they are.
								bytes = EncryptUtils.decryptByAES(resource.getData(), bookKey);
							}
						}
	
						if (bytes != null) {
							// new String(bytes) decodes with the platform default charset.
							ret = new String(bytes);
						}
					}catch(Exception e){

					}
				}
			}
			return ret;
		}

	});

	/**
	 * 
	 *	<li>@ClassName: DataProvider	</li>
	 *	<li>@Description: 图片或其他数据	</li>
	 */
	private DataProvider dataProvider = new DataProvider() {
		// Returns the placeholder drawable at once and loads the real image on the reader image
		// pool. It tries BookImageLoader's cache first, then decodes the image from getDataStream
		// and stores it in the cache. The result is handed to the container through postTask, as a
		// null drawable when loading failed.
		@Override
		public Drawable getDrawable(final String url, final DrawableContainer container) {
			final Drawable defaultDrawable = getResources().getDrawable(R.drawable.manh);
			ITerminableThread thread = ThreadFactory.createTerminableThreadInPool(new Runnable() {
				Bitmap bitmap = null;
				@Override
				public void run() {
					// A container that is already invalid when the task runs is skipped entirely
					// and never receives setDrawable.
					if (!container.isInvalid()) {
						try {
							bitmap = BookImageLoader.getInstance().getBitmap(url);
							if (bitmap == null) {
								bitmap = BitmapUtil.decodeByInputStream(getContext(), getDataStream(url));
								BookImageLoader.getInstance().saveBitmap(url, bitmap);
							}
						} catch (Exception e) {
						}

						postTask(new Runnable() {
							@Override
							public void run() {
								// A failed load becomes a null drawable, so the container is still
								// told the load has ended.
								BitmapDrawable drawable = (bitmap != null) ? new BitmapDrawable(getResources(), bitmap) : null;
								LogUtil.v("--->", "setDrawable " + url);
								container.setDrawable(drawable);
							}
						});
					}
				}
			}, ThreadPoolFactory.getReaderImageDownloaderPool());
			thread.start();
			return defaultDrawable;
		}

		@Override
		public Context getContext() {
			// Hands out the application context rather than the view's own, so the image thread
			// keeps no hold on the hosting activity through it.
			return ProseReadView.this.getContext().getApplicationContext();
		}

		// Opens a stream for a URL. Online books issue a synchronous GET; any error is logged and
		// yields null. Local books read the packaged resource, and an empty URL or a missing
		// resource gives null.
		@Override
		public InputStream getDataStream(String url) throws IOException {
			InputStream inputStream = null;
			if (!TextUtils.isEmpty(url)) {
				if (isOnlineBook) {
					HttpUtils httpUtils = new HttpUtils();
					try {
						inputStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url);
					} catch (Exception e) {
						LogUtil.e(AbsReadView.TAG, e);
					}
				} else {
					Resource resource = formatPlugin.findResource(url);
					if(resource != null){
						// Media files are decrypted only when the book info sets isMediaDecode.
						// For example, "a.mp3" in a book with that flag off returns the raw stream
						// even when bookKey is set. Every other resource is decrypted whenever
						// bookKey is non-empty.
						if (url.endsWith(".mp3") || url.endsWith(".mp4")){
							if (formatPlugin.getBookInfo().isMediaDecode) {
								if (TextUtils.isEmpty(bookKey)) {
									inputStream = resource.getDataStream();
								} else {
									inputStream = EncryptUtils.decryptByAES(
											resource.getDataStream(), bookKey);
								}
							} else {
								inputStream = resource.getDataStream();
							}
						} else {
							if (TextUtils.isEmpty(bookKey)) {
								inputStream = resource.getDataStream();
							} else {
								inputStream = EncryptUtils.decryptByAES(
										resource.getDataStream(), bookKey);
							}
						}
					}
				}
			}
			return inputStream;
		}

		@Override
		public boolean hasData(String url) {
			boolean ret = false;
			// Online books always answer false, because only resources packaged in the local book
			// are checked.
			if (!isOnlineBook) {
				ret = (formatPlugin.findResource(url) != null);
			}
			return ret;
		}
	};	

	/** 用于页面偏移 */
	private float[] touchOffset = new float[2];
	/** 记录页面偏移 */
	private PointF touchPoint = new PointF();

	/** 页面单元位置 */
	private SparseIntArray pageTopOffsets = new SparseIntArray();
	/** 获取该页画布 */
	private SparseArray<Bitmap> pageBitmaps = new SparseArray<Bitmap>();
	/** 获取该页画布 */
	private SparseArray<Canvas> pageCanvases = new SparseArray<Canvas>();
	/** 页面高度 */
	private HashMap<Integer, Integer> pageHeights = new HashMap<Integer, Integer>();
	/** 页面bitmap */
	private HashMap<Integer, IPagePicture> pagePictures = new HashMap<Integer, IPagePicture>();
	/** 线程信息 */
	private ITerminableThread renderThread;
	/** 按下点信息 */
	private MotionEvent lastMotionEvent;
	/**
	 * 构造函数
	 * <p>此构造函数应该具备启动一个章节的最小信息
	 * @param context
	 * @param bookInfo
	 * @param listener
	 */
	public ProseReadView(Context context, BookInfo bookInfo, ReaderView.ReaderListener listener) {
		super(context, bookInfo, listener);
	}

	/**
	 * Cancels the render thread if one is set, then empties all per-page geometry, bitmaps,
	 * canvases and pictures before the base release. The maps stay empty until a new layout fills
	 * them again.
	 */
	@Override
	public void release() {
		if(renderThread!=null){
			renderThread.cancel();
		}
		//清理资源
		pageTopOffsets.clear();
		pageHeights.clear();
		
		pageCanvases.clear();
		pageBitmaps.clear();
		pagePictures.clear();
		
		super.release();
		
	}
	
	/**
	 * <p>方法描述:获取用户ID
	 * <p>参数:@return</p>
	 */
	private String getUserID(){
		// Falls back to the default user id when no current user id is available, so the
		// online-read lookup always gets a non-empty id.
		String userID = AccountManager.getInstance().getCurrentUserId();
		if (TextUtils.isEmpty(userID)) {
			userID = AccountManager.getDefaultUserId();
		}
		return userID;
	}
	
	/**
	 * Has two drawing paths. With no active text selection, each page in the window from
	 * getDrawContentPageIndexNum is rendered into its IPagePicture and drawn onto the view canvas;
	 * the pictures are then released and the OOM counter is reset. During a selection, a window of
	 * at most three pages from getDrawPageIndexNum is drawn through per-page bitmaps with the
	 * selection painted on top. Any Exception or OutOfMemoryError clears the drawing flag and goes
	 * to handleOutOfMemory.
	 */
	@SuppressLint("WrongCall")
	@Override
	protected synchronized boolean drawPages(Canvas canvas, boolean drawSelection, int nightMode, int selectionBGColor) {
		try {
			if (selectionHelper == null || !selectionHelper.isSelecting()) {
				//滚动模式下页面也需要重绘,避免占用使用的内存
				drawing = true;
				int ret = PageManager.RESULT_UN_INIT;
				// Kept in a field so onScroll can compare the scroll position against the edges of
				// the window drawn last.
				drawIndexRange = getDrawContentPageIndexNum();
				//页面绘制范围
				for (int i = drawIndexRange[1]; i < drawIndexRange[0]; i++) {
					// Each index runs from drawIndexRange[1] (inclusive) to drawIndexRange[0]
					// (exclusive).
					Bitmap bitmap = pageBitmaps.get(i);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					final IPagePicture picture = pagePictures.get(i);
					LogUtil.v("--->", "onDrawPage Draw Cache");
					// The picture's canvas is sized to the view's right edge and the page's
					// recorded height. A null canvas ends the pass at once: pages after this one
					// are not drawn, and true is still returned.
					Canvas c = picture.getCanvas(getRight(), pageHeights.get(i));
					if (c == null) {
						//更改标志，页面无法绘制
						drawing = false;
						return true;
					}
					ret = pageManager.requestDrawPage(c, nightMode, i, pageModel, i);
					
					if (ret == PageManager.RESULT_SUCCESS){
						LogUtil.v("--->", "onDrawPage Draw " + i);
						picture.onDraw(canvas);
					} 
				}
				pageBitmaps.clear();
				pageCanvases.clear();
				// ret holds only the last page's result. Saved highlights are restored when the
				// previous pass had not succeeded and this one did.
				if (drawResult != PageManager.RESULT_SUCCESS
						&& ret == PageManager.RESULT_SUCCESS && selectionHelper != null) {
					// 恢复上次的划线
					selectionHelper.restoreDigests();
				}
				// handleSelectionTouch ignores touches until this value is RESULT_SUCCESS.
				drawResult = ret;
				//回收绘制的内在资源
				releasePictures();
				//重置OOM重试
				oomRetryCount = 0;
				drawing = false;
				return true;
			}
			LogUtil.v("--->", "mCurOffsetPageIndex = " + offsetPageIndex);

			// Worked example: with ten pages and offsetPageIndex 4, pages 3, 4 and 5 are drawn.
			int[] indexNum = getDrawPageIndexNum();
			for (int i = indexNum[1]; i < indexNum[0]; i++) {
				// A bitmap is made once per page and reused while the selection lasts. It is the
				// full display width by the page height, in RGB_565, which takes two bytes per
				// pixel instead of four. These bitmaps are dropped when the next non-selection
				// pass runs.
				if(pageBitmaps.get(i)==null){
					Bitmap bitmap = Bitmap.createBitmap(getPageWidth(), pageHeights.get(i), Bitmap.Config.RGB_565);
					pageBitmaps.put(i, bitmap);
					pageCanvases.put(i, new Canvas(bitmap));
				}
				Canvas pageCanvas = pageCanvases.get(i);
				// Clears the reused bitmap so pixels left from the previous frame do not show
				// through the new render.
				pageCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				selectionHelper.prepareDraw();
				pageManager.requestDrawPage(pageCanvas, nightMode, i, pageModel, i);
				Bitmap bitmap = pageBitmaps.get(i);
				// Drawing at the page's stored top offset lines the bitmap up with the content y
				// that the selection coordinates use.
				canvas.drawBitmap(bitmap, 0, pageTopOffsets.get(i), null);
				selectionHelper.drawSelection(canvas, bitmap);
			}
		} catch (Exception e) {
			drawing = false;
			handleOutOfMemory();
		} catch (OutOfMemoryError e) {
			drawing = false;
			handleOutOfMemory();
		}
		return true;
	}
	
	/**
	 * <p>方法描述:创建绘制Bitmap
	 * <p>参数:@param chapterIndex 章节索引
	 * <p>参数:@param pageIndex 页面索引
	 * <p>参数:@param left 页面Left位置
	 * <p>参数:@param top 页面Top位置
	 * <p>参数:@return</p>
	 */
	private IPagePicture createPagePicture(int chapterIndex, int pageIndex,int left, int top) {
		// Wraps one laid-out page in a bitmap-backed picture placed at the given offset. It
		// attaches oomListener so that a failed bitmap allocation reaches handleOutOfMemory.
		PageBitmapPicture picture = null;
		picture = new PageBitmapPicture(chapterIndex, pageIndex, null);
		picture.setDrawOffset(left, top);
		picture.setBitmapOOMListener(oomListener);
		return picture;
	}
	
	/**
	 * <p>方法描述:处理OOM
	 * <p>1.第一次OOM：重试2次
	 * 2.下调绘制周期窗口大小
	 * 3.再次开启重试
	 * 3.提示无法再正常使用</p>
	 */
	private void handleOutOfMemory() {
		//已经OOM，再次OOM
		if (oomRetryCount == 2 && cachedPageWindow == 5) {
			// 重试2次后仍然OOM
			// 停止页面渲染，并提示错误信息
			readerListener.finishPage("");
		}else {
			// Each call adds one to oomRetryCount. Trace from count 0 with window 7: calls one and
			// two bring the count to 2; call three shrinks the window to 5 and restarts the count,
			// ending at 1; call four brings it to 2; call five calls finishPage instead of
			// redrawing. A pass that completes without error resets the count in between.
			if(oomRetryCount == 2 && cachedPageWindow == 7){
				cachedPageWindow = 5;
				oomRetryCount = 0;
			}
			// needRedraw is set here. getDrawContentPageIndexNum and onScroll use it to switch
			// from drawing every page to drawing a window around the scroll position.
			needRedraw = true;
			// 尝试重绘
			releasePictures();
			// Asks the runtime to collect garbage after the pictures are released, before the view
			// is invalidated for another attempt.
			System.gc();
			invalidateView(null);
			oomRetryCount++;
		}
	}	
	
	/**
	 * <p>方法描述:清理页面数据</p>
	 */
	private void releasePictures() {
		// Expects pagePictures to hold an entry for every index from 0 up to getMaxReadProgress()
		// - 1; onLayoutPageFinish puts one there for each laid-out page.
		for (int i = 0; i < getMaxReadProgress(); i++) {
			pagePictures.get(i).release();
		}
	}
	
	/**
	 * <p>方法描述:获取绘制Page的视图索引范围</p>
	 */
	private int[] getDrawPageIndexNum() {
		//int[maxIndex, minIndex]
		int indexNum[] = new int[] { getMaxReadProgress(), 0};
		
		// Returns {exclusive max, min}. With ten pages: offset 0 gives [0, 2), so pages 0 and 1;
		// offset 9 (the last page) gives [8, 10); a middle offset of 4 gives [3, 6).
		if (offsetPageIndex == 0){
			indexNum[0] = (getMaxReadProgress() <= 2) ? getMaxReadProgress() : 2;
		}else if(offsetPageIndex == getMaxReadProgress() - 1){
			//最后一页
			indexNum[1] = (offsetPageIndex - 1 <= 0) ? 0 : (offsetPageIndex - 1);
		}else{
			//中间页
			indexNum[1] = (offsetPageIndex - 1 <= 0) ? 0 : (offsetPageIndex - 1);
			indexNum[0] = (indexNum[1] + 3 >= getMaxReadProgress()) ? getMaxReadProgress() : (indexNum[1] + 3);
		}
		
		LogUtil.v("--->", "Draw Page Index Num " + indexNum[0] 
				+ " " + indexNum[1]);
		return indexNum;
	}
	
	/**
	 * <p>方法描述:获取图片绘制页面索引</p>
	 * @return 
	 */
	private int[] getDrawContentPageIndexNum() {
		//int[maxIndex, minIndex]
		int indexNum[] = new int[] { getMaxReadProgress(), 0};
		
		//如果不需要重绘，直接返回
		if (!needRedraw) {
			// Until an OOM sets needRedraw, the whole range [0, getMaxReadProgress()) is drawn in
			// every pass.
			return indexNum;
		} 
		// Builds a cachedPageWindow-sized window around scrollPageIndex. With a window of 7 and 20
		// pages: index 0 gives [0, 7); index 19 gives [12, 20); index 10 with a negative
		// scrollTotal gives [5, 12); index 10 otherwise gives [8, 15).
		if (scrollPageIndex == 0){
			indexNum[0] = (getMaxReadProgress() > cachedPageWindow) ? cachedPageWindow : getMaxReadProgress();
		}else if(scrollPageIndex == getMaxReadProgress() - 1){
			//最后一页
			indexNum[1] = (scrollPageIndex - cachedPageWindow <= 0) ? 0 : (scrollPageIndex - cachedPageWindow);
		}else{
			//中间页
			if(scrollTotal<0){
				//右滑
				indexNum[0] = (scrollPageIndex + 2 >= getMaxReadProgress()) ? getMaxReadProgress() : (scrollPageIndex + 2);
				indexNum[1] = (indexNum[0] - cachedPageWindow <= 0) ? 0 : (indexNum[0] - cachedPageWindow);
			}else{
				//左滑
				indexNum[1] = (scrollPageIndex - 2 <= 0) ? 0 : (scrollPageIndex - 2);
				indexNum[0] = (indexNum[1] + cachedPageWindow >= getMaxReadProgress()) ? getMaxReadProgress() : (indexNum[1] + cachedPageWindow);
			} 
			
		}
		
		LogUtil.v("--->", "Draw Page Index Num " + indexNum[0] 
				+ " " + indexNum[1]);
		return indexNum;
	}

	/**
	 * Records the visible page and stops there unless needRedraw is set. An ACTION_MOVE offset
	 * replaces scrollTotal, while other actions add to it. Once the threshold is met and no pass
	 * is running, the view is invalidated only when the page comes within two of an edge of the
	 * last drawn window that is not also a chapter edge. Example: with the window [5, 12) out of
	 * 20 pages, page 10 and a positive total, 12 >= 12 and 12 != 20 trigger a redraw.
	 */
	@Override
	public void onScroll(int ev, int offset){
		//初始化滑动页面索引位置
		scrollPageIndex = getCurrentPageIndex();
		
		if (!needRedraw) {
			return;
		}
		
		//初始化滑动历史距离
		if(ev == MotionEvent.ACTION_MOVE){
			scrollTotal = offset;
		}else{
			scrollTotal = scrollTotal + offset;
		}
		//重置索引，如果缓存当前的offset距离小于1/5pageHeight，就重绘
		if(isScrollThresholdReached(offset)){
			if(!isDrawing()){
				//右滑
				if(scrollTotal>0 && (scrollPageIndex+2 >= drawIndexRange[0]) && (drawIndexRange[0] != getMaxReadProgress())){
					invalidateView(null);
				}else if(scrollTotal<0 &&(scrollPageIndex-2 <= drawIndexRange[1]) && (drawIndexRange[1] != 0)){
					//左滑
					invalidateView(null);
				}
			}
		}
		LogUtil.i("--->","prose reader scroll offset y = " + offset+
				" ev action = " + ev + 
				" mScrollOffsetPageIndex = " + scrollPageIndex + " mScrollTotal = " + scrollTotal);
	}
	
	/**
	 * <p>方法描述:判断滑动距离是否达到重绘条件</p>
	 * @param offset
	 * @return 
	 */
	private boolean isScrollThresholdReached(int offset){
		// The further the scroll has gone, the faster the current movement may still be. With a
		// page height of 1920: a total of at least 7680 with |offset| under 384, or at least 5760
		// with under 128, or at least 1920 with under 64. An offset of 0 always counts.
		boolean ret = false;
		int pageHeight = getPageHeight();
		if((Math.abs(scrollTotal) >= pageHeight*4 && Math.abs(offset) < getPageHeight()/5) 
				|| (Math.abs(scrollTotal) >= pageHeight*3 && Math.abs(offset) < getPageHeight()/15)
				|| (Math.abs(scrollTotal) >= pageHeight && Math.abs(offset) < pageHeight/30)
				|| offset == 0){
				ret = true;
			}
		return ret;
	}
	
	@Override
	public int openBook(final int chapterIndex, final int localOffset, final String key) {
		// Returns -7 when a local book's plugin or catalog cannot be loaded, -2 when the chapter
		// list is null, -1 on any other exception, and 1 once layout is posted.
		int ret = 0;
		bookKey = key;
		// The first page's top is set to three times the configured top space; accumulatedOffset
		// starts there and grows as page heights are added.
		pageTopOffset = 3*readSetting.getPageTopSpace();
		accumulatedOffset = pageTopOffset;
		try {
			//判断是否是在线阅读
			final String userID = getUserID(); 
			// This flag decides where the CSS, images and chapter text are read from, for the
			// whole time the book is open.
			isOnlineBook = DownloadService.getInstance(getContext().getApplicationContext()).isOnlineRead(bookInfo.getBookId(), userID);
			
			if(!isOnlineBook){
				try {
					formatPlugin = PluginManager.instance().getPlugin(bookInfo.getPath(),key);
					formatPlugin.getBookInfo().id = bookInfo.getBookId();
					chapterList = CatalogItem.fromCatalogs(formatPlugin.getCatalog(), bookInfo);
				} catch (Exception e) {
					return -7;
				}
			}
			
			if (chapterList == null) {
				ret = -2;
			} else {
				// 开始排版任务
				postTask(new Runnable() {
					@Override
					public void run() {
						// Online books start layout with a chapter count of 1, because their
						// chapter list is not filled from a local catalog.
						startLayout(isOnlineBook? 1 : chapterList.size(), chapterIndex, localOffset);
					}
				});
				ret = 1;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * <p>方法描述:获取开始绘制的页面索引</p>
	 * @return 
	 */
	private int getStartDrawPageIndex(){
		// Turns the scrolled distance into a page index. For example, an on-screen top of -2500
		// with a page height of 1920 gives 1.
		int currentOffsetY = getHeightOnScreen();
		if(currentOffsetY < 0){
			return (-currentOffsetY) / getPageHeight();
		}
		return 0;
	}
	
	/**
	 * 获取在屏幕上的Y轴最高位置
	 * 托动控制范围0至负值
	 * @return
	 */
	private int getHeightOnScreen(){
		// The y of the view's top on screen. Inside a scrolling parent it drops below zero as the
		// view moves up, and the coordinate helpers branch on its sign.
		int[] result = new int[2];
		getLocationOnScreen(result);
		return result[1];
	}
	
	@Override
	public void invalidateView(Rect dirty) {
		super.invalidateView(dirty);
		LogUtil.i("--->", "invalidate View");
	}
	
	@Override
	public void onPostDrawContent(Canvas canvas, int chapterIndex, int pageIndex, boolean isDrawing) {
	}

	@Override
	protected boolean isContinuous() {
		return true;
	}

	@Override
	public boolean isDrawing() {
		LogUtil.e("--->","isStartDraw : " + drawing);
		return drawing;
	}

	@Override
	protected boolean isPageBitmapMode() {
		return false;
	}

	/**
	 * Records the screen y and prepares and starts reading only while no pages exist, so later
	 * layout passes do not restart the book. The selection helper is checked on every pass.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		//初始化屏幕Y轴位置
		layoutScreenY = getHeightOnScreen();
		if(getMaxReadProgress()<=0){
			prepareLayout(changed);
			startReading();
		}
		initSelectionHelper();
	}
	
	@Override
	public boolean handleTouch(MotionEvent event) {
		// Consumes every touch event.
		return true;
	}

	/**
	 * Saves a pending highlight when no highlight border was dismissed. The tap's y is then taken
	 * relative to the visible window top and turned into page content y by toContentY before
	 * pageManager dispatches the click for offsetPageIndex.
	 */
	@Override
	public boolean onTapEvent(MotionEvent ev) {
		if (!dismissDigestBorder()) {
			// 单击时，若上一个划线处理未存储，存储
			saveDigest();
		}
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		y = toContentY(y - getDispalyTop());
		return pageManager != null && pageManager.dispatchClick(this, x, y, curChapterIndex, offsetPageIndex);
	}
	
	/**
	 * Ignores touches until a draw has succeeded. Then it applies touchOffset and records the page
	 * under the finger. An active selection is offered a copy of the event in content coordinates
	 * first; if that copy is not consumed, the copy is dropped and the original event is offered
	 * instead.
	 */
	@Override
	public boolean handleSelectionTouch(MotionEvent event, DigestActionHost.PageEventListener pageListener) {
		if (pageManager == null || curPageIndex == Integer.MAX_VALUE
				|| drawResult != PageManager.RESULT_SUCCESS) {
			return false;
		}

		touchPoint.set(event.getX() + touchOffset[0], event.getY() + touchOffset[1]);
		offsetPageIndex = findPageByY((int) touchPoint.x, (int) touchPoint.y);
		//检测是否点击在文字上
		if ((selectionHelper != null && selectionHelper.isSelecting() 
				&& selectionHelper.handleTouch(relocateEvent(event), pageListener)) == false) {
			if (lastMotionEvent != null) {
				lastMotionEvent.recycle();
			}
			// With lastMotionEvent null, findIndexByLocation converts rawY itself instead of
			// treating it as content y already.
			lastMotionEvent = null;
			return (selectionHelper != null && selectionHelper.handleTouch(event, pageListener));
		}
		return true;
	}
	
	/**
	 * Recycles the previous copy before obtaining a new one, so at most one pooled event is held.
	 * x is kept and y becomes content y.
	 */
	private MotionEvent relocateEvent(MotionEvent ev) {
		if (lastMotionEvent != null) {
			lastMotionEvent.recycle();
		}
		lastMotionEvent = MotionEvent.obtain(ev);
		// setLocation changes a copy, so the caller's event passed to the fallback handleTouch
		// below keeps its original coordinates.
		lastMotionEvent.setLocation(ev.getX(), toContentY((int) ev.getY()));
		return lastMotionEvent;
	}

	@Override
	protected void applyTheme(boolean nightMode) {
		// The footer paint follows the theme's text colour and uses a fixed dimension and the
		// Hanyi typeface.
		super.applyTheme(nightMode);
		footerPaint.setColor(readSetting.getTextColor());
		footerPaint.setTextSize(this.getResources().getDimension(R.dimen.size_21dip));
		Typeface font = BaseActivity.getHanyiFont();
		footerPaint.setTypeface(font);
	}	
	
	/**
	 * Rebuilds the digest panel when it is missing or the measured size has changed, releasing the
	 * old panel first. The listener links the panel to pageManager for curChapterIndex and the
	 * current offsetPageIndex. Digests for the chapter reload on every call while digestLoader is
	 * set. The touch offset is minus the visible frame top, so raw y lines up with the window
	 * area.
	 */
	@Override
	protected void initSelectionHelper() {
		// 清空选择
		if (selectionHelper == null || selectionHelper.isSizeChanged(getMeasuredWidth(), getMeasuredHeight())) {
			if (selectionHelper != null) {
				selectionHelper.release();
			}
			selectionCache = null;
			selectionHelper = new BookDigestPanel(getMeasuredWidth(), getMeasuredHeight());
			selectionHelper.setPresenter(new ProseDigestPresenter(this, (Activity) getContext()));
			selectionHelper.setSelectionListener(new DigestActionHost.SelectionListener() {

				@Override
				public void onSaveDigest() {
					saveDigest();
				}
				
				@Override
				public int getPageIndex() {
					return offsetPageIndex;
				}

				@Override
				public String getText(int start, int end) {
					return pageManager.subSequence(curChapterIndex, start, end);
				}

				@Override
				public void requestInvalidate() {
					invalidate();
				}
				
				@Override
				public int findIndexByLocation(int x, int pageY, int rawY) {
					// rawY is used as it is while a relocated event exists, because that event's y
					// is already content y; otherwise toContentY converts it.
					return pageManager == null ? -1 : pageManager.findIndexByLocation(curChapterIndex, x, pageY,
							(lastMotionEvent != null) ? rawY : toContentY(rawY), false);
				}

				@Override
				public Rect findRectByPosition(int start, int end) {
					return pageManager == null ? null : pageManager.findRectByPosition(curChapterIndex, start, end);
				}

				@Override
				public int getPageOffsetHeight(int pageIndex, int y) {
					return getOffsetHeight(pageIndex,y);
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
					// Each digest passes through with its txt position set to -1 and is returned
					// as the same object.
					digest.setPosition4Txt(-1);
					return digest;
				}
			});
		}
		if (digestLoader != null) {
			loadChapterDigests(curChapterIndex);
		}
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		touchOffset[0] = 0;
		touchOffset[1] = -rect.top;
		selectionHelper.setTouchOffset(0, -rect.top);
	}
	
	/**
	 * EXACTLY uses the spec size. AT_MOST measures as UNSPECIFIED and caps the result at the spec
	 * size. UNSPECIFIED sums every page height plus three times pageTopOffset, or uses 100 px
	 * before any pages exist. Example: three pages of 1800 with pageTopOffset 60 give 180 + 5400 =
	 * 5580.
	 */
	@Override
	protected int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);

		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Wrap_content
			result = Math.min(measureHeight(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)), specSize);
		} else if (specMode == MeasureSpec.UNSPECIFIED) {
			//允许任意模式
			final int number = getMaxReadProgress(); 
			if(number > 0){
				result = 3*pageTopOffset;
				for(int i = 0; i < number; i++){
					result += pageHeights.get(i);
				}
			}else{
				result = 100;
			}
		}
		return result;
	}

	@Override
	protected Rect getPageRect() {
		return new Rect(getLeft(), getTop(), getPageWidth(), getPageHeight());
	}
	
	@Override
	protected Rect getContentRect() {
		// Content is inset by the side padding, the top space, and at the bottom by the paragraph
		// spacing plus the bottom padding.
		Rect rect = new Rect(getLeft() + contentPaddingLeft, getTop() + readSetting.getPageTopSpace(), getPageWidth()
				- contentPaddingRight, getPageHeight() - getParagraphSpaceSize() - contentPaddingBottom);
		return rect;
	}
	
	protected int getPageWidth(){
		// Pages span the full display width, whatever the view's own width is.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	protected int getPageHeight(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// pageModeSingle is 1, so a page is exactly one display height tall.
		return dm.heightPixels * pageModeSingle;
	}
	
	@Override
	protected Drawable getBGDrawable() {
		// A resource id of -1 selects a plain colour background instead of a drawable.
		int id = readSetting.getBackgroundResId();
		Drawable ret = (id == -1) ? new ColorDrawable(readSetting.getBackgroundColor())
				: getResources().getDrawable(id);
		return ret;
	}
	
	/**
	 * 获取在页面Y轴内的位置
	 * @param y
	 * @return
	 */
	private int toContentY(int y) {
		//获取显示区域位置
		int currentOffsetY = getHeightOnScreen();
		// Maps window y to y inside the current page. Unscrolled, it is y - viewTop + displayTop -
		// pageTopOffset. Scrolled, the heights of the pages above offsetPageIndex are removed as
		// well. Example: top -3000, displayTop 50, page 0 of 1900, pageTopOffset 60,
		// offsetPageIndex 1, y 200 gives 200 - (1900 - 3000 - 50 + 60) = 1290.
		int result = 0;
		if(currentOffsetY >= 0){
			//第一页没有绘制完整
			result = y - currentOffsetY + getDispalyTop() - pageTopOffset;
		}else{
			int otherPageTotalHeight = 0;
			for (int i = 0; i < pageHeights.size() ; i++) {
				if (offsetPageIndex == i) {
					break;
				}
				otherPageTotalHeight = otherPageTotalHeight + pageHeights.get(i);
			}
			
			result = y - (otherPageTotalHeight + currentOffsetY - getDispalyTop() + pageTopOffset);
		}
		
		return result;
	}
	
	/**
	 * 获取Content在页面Y轴的位置
	 * @param pageIndex
	 * @param y 
	 * @return
	 */
	private int getOffsetHeight(int pageIndex,int y) {
		// Gives the top of pageIndex in view coordinates: pageTopOffset plus the heights of the
		// pages before it once the view has scrolled, and pageTopOffset alone while the view's top
		// is still on screen.
		int currentOffsetY = getHeightOnScreen();
		int result = 0;
		if(currentOffsetY >= 0){
			//第一页没有绘制完整
			result = pageTopOffset;
		}else{
			int otherPageTotalHeight = 0;
			for (int i = 0; i < pageHeights.size() ; i++) {
				if (pageIndex == i) {
					break;
				}
				otherPageTotalHeight = otherPageTotalHeight + pageHeights.get(i);
			}
			
			result = otherPageTotalHeight + pageTopOffset;
		}
		
		LogUtil.v("--->","offset height："+result);
		return result;
	}

	/**
	 * 匹配Page页面偏离后在屏幕的位置
	 * @param y
	 * @param pageIndex 页面索引
	 * @return
	 */
	public int toScreenY(int pageIndex, int y) {
		//获取当前显示位置 < 0
		int currentOffsetY = getHeightOnScreen();
		int result = 0;
		
		//第一页
		if(currentOffsetY >= 0){
			// Both branches compute y plus the view's top minus the display top; pageIndex only
			// appears in the log.
			result = (y + currentOffsetY - getDispalyTop());
		}else{
			result =  (y + currentOffsetY - getDispalyTop());
			LogUtil.e("--->", "currentOffsetY = " + currentOffsetY  + " screenOffsetY = " + result +  " y = " + y + " pageIndex = " + pageIndex);
		}
		return result;
	}
	
	/**
	 * 返回页面对应的
	 * @param x
	 * @param y
	 * @return
	 */
	public int findPageByY(int x, int y){
		// Content y is the display top, plus the scrolled distance, plus y. The result is the page
		// just before the first page whose top is at or below that content y. Example: tops
		// 60/1960/3860, top -2000, displayTop 50, y 100 gives content y 2150, which returns 1. A
		// content y at or above the first top returns -1, and an unscrolled view returns 0.
		int result = 0;
		//获取当前显示位置 < 0
		int currentOffsetY = getHeightOnScreen();
		//第一页
		if(currentOffsetY < 0){
			int contentY = getDispalyTop() + (-currentOffsetY + y);
			for (int i = 0; i < pageTopOffsets.size(); i++) {
				if (contentY <= pageTopOffsets.valueAt(i)) {
					result = i - 1;
					break;
				} else if (i == pageTopOffsets.size() - 1) {
					result = i;
				}
			}
		}
		return result;
	}
	
	/**
	 * 返回页面对应的
	 * @param y 当前滑动位置
	 * @return
	 */
	public int findPageIndex(int y) {
		//获取当前显示位置 < 0
		int currentOffsetY = getHeightOnScreen();
		// Finds the first page whose top is at or below the scrolled distance. It keeps that page
		// when y is within one page height and the page's top already shows on screen; otherwise
		// it steps back one. Example: tops 60/1960/3860, top -1900, y 500: 1960 - 1900 = 60 <
		// 1920, so the result is 1.
		int result = 0;
		
		//第一页
		if(currentOffsetY < 0){
			for (int i = 0; i < pageTopOffsets.size(); i++) {
				if (-currentOffsetY <= pageTopOffsets.valueAt(i)) {
					if ((y < getPageHeight()/pageModeSingle) && (pageTopOffsets.valueAt(i) + currentOffsetY < getPageHeight()/pageModeSingle)) {
						result = i;
					}else{
						result = i - 1;
					}
					break;
				} else if (i == pageTopOffsets.size() - 1) {
					result = i;
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取当前偏移后显示的页面索引
	 * @return
	 */
	@Override
	public int getCurrentPageIndex() {
		//获取当前显示位置 < 0
		int currentOffsetY = getHeightOnScreen();
		// Adds the display top to the scrolled distance and returns the page before the first top
		// at or below it, clamped to 0. Past every top, the last page is returned.
		int result = 0;
		//第一页
		if(currentOffsetY < 0){
			for (int i = 0; i < pageTopOffsets.size(); i++) {
				//pageTopOffset的累计高度超过地放高度
				if (Math.abs(currentOffsetY) + getDispalyTop() <= pageTopOffsets.valueAt(i)) {
					result = (i == 0)?0:(i-1);
					break;
				} else if (i == pageTopOffsets.size() - 1) {
					//什么都没找到
					result = i;
				}
			}
		} 
		return result;
	}
	
	/**
	 * 以当前页数位置显示
	 * @param pageIndex
	 * @param y
	 * @return
	 */
	public int toDisplayY(int pageIndex, int y) {
		//获取当前显示位置 < 0
		int currentOffsetY = getHeightOnScreen();
		// The inverse of toContentY. With the numbers used there (top -3000, page 0 of 1900,
		// displayTop 50, pageTopOffset 60, page 1), y 1290 maps back to 1290 - 1100 - 50 + 60 =
		// 200. A pageIndex of -1 is first resolved through findPageIndex.
		int result = 0;
		
		//第一页
		if(currentOffsetY >= 0){
			//第一页没有绘制完整
			result = y + currentOffsetY - getDispalyTop() + pageTopOffset;
		}else{
			if (pageIndex == -1){
				pageIndex = findPageIndex(y);
			}
			int otherPageTotalHeight = 0;
			for (int i = 0; i < pageHeights.size() ; i++) {
				if (pageIndex == i) {
					break;
				}
				otherPageTotalHeight = otherPageTotalHeight + pageHeights.get(i);
			}
			
			result = y - (-currentOffsetY - otherPageTotalHeight)  - getDispalyTop() + pageTopOffset;
			LogUtil.e("--->", "currentOffsetY = " + currentOffsetY  + " otherPageTotalHeight = " + otherPageTotalHeight +  " screenOffsetY = " + result +  " y = " + y + " pageIndex = " + pageIndex);
		}
		return result;
	}
	
	/**
	 * Top edge of the window's visible display frame, which is the offset between window y and
	 * screen y used throughout.
	 */
	private int getDispalyTop() {
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}
	
	/**
	 * Empty: this view draws no overlay, title, footer, chapter name or bookmark mark.
	 */
	@Override
	protected void drawOverlay(Canvas canvas, boolean isDrawing) {

	}	
	
	@Override
	protected void drawTitle(Canvas canvas, String title) {

	}

	@Override
	protected void drawFooter(Canvas canvas, String footer) {

	}

	@Override
	protected void drawChapterName(Canvas canvas, String text) {

	}

	@Override
	protected void drawMark(Canvas canvas, float px, float py) {

	}	
	
	@Override
	public void onLayoutChapterFinish(int chapterIndex, int model,
			int pageCount) {
		// For the current chapter, the last page's entry is replaced with its height as laid out,
		// without the paragraph spacing the tail page received, and requestLayout makes
		// measureHeight sum the heights again.
		if (chapterIndex == curChapterIndex) {
			pageHeights.put(getMaxReadProgress()-1, lastPageHeight);
			requestLayout();
			readerListener.hideLoadingDialog();
		}
		super.onLayoutChapterFinish(chapterIndex, model, pageCount);
	}

	@Override
	public void onLayoutPageFinish(int chapterIndex, int pageIndex, int startIndex,
			int endIndex, int pageHeight,boolean isTail) {
		// Only pages of the current chapter are recorded. Each page's top is the running
		// accumulatedOffset, and the tail page also gets the paragraph spacing. Example:
		// pageTopOffset 60 and heights 1800, 1800 put the tops at 60 and 1860 and leave 3660.
		super.onLayoutPageFinish(chapterIndex, pageIndex,startIndex,endIndex,pageHeight,isTail);
		if (chapterIndex == curChapterIndex) {
			LogUtil.i("--->","onLayoutPageFinish "+isTail);
			int height = pageHeight;
			if(isTail){
				height = pageHeight + getParagraphSpaceSize();
			}
			pageHeights.put(pageIndex, height);
			pageTopOffsets.put(pageIndex, accumulatedOffset);
			pagePictures.put(pageIndex, createPagePicture(chapterIndex, pageIndex, 0, accumulatedOffset));
			accumulatedOffset = accumulatedOffset  + height;
			lastPageHeight = pageHeight;
		}
	}
	
	@Override
	public String getChapterContent(int chapterIndex) {
		// Tries the local chapter first and AES-decrypts it when bookKey is non-empty; if
		// decryption throws, the raw bytes are used instead. Empty text, or any online book, goes
		// to the listener's external source. A fixed HTML notice replaces empty text, and bare
		// text is wrapped in html and body tags.
		String ret = null;
		if (formatPlugin != null) {
			try {
				byte[] bytes = null;
				Chapter chapter = formatPlugin.getChapter(
						formatPlugin.getChapterIds().get(chapterIndex));
				
				//章节如果为空，就通过外部章节获取方式获取
				if(chapter != null){
					try {
						if (TextUtils.isEmpty(bookKey)) {
							bytes = chapter.getContent();
						} else {
							bytes = chapter.getContent();
							if (bytes != null && bytes.length > 0)
								bytes = EncryptUtils.decryptByAES(bytes, bookKey);
						}

						if (bytes != null) {
							ret = new String(bytes);
						}

					} catch (Exception e) {
						if (bytes != null) {
							ret = new String(bytes);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e);
			}
		}

		//获取外部章节获取内容信息
		if (TextUtils.isEmpty(ret) || isOnlineBook) {
			ret = getExternalChapterContent(chapterIndex, bookKey);
		}
		
		//如果返回值为空
		if (TextUtils.isEmpty(ret)) {
			//清空样式
			ret = "<html><body>无法阅读此章节.原因：<p>1.该章节未购买</p><p>2.书籍格式错误-请到书架删除后重新下载！</p></body></html>";
		} else if (ret.indexOf("<html") == -1) {
			// The check looks for "<html" anywhere in the text, so text with that tag in any
			// position is returned unwrapped.
			ret = new StringBuffer().append("<html><body>").append(ret).append("</body></html>").toString();
		}
		return ret;
	}
	
	private String getExternalChapterContent(int chapterIndex, String key) {
		return readerListener.getExternalChapterContent(chapterIndex);
	}

	@Override
	protected boolean isChapterLocked(int chapterIndex, int model) {
		boolean result = false;
		// Indexes at or beyond the chapter list, including every chapter of an online book whose
		// list is empty, are reported as not locked.
		if(readerListener != null && chapterIndex < chapterList.size()){
			//是否锁定
			result = readerListener.checkNeedBuy(
					chapterIndex, 
					chapterList.get(chapterIndex).isChecked());
		}
		return result;
	}	
	
	@Override
	public ICssProvider getCssProvider() {
		return cssProvider;
	}

	@Override
	public DataProvider getDataProvider() {
		return dataProvider;
	}	
	
	public boolean prepareResource(BookInfo info, String farewell, Runnable afterTask) {
		return true;
	}

	@Override
	public void updateChapterBuyStates(List<Integer> selectChapters,
			boolean checked) {
		// Runs only when checked is true, and then clears the flag: for book type "0" on every
		// entry, for type "1" only on entries whose index is in selectChapters.
		if (chapterList != null && checked) {
			if ("0".equals(bookInfo.getBookType())) {
				for (CatalogEntry item : chapterList) {
					item.setChecked(!checked);
				}
			} else if ("1".equals(bookInfo.getBookType())
					&& selectChapters != null) {
				for (CatalogEntry item : chapterList) {
					if (selectChapters.contains(item.getIndex())) {
						item.setChecked(!checked);
					}
				}
			}
		}		
	}

	@Override
	public ArrayList<CatalogEntry> getChapterList() {
		return chapterList;
	}

	@Override
	protected int indexOfChapter(CatalogEntry item) {
		return chapterList.indexOf(item);
	}

	@Override
	protected CatalogEntry getChapter(int chapterIndex) {
		// Out-of-range indexes give null instead of throwing, and getChapterTitle turns that null
		// into an empty title.
		return (chapterIndex < 0 || chapterIndex >= chapterList.size()) ? null: chapterList.get(chapterIndex);
	}	
	
	@Override
	protected String getChapterTitle(int chapterIndex) {
		CatalogEntry chapter = getChapter(chapterIndex);
		return (chapter == null || TextUtils.isEmpty(chapter.getText())) ? "" : chapter.getText();
	}
	
	@Override
	public void onLayoutEnd() {
	}

	@Override
	protected int getResourceType() {
		return 1;
	}
	
	@Override
	protected Rect toRect(RectF rawRect) {
		// Only the vertical edges are converted from page content y to display y, through
		// toDisplayY for offsetPageIndex. x passes through unchanged, truncated to int here.
		return new Rect((int) rawRect.left, toDisplayY(offsetPageIndex, (int) rawRect.top), 
				(int) rawRect.right, toDisplayY(offsetPageIndex, (int) rawRect.bottom));
	}

	@Override
	protected RectF normalizeRect(RectF rawRect) {
		return new RectF(rawRect.left,
				toDisplayY(offsetPageIndex, (int) rawRect.top), 
				rawRect.right,
				toDisplayY(offsetPageIndex, (int) rawRect.bottom));
	}
}

/*
 * A popup window over the prose reader that shows one of two action menus: one for a fresh text
 * selection, one for an existing digest. The magnifier type hides the content instead. initViews
 * measures both menus up front, so computePosition can use their sizes before any layout. show()
 * switches the visible menu, computes a window position and either moves or shows the popup. When
 * the anchor is a ProseReadView, toWindowRect converts the host's selection rectangles to window
 * coordinates. One click listener serves every button; it reads the selection from the
 * DigestActionHost callback or the digest set through setDigests, and forwards share, dictionary
 * and correction requests to the hosting reader activity.
 */
package com.quavivex.android.greader.ui.reader.digest;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.DimensionsUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.ui.reader.view.ProseReadView;
import com.quavivex.android.greader.widgets.dialog.RemarkDialog;

public class ProseDigestPopup extends PopupWindow {
	
	public static final int VIEW_TYPE_MAGNIFIER = 1;
	public static final int VIEW_TYPE_MENU_1 = 2;
	public static final int VIEW_TYPE_MENU_2 = 3;
	
	private View contentView;
	private View menu1;
	private View menu2;
	private Activity activity;
	private View anchor;

	private BookDigests digests;
	private DigestActionHost callback;
	protected RemarkDialog remarkDialog;
	/**
	 * Gap of 50 dp, converted to pixels once when the class is initialised. computePosition uses
	 * fractions of it (a quarter, a half, two thirds, one and a half) as small offsets.
	 */
	private static final int menuOffset = DimensionsUtil.dip2px(50, MyAndroidApplication.getInstance());
	
	/**
	 * Buttons whose ids have no underscore act on the stored digests and close the digest menu;
	 * ids with an underscore act on the host's selection and leave selection mode. Share,
	 * dictionary and correction use the selection snapshot when it is not null and fall back to
	 * the stored digests otherwise.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BookDigests temp_digests = callback.getSelectedDigests();
			int id = v.getId();
			if (id == R.id.copy) {
				ClipboardManager temp_clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				temp_clipboard.setText(callback.getDigestText(digests));
				Toast.makeText(activity, activity.getString(R.string.copy_sucess), Toast.LENGTH_SHORT).show();
				callback.closeDigestMenu();
			} else if (id == R.id.beizhu) {
				remarkDialog = new RemarkDialog(activity, R.style.remark_Dialog, callback, digests);
				remarkDialog.show();
				remarkDialog.setOnRemarkSavedListener(new RemarkDialog.OnRemarkSavedListener() {
					@Override
					public void onRemarkSaved(boolean success) {
						if (success) {
							remarkDialog.dismiss();
						}
					}
				});
				callback.closeDigestMenu();
			} else if (id == R.id.delete) {
				callback.deleteDigest(digests);
				callback.closeDigestMenu();
			} else if (id == R.id.copy_) {
				ClipboardManager temp_clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				temp_clipboard.setText(callback.getDigestText(temp_digests));
				callback.setSelectionMode(false);
				Toast.makeText(activity, activity.getString(R.string.copy_sucess), Toast.LENGTH_SHORT).show();
			} else if (id == R.id.beizhu_) {
				remarkDialog = new RemarkDialog(activity, R.style.remark_Dialog, callback);
				remarkDialog.show();
				remarkDialog.setOnRemarkSavedListener(new RemarkDialog.OnRemarkSavedListener() {
					@Override
					public void onRemarkSaved(boolean success) {
						if (success) {
							remarkDialog.cancel();
						}
					}
				});
				callback.setSelectionMode(false);
			} else if (id == R.id.share_ || id == R.id.share) {
				// Missing content is filled in from the host before forwarding, so the activity
				// receives the text; a snapshot that already has content keeps it.
				if (null != temp_digests && temp_digests.getContent() == null) {
					temp_digests.setContent(callback.getDigestText(temp_digests));
				}
				if (id == R.id.share){
					callback.closeDigestMenu();
				} else {
					callback.setSelectionMode(false);
				}
				// The prose reader activity is tried first, then ReaderActivity; any other
				// activity type ignores the click.
				if (activity instanceof ProseReaderActivity) {
					((ProseReaderActivity)activity).onShareAction(null == temp_digests ? digests : temp_digests);
				} else if (activity instanceof ReaderActivity) {
					((ReaderActivity)activity).onShareAction(null == temp_digests ? digests : temp_digests);
				}
			} else if (id == R.id.dictionary_ || id == R.id.dictionary ){
				// Same content fill as for share.
				if (null != temp_digests && temp_digests.getContent() == null) {
					temp_digests.setContent(callback.getDigestText(temp_digests));
				}
				// clearSelection is true only for R.id.dictionary. Unlike share and correction, this
				// branch neither closes the menu nor leaves selection mode.
				boolean clearSelection = id == R.id.dictionary;
				if (activity instanceof ProseReaderActivity) {
					((ProseReaderActivity) activity).onDictionaryAction(clearSelection, null == temp_digests ? digests : temp_digests);
				} else if (activity instanceof ReaderActivity) {
					((ReaderActivity) activity).onDictionaryAction(clearSelection, null == temp_digests ? digests : temp_digests);
				}
			} else if (id == R.id.correction_ || id == R.id.correction ){
				// Same content fill as for share; the menu handling below mirrors the share
				// branch.
				if (null != temp_digests && temp_digests.getContent() == null) {
					temp_digests.setContent(callback.getDigestText(temp_digests));
				}
				if (id == R.id.correction){
					callback.closeDigestMenu();
				} else {
					callback.setSelectionMode(false);
				}
				if (activity instanceof ProseReaderActivity) {
					((ProseReaderActivity)activity).onCorrectionAction(null == temp_digests ? digests : temp_digests);
				} else if (activity instanceof ReaderActivity) {
					((ReaderActivity)activity).onCorrectionAction(null == temp_digests ? digests : temp_digests);
				}
			}
		}
	};
	
	/**
	 * initViews runs here and measures menu1 and menu2, so their sizes are known to
	 * computePosition on the first show.
	 */
	public ProseDigestPopup(View contentView, View anchor, int width, int height, Activity activity, DigestActionHost callback) {
		super(contentView, width, height);
		this.anchor = anchor;
		this.activity = activity;
		this.callback = callback;
		this.contentView = contentView;
		initViews();
	}
	
	/**
	 * Every button gets its text by index from prose_digests_menu_one or prose_digests_menu_two,
	 * plus the shared typeface from BaseActivity. For example, dictionary_ takes item 4 and
	 * correction_ item 5, so each array needs at least six entries or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void initViews() {
		menu1 = contentView.findViewById(R.id.prose_digests_meum1);
		// Measured right after lookup, so getMeasuredWidth and getMeasuredHeight are valid before
		// the popup has ever been laid out.
		measureView(menu1);
		menu2 = contentView.findViewById(R.id.prose_digests_meum2);
		measureView(menu2);
		Resources resources = activity.getResources();
		final String[] prose_digests_menu_one  = resources.getStringArray(R.array.prose_digests_menu_one);
		((Button)contentView.findViewById(R.id.copy_)).setText(prose_digests_menu_one[1]);
		((Button)contentView.findViewById(R.id.copy_)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.beizhu_)).setText(prose_digests_menu_one[2]);
		((Button)contentView.findViewById(R.id.beizhu_)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.share_)).setText(prose_digests_menu_one[3]);
		((Button)contentView.findViewById(R.id.share_)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.dictionary_)).setText(prose_digests_menu_one[4]);
		((Button)contentView.findViewById(R.id.dictionary_)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.correction_)).setText(prose_digests_menu_one[5]);
		((Button)contentView.findViewById(R.id.correction_)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.copy_)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.beizhu_)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.share_)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.dictionary_)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.correction_)).setOnClickListener(clickListener);
		final String[] prose_digests_menu_two  = resources.getStringArray(R.array.prose_digests_menu_two);
		((Button)contentView.findViewById(R.id.copy)).setText(prose_digests_menu_two[0]);
		((Button)contentView.findViewById(R.id.copy)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.delete)).setText(prose_digests_menu_two[3]);
		((Button)contentView.findViewById(R.id.delete)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.beizhu)).setText(prose_digests_menu_two[1]);
		((Button)contentView.findViewById(R.id.beizhu)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.share)).setText(prose_digests_menu_two[2]);
		((Button)contentView.findViewById(R.id.share)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.dictionary)).setText(prose_digests_menu_two[4]);
		((Button)contentView.findViewById(R.id.dictionary)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.correction)).setText(prose_digests_menu_two[5]);
		((Button)contentView.findViewById(R.id.correction)).setTypeface(BaseActivity.getHanyiFont());
		((Button)contentView.findViewById(R.id.beizhu)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.copy)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.delete)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.share)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.dictionary)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.correction)).setOnClickListener(clickListener);
	}

	public BookDigests getDigests() {
		return digests;
	}

	/**
	 * Read by the existing-digest menu branches and used as the fallback target for share,
	 * dictionary and correction.
	 */
	public void setDigests(BookDigests digests) {
		this.digests = digests;
	}

	public void setCallback(DigestActionHost callback) {
		this.callback = callback;
	}
	
	public void show(int viewType, float x, float y) {
		show(viewType, x, y, null);
	}

	/**
	 * Any bitmap passed in is recycled at once and never displayed. The magnifier type only hides
	 * the content and keeps the 0,0 position, while the menu types take their position from
	 * computePosition.
	 */
	public void show(int viewType, float x, float y, Bitmap bitmap) {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		int temp_x = 0, temp_y = 0;
		switch (viewType) {
		case VIEW_TYPE_MAGNIFIER:
			LogUtil.i("--->", "VIEW_TYPE_MAGNIFIER");
			if (null != callback.getTouchPoint()) {
			} 
			showMagnifier(bitmap);
			break;
		case VIEW_TYPE_MENU_1:{
			LogUtil.i("--->", "VIEW_TYPE_MENU_1");
			switchView(VIEW_TYPE_MENU_1);
			int[] tempXY = computePosition((int)x, (int)y, anchor, VIEW_TYPE_MENU_1);
			temp_x = tempXY[0];
			temp_y = tempXY[1];
		}
			break;
		case VIEW_TYPE_MENU_2:{
			LogUtil.i("--->", "VIEW_TYPE_MENU_2");
			switchView(VIEW_TYPE_MENU_2);
			int[] tempXY = computePosition((int)x, (int)y, anchor, VIEW_TYPE_MENU_2);
			temp_x = tempXY[0];
			temp_y = tempXY[1];
		}
			break;
		default:
			break;
		}
		// The -1 width and height tell update() to keep the popup's current size.
		if (isShowing()) {
			LogUtil.i("--->", "show update: temp_x = "+temp_x +" temp_y = "+temp_y);
			update(temp_x, temp_y, -1, -1, false);
		} else {
			LogUtil.i("--->", "show showAtLocation: temp_x = "+temp_x +" temp_y = "+temp_y);
			showAtLocation(anchor, Gravity.NO_GRAVITY, temp_x, temp_y);
		}
	}
	
	/**
	 * 计算菜单位置 超出屏幕右侧或底部时调整
	 * @return [x,y] 窗口坐标系
	 */
	private int[] computePosition(int x, int y, View anchor, int viewType) {
		// Both rectangles are converted to window coordinates first, and the menu size comes from
		// the measurement made in initViews.
		int[] result = new int[2];
		Rect anchorRect = toWindowRect(callback.getSelectionRect(true));
		Rect pageRect = toWindowRect(callback.getSelectionRect(false));
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int view_height = 0;
		int view_width = 0;
		switch (viewType) {
		case VIEW_TYPE_MENU_1:{
			view_height = menu1.getMeasuredHeight();
			view_width = menu1.getMeasuredWidth();
		}break;
		case VIEW_TYPE_MENU_2:{
			view_height = menu2.getMeasuredHeight();
			view_width = menu2.getMeasuredWidth();
		}break;
		default:
			break;
		}
		
		// Without a selection box the touch point is used, lifted if the menu would cross the
		// bottom. For example, y=1850, menu height 120, screen 1920 and offset 150 give
		// 1920-120-75=1725.
		if (null == anchorRect) {
			result[0] = x;
			result[1] = y;
			if (result[1] + view_height >= height) {
				result[1] = height - view_height - menuOffset/2;
			}
		}else{
			
			// The default spot is right of and below pageRect's centre. For example, centre
			// (500,800), menu width 400 and offset 160 give (600,840). If x reaches screen width
			// minus menu width, the menu flips left of the centre: 500-500=0.
			result[0] = pageRect.centerX() + view_width/4;
			result[1] = pageRect.centerY() + menuOffset/4;
			// 超出右侧则移到左边
			if (result[0] >= width - view_width) {
				result[0] = pageRect.centerX() - view_width * 5 / 4;
			}
			if (result[1] >= height - view_height) {
				result[1] = height - view_height - menuOffset/2;
			}
			
			// If the result is not more than one and a half offsets below anchorRect.top, the menu
			// is moved to anchorRect's centre instead. Its bottom then sits two thirds of an
			// offset below that centre, with the same left flip for x. Integer arithmetic
			// multiplies before dividing.
			if (result[1] <= anchorRect.top + menuOffset * 3 / 2) {
				result[0] = anchorRect.centerX() + view_width/4;
				result[1] = anchorRect.centerY() - view_height + menuOffset * 2/3;
				if (result[0] >= width - view_width) {
					result[0] = anchorRect.centerX() - view_width * 5 / 4;
				}
			}
		}
		return result;
	}

	/**
	 * The check lets callers dismiss repeatedly without effect when the popup is hidden.
	 */
	@Override
	public void dismiss() {
		if (isShowing()) {
			LogUtil.e("--->", "dismiss");
			super.dismiss();
		}
	}

	private void showMagnifier(Bitmap bitmap) {
		updateVisibility(VIEW_TYPE_MAGNIFIER);
	}
	
	private void switchView(int viewType) {
		updateVisibility(viewType);
	}
	
	/**
	 * The magnifier type hides the whole content view, so both menu types must make it visible
	 * again, or a menu shown after a magnifier call would stay invisible.
	 */
	private void updateVisibility(int viewType){
		switch (viewType) {
		case VIEW_TYPE_MAGNIFIER:{
			getContentView().setVisibility(View.GONE);
			menu1.setVisibility(View.GONE);
			menu2.setVisibility(View.GONE);
			LogUtil.v("--->", "setMeumVisible VIEW_TYPE_MAGNIFIER");
		}
			break;
		case VIEW_TYPE_MENU_1:{
			getContentView().setVisibility(View.VISIBLE);
			menu1.setVisibility(View.VISIBLE);
			menu2.setVisibility(View.GONE);
			LogUtil.v("--->", "setMeumVisible VIEW_TYPE_MENU_1");
		}
			break;
		case VIEW_TYPE_MENU_2:{
			getContentView().setVisibility(View.VISIBLE);
			menu1.setVisibility(View.GONE);
			menu2.setVisibility(View.VISIBLE);
			LogUtil.v("--->", "setMeumVisible VIEW_TYPE_MENU_2");
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * For a ProseReadView anchor, returns a new rect whose top and bottom pass through toScreenY
	 * with -1 as the first argument; left and right stay the same. Null rects and other anchors
	 * come back unchanged.
	 */
	public Rect toWindowRect(Rect rect) {
		if (null != rect && anchor instanceof ProseReadView) {
			ProseReadView mProseReadView = (ProseReadView)anchor;
			rect = new Rect(rect.left, mProseReadView.toScreenY(-1, rect.top), rect.right, mProseReadView.toScreenY(-1, rect.bottom));
		}
		return rect;
	}
	
    /**
     * Measures a view with no parent limit. A positive width or height in the layout params is
     * measured EXACTLY, while WRAP_CONTENT, MATCH_PARENT or 0 are measured UNSPECIFIED. Missing
     * layout params are treated as wrap content in both directions.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LogUtil.i("--->", "measureView：width = "+lp.width+" height = "+lp.height);
        int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int childMeasureWidth;
        if(lp.width > 0){
        	childMeasureWidth = View.MeasureSpec
                    .makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }else{
        	childMeasureWidth = View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int childMeasureHeight;
        if(lp.height > 0){
        	childMeasureHeight = View.MeasureSpec
                    .makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        }else{
        	childMeasureHeight = View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        LogUtil.i("--->", "measureView：childMeasureWidth = "+childMeasureWidth+" childMeasureHeight = "+childMeasureHeight);
        child.measure(childMeasureWidth, childMeasureHeight);
    }
}

/*
 * A popup window over a reader view that shows one of three panels held in a single content view:
 * a magnifier image near the touch point, a menu for a fresh text selection, or a menu for an
 * existing digest. Callers pick the panel with show(). show() toggles which panel is visible,
 * computes a window position, and then either moves the popup if it is already showing or shows it
 * at that position. Every button click goes through one listener. Each branch reads either the
 * current selection from the DigestActionHost callback or the digest set through setDigests, and
 * reports back through that same callback.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.DimensionsUtil;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.widgets.dialog.RemarkDialog;

import java.util.Date;

public class BookDigestPopup extends PopupWindow {
	
	/**
	 * Panel codes passed to show() and updateVisibility; each selects which child of the content
	 * view is visible.
	 */
	public static final int VIEW_TYPE_MAGNIFIER = 1;
	public static final int VIEW_TYPE_MENU_1 = 2;
	public static final int VIEW_TYPE_MENU_2 = 3;
	
	private View contentView;
	private View menu1;
	private View menu2;
	private View magnifierLayout;
	private Activity activity;
	private View anchor;

	/**
	 * Digest that the existing-digest menu acts on; the copy, beizhu, delete and share buttons
	 * read it, so it must be set before that menu is used.
	 */
	private BookDigests digests;
	private DigestActionHost callback;
	protected RemarkDialog remarkDialog;
	/**
	 * Gap of 50 dp between the touch point or selection and the popup, converted to pixels once
	 * when the class is initialised, using the application instance.
	 */
	private static final int menuOffset = DimensionsUtil.dip2px(50, MyAndroidApplication.getInstance());

	
	/**
	 * Buttons whose ids have no underscore act on the stored digests and close the digest menu;
	 * copy_, digest, beizhu_ and share_ act on the host's current selection and leave selection
	 * mode.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taken once per click, so every selection-menu branch works on the same snapshot.
			BookDigests temp_digests = callback.getSelectedDigests();
			int id = v.getId();
			if (id == R.id.copy) {
				ClipboardManager temp_clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				temp_clipboard.setText(callback.getDigestText(digests));
				Toast.makeText(activity, activity.getString(R.string.copy_sucess), Toast.LENGTH_SHORT).show();
				callback.closeDigestMenu();
			} else if (id == R.id.beizhu) {
				// This constructor also receives the stored digests, unlike the beizhu_ branch,
				// which builds the dialog from the callback alone.
				remarkDialog = new RemarkDialog(activity, R.style.remark_Dialog, callback, digests);
				remarkDialog.show();
				// The listener is attached after show(); a successful save dismisses the dialog,
				// and a failed save leaves it open.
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
			} else if (id == R.id.digest) {
				// The new digest gets the current time in milliseconds and its text from the host
				// before selection mode ends and it is passed to addDigest.
				temp_digests.setDate(new Date().getTime());
				temp_digests.setContent(callback.getDigestText(temp_digests));
				callback.setSelectionMode(false);
				callback.addDigest(temp_digests);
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
				// For share the stored digests replace the snapshot and the menu closes; for
				// share_ the snapshot is kept and selection mode ends. The share request only goes
				// out when the activity is a ReaderActivity.
				if (id == R.id.share){
					temp_digests = digests;
					callback.closeDigestMenu();
				} else {
					callback.setSelectionMode(false);
				}
				if (activity instanceof ReaderActivity) {
					((ReaderActivity)activity).onShareAction(temp_digests);
				}
			}
		}
	};
	
	/**
	 * initViews runs here, so contentView must already contain both menus, the magnifier layout
	 * and every button id it looks up.
	 */
	public BookDigestPopup(View contentView, View anchor, int width, int height, Activity activity, DigestActionHost callback) {
		super(contentView, width, height);
		this.anchor = anchor;
		this.activity = activity;
		this.callback = callback;
		this.contentView = contentView;
		initViews();
	}
	
	public void show(int viewType, float x, float y) {
		show(viewType, x, y, null);
	}

	/**
	 * With a bitmap, x centres it on the touch point and y sits above the touch point by
	 * menuOffset plus its height. For example, y=400, offset 100 and height 150 give 150. If that
	 * is above the anchor's top in the window, the bitmap flips below the touch point to 650. The
	 * menu types then overwrite the position from computePosition and recycle the bitmap.
	 */
	public void show(int viewType, float x, float y, Bitmap bitmap) {
		int temp_x = 0, temp_y = 0;
		if (bitmap != null) {
			int height = bitmap.getHeight();
			temp_x = (int)x - bitmap.getWidth()/2;
			// 放大镜显示在触点上方，超出锚点视图上边时改到下方
			temp_y = (int)y - menuOffset - height;
			int position[] = new int[2];
			anchor.getLocationInWindow(position);
			if (temp_y < position[1]) {
				temp_y = (int)y + menuOffset + height;
			}
		}
		switch (viewType) {
		case VIEW_TYPE_MAGNIFIER:
			// The magnifier has nothing to show without an image, so the popup is closed instead.
			if (null == bitmap) {
				dismiss();
				return;
			}
			// If the host reports a touch point and y is still negative, the magnifier goes
			// menuOffset below the touch point.
			if (null != callback.getTouchPoint() && temp_y < 0) {
				temp_y = (int)y + menuOffset;
			}
			showMagnifier(bitmap);
			break;
		case VIEW_TYPE_MENU_1:
			switchView(VIEW_TYPE_MENU_1);
			int[] tempXY = computePosition((int)x, (int)y, anchor, VIEW_TYPE_MENU_1);
			temp_x = tempXY[0];
			temp_y = tempXY[1];
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			break;
		case VIEW_TYPE_MENU_2:
			switchView(VIEW_TYPE_MENU_2);
			tempXY = computePosition((int)x, (int)y, anchor, VIEW_TYPE_MENU_2);
			temp_x = tempXY[0];
			temp_y = tempXY[1];
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			break;
		default:
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			break;
		}
		// The -1 width and height tell update() to keep the popup's current size.
		if (isShowing()) {
			update(temp_x, temp_y, -1, -1, false);
		} else {
			showAtLocation(anchor, Gravity.NO_GRAVITY, temp_x, temp_y);
		}
	}
	
	/**
	 * 计算位置 优先考虑屏幕上方
	 * @return [x,y] 窗口坐标系
	 */
	private int[] computePosition(int x, int y, View anchor, int viewType) {
		// anchorRect is the selection box and pageRect is the rect returned for false; when there
		// is no selection box, the raw touch point is returned.
		int[] result = new int[2];
		Rect anchorRect = callback.getSelectionRect(true);
		Rect pageRect = callback.getSelectionRect(false);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		if (null == anchorRect) {
			result[0] = x;
			result[1] = y;
		}else{
			int view_height = 0;
			int view_width = 0;
			switch (viewType) {
			case VIEW_TYPE_MENU_1:{
				// These are laid-out sizes, so they are 0 until the menu has been laid out at
				// least once.
				view_height = menu1.getHeight();
				view_width = menu1.getWidth();
			}
				break;
			case VIEW_TYPE_MENU_2:{
				view_height = menu2.getHeight();
				view_width = menu2.getWidth();
			}
				break;
			default:
				break;
			}
			
			// The menu is centred horizontally on the screen and placed above the selection's
			// centre. For example, screen width 1080 and menu width 600 give x=240; centreY 500,
			// menu height 120 and offset 150 give y=230.
			result[0] = width/2 - view_width/2;
			result[1] = anchorRect.centerY() - view_height - menuOffset;
			
			int[] anchorXY = new int[2];
			anchor.getLocationInWindow(anchorXY);
			if (result[1] < anchorXY[1]) {//超出上边 变到选择框下方
				// Below the selection the base value is pageRect height plus centreY plus menu
				// height plus offset. For example, 200+600+120+150 gives 1070. On a
				// 1920-pixel-high screen it fits, so the menu height is subtracted, giving 950.
				result[1] = pageRect.height()+pageRect.centerY() + view_height + menuOffset;
				if (result[1] <= height) {
					result[1] -= view_height;
				}else{//仍超出底部 则居中显示
					result[1] = height/2 - view_height/2;
				}
			}
		}
		return result;
	}

	@Override
	public void dismiss() {
		// The check means dismiss() can be called from show() or by the host when the popup is
		// already hidden.
		if (isShowing()) {
			super.dismiss();
		}
	}

	private void showMagnifier(Bitmap bitmap) {
		ImageView lv = (ImageView)contentView.findViewById(R.id.book_digests_view_magnifier_lv);
		lv.setImageBitmap(bitmap);
		updateVisibility(VIEW_TYPE_MAGNIFIER);
	}
	
	private void switchView(int viewType) {
		updateVisibility(viewType);
	}
	
	/**
	 * Each known type leaves exactly one of the three panels visible; unknown types leave
	 * visibility as it was.
	 */
	private void updateVisibility(int viewType){
		switch (viewType) {
		case VIEW_TYPE_MAGNIFIER:{
			menu1.setVisibility(View.GONE);
			menu2.setVisibility(View.GONE);
			magnifierLayout.setVisibility(View.VISIBLE);
		}
			break;
		case VIEW_TYPE_MENU_1:{
			menu1.setVisibility(View.VISIBLE);
			menu2.setVisibility(View.GONE);
			magnifierLayout.setVisibility(View.GONE);
		}
			break;
		case VIEW_TYPE_MENU_2:{
			menu1.setVisibility(View.GONE);
			menu2.setVisibility(View.VISIBLE);
			magnifierLayout.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Button texts are picked from the string arrays by index, so the array order must match the
	 * indexes below. For example, copy_ takes item 1 and digest takes item 0.
	 */
	private void initViews() {
		menu1 = contentView.findViewById(R.id.book_digests_meum1);
		menu2 = contentView.findViewById(R.id.book_digests_meum2);
		magnifierLayout = contentView.findViewById(R.id.book_digests_view_magnifier_lay);
		Resources resources = activity.getResources();
		//拷贝 划线 备注 分享四个按钮
		final String[] book_digests_menu_one  = resources.getStringArray(R.array.book_digests_menu_one);
		((Button)contentView.findViewById(R.id.copy_)).setText(book_digests_menu_one[1]);
		((Button)contentView.findViewById(R.id.digest)).setText(book_digests_menu_one[0]);
		((Button)contentView.findViewById(R.id.beizhu_)).setText(book_digests_menu_one[2]);
		((Button)contentView.findViewById(R.id.share_)).setText(book_digests_menu_one[3]);

		
		((Button)contentView.findViewById(R.id.copy_)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.digest)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.beizhu_)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.share_)).setOnClickListener(clickListener);

		//添加笔记 复制 删除 分享四个按钮
		final String[] book_digests_menu_two  = resources.getStringArray(R.array.book_digests_menu_two);
		((Button)contentView.findViewById(R.id.copy)).setText(book_digests_menu_two[0]);
		((Button)contentView.findViewById(R.id.delete)).setText(book_digests_menu_two[3]);
		((Button)contentView.findViewById(R.id.beizhu)).setText(book_digests_menu_two[1]);
		((Button)contentView.findViewById(R.id.share)).setText(book_digests_menu_two[2]);

		
		((Button)contentView.findViewById(R.id.beizhu)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.copy)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.delete)).setOnClickListener(clickListener);
		((Button)contentView.findViewById(R.id.share)).setOnClickListener(clickListener);
	}

	public BookDigests getDigests() {
		return digests;
	}

	/**
	 * Read by the existing-digest menu branches of the click listener, so set it before that menu
	 * is shown.
	 */
	public void setDigests(BookDigests digests) {
		this.digests = digests;
	}

	public void setCallback(DigestActionHost callback) {
		this.callback = callback;
	}
}

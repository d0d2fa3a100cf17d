/*
 * Backs a list of collected items and picks one of two row layouts by resource type. Each row
 * shows counts, a cover and a selection checkbox, and type "3" rows also show a rating and a read
 * button. Rows work in one of two modes. In selection mode a tap toggles the item's selected flag;
 * in normal mode a tap opens a screen for the item or offers to delete it. A delete runs through
 * the shared collectManager request, and its listener drops the item from the list only after a
 * positive server result. Selected items are collected by getSelectedBooks or removed locally by
 * removeSelectedBooks.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.request.StringFetchRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookCollectionAdapter extends BaseAdapter {
	Context context;
	private ArrayList<MineCollectionInfo> books;
	/**
	 * Applied to every row's checkbox on each bind. When VISIBLE it also puts row taps into
	 * selection mode instead of opening the item.
	 */
	private int checkBoxVisibility = View.GONE;
	private int mode;

	/**
	 * One request object shared by all rows for deletions, so the result of every delete arrives
	 * in the single loadListener.
	 */
	private StringFetchRequest collectManager = new StringFetchRequest();

	@Override
	public Object getItem(int position) {
		return getBookAt(position);
	}

	public BookCollectionAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		this.books = new ArrayList<MineCollectionInfo>();
		// Registered here so the listener is in place before confirmDelete can start any request.
		collectManager.addCallback(loadListener);
	}

	@Override
	public int getCount() {
		return books.size() > 0 ? books.size() : 0;
	}

	public MineCollectionInfo getBookAt(int location) {
		// Returns null past the end instead of throwing, and getItemViewType checks for that null.
		return location < getCount() ? books.get(location) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two recycled view types. Type "3" rows use collection_item_one, and types "1" and "2"
		// share collection_item_layout. getItemViewType must match the inflation in getView, or a
		// recycled view with the wrong layout would be handed back and the holder's fields would
		// not fit.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MineCollectionInfo item = getBookAt(position);
		return item != null && "3".equals(item.getResourceType()) ? 1 : 0;
	}

	public void addBooks(ArrayList<MineCollectionInfo> bookList) {
		// Does not call notifyDataSetChanged, so the caller has to refresh the list after adding.
		books.addAll(bookList);
	}

	public void setCheckBoxVisibility(int visibility) {
		this.checkBoxVisibility = visibility;
		notifyDataSetChanged();
	}

	public void removeSelectedBooks(ArrayList<String> ids) {
		// Uses the iterator's remove so the list can shrink during the loop. Every item whose
		// selected flag is set is dropped, whether or not its row is on screen.
		for (Iterator<MineCollectionInfo> iter = books.iterator(); iter.hasNext();) {
			MineCollectionInfo item = iter.next();
			if (item.getIsSelected()) {
				iter.remove();
			}
		}

		notifyDataSetChanged();
	}

	public void selectAll(Boolean isSelected) {
		// Sets the flag on each item, including rows not on screen, then rebinds so the visible
		// checkboxes follow.
		for (MineCollectionInfo mineCollectionInfo : books) {
			mineCollectionInfo.setIsSelected(isSelected);
		}
		notifyDataSetChanged();
	}

	private void removeBook(MineCollectionInfo book) {
		books.remove(book);
		notifyDataSetChanged();
	}

	/**
	 * Builds one map per selected row (one per book of a selected serial), holding an "id" and
	 * the row's "position".
	 */
	public ArrayList<HashMap<String, Object>> getSelectedBooks() {

		ArrayList<HashMap<String, Object>> bookIds = new ArrayList<HashMap<String, Object>>();

		// For example, a selected serial at row 2 holding three books yields three maps, each with
		// position 2, while a plain selected item yields one map.
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i).getIsSelected()) {
				MineCollectionInfo item = getBookAt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (!item.getSerialFlg()) {
					map.put("id", item.getId());
					map.put("position", i);
					bookIds.add(map);
				} else {
					List<MineCollectionInfo> list = item.getSerialList();
					for (MineCollectionInfo book : list) {
						map = new HashMap<String, Object>();
						map.put("id", book.getId());
						map.put("position", i);
						bookIds.add(map);
					}
				}
			}
		}

		return bookIds;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BookItemHolder holder = null;
		// A view is inflated only when none is recycled. The holder injected from it is stored as
		// the view's tag so later binds skip the view lookups.
		if (view == null) {
			MineCollectionInfo item = getBookAt(position);
			if (item.getResourceType().equals("1")) {
				view = LayoutInflater.from(context).inflate(R.layout.collection_item_layout, parent, false);

			} else if (item.getResourceType().equals("2")) {
				view = LayoutInflater.from(context).inflate(R.layout.collection_item_layout, parent, false);

			} else if (item.getResourceType().equals("3")) {
				view = LayoutInflater.from(context).inflate(R.layout.collection_item_one, parent, false);
			}

			holder = new BookItemHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (BookItemHolder) view.getTag();
		}
		bindView(holder, position);
		return view;
	}

	private void bindView(final BookItemHolder holder, final int position) {

		final MineCollectionInfo book = getBookAt(position);
		// Type-specific widgets are set first. Types "1" and "2" differ only in the play icon and
		// cover background, while type "3" fills author, score and trial mark instead of the
		// introduction.
		if (book.getResourceType().equals("1")) {
			holder.playIcon.setVisibility(View.GONE);
			holder.coverBackground.setVisibility(View.GONE);
			holder.introText.setText("" + book.getIntroduce());
		} else if (book.getResourceType().equals("2")) {
			holder.playIcon.setVisibility(View.VISIBLE);
			holder.coverBackground.setVisibility(View.VISIBLE);
			holder.introText.setText("" + book.getIntroduce());
		} else if (book.getResourceType().equals("3")) {
			holder.authorText.setText(book.getAuthorName());
			// The score is the mean of the two star levels, so 8 and 6 give 7.0, which the rating
			// bar shows as 3.5.
			Double score = (book.getStarLevel() + book.getManualStarLevel()) / 2.0;
			// One decimal is kept, so 10 shows "10.0分".
			holder.starLevelText.setText(String.format("%.1f", score) + "分");
			holder.ratingBar.setRating(score.floatValue() / 2.0F);
			if (book.getIsTestRead() == 1) {
				holder.markImage.setVisibility(View.VISIBLE);
			} else {
				holder.markImage.setVisibility(View.GONE);
			}
		}

		BookImageLoader.getInstance().displayImage(holder.coverImage, book.getCoverPath());
		holder.commentCountText.setText("" + book.getCommentNum());
		holder.collectCountText.setText("" + book.getCollectNum());
		holder.readCountText.setText("" + (book.getReaderCount() + book.getManualReaderCount()));
		holder.titleText.setText(book.getResourceName());
		holder.checkBox.setChecked(book.getIsSelected());
		holder.checkBox.setTag(position);
		holder.checkBox.setVisibility(checkBoxVisibility);
		// A new listener is attached on every bind so it captures the item now shown in this
		// recycled row. It copies the checkbox state into that item and redraws.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				book.setIsSelected(checkBox.isChecked());
				notifyDataSetChanged();
			}
		});

		holder.collectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In selection mode a tap anywhere on the row flips the checkbox and stores the
				// new state on the item.
				if (checkBoxVisibility == View.VISIBLE) {
					if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(false);
					} else {
						holder.checkBox.setChecked(true);
					}
					book.setIsSelected(holder.checkBox.isChecked());
					notifyDataSetChanged();
				} else {
					// Outside selection mode only items with shelvesStatus 1 open a screen, chosen
					// by resource type. Any other status leads to the delete confirmation.
					if (book.getShelvesStatus() == 1) {
						if (book.getResourceType().equals("1")) {
							ProseReaderActivity.open(context, book.getResourceId());
							
						} else if (book.getResourceType().equals("2")) {
							AudioBookInfoActivity.open(context, book.getResourceId());
							
						} else if (book.getResourceType().equals("3")) {
							BookInfoActivity.open(context, book.getResourceId());		
						}
					} else {
						confirmDelete(book);
					}
				}
			}
		});

		if (book.getResourceType().equals("3")) {
			// The bookmark database is queried only while the item is not yet marked read. Once
			// the flag is true it stays set for this item without further lookups.
			if (!book.getIsBookRead()) {
				refreshBookmarkState(book);
			}

			if (book.getIsBookRead()) {
				holder.readButton.setText(context.getString(R.string.continue_reader));
			} else {
				holder.readButton.setText(context.getString(R.string.start_reader));
			}

			holder.readButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Before opening the reader, the session's readerFlag is cleared and the item
					// is forced to read so the button says continue on the next bind. Mode "1" is
					// used when there is no outSourceId, "2" otherwise.
					SessionData.getInstance().getPermanentData().readerFlag = false;
					updateMarkState(true, book);
					if (book.getOutSourceId() == null) {
						openReader(book, getUserId());
					} else {
						openReaderResume(book, getUserId());
					}
					// The read count is raised only on the local item, so the row shows one more
					// read without reloading the list.
					book.setReaderCount(book.getReaderCount() + 1);
					notifyDataSetChanged();
				}
			});
		}
	}

	private void refreshBookmarkState(MineCollectionInfo book) {
		// Looks for a system mark of kind 3 for this resource under the current user, and the
		// answer becomes the item's read flag.
		if (BookMarkDBHelper.getInstance().hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(),
				String.valueOf(book.getResourceId()), 3)) {
			book.setIsBookRead(true);
		} else {
			book.setIsBookRead(false);
		}
	}

	private void openReader(MineCollectionInfo book, String userIdStr) {
		BookInfo bookInfo = BookInfo.fromSerialItem(book, userIdStr, "1");
		ReaderActivity.open(context, bookInfo);
	}

	private void openReaderResume(MineCollectionInfo book, String userIdStr) {
		BookInfo bookInfo = BookInfo.fromSerialItem(book, userIdStr, "2");
		ReaderActivity.open(context, bookInfo);
	}

	/**
	 * With isForce true the database is not consulted and the item is set to read. The only call
	 * in this adapter passes true.
	 */
	private void updateMarkState(boolean isForce, MineCollectionInfo book) {
		if (isForce || BookMarkDBHelper.getInstance().hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(),
				String.valueOf(book.getResourceId()), 3)) {
			book.setIsBookRead(true);

		} else {
			book.setIsBookRead(false);
		}
	}

	private String getUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	/**
	 * Held in a field so the dialog's own callbacks can dismiss it.
	 */
	private Dialog confirmDialog;

	private void confirmDelete(final MineCollectionInfo book) {

		// The context is cast to Activity, so this adapter has to be built with an Activity for
		// deletion to work. Confirming starts the shared request with the item's id and the item
		// itself, and the row is removed later in loadListener.
		confirmDialog = DialogUtil.createDialog((Activity) context, "", context.getString(R.string.book_del_confirm), R.string.btn_text_confirm_yes,
				R.string.btn_text_confirm_no, new DialogUtil.PositiveCallback() {

					@Override
					public void onConfirm(View v) {
						collectManager.start(book.getId(), book);
						confirmDialog.dismiss();
					}
				}, new DialogUtil.NegativeCallback() {

					@Override
					public void onCancel(View v) {
						confirmDialog.dismiss();
					}
				});
	}

	/**
	 * ViewUtils.inject fills these fields from the annotated view ids, and the typeface entries
	 * set the font on those text views.
	 */
	private class BookItemHolder {
		@ViewInject(R.id.item_cb)
		CheckBox checkBox;

		@ViewInject(R.id.item_image_tv)
		ImageView coverImage;
		@ViewInject(R.id.test_read_label_iv)
		ImageView markImage;
		@ViewInject(R.id.resourcePic_bg_iv)
		ImageView coverBackground;
		@ViewInject(R.id.btn_play_iv)
		ImageView playIcon;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.item_author_tv)
		TextView authorText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.item_title_tv)
		TextView titleText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.item_introduce_tv)
		TextView introText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.item_comment_num_tv)
		TextView commentCountText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.item_collect_num_tv)
		TextView collectCountText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.item_read_num_tv)
		TextView readCountText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_read_btn)
		TextView readButton;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_starLevel_tv)
		TextView starLevelText;
		@ViewInject(R.id.book_starLevel_rb)
		RatingBar ratingBar;

		@ViewInject(R.id.item_collect_ll)
		LinearLayout collectLayout;
	}

	/**
	 * Only onPostLoad does any work, and every callback returns false.
	 */
	HttpRequestTask.LoadListener loadListener = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String requestKey, String errorMsg, Object... objKeys) {
			return false;
		}

		@Override
		public boolean onPreLoad(String requestKey, Object... objKeys) {
			return false;
		}

		@Override
		public boolean onFail(Exception e, String requestKey, Object... objKeys) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String requestKey, boolean resultFromCache, boolean isLocalData, Object... objKeys) {
			// Results are matched to the delete request by task id. objKeys[1] is read back as the
			// item passed to collectManager.start, and that item leaves the list only when the
			// server reports a positive result.
			if (collectManager.getTaskId().equals(requestKey)) {
				OperationResult2 result1 = (OperationResult2) result;

				if (result != null && result1.isResultPositive()) {
					MineCollectionInfo book = (MineCollectionInfo) objKeys[1];
					removeBook(book);
				}
			}
			return false;
		}

		@Override
		public boolean onProgress(String requestKey, long progress, long max, boolean resultFromCache, Object... objKeys) {
			return false;
		}
	};
}

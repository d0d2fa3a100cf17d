/*
 * Lists a user's browse history for one content kind (books, essays or voice) fixed at
 * construction, and that kind picks both the row layout and which holder views get bound. Items
 * build up through addItems and are emptied by clearItems, and the caller refreshes the list
 * afterwards. Book rows show counts, a star rating, expert and trial labels, and a read button.
 * The button's label depends on whether the local bookmark database holds a system mark for the
 * current user. Tapping it marks the book read, opens the reader from the beginning or the last
 * position, and bumps the shown read count locally.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.OtherBrowseHistoryActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class BrowseHistoryAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The adapter owns this list; addItems appends the caller's elements to it rather than keeping
	 * the caller's list.
	 */
	private ArrayList<MineCollectionInfo> items = new ArrayList<MineCollectionInfo>();
	/**
	 * The same default image is shown while a cover loads and when loading fails.
	 */
	private BitmapDisplayConfig displayConfig;
	/**
	 * Compared against the three browse constants of OtherBrowseHistoryActivity, both when
	 * inflating and when binding.
	 */
	private int browseType;
	
	public BrowseHistoryAdapter(Context context, int browseType){
		this.context = context;
		this.browseType = browseType;
		Resources resources = this.context.getResources();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.subject_default_image));
		displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.subject_default_image));
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public MineCollectionInfo getArticle(int position){
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItems(ArrayList<MineCollectionInfo> list ){
		items.addAll(list);
	}
	
	public void clearItems(){
		items.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrowseHolder holder;
		if(convertView == null){
			// The holder has fields for all three layouts, but injection finds only those present
			// in the inflated layout; bindHolder reads just the fields of the same browse type.
			if(browseType == OtherBrowseHistoryActivity.BROWSE_BOOK) {
				convertView = LayoutInflater.from(context).inflate(R.layout.label_book_item_layout, parent, false);
			} else if(browseType == OtherBrowseHistoryActivity.BROWSE_ESSAY) {
				convertView = LayoutInflater.from(context).inflate(R.layout.label_essay_item_layout, parent, false);
			} else if(browseType == OtherBrowseHistoryActivity.BROWSE_VOICE) {
				convertView = LayoutInflater.from(context).inflate(R.layout.label_sound_item_layout, parent, false);
			}
			holder = new BrowseHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (BrowseHolder)convertView.getTag();
		}
		bindHolder(holder, position);
		return convertView;
	}
	
	private void bindHolder(BrowseHolder holder, int position) {
		// Final so the click listener below can capture this row's item.
		final MineCollectionInfo item = items.get(position);
		if(browseType == OtherBrowseHistoryActivity.BROWSE_BOOK) {
			holder.bookTitle.setText(item.getResourceName());
			holder.authorName.setText(item.getAuthorName());
			// A zero count shows empty text. The read count shown adds the manual count, e.g. 120
			// read plus 30 manual shows "150".
			if(Integer.parseInt(String.valueOf(item.getReaderCount())) != 0) {
				holder.bookReadNum.setText((item.getReaderCount() + item.getManualReaderCount()) + "");
			} else {
				holder.bookReadNum.setText("");
			}
			// Collect and comment counts use the same zero-to-empty rule, but without adding a
			// manual count.
			if(Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
				holder.bookCollectNum.setText(item.getCollectNum() + "");
			} else {
				holder.bookCollectNum.setText("");
			}
			if(Integer.parseInt(String.valueOf(item.getCommentNum())) != 0) {
				holder.bookCommentNum.setText(item.getCommentNum() + "");
			} else {
				holder.bookCommentNum.setText("");
			}
			BookImageLoader.getInstance().displayImageWithConfig(holder.bookImage, item.getCoverPath(), displayConfig);
			// The star level is the mean of the real and manual levels. The label keeps one
			// decimal and the bar shows half the value, e.g. 8 and 9 give 8.5, shown as "8.5分"
			// and 4.25 stars.
			Double result = (item.getStarLevel() + item.getManualStarLevel()) / 2.0;
			holder.bookStarLevel.setText(String.format("%.1f", result) + "分");
			holder.bookStarRating.setRating(result.floatValue() / 2.0F);
			// Only the value 1 shows the expert icon; any other value hides it.
			if(item.getIsFamous() == 1) {
				holder.expertIcon.setVisibility(View.VISIBLE);
			} else {
				holder.expertIcon.setVisibility(View.GONE);
			}
			// Only rows not yet marked read query the database, so a row already marked read skips
			// the lookup; the query may set the flag to true before the button label is chosen
			// below.
			if(item.getIsBookRead() == false) {
				refreshSystemMark(item);
			}
			if(item.getIsBookRead()) {
				holder.bookReadButton.setText(context.getString(R.string.continue_reader));
			} else {
				holder.bookReadButton.setText(context.getString(R.string.start_reader));
			}
			// The trial label shows only when the value is 1.
			if(item.getIsTestRead() == 1){
				holder.testReadLabel.setVisibility(View.VISIBLE);
			}else{
				holder.testReadLabel.setVisibility(View.GONE);
			}
			// The listener is set again on every bind because recycled rows would otherwise keep
			// the previous item's listener.
			holder.bookReadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the session's readerFlag before the reader is opened.
					SessionData.getInstance().getPermanentData().readerFlag = false;
					// Passing true marks the item read without querying the database, so the label
					// becomes the continue text on the next bind.
					updateReadMark(true, item);
					// A null outSourceId opens the book from the beginning with code "1"; any
					// other value opens the last read position with code "2".
					if(item.getOutSourceId() == null){
						openFromBeginning(item, getUserId());
					}else{
						openLastReadPosition(item, getUserId());
					}
					// Only the local count changes; notifyDataSetChanged rebinds the rows, e.g. a
					// raw count of 120 becomes 121 and the row then shows 121 plus the manual
					// count.
					item.setReaderCount(item.getReaderCount() + 1);
					notifyDataSetChanged();
				}
			});
		} else if(browseType == OtherBrowseHistoryActivity.BROWSE_ESSAY) {
			// Essay rows bind the title, introduction, counts and cover only, with no rating,
			// button or read mark.
			holder.essayTitle.setText(item.getResourceName());
			holder.essayIntroduce.setText(item.getIntroduce());
			if(Integer.parseInt(String.valueOf(item.getReaderCount())) != 0) {
				holder.essayReadNum.setText((item.getReaderCount() + item.getManualReaderCount()) + "");
			} else {
				holder.essayReadNum.setText("");
			}
			if(Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
				holder.essayCollectNum.setText(item.getCollectNum() + "");
			} else {
				holder.essayCollectNum.setText("");
			}
			if(Integer.parseInt(String.valueOf(item.getCommentNum())) != 0) {
				holder.essayCommentNum.setText(item.getCommentNum() + "");
			} else {
				holder.essayCommentNum.setText("");
			}
			BookImageLoader.getInstance().displayImageWithConfig(holder.essayImage, item.getCoverPath(), displayConfig);
		} else if(browseType == OtherBrowseHistoryActivity.BROWSE_VOICE) {
			// Voice rows follow the same rules as essay rows.
			holder.soundTitle.setText(item.getResourceName());
			holder.soundIntroduce.setText(item.getIntroduce());
			if(Integer.parseInt(String.valueOf(item.getReaderCount())) != 0) {
				holder.soundReadNum.setText((item.getReaderCount() + item.getManualReaderCount()) + "");
			} else {
				holder.soundReadNum.setText("");
			}
			if(Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
				holder.soundCollectNum.setText(item.getCollectNum() + "");
			} else {
				holder.soundCollectNum.setText("");
			}
			if(Integer.parseInt(String.valueOf(item.getCommentNum())) != 0) {
				holder.soundCommentNum.setText(item.getCommentNum() + "");
			} else {
				holder.soundCommentNum.setText("");
			}
			BookImageLoader.getInstance().displayImageWithConfig(holder.soundImage, item.getCoverPath(), displayConfig);
		}
		
	}
        
    /**更新已读书籍标记</br>
     * updateWhenFound 为true时，直接标记为已读
     * updateWhenFound 为false时，会去数据库查找系统标记
     * @param updateWhenFound
     * @param item
     */
    private void updateReadMark(boolean updateWhenFound, MineCollectionInfo item) {
        	// When updateWhenFound is true the condition stops at its first part, so no database
        	// query runs and the item is marked read; when it is false, the item is read only if a
        	// system mark exists.
        	if(updateWhenFound == false && BookMarkDBHelper.getInstance().hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(), String.valueOf(item.getResourceId()), 3) == false){
    			item.setIsBookRead(false);
    		}else{
    			item.setIsBookRead(true);
    		}
    }
    
    private void refreshSystemMark(MineCollectionInfo item) {
		// Gives the same result as updateReadMark(false, item), setting the read flag to whether a
		// system mark exists for the current user.
		if(BookMarkDBHelper.getInstance().hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(), String.valueOf(item.getResourceId()), 3) == true){
			item.setIsBookRead(true);
		}else{
			item.setIsBookRead(false);
		}
    }
    
	private void openLastReadPosition(MineCollectionInfo item, String userId) {
		BookInfo bookInfo = BookInfo.fromSerialItem(item, userId, "2");
        ReaderActivity.open(context, bookInfo);
	}

	private void openFromBeginning(MineCollectionInfo item, String userId) {
        BookInfo bookInfo = BookInfo.fromSerialItem(item, userId, "1");
        ReaderActivity.open(context, bookInfo);
	}
	
	/**
	 * The id is read at each call, so a tap always uses the account that is current at that
	 * moment.
	 */
	private String getUserId(){
		return AccountManager.getInstance().getCurrentUserId();
	}
	
	/**
	 * One holder type serves all three layouts; fields annotated with a typeface receive that font
	 * when injected.
	 */
	class BrowseHolder{
		@ViewInject(R.id.book_image)
		ImageView bookImage;
		@ViewInject(R.id.test_read_label_iv)
		ImageView testReadLabel;
		@ViewInject(R.id.is_expert)
		ImageView expertIcon;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_title)
		TextView bookTitle;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.author_name)
		TextView authorName;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_starLevel_tv)
		TextView bookStarLevel;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_collect_num)
		TextView bookCollectNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_read_num)
		TextView bookReadNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_comment_num)
		TextView bookCommentNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_read_btn)
		TextView bookReadButton;
		@ViewInject(R.id.book_starLevel_rb)
		RatingBar bookStarRating;
		@ViewInject(R.id.essay_image)
		ImageView essayImage;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_title)
		TextView essayTitle;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_introduce)
		TextView essayIntroduce;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_collect_num)
		TextView essayCollectNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_read_num)
		TextView essayReadNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_comment_num)
		TextView essayCommentNum;
		@ViewInject(R.id.sound_image)
		ImageView soundImage;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sound_title)
		TextView soundTitle;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sound_introduce)
		TextView soundIntroduce;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sound_collect_num)
		TextView soundCollectNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sound_read_num)
		TextView soundReadNum;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sound_comment_num)
		TextView soundCommentNum;
		@ViewInject(R.id.sound_collect_layout)
		RelativeLayout soundCollectLayout;
		@ViewInject(R.id.sound_comment_layout)
		RelativeLayout soundCommentLayout;
		@ViewInject(R.id.sound_read_layout)
		RelativeLayout soundReadLayout;
	}
	
}

/*
 * Shows a list of ChannelBook entries as rows with cover, title, author, counts, a score with a
 * rating bar and a read button, and opens the reader when that button is tapped. Books enter
 * through addItems or appendFromResponses and leave through clear, and none of these notify the
 * list, so the caller must call notifyDataSetChanged. getView reuses rows through a
 * BookViewHolder, and bindView fills one row. bindView also checks the bookmark database to choose
 * between the start and continue labels. A tap marks the book read, opens ReaderActivity, raises
 * the local reader count and redraws.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.net.response.ChannelBook;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class BookAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    Context context;
    private ArrayList<ChannelBook> items;
    /**
     * Used by bindView to load every cover; the RGB_565 setting made in the constructor applies to
     * all of them.
     */
    public BitmapUtils bitmapUtils;

    public BookAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<ChannelBook>();
        inflater = LayoutInflater.from(this.context);
        bitmapUtils = new BitmapUtils(this.context);
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888, so covers
        // lose any transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null, which getView treats as a row with nothing to
        // bind.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move when items are added or cleared.
        return position;
    }

    /**
     * ViewUtils.inject fills these fields from the annotated view ids, and the text views also get
     * the typeface named in their annotation.
     */
    private class BookViewHolder {
        @ViewInject(R.id.book_image)
        ImageView cover;
        @ViewInject(R.id.test_read_label_iv)
        ImageView testReadLabel;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_title)
        TextView titleView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.author_name)
        TextView authorView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_starLevel_tv)
        TextView scoreView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_collect_num)
        TextView collectNumView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_read_num)
        TextView readNumView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_comment_num)
        TextView commentNumView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_read_btn)
        TextView readButton;
        @ViewInject(R.id.is_expert)
        ImageView expertLabel;
        @ViewInject(R.id.book_starLevel_rb)
        RatingBar ratingBar;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelBook item = (ChannelBook) getItem(position);
        if (null != item) {
            if (null != convertView) {
                // A recycled view is kept only when its tag is a BookViewHolder; a tag of any
                // other class forces a fresh inflate, so the cast in the else branch only ever
                // sees a BookViewHolder.
                if (!BookViewHolder.class.getName().equals(convertView.getTag().getClass().getName())) {
                    convertView = null;
                }
            }
            BookViewHolder viewHolder = new BookViewHolder();
            if (null == convertView) {
                // Inflated with no parent, so the root's layout_ attributes from the XML are not
                // applied from a parent.
                convertView = inflater.inflate(R.layout.label_book_item_layout, null);
                viewHolder = new BookViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BookViewHolder) convertView.getTag();
            }
            //填充数据显示界面
            bindView(viewHolder, item);
        }
        // When there is no item, convertView is returned as it came in, which may be null.
        return convertView;
    }

    /**
     * Appends the given books themselves, without copying them and without notifying the list.
     */
    public void addItems(ArrayList<ChannelBook> items) {
        this.items.addAll(items);
    }

    /**
     * Copies each ChannelBook field by field into a new ChannelBook and appends it. A null list
     * leaves the items unchanged. Like addItems, this does not notify the list.
     */
    public void appendFromResponses(ArrayList<ChannelBook> responses) {
        if (null != responses) {
            ArrayList<ChannelBook> books = new ArrayList<>();
            for (int i = 0; i < responses.size(); i++) {
                ChannelBook response = responses.get(i);
                ChannelBook e = new ChannelBook();
                e.setBookName(response.getBookName());//设置书名
                e.setAuthor(response.getAuthor());//设置作者
                e.setCoverPath(response.getCoverPath());//设置图片路径
                e.setReadUrl(response.getReadUrl());//设置在线读路径
                // The id is turned into text by concatenation before it is stored.
                e.setBookId(response.getBookId() + "");//设置书籍id
                e.setCommentCount(response.getCommentCount());//设置评论数
                e.setCollectNum(response.getCollectNum());//设置收藏数
                e.setReaderCount(response.getReaderCount());//设置阅读数
                e.setIsFamous(response.getIsFamous());//设置是否专家书评
                e.setStarLevel(response.getStarLevel());//设置评分
                e.setManualReaderCount(response.getManualReaderCount());
                e.setManualStarLevel(response.getManualStarLevel());
                e.setIsTestRead(response.getIsTestRead());//设置试读标签
                e.setOutSourceId(response.getOutSourceId());
                e.setCntindex(response.getCntindex());
                books.add(e);
            }
            // All copies are added in one call after the loop.
            this.items.addAll(books);
        }
    }

    /**
     * Every field of the holder is reset on each bind, because a recycled row still shows the
     * previous book until this runs.
     */
    private void bindView(BookViewHolder viewHolder, final ChannelBook item) {
        //设置封面图片
        bitmapUtils.display(viewHolder.cover, item.getCoverPath());
        //设置书的名字
        viewHolder.titleView.setText(item.getBookName());
        //设置作者
        viewHolder.authorView.setText(item.getAuthor());
        //设置阅读数
        if ((item.getReaderCount() + item.getManualReaderCount()) != 0) {
            // Real and manual counts are summed, so 120 read plus 30 manual shows "150"; a sum of
            // zero leaves the text empty.
            viewHolder.readNumView.setText((item.getReaderCount() + item.getManualReaderCount()) + "");
        } else {
            viewHolder.readNumView.setText("");
        }
        //设置收藏数
        if (Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
            viewHolder.collectNumView.setText(item.getCollectNum() + "");
        } else {
            viewHolder.collectNumView.setText("");
        }
        //设置评论数
        if (Integer.parseInt(String.valueOf(item.getCommentCount())) != 0) {
            viewHolder.commentNumView.setText(item.getCommentCount() + "");
        } else {
            viewHolder.commentNumView.setText("");
        }
        //设置分数
        Double score = Double.valueOf(item.getStarLevel() + item.getManualStarLevel()) / 2;
        // One decimal is kept: 7.75 shows "7.8", and 8.0 shows "8.0分". The rating bar then gets
        // half the score, so 8.0 becomes 4.0.
        viewHolder.scoreView.setText(String.format("%.1f", score) + "分");
        //设置分数控件
        viewHolder.ratingBar.setRating(score.floatValue() / 2);
        //设置专家推荐标签
        if (item.getIsFamous() == 1) {
            viewHolder.expertLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.expertLabel.setVisibility(View.GONE);
        }
        //设置是否标记
        if (!item.isBookRead()) {
            updateMarkStatus(item);
        }
        if (item.isBookRead()) {
            viewHolder.readButton.setText(context.getString(R.string.continue_reader));
        } else {
            viewHolder.readButton.setText(context.getString(R.string.start_reader));
        }
        if (item.getIsTestRead() == 1) {
            viewHolder.testReadLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.testReadLabel.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so that it holds the item now shown in this row.
        viewHolder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionData.getInstance().getPermanentData().readerFlag = false;

                // isMark is true here, so this always sets the read flag without querying the
                // database.
                setMarkState(true, item);

                // Without an outside source id the reader opens fresh with mode "1". Otherwise it
                // resumes with mode "2".
                if (StringUtil.isEmpty(item.getOutSourceId())) {
                    startReader(item, getUserId());
                } else {
                    resumeReader(item, getUserId());
                }
                // Only the local count changes; notifyDataSetChanged redraws the row with the
                // count one higher and the continue label.
                item.setReaderCount(item.getReaderCount() + 1);
                notifyDataSetChanged();
            }

        });
    }

    /**
     * 更新mark标记
     *
     * @param item
     */
    private void updateMarkStatus(ChannelBook item) {
        // Asks the bookmark database whether a system mark of kind 3 exists for the current user
        // and this book id, and stores the answer as the read flag.
        if (BookMarkDBHelper.getInstance().hasSystemMarkExist(
                AccountManager.getInstance().getCurrentUserId(),
                String.valueOf(item.getBookId()), 3)) {
            item.setBookRead(true);
        } else {
            item.setBookRead(false);
        }

    }

    private void startReader(ChannelBook item, String userId) {
        BookInfo info = BookInfo.fromSerial(item, userId, "1");
        ReaderActivity.open(context, info);
    }

    private void resumeReader(ChannelBook item, String userId) {
        BookInfo info = BookInfo.fromSerial(item, userId, "2");
        ReaderActivity.open(context, info);
    }

    private void setMarkState(boolean isMark, ChannelBook item) {
        // With isMark true the database query is skipped by short-circuit; with false this behaves
        // like updateMarkStatus.
        if (isMark || BookMarkDBHelper.getInstance().hasSystemMarkExist(
                AccountManager.getInstance().getCurrentUserId(),
                String.valueOf(item.getBookId()), 3)) {
            item.setBookRead(true);
        } else {
            item.setBookRead(false);
        }
    }

    private String getUserId() {
        // Read on each tap, so a change of account between binding and tapping is picked up.
        return AccountManager.getInstance().getCurrentUserId();
    }

    public void clear() {
        // Does not notify the list; the caller must call notifyDataSetChanged.
        items.clear();
    }
}

/*
 * Shows the details of one book, either a text book or an audio book, handed over in the launching
 * intent. onCreate binds the annotated views, sets the back button title and reads the intent into
 * exactly one of the two info fields. It then fills the views from whichever field is set. The
 * channel frame and each tag chip open other activities using that same field, and the rating bar
 * and score text are both derived from two star levels.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.TagInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BookDetailedActivity extends BaseActivity {

	@ViewInject(R.id.score_rb)
	private RatingBar score_rb;

	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.starLevel_tv)
	private TextView starLevel_tv;

	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_score_tv)
	private TextView book_score_tv;

	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_name_value_tv)
	private TextView book_name_valueTv;
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_name_tv)
	private TextView book_nameTv;

	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_detailed_tv)
	private TextView book_detailed_tv;

	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_detailed_value_tv)
	private TextView book_detailed_valueTv;

	@ViewInject(R.id.book_from_ll)
	private LinearLayout book_from_ll;
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_from_tv)
	private TextView book_from_tv;

	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.book_from_value_tv)
	private TextView book_from_value_tv;

	@ViewInject(R.id.tags_ll)
	private FlowLayout tags_ll;
	
	@ViewInject(R.id.channel_fl)
	private FrameLayout channel_fl;
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.channel_name_tv)
	private TextView channel_name_tv;

	private Context mContext;

	/**
	 * At most one of these two is set per launch by initVar; the other stays null, and every later
	 * method branches on which is non-null.
	 */
	private AudioBookInfo mAudioBookInfo;
	private BookInfo2 mBookInfo;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(_this).inflate(R.layout.book_detailed_activity_layout, null);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadDataEnd, because the annotated view fields stay null until injection
		// fills them and binds onChannelFlClick.
		ViewUtils.inject(this);
		initLayout();
		// initVar has to come before loadDataEnd, which reads only the fields that initVar sets.
		initVar();
		loadDataEnd(); 
		mFloatBallIV.setVisibility(View.GONE);
	}

	private void initLayout() {
		setLeftButton(getString(R.string.book_detailed), R.drawable.btn_back_selector);
	}

	private void initVar() {
		Intent i = getIntent();
		// The default of 3 applies when the extra is absent, and any value other than 2 takes the
		// text book path. If the extra itself is missing, both fields end up null and loadDataEnd
		// fills nothing.
		int type = i.getIntExtra("CONTENT_TYPE", 3);
		if(type == 2){//音频书
			mAudioBookInfo = i.getParcelableExtra("CONTENT_INFO");
		}else{
			mBookInfo = (BookInfo2) i.getSerializableExtra("CONTENT_INFO");
		}

	}

	@OnClick(R.id.channel_fl)
	public void onChannelFlClick(View view){
		// The text book is checked first; its channel id is passed unchanged, while the audio
		// book's id goes through String.valueOf.
		if (mBookInfo != null) {
			ChannelInfoActivity.open(_this, mBookInfo.getChannelId());
		} else if (mAudioBookInfo != null) {
			ChannelInfoActivity.open(_this, String.valueOf(mAudioBookInfo.getChannelId()));
		}
	}
	
	public void loadDataEnd() {
		if(mBookInfo != null){
			book_name_valueTv.setText(mBookInfo.getBookName());
			// The five leading spaces indent the first line of the introduction.
			book_detailed_valueTv.setText("     " + mBookInfo.getIntroduce());
			
			// When the name is empty the whole channel frame is hidden, so it cannot be clicked;
			// otherwise it stays visible showing the name.
			if(StringUtil.isEmpty(mBookInfo.getChannelName())){
				channel_fl.setVisibility(View.GONE);
			} else {
				channel_name_tv.setText(mBookInfo.getChannelName());
			}

			// Builds one chip per tag in list order, appended to the flow layout. A click opens
			// LabelActivity with the tag name, the tag id as a string and 2; the audio path below
			// passes 1.
			if( mBookInfo.getTags() != null && mBookInfo.getTags().size() != 0){
				for(final TagInfo tagInfo :mBookInfo.getTags()){
					View tagView = LayoutInflater.from(_this).inflate(R.layout.book_detailed_tags_textview_layout, null);
					TextView tag_tv = (TextView)tagView.findViewById(R.id.tag_tv);
					tag_tv.setText(tagInfo.getTagName());
					tag_tv.setTypeface(getHanyiFont());
					tagView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							LabelActivity.open(_this, tagInfo.getTagName() ,String.valueOf(tagInfo.getTagIdValue()),2);
						}
					});
					tags_ll.addView(tagView);
				}
			}

			// Example: star levels 7 and 8 give a mean of 7.5, a bar rating of 3.75 and the text
			// "7.5分". The substring keeps one digit after the point, so a mean of 7.25 shows as
			// "7.2" and 8 shows as "8.0".
			Double score = (Double) ((mBookInfo.getStarLevel() + mBookInfo.getManualStarLevel()) / 2.0);
			score_rb.setRating(score.floatValue() / 2);
			String scoreText = String.valueOf(score);
			starLevel_tv.setText(scoreText.substring(0, scoreText.indexOf('.') + 2) + "分");
			
			// Text books never show the source row.
			book_from_ll.setVisibility(View.GONE);
		}
		if(mAudioBookInfo != null){
			// Audio books replace the label of the name row.
			book_nameTv.setText("标题:");
			if(StringUtil.isEmpty(mAudioBookInfo.getChannelName())){
				channel_fl.setVisibility(View.GONE);
			} else {
				channel_name_tv.setText(mAudioBookInfo.getChannelName());
			}

			if( mAudioBookInfo.getTags() != null && mAudioBookInfo.getTags().size() != 0){
				for(final TagInfo tagInfo :mAudioBookInfo.getTags()){
					View tagView = LayoutInflater.from(_this).inflate(R.layout.book_detailed_tags_textview_layout, null);
					TextView tag_tv = (TextView)tagView.findViewById(R.id.tag_tv);
					tag_tv.setText(tagInfo.getTagName());
					tag_tv.setTypeface(getHanyiFont());
					tagView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							LabelActivity.open(_this, tagInfo.getTagName() ,String.valueOf(tagInfo.getTagIdValue()),1);
							
						}
					});
					tags_ll.addView(tagView);
				}
			}
			book_name_valueTv.setText(mAudioBookInfo.getTitle());
			// Writes an empty string instead of null; the later branch sets the same source again
			// when it is non-empty.
			book_from_value_tv.setText(mAudioBookInfo.getSource() == null ? "" : mAudioBookInfo.getSource());
			book_detailed_valueTv.setText("     "+mAudioBookInfo.getIntroduce());
			// Same scoring as for text books: the mean of both star levels, halved for the bar,
			// with its text cut after the first digit past the point.
			Double score = (Double) ((mAudioBookInfo.getStarLevel() + mAudioBookInfo.getManualStarLevel()) / 2.0);
			score_rb.setRating(score.floatValue() / 2);
			String scoreText = String.valueOf(score);
			starLevel_tv.setText(scoreText.substring(0, scoreText.indexOf('.') + 2) + "分");
			// The source row is hidden when StringUtil.isEmpty reports the source as empty.
			if(StringUtil.isEmpty(mAudioBookInfo.getSource())){
				book_from_ll.setVisibility(View.GONE);
			} else {
				book_from_value_tv.setText(mAudioBookInfo.getSource());
			}
		}
		
	}

}

/*
 * Lists the user's comments with the commented object's name, the time, a type icon and an essence
 * badge, and lets long comments fold and unfold. Each row starts in the ellipsized text view. The
 * EllipsizingTextView then reports whether it cut the text; if it did, the fold icon appears and
 * the fold state saved in the CommentInfo2 status is restored (1 unfolded, 2 folded). A tap on the
 * row swaps the two text views and saves the new status, so the state survives row recycling.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.net.response.CommentInfo2;
import com.quavivex.android.greader.widgets.EllipsizingTextView;
import com.quavivex.android.greader.widgets.EllipsizingTextView.OnEllipsizeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MineCommentAdapter extends BaseAdapter implements OnClickListener{
	Context context;
	private ArrayList<CommentInfo2> comments;
	public MineCommentAdapter(Context context) {
		super();
		this.context = context;
		comments = new ArrayList<CommentInfo2>();
	}
	@Override
	public int getCount() {
		return comments.size()>0 ? comments.size():0 ;
	}
	@Override
	public Object getItem(int location) {
		// Returns null at or past the end; a negative location throws in ArrayList.get.
		return location<getCount()? comments.get(location) :null;
	}
	public CommentInfo2 getComment(int location){
		return (CommentInfo2) getItem(location);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Appends without notifying the list view.
	 */
	public void addComments(ArrayList<CommentInfo2> comments){
		this.comments.addAll(comments);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout, parent,false);
			holder = new CommentViewHolder();
			ViewUtils.inject(holder, convertView);
			// The click listener and holder tags are set once, when the row is inflated; the
			// holder's position field, updated on each bind, tells the handlers which comment the
			// row shows.
			holder.contentRoot.setOnClickListener(this);
			holder.contentRoot.setTag(holder);
			holder.ellipseContent.setTag(holder);
			holder.ellipseContent.setOnEllipsizeListener(ellipsizeListener);
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
    private void bindView(CommentViewHolder holder, int position){
    	CommentInfo2 ci2 = getComment(position);
    	// Stored so onClick and onEllipsize, which receive only a view, can reach the comment
    	// through the holder tag.
    	holder.position = position;
    	holder.content.setText(ci2.getContent());
    	holder.ellipseContent.setText(ci2.getContent());
    	holder.bookName.setText(ci2.getObjName());
		holder.commentTime.setText(DateUtil.getNowDayUseChinese(ci2.getCreateTime()));
    	// Every bind resets the row to the ellipsized view with no fold icon; onEllipsize then
    	// shows the icon and restores the saved state if the text was cut.
    	holder.ellipseContent.setVisibility(View.VISIBLE);
    	holder.content.setVisibility(View.GONE);
    	holder.foldIcon.setVisibility(View.GONE);
		// A null flag counts as not essence.
		if(ci2.getPerfectFlg()!=null && ci2.getPerfectFlg()){
			holder.essenceIcon.setVisibility(View.VISIBLE);
		}else{
			holder.essenceIcon.setVisibility(View.GONE);
		}
    	// Types 1, 2 and 3 pick the essay, sound and book icons; any other type leaves whatever
    	// icon the recycled row last had.
    	switch (ci2.getObjType()) {
		case 1:
			holder.typeIcon.setImageResource(R.drawable.icon_essay);
			break;
		case 2:
			holder.typeIcon.setImageResource(R.drawable.icon_sound);
			break;
		case 3:
			holder.typeIcon.setImageResource(R.drawable.icon_book);
			break;

		default:
			break;
		}
    }
	private class CommentViewHolder{
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.content_ellipse_tv)
		EllipsizingTextView ellipseContent;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.content_tv)
		TextView content;
		@ViewInject(R.id.content_root_ll)
		View contentRoot;
		@ViewInject(R.id.content_fold_iv)
		ImageView foldIcon;
		@ViewInject(R.id.book_type_iv)
		ImageView typeIcon;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_name_tv)
		TextView bookName;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_time)
		TextView commentTime;
		@ViewInject(R.id.comment_item_jing_iv)
		ImageView essenceIcon;
		/**
		 * Adapter position of the comment bound to this row, set in bindView.
		 */
		int position;
	}
	@Override
	public void onClick(View v) {
		CommentViewHolder holder = (CommentViewHolder) v.getTag();
		toggleFold(holder);
	}
	private void toggleFold(CommentViewHolder holder){
		// Taps do nothing until onEllipsize has shown the fold icon, so text that fits without
		// cutting never toggles.
		if(holder == null||holder.foldIcon.getVisibility()!=View.VISIBLE){
			return;
		}
		CommentInfo2 ci2 = getComment(holder.position);
		// A selected icon means unfolded: a tap folds the text and saves 2, otherwise it unfolds
		// the text and saves 1.
		if(holder.foldIcon.isSelected()){
			holder.ellipseContent.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			holder.foldIcon.setSelected(false);
			ci2.setStatus(2);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.ellipseContent.setVisibility(View.GONE);
			holder.foldIcon.setSelected(true);
			ci2.setStatus(1);
		}
	}
	private EllipsizingTextView.OnEllipsizeListener ellipsizeListener = new OnEllipsizeListener() {

		@Override
		public void onEllipsize(boolean ellipsized, EllipsizingTextView tvView) {
			CommentViewHolder holder = (CommentViewHolder) tvView.getTag();
			if(holder!=null){
				if(ellipsized){
					CommentInfo2 ci2 = getComment(holder.position);
					holder.foldIcon.setVisibility(View.VISIBLE);
					// A status of 1 unfolds and 2 folds; any other value, such as on a comment
					// never toggled, folds and saves 2.
					if(ci2.getStatus()==1){
						holder.foldIcon.setSelected(true);
						holder.content.setVisibility(View.VISIBLE);
						holder.ellipseContent.setVisibility(View.GONE);
					}else if(ci2.getStatus()==2){
						holder.foldIcon.setSelected(false);
						holder.content.setVisibility(View.GONE);
						holder.ellipseContent.setVisibility(View.VISIBLE);
					}else{
						holder.foldIcon.setSelected(false);
						ci2.setStatus(2);
						holder.content.setVisibility(View.GONE);
						holder.ellipseContent.setVisibility(View.VISIBLE);
					}
				}else{
					// Text that was not cut hides the icon and stays in the ellipsized view.
					holder.foldIcon.setVisibility(View.GONE);
					holder.content.setVisibility(View.GONE);
					holder.ellipseContent.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}

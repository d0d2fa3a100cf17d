/*
 * Shows a list of ActivityInfo events: each row has a poster, title, start time, a place or an
 * introduction, and a tip image that is hidden only when the event's status is 1. getView inflates
 * or recycles a row and hands it to bindView, which fills it. For activityType 6 the row also
 * shows a distance and a keynote speaker. Items are added with addSubjects and removed with clear,
 * and neither call notifies the list view.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LogiciansSubjectListAdapter extends BaseAdapter {
    private List<ActivityInfo> subjects;
    private BitmapDisplayConfig displayConfig;
    private Context context;
    @Override
    public Object getItem(int position) {
        // Uses the same lookup as getSubject, so positions at or past the end give null.
        return getSubject(position);
    }
    public LogiciansSubjectListAdapter(Context context){
        this.context = context;
        this.subjects = new ArrayList<ActivityInfo>();
        Resources res = this.context.getResources();
        displayConfig = new BitmapDisplayConfig();
        // subject_default_image is shown both while the poster loads and when the load fails.
        displayConfig.setLoadingDrawable(res.getDrawable(com.quavivex.android.greader.R.drawable.subject_default_image));
        displayConfig.setLoadFailedDrawable(res.getDrawable(com.quavivex.android.greader.R.drawable.subject_default_image));
    }
    @Override
    public int getCount() {
        return subjects.size()>0?subjects.size():0;
    }

    public ActivityInfo getSubject(int location) {
        return location<getCount()?subjects.get(location):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        SubjectViewHolder holder;
        if(convertView == null){
            // Inflating against the parent with attachToRoot false keeps the row layout's params
            // without adding the view to the list yet.
            convertView = LayoutInflater.from(context).inflate(R.layout.logicians_subject_item_layout,arg2,false);
            holder = new SubjectViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (SubjectViewHolder) convertView.getTag();
        }
        bindView(holder,position);
        return convertView;
    }
    public void clear(){
        subjects.clear();
    }
    private void bindView(SubjectViewHolder holder, int position){
        ActivityInfo subject = getSubject(position);
        holder.title.setText(subject.getTitle());
        holder.title.getPaint().setFakeBoldText(true);
        holder.time.setText("活动开始："+subject.getStartTime());
        // Distance and speaker are hidden on every bind and shown again only for activityType 6,
        // so a recycled row never keeps them from another event.
        holder.distance.setVisibility(View.GONE);
        holder.compere.setVisibility(View.GONE);
        // Type 1 shows only the address; for other types, activityType 6 shows the address,
        // distance and speaker, and any other activityType puts the introduction in the address
        // field.
        if(subject.getType() == 1){
            holder.address.setText("活动地点："+subject.getAddress());
        }else{
            if(subject.getActivityType()==6){
                holder.address.setText("活动地点："+subject.getAddress());
                // The distance is divided by 1000 as a float: 2500 becomes 2.5, and the row shows
                // "相距2.5公里".
                holder.distance.setText(String.format("相距%1$s公里",(float)subject.getDistance()/1000));
                holder.compere.setText("主讲人："+subject.getKeynoteSpeaker());
                holder.distance.setVisibility(View.VISIBLE);
                holder.compere.setVisibility(View.VISIBLE);
            }else{
                holder.address.setText("活动简介："+subject.getIntroduce());
            }
        }
        // The tip image is hidden only when activityStatus is 1 and shown for every other value.
        if(subject.getActivityStatus() == 1){
            holder.completeTip.setVisibility(View.GONE);
        }else{
            holder.completeTip.setVisibility(View.VISIBLE);
        }
        BookImageLoader.getInstance().displayImageWithConfig(holder.cover, subject.getPostPic(), displayConfig);

    }
    /**
     * Appends the given list as it is, keeping any duplicates.
     */
    public void addSubjects(List<ActivityInfo> subjects){
        this.subjects.addAll(subjects);
    }

    /**
     * Row views are injected from the ViewInject ids, and the text views get the named typeface.
     */
    private class SubjectViewHolder {
        @ViewInject(R.id.logicians_subject_iv_cover)
        ImageView cover;
        @ViewInject(R.id.logicians_subject_iv_complete_tip)
        ImageView completeTip;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.logicians_subject_tv_title)
        TextView title;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.logicians_subject_tv_time)
        TextView time;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.logicians_subject_tv_address)
        TextView address;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.position_distance_tv)
        TextView distance;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.compere_tv)
        TextView compere;
    }
}

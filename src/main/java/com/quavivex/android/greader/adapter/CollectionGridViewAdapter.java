/*
 * Shows the user's collected items in a grid and lets them be removed from the collection. Each
 * cell opens its resource by type when the item's shelves status is 1; otherwise a tap offers
 * removal. setDeleteVisibility switches an edit mode that shows delete buttons and blocks opening.
 * Both confirm dialogs start the same deleteController request, and loadListener removes the item
 * when the response is positive, then calls the empty listener if nothing is left.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.request.StringFetchRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 收藏页面GridView设置适配器
 */
public class CollectionGridViewAdapter extends BaseAdapter {
    Context context;
    private ArrayList<MineCollectionInfo> items;
    /**
     * VISIBLE means edit mode: every cell shows its delete button and taps on the cell do nothing.
     */
    private int deleteVisibility = View.GONE;
    /**
     * One request object serves every delete; its callback is attached once in the constructor.
     */
    private StringFetchRequest deleteController = new StringFetchRequest();
    /**
     * Holds the dialog most recently created; the confirm and cancel callbacks dismiss it through
     * this field.
     */
    private Dialog dialog;
    private OnEmptyListener emptyListener;
    private BitmapDisplayConfig displayConfig;

    HttpRequestTask.LoadListener loadListener = new HttpRequestTask.LoadListener() {
        @Override
        public boolean onStartFail(String key, String taskId, Object... params) {
            return false;
        }

        @Override
        public boolean onPreLoad(String taskId, Object... params) {
            return false;
        }

        @Override
        public boolean onProgress(String taskId, long current, long total, boolean check, Object... params) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isResponseOk, Object... params) {
            // Only a successful response for this adapter's request is handled; failures end with
            // no change and no message.
            if (isSuccess && deleteController.getTaskId().equals(taskId)) {
                OperationResult2 operationResult2 = (OperationResult2) result;
                if (null != operationResult2 && operationResult2.isResultPositive()) {
                    // params[1] is read as the item, matching the second argument that both
                    // confirm dialogs pass to deleteController.start.
                    MineCollectionInfo collectionInfo = (MineCollectionInfo) params[1];
                    removeItem(collectionInfo);
                }
                //显示空页面
                if (getCount() <= 0) {
                    // setEmptyListener must have been called before a delete succeeds, because the
                    // listener is called without a null check.
                    emptyListener.onEmpty();
                }
            }
            return false;
        }

        @Override
        public boolean onFail(Exception e, String taskId, Object... params) {
            return false;
        }
    };

    public interface OnEmptyListener {
        void onEmpty();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt, which returns the item typed as MineCollectionInfo.
        return getItemAt(position);
    }

    public CollectionGridViewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<MineCollectionInfo>();
        displayConfig = new BitmapDisplayConfig();
        displayConfig.setLoadingDrawable(this.context.getResources().getDrawable(R.drawable.book_default));
        displayConfig.setLoadFailedDrawable(this.context.getResources().getDrawable(R.drawable.book_default));
        deleteController.addCallback(loadListener);
    }

    @Override
    public int getCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    public MineCollectionInfo getItemAt(int position) {
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItems(ArrayList<MineCollectionInfo> items) {
        this.items.addAll(items);
    }

    private class GridViewHolder {
        @ViewInject(R.id.book_corver_iv)
        ImageView cover;
        @ViewInject(R.id.btn_del_iv)
        ImageView deleteButton;
        @ViewInject(R.id.collect_item_gv)
        RelativeLayout itemBox;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_name_tv)
        TextView nameView;
    }

    public void setDeleteVisibility(int visibility) {
        deleteVisibility = visibility;
        // The list is notified so every visible cell is bound again with the new visibility.
        notifyDataSetChanged();
    }

    private void removeItem(MineCollectionInfo collectionInfo) {
        // Removes by equals and redraws the grid.
        items.remove(collectionInfo);
        notifyDataSetChanged();
    }

    public void setEmptyListener(OnEmptyListener listener) {
        emptyListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder mgvHolder;
        if (null == convertView) {
            // Inflated with the parent and false, so the root's layout params come from the grid
            // without attaching the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_item_two, parent, false);
            mgvHolder = new GridViewHolder();
            ViewUtils.inject(mgvHolder, convertView);
            convertView.setTag(mgvHolder);
        } else {
            mgvHolder = (GridViewHolder) convertView.getTag();
        }
        bindView(mgvHolder, position);
        return convertView;
    }

    private void bindView(GridViewHolder holder, int position) {
        // The grid asks only for positions below getCount, so item is not null here.
        final MineCollectionInfo item = getItemAt(position);
        //设置封面图片
        BookImageLoader.getInstance().displayImageWithConfig(holder.cover, item.getCoverPath(), displayConfig);
        holder.nameView.setText(item.getResourceName());
        holder.deleteButton.setVisibility(deleteVisibility);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelectDelete(item);
            }
        });
        holder.itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteVisibility == View.VISIBLE) {
                    //如果是编辑模式不允许跳转和阅读
                    return;
                }
                // Shelves status 1 opens the resource; any other status offers to remove it from
                // the collection.
                if (item.getShelvesStatus() == 1) {
                    //按资源类型打开：1 短文，2 音频，3 书籍
                    if(item.getResourceType().equals("1")){
                        ProseReaderActivity.open(context, item.getResourceId());
                    }else if(item.getResourceType().equals("2")){
                        AudioBookInfoActivity.open(context, item.getResourceId());
                    }else if(item.getResourceType().equals("3")){
                        // A resource type other than "1", "2" or "3" opens nothing.
                        BookInfoActivity.open(context, item.getResourceId());
                    }
                }else {
                    confirmBookDelete(item);
                }

            }
        });
    }

    /**
     * ---------------------删除收藏信息------------------------------
     */

    private void confirmBookDelete(final MineCollectionInfo collectionInfo) {
        //取消收藏
        dialog = DialogUtil.createDialog((Activity) context, "", context.getString(R.string.book_del_confirm), R.string.btn_text_confirm_yes, R.string.btn_text_confirm_no, new DialogUtil.PositiveCallback() {
            @Override
            public void onConfirm(View v) {
                // The item itself is passed as the second parameter so onPostLoad knows which item
                // to remove.
                deleteController.start(collectionInfo.getId(), collectionInfo);
                dialog.dismiss();
            }
        }, new DialogUtil.NegativeCallback() {
            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same request as confirmBookDelete; only the message and button labels differ.
     */
    private void confirmSelectDelete(final MineCollectionInfo collectionInfo) {
        //取消收藏
        dialog = DialogUtil.createDialog((Activity) context, "", context.getString(R.string.select_del_confirm), R.string.btn_text_confirm, R.string.btn_text_cancel, new DialogUtil.PositiveCallback() {
            @Override
            public void onConfirm(View v) {
                deleteController.start(collectionInfo.getId(), collectionInfo);
                dialog.dismiss();
            }
        }, new DialogUtil.NegativeCallback() {
            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }
        });
    }

}

/*
 * Backs a photo-picker grid that shows one cell per PhotoItem plus a trailing add-photo cell. Each
 * photo cell shows its image through Glide, a delete button that removes that entry, and a hint
 * with the latest upload status, keyed by file path. setUploadStatus records a status, and on the
 * success string it drops the matching photo 1.2 seconds later through a Handler. extras
 * separately keeps path-to-fid pairs in insertion order.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.photoselector.PhotoItem;
import com.photo.util.PhotoViewUtils;

import selnotia.yocheese.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoSelectAdapter extends BaseAdapter {
    Context context;
    List<PhotoItem> photos;
    /**
     * Holds upload status text per photo path; setUploadStatus writes and clears entries, and
     * getView reads them.
     */
    HashMap<String, String> uploadResults = new HashMap<String, String>();
    /**
     * Maps path to fid in the order paths were first put, and putting an existing path again
     * replaces its fid but keeps its original place.
     */
    public HashMap<String, String> extras = new LinkedHashMap<String, String>();
    /**
     * Created without a Looper argument, so it posts to the thread that built the adapter. Build
     * the adapter on the main thread, because the posted Runnable changes the list and calls
     * notifyDataSetChanged.
     */
    Handler handler = new Handler();
    private int maxCount;
    Fragment fragment;

    public PhotoSelectAdapter(final Context context, List<PhotoItem> photos) {
        this(context, photos, 9);
    }

    public PhotoSelectAdapter(final Context context, List<PhotoItem> photos, int maxCount) {
        this.context = context;
        this.photos = photos;
        this.maxCount = maxCount;
    }

    public PhotoSelectAdapter(final Context context, List<PhotoItem> photos, int maxCount, Fragment fragment) {
        this(context, photos, maxCount);
        this.fragment = fragment;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // The extra slot is the add-photo cell, so with 3 photos the grid has 4 cells and position
        // 3 is the add button.
        return photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add-photo position rather than indexing past the list.
        return position == photos.size() ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ItemViewHolder {
        ImageView image, deleteButton;
        TextView hint;// 提示文本
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_select_item, parent, false);
            holder = new ItemViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.del_iv);
            holder.deleteButton.setVisibility(View.GONE);
            holder.hint = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if (position == photos.size()) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.hint.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.photoshop_add1).into(holder.image);
            // Hides the add image only when the count equals maxCount exactly, and the cell itself
            // stays in the grid.
            if (photos.size() == maxCount) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setOnClickListener(new AddPhotoClickListener(this));
            }
        } else {
            PhotoItem photo = photos.get(position);
            String url = photo.getUrl();
            // Picks the image source in order: remote url, then local path, then a cut-image URL
            // built from the fid at 800 by 800.
            if (url == null || url.equals(""))
                url = photo.getPath();

            if (TextUtils.isEmpty(url)) {
                url = ImageUrlUtils.getImageUrl(context, R.string.comm_cut_img_url, photo.getFid(), 800, 800);
            }
            PhotoViewUtils.bindPath(holder.image, photo.getFilePath());
            Glide.with(context).load(url).into(holder.image);
            // 图片预览
            holder.image.setOnClickListener(new PhotoClickListener(this, position));
            holder.deleteButton.setTag(photos.get(position).getId());
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {// 删除图片
                    // Removes by the position this row had when it was bound. notifyDataSetChanged
                    // then rebinds every cell, so later rows get listeners with their new
                    // positions.
                    photos.remove(position);
                    notifyDataSetChanged();
                }
            });

            String uploadResult = uploadResults.get(photo.getPath());
            if (uploadResult != null) {
                // Checks the text already shown in the hint, not the new result. A row whose hint
                // already shows the success string is hidden, and any other row shows the stored
                // status.
                if (holder.hint.getText().toString().equals(context.getString(R.string.oc_pic_post_picture_upload_success))) {
                    holder.hint.setVisibility(View.GONE);
                } else {
                    holder.hint.setVisibility(View.VISIBLE);
                    holder.hint.setText("" + uploadResult);
                }
            } else {
                holder.hint.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * status must be non-null because it is compared with equals, and key must be the photo's
     * path, the same value getView looks up.
     */
    public void setUploadStatus(final String key, String status) {
        uploadResults.put(key, status);
        notifyDataSetChanged();
        if (status.equals(context.getString(R.string.oc_pic_post_picture_upload_success))) {
            // Removes only the first photo whose path equals key, 1200 ms later, so the success
            // hint stays visible briefly. If that photo has already been deleted, nothing changes.
            handler.postDelayed(new Runnable() {//将已经在 网络上传成功的图片，从列表移除

                @Override
                public void run() {
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i).getPath() != null && photos.get(i).getPath().equals(key)) {
                            uploadResults.remove(key);
                            photos.remove(i);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }, 1200);
        }
    }

    public void putExtra(String path, String fid) {
        extras.put(path, fid);
    }

}

/*
 * Shows a list of posts in which each row has a subject, author, relative time, like and comment
 * counts, and at most one picture. The adapter keeps its own list: setPosts replaces its contents,
 * addPosts appends a page, and each then refreshes the view. When binding a row, getView first
 * collects the post's images whose recorded size is at least 120 by 120. It then shows the first
 * of them at full screen width, with the height scaled to keep its aspect ratio.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.adapter.base.BaseListAdapter;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;

import com.eltevio.dgc.ImageUrlUtils;
import com.waychel.tools.bitmap.BitmapLoader;
import com.waychel.tools.util.ScreenUtils;
import com.waychel.tools.util.TimeUtils;

import selnotia.yocheese.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布文章列表 Adapter class
 */
public class PostsListAdapter extends BaseListAdapter<PostsSimpleInfo> {

    /**
     * Filled by copying elements, so later changes to a caller's list do not reach the adapter.
     */
    private List<PostsSimpleInfo> posts;
    private Context context;
    private BitmapLoader imageLoader;

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    public PostsListAdapter(Context context) {
        this.context = context;
        posts = new ArrayList<PostsSimpleInfo>();
        imageLoader = new BitmapLoader(this.context);

    }

    /**
     * A null list is ignored, but an empty one clears all rows.
     */
    @Override
    public void setPosts(List<PostsSimpleInfo> list) {
        if (list != null) {
            posts.clear();
            posts.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty pages are ignored, and no refresh happens for them.
     */
    @Override
    public void addPosts(List<PostsSimpleInfo> list) {
        if (list != null && list.size() > 0) {
            posts.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    public PostsSimpleInfo getPost(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostsSimpleInfo postsimple = posts.get(position);
        List<String> fids = postsimple.getImg_list();
        // Maps each fid to its w and h. It is insertion-ordered, so the first qualifying image in
        // img_list order is the one shown.
        Map<String, Map<String, Integer>> imgSizes = new LinkedHashMap<>();
        //获取图片的大小
        if (null != fids && fids.size() > 0) {
            for (int i = 0; i < fids.size(); i++) {

                Map<String, String> imgWhs = postsimple.getImg_wh();
                if (null == imgWhs)
                    continue;
                // Sizes are looked up as "w"+fid and "h"+fid in img_wh. A missing entry counts as
                // 0, and non-numeric text makes parseInt throw.
                String w_s = imgWhs.get("w" + fids.get(i));
                String h_s = imgWhs.get("h" + fids.get(i));

                int widthTemp = w_s != null ? Integer.parseInt(w_s) : 0;
                int heightTemp = h_s != null ? Integer.parseInt(h_s) : 0;

                // Both sides must reach 120. With fids a (100x400) and b (400x300), a is skipped
                // and b is stored.
                if (widthTemp >= 120 && heightTemp >= 120) {

                    Map<String, Integer> wh_map = new HashMap<>();
                    wh_map.put("w", widthTemp);
                    wh_map.put("h", heightTemp);
                    imgSizes.put(fids.get(i), wh_map);
                }
            }
        }

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_posts_item2, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.common_posts_title);
            holder.pic = (ImageView) convertView.findViewById(R.id.common_posts_pic);
            holder.name = (TextView) convertView.findViewById(R.id.common_posts_name);
            holder.time = (TextView) convertView.findViewById(R.id.common_posts_time);
            holder.replyNum = (TextView) convertView.findViewById(R.id.common_reply_num);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.common_praise_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText("" + postsimple.getSubject());
        // A null praise count shows as 0.
        holder.praiseNum.setText(context.getString(R.string.oc_un_zan) + (posts.get(position).getPraise_num() == null ? "0" : posts.get(position).getPraise_num()));
        int reNum = posts.get(position).getReply_num();
        int subNum = posts.get(position).getSubr_num();
        // The comment count adds reply_num and subr_num, so 5 replies and 2 sub-replies show 7.
        int total = reNum + subNum;
        holder.replyNum.setText(context.getString(R.string.oc_comment) + total);

        holder.name.setText(postsimple.getUser_name());
        // create_time is in seconds, and multiplying by 1000L turns it into long milliseconds so
        // the product cannot overflow an int.
        holder.time.setText("" + TimeUtils.formatTime(context, postsimple.getCreate_time() * 1000L));
        // With no picture of at least 120 by 120, the image view is removed from the layout.
        if (imgSizes.size() <= 0) {
            holder.pic.setVisibility(View.GONE);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
        }
        // 只显示第一张图片
        Iterator<Map.Entry<String, Map<String, Integer>>> iterator = imgSizes.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Map<String, Integer>> entry = iterator.next();
            holder.pic.setVisibility(View.VISIBLE);
            if (entry.getValue().get("w") != null) {
                int picWidth = entry.getValue().get("w");
                // This is height over width of the stored size. Stored widths are at least 120, so
                // this never divides by zero.
                float scale = ((float) entry.getValue().get("h")) / picWidth;

                int w = ScreenUtils.getScreenWidth(context);
                String url2 = ImageUrlUtils.getImageUrl(context, R.string.comm_cut_img_url, entry.getKey(), 500, 600);
                imageLoader.display(holder.pic, url2);
                // Scales the view to screen width, so a 400x300 image on a 1080-pixel-wide screen
                // gives scale 0.75 and height 810. The new LinearLayout.LayoutParams expect the
                // view's parent to be a LinearLayout.
                int h = (int) (scale * w);
                holder.pic.setLayoutParams(new LinearLayout.LayoutParams(w, h));

            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView pic;
        TextView name;
        TextView time;
        TextView replyNum;
        TextView praiseNum;
    }
}

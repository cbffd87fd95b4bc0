/*
 * Shows who rewarded a post and lets the user start a new reward. Taps on the button do nothing
 * until setPreClickData supplies the post. loadReward fetches the reward list by post id on its
 * own and renders it as one block of text. The hosting context must be a BaseFragmentActivity,
 * because the click handler casts to it.
 */
package com.eltevio.dgc.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.activity.RewardActivity;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.entity.api.PostsDetailsApi;
import com.eltevio.dgc.util.http.HttpTask;

import org.json.JSONArray;

import selnotia.yocheese.R;

/**
 * The post's rewards, and a button that opens RewardActivity for request 68.
 */
public class RewardLayout extends LinearLayout {
    private PostsDetailsApi post;

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.reward_layout, this);
        findViewById(R.id.reward_btn).setOnClickListener(v -> {
            Intent intent = new Intent();
            // needLogin receives the intent before any extras are set. When it returns true, the
            // reward screen is not opened.
            if (post != null && !((BaseFragmentActivity) context).needLogin(intent)) {
                intent.setClass(context, RewardActivity.class).putExtra("post_id", post.getPost_id());
                ((Activity) context).startActivityForResult(intent, 68);
            }
        });
    }

    public void setPreClickData(PostsDetailsApi post) {
        this.post = post;
    }

    public void loadReward(String postId) {
        // HttpTask delivers on the main thread, so this callback sets the view text directly.
        new HttpTask(result -> {
            // A failed request (null result) and a reply without a list array both end up showing
            // the empty text below.
            JSONArray list = result == null ? null : result.optJSONArray("list");
            StringBuilder text = new StringBuilder();
            for (int i = 0; list != null && i < list.length(); i++) {
                // Each entry's user_name and point are formatted with reward_item and appended, so
                // all rewards share one TextView.
                text.append(getContext().getString(R.string.reward_item, list.optJSONObject(i).optString("user_name"),
                        list.optJSONObject(i).optInt("point")));
            }
            ((TextView) findViewById(R.id.reward_list)).setText(text.length() == 0 ? getContext().getString(R.string.reward_none) : text);
        }).request(ImageUrlUtils.getUrl(getContext(), R.string.get_reward_url), true, "post_id", postId);
    }
}

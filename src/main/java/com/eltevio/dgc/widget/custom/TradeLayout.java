/*
 * Buy panel for a trade post. setPreClickData must run before the buy button is tapped. It stores
 * the post, shows its price, and hides the button once the post is already purchased. buy checks
 * the login, then sends the post id and the current uid. A failed purchase shows either a network
 * error or the server's msg.
 */
package com.eltevio.dgc.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.entity.api.PostsDetailsApi;
import com.eltevio.dgc.entity.event.ArrivalEvent;
import com.eltevio.dgc.util.http.HttpTask;
import com.eltevio.dgc.util.user.UserSession;

import de.greenrobot.event.EventBus;

import selnotia.yocheese.R;

/**
 * A trade post's price and buy button; a paid purchase posts ArrivalEvent so the post reloads whole.
 */
public class TradeLayout extends LinearLayout {
    private PostsDetailsApi post;

    public TradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.trade_layout, this);
        findViewById(R.id.trade_buy).setOnClickListener(v -> buy());
    }

    public void setPreClickData(PostsDetailsApi post) {
        this.post = post;
        ((TextView) findViewById(R.id.trade_price)).setText(getContext().getString(R.string.trade_price, post.getPrice()));
        findViewById(R.id.trade_buy).setVisibility(post.is_purchase() ? GONE : VISIBLE);
    }

    void buy() {
        final BaseFragmentActivity activity = (BaseFragmentActivity) getContext();
        // When needLogin returns true, no request is sent.
        if (activity.needLogin(new Intent())) {
            return;
        }
        new HttpTask(result -> {
            // Success needs a reply whose ret is true. Anything else, including a missing ret,
            // takes the error branch.
            if (result != null && result.optBoolean("ret")) {
                EventBus.getDefault().post(new ArrivalEvent());
            } else {
                activity.showToast(result == null ? activity.getString(R.string.net_error) : result.optString("msg"));
            }
        }).request(ImageUrlUtils.getUrl(activity, R.string.buy_post_url), true,
                "post_id", post.getPost_id(), "uid", UserSession.getInstance().getUid());
    }
}

/*
 * Sends the typed point amount for the post in the post_id extra, on behalf of the current uid, to
 * reward_post_url.
 */
package com.eltevio.dgc.activity;

import android.content.Intent;
import android.widget.TextView;

import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.util.http.HttpTask;
import com.eltevio.dgc.util.user.UserSession;

import selnotia.yocheese.R;

/**
 * Rewards the post with points and returns RESULT_OK with msg, exp and point.
 */
public class RewardActivity extends BaseFragmentActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_reward);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_ok).setOnClickListener(v -> reward());
    }

    @Override
    protected void initData() {
    }

    void reward() {
        // The trimmed text is sent as it is; nothing on this side checks that it is a number.
        String point = ((TextView) findViewById(R.id.reward_point)).getText().toString().trim();
        new HttpTask(result -> {
            if (result != null && result.optBoolean("ret")) {
                setResult(RESULT_OK, new Intent().putExtra("msg", result.optString("msg"))
                        .putExtra("exp", result.optInt("exp")).putExtra("point", result.optInt("point")));
                finish();
            } else {
                // A null result means the request failed. Otherwise ret false shows the server's
                // msg and the screen stays open.
                showToast(result == null ? getString(R.string.net_error) : result.optString("msg"));
            }
        }).request(ImageUrlUtils.getUrl(this, R.string.reward_post_url), true, "post_id", getIntent().getStringExtra("post_id"),
                "uid", UserSession.getInstance().getUid(), "point", point);
    }
}

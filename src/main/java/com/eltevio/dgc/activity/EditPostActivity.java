/*
 * Fills two fields from the subject and content extras. When OK is tapped it sends them with the
 * post id, the current uid and the audio extras to edit_post_url. On success it hands the saved
 * values back before closing.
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
 * Edits a post's subject and content, saves them on the server and returns result code 89.
 */
public class EditPostActivity extends BaseFragmentActivity {
    TextView subjectView, contentView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_edit_post);
    }

    @Override
    protected void initViews() {
        subjectView = (TextView) findViewById(R.id.edit_subject);
        contentView = (TextView) findViewById(R.id.edit_content);
        findViewById(R.id.btn_ok).setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        subjectView.setText(getIntent().getStringExtra("subject"));
        contentView.setText(getIntent().getStringExtra("content"));
    }

    void save() {
        // The text is captured once here, so the result intent reports exactly what was sent even
        // if the fields change while the request runs.
        final String subject = subjectView.getText().toString(), content = contentView.getText().toString();
        final String xid = getIntent().getStringExtra("audio_id");
        // Without an audio_len extra, 0 is both sent and returned as xlen.
        final long xlen = getIntent().getLongExtra("audio_len", 0);
        new HttpTask(result -> {
            if (result != null && result.optBoolean("ret")) {
                setResult(89, new Intent().putExtra("subject", subject).putExtra("content", content)
                        .putExtra("xid", xid).putExtra("xlen", xlen));
                finish();
            } else {
                // A null result is treated as a network failure. A response with ret false shows
                // the server's msg and keeps the screen open for another try.
                showToast(result == null ? getString(R.string.net_error) : result.optString("msg"));
            }
        }).request(ImageUrlUtils.getUrl(this, R.string.edit_post_url), true, "post_id", getIntent().getStringExtra("post_id"),
                "uid", UserSession.getInstance().getUid(), "subject", subject, "content", content, "xid", xid, "xlen", xlen);
    }
}

/*
 * Fills the page in two steps. The name and avatar come straight from the intent extras, so the
 * screen shows something at once. Then getUserInfo for user_id replaces the name and adds level
 * and address when the response succeeds.
 */
package com.eltevio.dgc.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltevio.api.ApiManager;
import com.eltevio.api.RxHelper;
import com.eltevio.dgc.ImageUrlUtils;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.util.LevelViewUtils;

import selnotia.yocheese.R;

/**
 * A user's page, from the extras user_id, name and tx_id, then from getUserInfo.
 */
public class PersonalMainActivity extends BaseFragmentActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        String txId = getIntent().getStringExtra("tx_id");
        // A missing tx_id or "0" skips the Glide load and leaves the layout's own image. With only
        // one format argument, no width or height is appended to the URL.
        if (txId != null && !txId.equals("0")) {
            Glide.with(this).load(ImageUrlUtils.getUrl(this, R.string.comm_cut_img_url, txId)).into((ImageView) findViewById(R.id.touxiang));
        }
    }

    @Override
    protected void initData() {
        ApiManager.getService().getUserInfo(getIntent().getStringExtra("user_id"), "1")
                .compose(RxHelper.schedulers())
                .subscribe(api -> {
                    // When ret is false, the name from the extras stays and only the server
                    // message is shown.
                    if (api.isRet()) {
                        ((TextView) findViewById(R.id.name)).setText(api.getUser_name());
                        LevelViewUtils.showLevel((TextView) findViewById(R.id.dj_text), api.getUser_level());
                        ((TextView) findViewById(R.id.distance)).setText(api.getAddr());
                    } else {
                        showToast(api.getMsg());
                    }
                }, error -> showToast(getString(R.string.net_error)));
    }
}

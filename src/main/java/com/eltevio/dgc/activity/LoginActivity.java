/*
 * Signs in with a name and password. On a successful loginWebsite response it stores the returned
 * user in UserSession, posts a LoginStatusEvent so EventBus subscribers can react, and closes.
 */
package com.eltevio.dgc.activity;

import android.widget.TextView;

import com.eltevio.api.ApiManager;
import com.eltevio.api.RxHelper;
import com.eltevio.dgc.activity.basic.BaseFragmentActivity;
import com.eltevio.dgc.entity.event.LoginStatusEvent;
import com.eltevio.dgc.util.user.UserSession;

import de.greenrobot.event.EventBus;

import selnotia.yocheese.R;

public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_ok).setOnClickListener(v -> login());
    }

    @Override
    protected void initData() {
    }

    void login() {
        // The name is trimmed but the password is kept as typed, so leading or trailing spaces
        // count as part of the password.
        String name = ((TextView) findViewById(R.id.login_name)).getText().toString().trim();
        String pwd = ((TextView) findViewById(R.id.login_pwd)).getText().toString();
        // Empty input is rejected here, before any request is made.
        if (name.length() == 0 || pwd.length() == 0) {
            showToast(getString(R.string.login_empty));
            return;
        }
        ApiManager.getService().loginWebsite(name, pwd, getString(R.string.ibg_kind), "", "")
                .compose(RxHelper.schedulers())
                .subscribe(api -> {
                    if (api.isRet()) {
                        UserSession.getInstance().setUser(api);
                        // The session is set before the event is posted, so subscribers that read
                        // UserSession see the new user.
                        EventBus.getDefault().post(new LoginStatusEvent());
                        finish();
                    } else {
                        showToast(api.getMsg());
                    }
                }, error -> showToast(getString(R.string.net_error)));
    }
}

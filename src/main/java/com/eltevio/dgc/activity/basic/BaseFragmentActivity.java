/*
 * Gives every screen the same creation order, plus small helpers for toasts and login checks.
 */
package com.eltevio.dgc.activity.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.eltevio.dgc.activity.LoginActivity;
import com.eltevio.dgc.util.user.UserSession;

public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initViews looks up its views. initData runs last so it
        // can fill views that already exist.
        initContentView();
        initViews();
        initData();
    }

    protected abstract void initContentView();

    protected abstract void initViews();

    protected abstract void initData();

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        showTip(this, msg);
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * With nobody signed in, starts the login screen with the given intent and returns true.
     */
    public boolean needLogin(Intent intent) {
        if (UserSession.getInstance().isLogin()) {
            return false;
        }
        // setClass retargets the caller's own intent object, so its extras travel to LoginActivity
        // and the passed intent is changed.
        startActivity(intent.setClass(this, LoginActivity.class));
        return true;
    }
}

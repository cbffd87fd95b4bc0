/*
 * Runs one asynchronous OkHttp request and returns its JSON reply on the main thread. request
 * turns alternating key/value arguments into either a form body (POST) or query parameters (GET).
 * It then enqueues the call on a copy of the ApiManager client that carries this task's call
 * timeout. Both the failure path and the response path end in deliver, which posts the result to
 * the main looper. setTimeout only affects requests started after it is called.
 */
package com.eltevio.dgc.util.http;

import android.os.Handler;
import android.os.Looper;

import com.eltevio.api.ApiManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTask {
    private final HttpCallback callback;
    /**
     * Timeout for the whole call in milliseconds: 30 * 1000 is 30000 ms, which is 30 s.
     */
    private int timeout = 30 * 1000;

    public HttpTask(HttpCallback callback) {
        this.callback = callback;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void request(String url, boolean isPost, Object... keysAndValues) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // Arguments alternate key, value. The condition i + 1 < length drops a trailing key that
        // has no value, so ("a", 1, "b") sends only a=1. A null value is sent as an empty string.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            String value = keysAndValues[i + 1] == null ? "" : String.valueOf(keysAndValues[i + 1]);
            if (isPost) {
                form.add(String.valueOf(keysAndValues[i]), value);
            } else {
                query.addQueryParameter(String.valueOf(keysAndValues[i]), value);
            }
        }
        Request.Builder request = new Request.Builder().url(query.build());
        if (isPost) {
            request.post(form.build());
        }
        // newBuilder copies the shared client's settings, so the custom callTimeout applies to
        // this call only.
        ApiManager.getClient().newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build()
                .newCall(request.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Any failure to read or parse the body, including a reply that is not
                        // JSON, leaves result null. The HTTP status is not checked, so an error
                        // reply that is valid JSON is still delivered.
                        JSONObject result = null;
                        try {
                            result = new JSONObject(response.body().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deliver(result);
                    }
                });
    }

    private void deliver(final JSONObject result) {
        // OkHttp runs its callbacks on a background thread, so the result is posted to the main
        // looper before the callback sees it.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}

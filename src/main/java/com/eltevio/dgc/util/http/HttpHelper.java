/*
 * Passes a method-and-params call on to HttpTask. POST sends a form body, any other method goes as
 * a GET with query parameters, and the callback runs on the main thread.
 */
package com.eltevio.dgc.util.http;

import com.waychel.tools.http.RequestParams;
import com.waychel.tools.http.client.HttpRequest;

public class HttpHelper {
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, HttpCallback callback) {
        new HttpTask(callback).request(url, method == HttpRequest.HttpMethod.POST, params.getParams());
    }
}

/*
 * Creates one OkHttpClient and one Retrofit ApiService the first time each is asked for, and keeps
 * both in static fields for every later caller. Both getters are synchronized, so threads racing
 * on first use still get a single instance. The client's interceptor sends each outgoing request
 * URL through redirect. redirect reads the property on every call, so setting or clearing it
 * affects the next request without rebuilding anything.
 */
package com.eltevio.api;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one OkHttp client of the app; the system property "api.server" (scheme, host and port)
 * redirects every request and url string to another server, keeping path and query.
 */
public class ApiManager {
    private static OkHttpClient client;
    private static ApiService service;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(redirect(chain.request().url().toString())).build())).build();
        }
        return client;
    }

    public static String redirect(String url) {
        String server = System.getProperty("api.server");
        if (server == null) {
            return url;
        }
        // HttpUrl fills in the scheme's default port when the property names none, so a server
        // given without a port is reached on 80 or 443.
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).toString();
    }

    public static synchronized ApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl("http://v1.service.example/").client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(ApiService.class);
        }
        return service;
    }
}

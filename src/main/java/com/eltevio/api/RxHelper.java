/*
 * Moves Rx work between threads. MAIN turns the main looper into a Scheduler by posting each
 * action through a Handler, and schedulers() pairs it with the io pool for use with compose().
 */
package com.eltevio.api;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RxHelper {
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    /**
     * Works on the io scheduler and delivers on the main looper.
     */
    public static <T> Observable.Transformer<T, T> schedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }
}

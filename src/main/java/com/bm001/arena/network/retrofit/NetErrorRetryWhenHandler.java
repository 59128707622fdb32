/*
 * Supplies the retryWhen function for RxJava observables, mapping each upstream error either to a
 * delayed signal that resubscribes or to an error that ends the stream. Only IOExceptions are
 * retried, up to maxConnectCount times, with a fixed 200 ms wait. The retry counter is instance
 * state, so it accumulates across every error routed through one handler.
 */
package com.bm001.arena.network.retrofit;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 类名描述：接口请求在发生错误时重试
 */
public class NetErrorRetryWhenHandler implements Function<Observable<Throwable>, ObservableSource<?>> {
    private int maxConnectCount = 0;//最大重试次数
    private int currentRetryCount = 0;//当前重试次数
    private int waitRetryTime = 0;//等待时间
    private String TAG = "okhttp";

    public NetErrorRetryWhenHandler(int maxConnectCount) {
        this.maxConnectCount = maxConnectCount;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                Log.d(TAG, "发生异常 = " + throwable.getMessage());
                //异常分为两种：属于网络异常（I/O异常）需重试；反之，不需重试
                if ((maxConnectCount != 0) && (throwable instanceof IOException)) {
                    Log.d(TAG, "属于IO异常，需重试");
                    if (currentRetryCount < maxConnectCount) {
                        currentRetryCount++;
                        Log.d(TAG, "重试次数 = " + currentRetryCount);
                        waitRetryTime = 200;
                        Log.d(TAG, "等待时间 =" + waitRetryTime);
                        // Emitting any item after the delay makes retryWhen resubscribe; e.g. with
                        // maxConnectCount 2, the first two IOExceptions each retry after 200 ms
                        // and the third is passed on.
                        return Observable.just(1).delay(waitRetryTime, TimeUnit.MILLISECONDS);
                    } else {
                        Log.d(TAG, "重试次数已超过设置次数 = " + currentRetryCount + "，即 不再重试");
                        return Observable.error(throwable);
                    }
                }
                Log.d(TAG, "发生了非网络异常（非I/O异常）");
                return Observable.error(throwable);
            }
        });
    }
}

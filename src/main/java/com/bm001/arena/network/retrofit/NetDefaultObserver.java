/*
 * Base RxJava observer for requests. A stream ends with exactly one of onError or onComplete, so
 * onFinish runs once per request, after any onSuccess calls.
 */
package com.bm001.arena.network.retrofit;

import android.util.Log;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.widget.message.MessageManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口请求的默认观察者：结果交给 onSuccess；请求失败时关闭进度框，结束（成功或失败）时调用 onFinish
 */
public abstract class NetDefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(BasisConfigConstant.HTTP_LOG_TAG, "请求失败", e);
        // The dialog is closed only on failure; on success, closing it is up to the subclass.
        MessageManager.closeProgressDialog();
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    public void onFinish() {
    }
}

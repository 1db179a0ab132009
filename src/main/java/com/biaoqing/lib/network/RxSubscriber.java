/*
 * Subscriber with empty defaults, so subclasses override only what they need; every error goes
 * through ApiException.from and arrives at onError(ApiException).
 */
package com.biaoqing.lib.network;

import rx.Subscriber;

/**
 * 所有错误都换成 ApiException 交给 {@link #onError(ApiException)}。
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An error that is already an ApiException passes through unchanged.
        onError(ApiException.from(e));
    }

    protected void onError(ApiException e) {
    }

    @Override
    public void onNext(T t) {
    }
}

/*
 * Reusable Observable transformers. One unwraps the server envelope and turns every error into an
 * ApiException. The other runs the subscription on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.biaoqing.lib.network;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 常用的 Observable 变换。
 */
public class Transformer {

    /**
     * 拆开服务器外层：code 为 0 时发出 data，否则以服务器的 code 和 msg 抛出 ApiException；
     * 网络和解析错误也换成 ApiException。
     */
    public static <T> Observable.Transformer<HttpResult<T>, T> serverTransformer() {
        return new Observable.Transformer<HttpResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<HttpResult<T>> observable) {
                return observable.flatMap(new Func1<HttpResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(HttpResult<T> result) {
                        // A null envelope is reported as a parsing failure with CODE_LOCAL.
                        if (result == null) {
                            return Observable.error(new ApiException(ApiException.CODE_LOCAL, "数据解析失败"));
                        }
                        // Example: code 1001 with msg "x" becomes ApiException(1001, "x"); only
                        // code 0 emits the data, which may itself be null.
                        if (result.getCode() != 0) {
                            return Observable.error(new ApiException(result.getCode(), result.getMsg()));
                        }
                        return Observable.just(result.getData());
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                    @Override
                    public Observable<T> call(Throwable throwable) {
                        // Errors raised above are already ApiException and pass through from()
                        // unchanged; network and parsing errors from upstream are converted.
                        return Observable.error(ApiException.from(throwable));
                    }
                });
            }
        };
    }

    /**
     * 在 io 线程订阅，在主线程接收结果。
     */
    public static <T> Observable.Transformer<T, T> switchSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn sets where the upstream request runs, and observeOn sets where
                // onNext and onError run, so subscribers can update views.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

/*
 * Applies the standard network pipeline: the request is subscribed on the IO scheduler, results
 * are delivered on the Android main thread, and ErrorTransformer then unwraps the data or converts
 * failures.
 */
package com.sina.app.comic.net.transformer;

import com.sina.app.comic.net.base.BaseHttpResult;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Observable统一转换，包括线程切换和错误转换
 */
public class NetTransformer<T> implements Observable.Transformer<BaseHttpResult<T>, T> {

  @Override public Observable<T> call(Observable<BaseHttpResult<T>> resultObservable) {
    return resultObservable.subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .compose(ErrorTransformer.getInstance());
  }
}

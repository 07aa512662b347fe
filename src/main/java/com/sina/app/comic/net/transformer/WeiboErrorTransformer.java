/*
 * Converts a stream of Retrofit Responses into their bodies. A null Response becomes a PARSE_ERROR
 * ServerException, and a response outside the 2xx range becomes one carrying the HTTP status code
 * and message. Every error is then passed through ExceptionEngine.handleException before it
 * reaches subscribers.
 */
package com.sina.app.comic.net.transformer;

import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.exception.ExceptionEngine;
import com.sina.app.comic.net.exception.ServerException;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Weibo的observable错误转换器
 */
public class WeiboErrorTransformer<T> implements Observable.Transformer<Response<T>, T> {

  @Override
  public Observable<T> call(Observable<Response<T>> httpResultObservable) {
    return httpResultObservable.map(tBaseHttpResult-> {

        if(tBaseHttpResult == null) {
          //解析错误
          String msg = "解析错误";
          throw new ServerException(ErrorType.PARSE_ERROR, msg);
        }

        if(!tBaseHttpResult.isSuccessful()) {
          throw new ServerException(tBaseHttpResult.code(), tBaseHttpResult.message());
        }

        // A successful response may still have a null body, which is passed on as is.
        return tBaseHttpResult.body();

    }).onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
      @Override
      public Observable<? extends T> call(Throwable throwable) {
        throwable.printStackTrace();
        return Observable.error(ExceptionEngine.handleException(throwable));
      }
    });
  }
}

/*
 * Unwraps a stream of BaseHttpResult into its data, turning a null result, or any code other than
 * ErrorType.SUCCESS, into a ServerException thrown inside map. Every error in the chain, including
 * those thrown there, then goes through ExceptionEngine.handleException and is re-emitted.
 * Subscribers therefore see the engine's converted exception rather than the raw throwable. One
 * shared instance is handed out by getInstance.
 */
package com.sina.app.comic.net.transformer;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.net.base.BaseHttpResult;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.exception.ExceptionEngine;
import com.sina.app.comic.net.exception.ServerException;
import com.vdm.app.comic.R;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Observable错误转换器,将结果码不为1的返回转换为ServerException
 */
public class ErrorTransformer<T> implements Observable.Transformer<BaseHttpResult<T>, T> {

  private static final String TAG = "ErrorTransformer";

  // 单例模式
  private static ErrorTransformer errorTransformer = null;

  /**
   * Lazily creates the single instance with double-checked locking; the same object is returned
   * for every T, which works because the transformer holds no per-type state.
   */
  public static <T> ErrorTransformer<T> getInstance() {
    if (errorTransformer == null) {
      synchronized (ErrorTransformer.class) {
        if (errorTransformer == null) {
          errorTransformer = new ErrorTransformer<>();
        }
      }
    }
    return errorTransformer;
  }

  @Override
  public Observable<T> call(Observable<BaseHttpResult<T>> httpResultObservable) {
    return httpResultObservable.map(new Func1<BaseHttpResult<T>, T>() {
      @Override
      public T call(BaseHttpResult<T> tBaseHttpResult) {

        // A null result means the body could not be parsed, so it is reported as PARSE_ERROR with
        // the localized failure text.
        if(tBaseHttpResult == null) {
          //解析错误
          String msg = VdmApplication.instance.getResources().getString(R.string.error_http_fail);
          throw new ServerException(ErrorType.PARSE_ERROR, msg);
        }

        if (tBaseHttpResult.code != ErrorType.SUCCESS) {

          // Code 2 carries a JSON object instead of a message: data is cast to ObjectBean, and its
          // JSONObject is serialized into the exception text, or an empty string when it is
          // absent.
          if (tBaseHttpResult.code == 2) {

            JSONObject jo = (JSONObject) ((ObjectBean)tBaseHttpResult.data).mObject;
            String json = null;

            if(jo != null) {
              json = jo.toString();
            } else {
              json = "";
            }

            throw new ServerException(tBaseHttpResult.code, json);
          }

          throw new ServerException(tBaseHttpResult.code, tBaseHttpResult.message);
        }
        // Reached only on success; this unwrapped data is what subscribers receive.
        return tBaseHttpResult.data;
      }
    }).onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
      @Override
      public Observable<? extends T> call(Throwable throwable) {
        throwable.printStackTrace();
        return Observable.error(ExceptionEngine.handleException(throwable));
      }
    });
  }
}

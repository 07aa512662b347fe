package com.sina.app.comic.net.base;

import android.content.Context;

import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.exception.ExceptionEngine;
import com.sina.app.comic.utils.ToastUtils;

import rx.Subscriber;

/**
 * Subscriber for API calls. Every failure reaches the subclass as an ApiException; an expired
 * login (code 10) is handled here with a toast of the server's message and the re-login dialog,
 * so subclasses need not report it again.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiException ex = e instanceof ApiException ? (ApiException) e : ExceptionEngine.handleException(e);
        if (ex.code == ErrorType.UNAUTHORIZED) {
            ToastUtils.show(context, ex.message);
            CommonDialogs.showTokenDialog(context);
        }
        onError(ex);
    }

    protected abstract void onError(ApiException e);
}

/*
 * Base class for API network subscribers: it passes the context to BaseSubscriber and makes
 * onStart and onCompleted do nothing, so subclasses need not override them.
 */
package com.sina.app.comic.net.subscriber;

import android.content.Context;

import com.sina.app.comic.net.base.BaseSubscriber;

/**
 * Api中网络订阅类
 */
public abstract class NetSubscriber<T> extends BaseSubscriber<T> {

  public NetSubscriber(Context mContext) {
    super(mContext);
  }


  @Override
  public void onCompleted() {
  }

  @Override
  public void onStart() {
  }

}

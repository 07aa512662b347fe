/*
 * Lets code obtain a Context and hand over RxJava subscriptions for the implementer to hold.
 */
package com.sina.app.comic.base;

import android.content.Context;

import rx.Subscription;

public interface ContextSubscriber {
    Context getContext();

    void addSubscription(Subscription subscription);
}

package com.sina.app.comic.base;

import android.content.Context;

import rx.k;

/**
 * Supplies a Context and collects rx subscriptions handed over through addSubscription.
 */
public interface ContextSubscriber {
    Context getContext();

    void addSubscription(k subscription);
}

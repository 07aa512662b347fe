/*
 * Defers adding a fragment. create captures a fragment transaction and a fragment, and call later
 * passes both to FeedbackActivity.addFeedbackFragment and returns whatever it returns.
 */
package com.sina.app.comic.ui.activity;

import android.support.v4.app.Fragment;

import java.util.concurrent.Callable;

/**
 * A raw Callable, so the result of call is typed only as Object.
 */
final class FeedbackFragmentCallable implements Callable {
  /**
   * Holds the FragmentTransaction given to create, even though the field is named activity.
   */
  private final android.support.v4.app.FragmentTransaction activity;

  private final Fragment fragment;

  private FeedbackFragmentCallable(android.support.v4.app.FragmentTransaction activity, Fragment fragment) {
    this.activity = activity;
    this.fragment = fragment;
  }

  public static Callable create(android.support.v4.app.FragmentTransaction activity, Fragment fragment) {
    return new FeedbackFragmentCallable(activity, fragment);
  }

  @Override
  public Object call() throws Exception {
    return FeedbackActivity.addFeedbackFragment(activity, fragment);
  }
}

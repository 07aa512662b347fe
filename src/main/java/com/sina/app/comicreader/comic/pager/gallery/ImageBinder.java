/*
 * Each showBitmap request runs on a single worker thread, created lazily, and its result is posted
 * back to the main looper. The url a view is bound to is read when showBitmap is called and
 * compared again on the main thread before the bitmap is set. The binding map is guarded by its
 * own lock and the worker by the class lock, so bind, showBitmap and release can be called from
 * any thread.
 */
package com.sina.app.comicreader.comic.pager.gallery;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sina.app.comicreader.util.DeviceLimits;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts page images into TouchImageViews. bind records which url a (possibly recycled) view now
 * shows; showBitmap scales a bitmap that is too large to draw down to the device limit on a worker
 * thread and sets it on the main thread, unless the view was bound to another url meanwhile.
 * release stops the worker and forgets all bindings.
 */
public class ImageBinder {
    /**
     * Weak keys let a view that is garbage collected drop out of the map, so a binding never keeps
     * a view alive.
     */
    private static final Map<TouchImageView, String> boundUrls = new WeakHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService worker;

    public interface ImageLoadCallback {
        void onStarted();

        void onFailed(Exception e);

        void onFinished();
    }

    public static void bind(TouchImageView view, String url) {
        synchronized (boundUrls) {
            boundUrls.put(view, url);
        }
    }

    private static String boundUrl(TouchImageView view) {
        synchronized (boundUrls) {
            return boundUrls.get(view);
        }
    }

    /**
     * @param region part of the bitmap to show, or null for all of it
     */
    public static void showBitmap(final TouchImageView view, final Bitmap bitmap, final Rect region,
                                  final ImageLoadCallback callback) {
        // Read now, before the work is queued; an unbound view gives null, and its result is shown
        // only if the view is still unbound when the result arrives.
        final String url = boundUrl(view);
        callback.onStarted();
        synchronized (ImageBinder.class) {
            // Created on demand so that a call after release starts a new worker instead of using
            // a shut-down one.
            if (worker == null) {
                worker = Executors.newSingleThreadExecutor();
            }
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result;
                    try {
                        result = fitToLimit(bitmap, region);
                    } catch (final Exception | OutOfMemoryError e) {
                        // An OutOfMemoryError is wrapped so that onFailed always receives an
                        // Exception.
                        final Exception failure = e instanceof Exception ? (Exception) e : new Exception(e);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(failure);
                            }
                        });
                        return;
                    }
                    final Bitmap shown = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String current = boundUrl(view);
                            if (current == null ? url == null : current.equals(url)) {
                                view.setImageBitmap(shown);
                            }
                            // Runs even when the bitmap was dropped because the view was rebound,
                            // so every started request that reaches this point is finished.
                            callback.onFinished();
                        }
                    });
                }
            });
        }
    }

    private static Bitmap fitToLimit(Bitmap bitmap, Rect region) {
        Bitmap source = region == null ? bitmap
                : Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
        int max = DeviceLimits.getMaxImageSize();
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= max && height <= max) {
            return source;
        }
        // The smaller ratio fits both sides: with a max of 4096, an 8000x2000 source gives
        // min(0.512, 2.048) = 0.512 and becomes 4096x1024.
        float scale = Math.min((float) max / width, (float) max / height);
        // Math.max(1, …) keeps a very thin image from scaling to a zero width or height.
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
    }

    public static void release() {
        synchronized (ImageBinder.class) {
            if (worker != null) {
                // Queued tasks that have not started are dropped, so their callbacks never run.
                worker.shutdownNow();
                worker = null;
            }
        }
        synchronized (boundUrls) {
            boundUrls.clear();
        }
    }
}

/*
 * Loads images into ImageViews through Glide. A relative image path is prefixed with
 * ConfigBean.site_image, large images are decoded as ARGB_8888 bitmaps with full disk caching, and
 * avatars get a CircleBorderTransformation with a default image. loadImage and loadImageOrDefault
 * only resolve the URL and then hand it to loadImageArgb or loadImageDiskCached. An empty avatar
 * or cached-image URL sets the default resource directly without starting a request.
 */
package com.sina.app.comic.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sina.app.comic.control.CircleBorderTransformation;
import com.sina.app.comic.control.CircleCropTransformation;
import com.sina.app.comic.net.bean.ConfigBean;
import com.vdm.app.comic.R;

public class ImageLoaderUtils {

    /**
     * 加载本地资源的图片
     *
     * @param context 当前组件
     * @param resId   图片资源
     * @param view    imageView
     */
    public static void loadResImage(Context context, int resId, ImageView view) {
        // Passing an Integer makes Glide treat the value as a resource id rather than a path.
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .into(view);
    }

    /**
     * @param context      当前组件
     * @param url          图片的url
     * @param errRes       加载错误的时候填充的图片
     * @param imageView    imageView
     */
    public static void loadImageOrDefault(Context context, String url, int errRes, ImageView imageView) {
        // Any URL not starting with "http" (https included) is treated as relative, so "/a.jpg"
        // becomes site_image + "/a.jpg". url must not be null.
        if (!url.startsWith("http")) {
            url = ConfigBean.site_image + url;
        }
        ImageLoaderUtils.loadImageDiskCached(context, url, errRes, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Same prefix rule as loadImageOrDefault, but the load then goes through loadImageArgb,
        // which sets no placeholder or error image.
        if (!url.startsWith("http")) {
            url = ConfigBean.site_image + url;
        }
        ImageLoaderUtils.loadImageArgb(context, url, imageView);
    }

    /**
     * 加载中等分辨率头像
     *
     * @param context      当前组件
     * @param imageUrl     图片url
     * @param defaultResId 默认图片资源
     * @param imageView    imageView
     */
    public static void loadHeaderImage(Context context, String imageUrl, int defaultResId, ImageView imageView) {

        // A null or empty URL skips Glide and shows the default resource at once.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.startsWith("http"))
                imageUrl = ConfigBean.site_image + imageUrl;
            // defaultResId is both the placeholder and the error image; the border colour comes
            // from the middle-resolution header colour resource.
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .transform(new CircleBorderTransformation(context, context.getResources().getColor(R.color.transparent_header_image_middle)))
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultResId);
        }

    }

    /**
     * 加载大图,强制采用ARGB_8888
     *
     * @param context   当前组件
     * @param url       图片url
     * @param imageView imageView
     */
    public static void loadImageArgb(Context context, String url, ImageView imageView) {

        // asBitmap switches to a bitmap request, where format can ask for ARGB_8888 instead of a
        // smaller pixel format; DiskCacheStrategy.ALL keeps both the source and the resized result
        // on disk.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888) //Bitmap的配置器
                .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存图片
                .into(imageView);

    }

    /**
     * 加载高清头像
     *
     * @param context      当前组件
     * @param imageUrl     图片的url
     * @param defaultResId 默认图片资源
     * @param imageView    imageView
     */
    public static void loadHighHeaderImage(Context context, String imageUrl, int defaultResId, ImageView imageView) {

        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.startsWith("http"))
                imageUrl = ConfigBean.site_image + imageUrl;
            // Same as loadHeaderImage, except that the border colour comes from the
            // high-resolution header colour resource.
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .transform(new CircleBorderTransformation(context, context.getResources().getColor(R.color.transparent_header_image_high)))
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /**
     * 加载变形的图片
     *
     * @param context   当前组件
     * @param url       图片的url
     * @param imageView imageView
     */
    public static void loadTransformedImage(Context context, String url, ImageView imageView) {
        // The URL is loaded as given, without the site prefix, with CircleCropTransformation
        // applied and no placeholder.
        Glide.with(context)
                .load(url)
                .transform(new CircleCropTransformation(context))
                .into(imageView);
    }

    /**
     * 以ARGB_8888及磁盘缓存的方式加载,加载中和加载错误时显示默认图片
     *
     * @param context      当前组件
     * @param url          图片url
     * @param defaultResId 默认图片资源
     * @param imageView    imageVIew
     */
    public static void loadImageDiskCached(Context context, String url, int defaultResId, ImageView imageView) {
        // A null or empty URL sets defaultResId without a request; otherwise the settings are
        // those of loadImageArgb plus a placeholder and an error image.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888) //Bitmap的配置器
                    .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存图片
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }
}

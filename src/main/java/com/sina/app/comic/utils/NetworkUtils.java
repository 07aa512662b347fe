/*
 * Answers whether a network is available or connected by asking the ConnectivityManager for the
 * active network; both answers are false when there is none.
 */
package com.sina.app.comic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 判断网络是否可用
     *
     * @param context 当前组件
     * @return 是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Available only means a connection can be made; isNetworkConnected is the stricter check
        // that one is actually up.
        return networkInfo != null && networkInfo.isAvailable();
    }


    /**
     * 判断网络是否连接
     *
     * @param context 当前组件
     * @return 是否已经连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * 获取网络信息
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no default network is active, which is why both callers check for it.
        return cm.getActiveNetworkInfo();
    }
}

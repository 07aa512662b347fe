/*
 * Builds one shared Retrofit instance over an OkHttp client and hands out the Service proxy made
 * from it. Each call passes through three interceptors in turn. The first points api.weibo.com
 * URLs at the host in the comic.api.url property. The second appends version, platform and device
 * query parameters and signs the request with an MD5 header pair. The third runs only for requests
 * that reach the network and rewrites the response Cache-Control so the 50 MB disk cache keeps it.
 * A cookie jar sends the stored user token as an app_token cookie and discards server cookies.
 */
package com.sina.app.comic.net.http;

import android.text.TextUtils;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.converter.CustomConverterFactory;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.DeviceUtils;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comic.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

public class Http {
    private static Service service;
    /**
     * Set once, together with client, inside the locked block of getRetrofit; nothing in this
     * class clears them, so the settings are fixed after the first call.
     */
    private static Retrofit retrofit;
    private static OkHttpClient client;

    /**
     * 添加全局参数，如版本、设备标识，并对请求签名
     */
    private static Interceptor addParameterInterceptor() {
        return chain -> {
            Request oldRequest = chain.request();

            String version = AppContext.getVersionName();
            String imei = DeviceUtils.getDeviceMark();
            // The parameters are added before signing, so the signature covers them. Because the
            // Weibo rewrite interceptor is registered earlier, the URL signed here already carries
            // the rewritten host.
            HttpUrl oldUrl =
                oldRequest
                    .url()
                    .newBuilder()
                    .addQueryParameter("_ver", version)
                    .addQueryParameter("_type", "Android")
                    .addQueryParameter("_mark", imei)
                    .build();

            // method holds the body text: an empty string when there is no body, as for GET,
            // otherwise for example the form-encoded fields of a POST.
            String method = bodyToString(oldRequest.body());

            String time = String.valueOf(System.currentTimeMillis());
            // Example: a GET whose extended URL is U, at time "1000", is signed as md5(U + "1000"
            // + the fixed secret + ""). The same time string is sent as APP-TIME.
            String token =
                Md5Utils.md5(
                    oldUrl.url().toString()
                        + time
                        + "{YOUR_CLIENT_SECRET}"
                        + method);

            // Connectivity is checked per request. Only the offline case looks at the request's
            // cacheControl() value, and an empty one falls back to CacheControl.FORCE_NETWORK, as the
            // online case does.
            CacheControl cacheControl =
                NetworkUtils.isNetworkConnected(VdmApplication.instance)
                    ? CacheControl.FORCE_NETWORK
                    : (!TextUtils.isEmpty(oldRequest.cacheControl().toString())
                    ? CacheControl.FORCE_CACHE
                    : CacheControl.FORCE_NETWORK);

            // cacheControl() replaces any Cache-Control header that a Service annotation put on
            // the request. That header has already been read above to choose the offline mode.
            Request newRequest = oldRequest
                .newBuilder()
                .url(oldUrl)
                .addHeader("APP-SIGN", token)
                .addHeader("APP-TIME", time)
                .cacheControl(cacheControl)
                .build();
            return chain.proceed(newRequest);
        };
    }

    /**
     * 请求body转String
     */
    private static String bodyToString(final RequestBody request) {
        // This initial text is returned only when writeTo throws an IOException, and it then goes
        // into the signature in place of the body.
        String result = "did not work";
        try {
            if (request != null) {
                final Buffer buffer = new Buffer();
                request.writeTo(buffer);
                result = buffer.readUtf8();
            } else {
                result = "";
            }
        } catch (final IOException e) {
        }
        return result;
    }

    /**
     * 创建 cookie
     */
    private static Cookie createCookie() {
        // The token is read from UserInfo on every request, so a login or logout changes the
        // cookie without rebuilding the client. A null or empty token means no cookie is sent.
        if (TextUtils.isEmpty(getToken())) {
            return null;
        } else {
            return new Cookie.Builder()
                .domain("api.comic.example")
                .path("/")
                .name("app_token")
                .value(getToken())
                .httpOnly()
                .secure()
                .build();
        }
    }

    /**
     * 获取token
     */
    private static String getToken() {
        return UserInfo.getToken();
    }

    /**
     * 添加缓存
     */
    private static Interceptor addCacheInterceptor() {
        // Registered as a network interceptor, so it runs only when a request goes to the server.
        // The headers it sets are the ones the OkHttp cache sees when it decides whether to store
        // the response.
        return chain -> {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            if (NetworkUtils.isNetworkConnected(VdmApplication.instance)) {
                String cacheControl = request.cacheControl().toString();
                int maxAge = 60 * 60 * 24 * 28;
                originalResponse = originalResponse
                    .newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .removeHeader("Pragma")
                    .removeHeader("Retrofit")
                    .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28;
                originalResponse = originalResponse
                    .newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
            }
            return originalResponse;
        };
    }

    /**
     * Double-checked on the class lock, so callers racing on the first call build only one client.
     * VdmApplication.instance must already be set, because the cache directory and the
     * connectivity checks read it.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (Http.class) {
                if (retrofit == null) {
                    File cacheFile = new File(VdmApplication.instance.getCacheDir(), "cache");
                    // 1024*1024*50 = 52,428,800 bytes.
                    Cache cache = new Cache(cacheFile, 1024 * 1024 * 50); //50Mb 缓存的大小

                    // Application interceptors run in the order they are added: first the Weibo
                    // rewrite, then parameters and signing. After them come the cache, then the
                    // network interceptor.
                    client =
                        new OkHttpClient.Builder()
                            .cookieJar(
                                new CookieJar() {
                                    // Server cookies are dropped, so the app_token cookie from
                                    // createCookie is the only cookie sent.
                                    @Override
                                    public void saveFromResponse(HttpUrl url, List<Cookie> cookie) {
                                    }

                                    @Override
                                    public List<Cookie> loadForRequest(HttpUrl url) {
                                        Cookie cook = createCookie();
                                        List<Cookie> cookies = new ArrayList<>();
                                        if (cook != null) {
                                            cookies.add(cook);
                                        }
                                        return cookies;
                                    }
                                })
                            // With the system property "comic.api.url" set, the absolute Weibo
                            // URLs go to that server instead (same path and query).
                            .addInterceptor(chain -> {
                                // Read on every request, whereas the base URL is read only once
                                // when Retrofit is built. When the property is unset or is not a
                                // valid URL, parse returns null and the request is left unchanged.
                                HttpUrl base = HttpUrl.parse(System.getProperty("comic.api.url", ""));
                                Request request = chain.request();
                                if (base != null && "api.weibo.com".equals(request.url().host())) {
                                    // Only scheme, host and port are copied, so the path
                                    // /2/users/show.json and its query stay as they are under the
                                    // new host.
                                    request = request.newBuilder().url(request.url().newBuilder().scheme(base.scheme())
                                        .host(base.host()).port(base.port()).build()).build();
                                }
                                return chain.proceed(request);
                            })
                            .addInterceptor(addParameterInterceptor())
                            .addNetworkInterceptor(addCacheInterceptor())
                            .cache(cache)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();

                    // Retrofit requires the base URL to end with '/'. Relative Service paths such
                    // as client/home/init resolve against it, while the absolute Weibo URL ignores
                    // it.
                    retrofit =
                        new Retrofit.Builder()
                            .baseUrl(System.getProperty("comic.api.url", "https://api.comic.example/"))
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(CustomConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Creates the Service proxy once, through getRetrofit, so the first call here also builds the
     * client. Unlike getRetrofit, it takes no lock.
     */
    public static Service getService() {
        if (service == null) {
            service = Http.getRetrofit().create(Service.class);
        }
        return service;
    }
}

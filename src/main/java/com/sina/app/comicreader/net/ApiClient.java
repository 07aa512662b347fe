/*
 * Builds one lazily created Retrofit instance whose OkHttp client stamps each outgoing request
 * with client identification headers and a signature. For POST requests, the client also appends
 * the same values to the body as url-encoded form fields. getService builds the client on its
 * first call and caches it in a static field. The interceptor makes a fresh timestamp and phone
 * mark for each request and signs them with SignUtil. readRequestBody turns the original body and
 * the extra fields into text so they can be joined.
 */
package com.sina.app.comicreader.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

import com.sina.app.comicreader.util.SignUtil;

public class ApiClient {

    /**
     * Cached instance; it stays null until the first getService call builds it, and later calls
     * return it unchanged.
     */
    private static Retrofit service;

    public static Retrofit getService() {
        if (service == null) {
            // Read and write timeouts are ten minutes (10 * 60 seconds) and the connect timeout is
            // ten seconds. CookieStore is a network interceptor, so it sees each request after the
            // application interceptor below has rewritten it.
            OkHttpClient okHttp = new OkHttpClient.Builder()
                    .readTimeout(10 * 60, TimeUnit.SECONDS)
                    .writeTimeout(10 * 60, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new CookieStore())
                    // Adds the signed client headers; POST requests also get them appended to the form body.
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain2) throws IOException {
                            String timeStamp = String.valueOf(System.currentTimeMillis());
                            String sinaToken = "";
                            // This is a new random UUID on every call, so both phone-mark and the
                            // signature differ from request to request.
                            String phoneMark = UUID.randomUUID().toString();
                            String sinaUid = "0";
                            String deviceToken = "";
                            String vreadRefer = "vmh_client";
                            // The signed string joins version, client type, timestamp, phone mark
                            // and uid in this order. The headers and form fields carry the same
                            // values, so they must stay in step with this line.
                            String sign = SignUtil.sign("1.2.6" + "android" + timeStamp + phoneMark
                                    + sinaUid + "YOUR_SIGN_SALT");
                            Request request = chain2.request();
                            Request.Builder builder = request.newBuilder()
                                    .addHeader("client-ver", "1.2.6")
                                    .addHeader("client-type", "android")
                                    .addHeader("client-time", timeStamp)
                                    .addHeader("phone-mark", phoneMark)
                                    .addHeader("app-devicetoken", deviceToken)
                                    .addHeader("sina-uid", sinaUid)
                                    .addHeader("sina-token", sinaToken)
                                    .addHeader("VREADREFER", vreadRefer)
                                    .addHeader("client-sign", sign);
                            // The method match ignores case. GET and other methods keep their
                            // original body and get only the headers.
                            if (request.method().equalsIgnoreCase("Post")) {
                                FormBody.Builder formEncoding = new FormBody.Builder();
                                formEncoding.add("client_ver", "1.2.6");
                                formEncoding.add("client_type", "android");
                                formEncoding.add("client_time", timeStamp);
                                formEncoding.add("phone_mark", phoneMark);
                                formEncoding.add("app_devicetoken", deviceToken);
                                formEncoding.add("sina_uid", sinaUid);
                                formEncoding.add("sina_token", sinaToken);
                                formEncoding.add("vreadrefer", vreadRefer);
                                formEncoding.add("client_sign", sign);
                                FormBody formData = formEncoding.build();

                                // A null or empty body reads as "", so no leading "&" is added.
                                // For example, a body "a=1" becomes "a=1&client_ver=1.2.6&…",
                                // while an empty body gives just "client_ver=1.2.6&…".
                                String savedBody = readRequestBody(request.body());
                                String requestBody = "";
                                if (!TextUtils.isEmpty(savedBody)) {
                                    requestBody = savedBody + "&"
                                            + readRequestBody(formData);
                                } else {
                                    requestBody = readRequestBody(formData);
                                }
                                // The body is always replaced with a form-encoded one, whatever
                                // content type the original body had.
                                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                                        requestBody));

                            }
                            return chain2.proceed(builder.build());
                        }
                    })
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL comes from the system property comic.api.url, with the literal as the
            // fallback.
            builder.baseUrl(System.getProperty("comic.api.url", "https://api.comic.example"));
            builder.client(okHttp);
            service = builder.build();
        }

        return service;

    }

    /**
     * Writes the body into an in-memory okio Buffer and decodes it as UTF-8. A null body gives an
     * empty string.
     */
    private static String readRequestBody(final RequestBody request) {

        try {
            if (request != null) {
                final okio.Buffer buffer = new okio.Buffer();
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }
}

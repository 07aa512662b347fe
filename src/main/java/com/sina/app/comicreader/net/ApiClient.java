package com.sina.app.comicreader.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.o;
import okhttp3.r;
import okhttp3.s;
import okhttp3.u;
import okhttp3.w;
import okhttp3.x;
import okhttp3.y;

import retrofit2.m;

import com.sina.app.comicreader.util.SignUtil;

public class ApiClient {

    private static m service;

    /**
     * Built on first call, then the same instance is returned on every later call.
     */
    public static m getService() {
        if (service == null) {
            u okHttp = new u.a_2()
                    .b(10 * 60, TimeUnit.SECONDS)
                    .c(10 * 60, TimeUnit.SECONDS)
                    .a(10, TimeUnit.SECONDS)
                    .b(new CookieStore())
                    // Adds the signed client headers; POST requests also get them appended to the form body.
                    .a(new r() {
                        @Override
                        public y intercept(r.a_2 chain2) throws IOException {
                            // The timestamp, phone mark and uid go into the signed string and into
                            // the headers, so all of them must stay in step.
                            String timeStamp = String.valueOf(System.currentTimeMillis());
                            String sinaToken = "";
                            // A new random value is made per request, so phone-mark is never
                            // reused.
                            String phoneMark = UUID.randomUUID().toString();
                            String sinaUid = "0";
                            String deviceToken = "";
                            String vreadRefer = "vmh_client";
                            String sign = SignUtil.sign("1.2.6" + "android" + timeStamp + phoneMark
                                    + sinaUid + "YOUR_SIGN_SALT");
                            w request = chain2.a();
                            w.a_2 builder = request.e()
                                    .b("client-ver", "1.2.6")
                                    .b("client-type", "android")
                                    .b("client-time", timeStamp)
                                    .b("phone-mark", phoneMark)
                                    .b("app-devicetoken", deviceToken)
                                    .b("sina-uid", sinaUid)
                                    .b("sina-token", sinaToken)
                                    .b("VREADREFER", vreadRefer)
                                    .b("client-sign", sign);
                            // Only POST bodies are rewritten; the method name is matched in any
                            // letter case.
                            if (request.b().equalsIgnoreCase("Post")) {
                                o.a_2 formEncoding = new o.a_2();
                                formEncoding.a("client_ver", "1.2.6");
                                formEncoding.a("client_type", "android");
                                formEncoding.a("client_time", timeStamp);
                                formEncoding.a("phone_mark", phoneMark);
                                formEncoding.a("app_devicetoken", deviceToken);
                                formEncoding.a("sina_uid", sinaUid);
                                formEncoding.a("sina_token", sinaToken);
                                formEncoding.a("vreadrefer", vreadRefer);
                                formEncoding.a("client_sign", sign);
                                o formData = formEncoding.a();

                                // Existing form fields come first, then '&' and the signed fields.
                                // An empty or missing body gets only the signed fields, with no
                                // leading '&'.
                                String savedBody = readRequestBody(request.d());
                                String requestBody = "";
                                if (!TextUtils.isEmpty(savedBody)) {
                                    requestBody = savedBody + "&"
                                            + readRequestBody(formData);
                                } else {
                                    requestBody = readRequestBody(formData);
                                }
                                // The body is always resent as form-urlencoded, whatever its
                                // original content type.
                                builder.a(x.a(s.a("application/x-www-form-urlencoded"),
                                        requestBody));

                            }
                            return chain2.a(builder.a());
                        }
                    })
                    .a();
            m.a_2 builder = new m.a_2();
            builder.a("https://api.comic.example");
            builder.a(okHttp);
            service = builder.a();
        }

        return service;

    }

    /**
     * A null body returns "", so the caller treats it like an empty one.
     */
    private static String readRequestBody(final x request) {

        try {
            if (request != null) {
                final okio.c buffer = new okio.c();
                request.a(buffer);
                return buffer.r();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }
}

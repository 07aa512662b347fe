/*
 * Before a request proceeds, a Cookie header is built from the cookies stored for its host; the
 * response's Set-Cookie headers are then parsed and stored under that same host. Both steps take
 * the instance lock, so concurrent calls through one client share one map.
 */
package com.sina.app.comicreader.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of the reader client: keeps the cookies the server sets, per host and in
 * memory, and sends the live ones that match back with each request.
 */
public class CookieStore implements Interceptor {

    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        // An empty string means no stored cookie applies; otherwise header() replaces any Cookie
        // header already on the request.
        String header = loadCookieHeader(url);
        if (header.length() > 0) {
            request = request.newBuilder().header("Cookie", header).build();
        }

        Response response = chain.proceed(request);
        List<Cookie> received = Cookie.parseAll(url, response.headers());
        if (!received.isEmpty()) {
            saveCookies(url, received);
        }
        return response;
    }

    private synchronized String loadCookieHeader(HttpUrl url) {
        StringBuilder header = new StringBuilder();
        // Keyed by the exact host, so a cookie is only sent back to the host whose response set
        // it.
        List<Cookie> list = cookies.get(url.host());
        if (list != null) {
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = list.iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                // Expired cookies are removed lazily while reading; one that expires at exactly
                // the current millisecond is still sent.
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    if (header.length() > 0) {
                        header.append("; ");
                    }
                    // Two matching cookies a=1 and b=2 produce "a=1; b=2".
                    header.append(cookie.name()).append('=').append(cookie.value());
                }
            }
        }
        return header.toString();
    }

    /**
     * A cookie replaces a stored one of the same name, domain and path.
     */
    private synchronized void saveCookies(HttpUrl url, List<Cookie> received) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(url.host(), list);
        }
        for (Cookie cookie : received) {
            // Removing the stored match before adding means the latest cookie wins, including a
            // later duplicate in the same response.
            for (Iterator<Cookie> it = list.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            list.add(cookie);
        }
    }
}

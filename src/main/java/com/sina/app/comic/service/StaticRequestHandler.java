/*
 * Sends each request the async server routes here, with its response, to the static-content
 * handler on the shared WebService; the class is a stateless thin adapter.
 */
package com.sina.app.comic.service;

final class StaticRequestHandler implements com.koushikdutta.async.http.server.HttpServerRequestCallback {
    private final WebService service;

    private StaticRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.HttpServerRequestCallback create(WebService service) {
        return new StaticRequestHandler(service);
    }

    @Override
    public void onRequest(com.koushikdutta.async.http.server.AsyncHttpServerRequest request, com.koushikdutta.async.http.server.AsyncHttpServerResponse response) {
        service.handleStaticRequest(request, response);
    }
}

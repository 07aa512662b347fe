/*
 * Delivers each request the async server routes here, with its response, to the image handler on
 * the shared WebService; no state is kept beyond the service reference.
 */
package com.sina.app.comic.service;

final class ImageRequestHandler implements com.koushikdutta.async.http.server.HttpServerRequestCallback {
    private final WebService service;

    private ImageRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.HttpServerRequestCallback create(WebService service) {
        return new ImageRequestHandler(service);
    }

    @Override
    public void onRequest(com.koushikdutta.async.http.server.AsyncHttpServerRequest request, com.koushikdutta.async.http.server.AsyncHttpServerResponse response) {
        service.handleImageRequest(request, response);
    }
}

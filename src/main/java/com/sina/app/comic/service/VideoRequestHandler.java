/*
 * Passes each request the async server routes here, along with its response, to the video handler
 * on the shared WebService; it keeps only that service reference.
 */
package com.sina.app.comic.service;

final class VideoRequestHandler implements com.koushikdutta.async.http.server.HttpServerRequestCallback {
    private final WebService service;

    private VideoRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.HttpServerRequestCallback create(WebService service) {
        return new VideoRequestHandler(service);
    }

    @Override
    public void onRequest(com.koushikdutta.async.http.server.AsyncHttpServerRequest request, com.koushikdutta.async.http.server.AsyncHttpServerResponse response) {
        service.handleVideoRequest(request, response);
    }
}

package com.sina.app.comic.service;

/**
 * Routes each request and its response to WebService.handlePreviewRequest; it holds no state
 * except the service.
 */
final class PreviewRequestHandler implements com.koushikdutta.async.http.server.g {
    private final WebService service;

    private PreviewRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.g create(WebService service) {
        return new PreviewRequestHandler(service);
    }

    @Override
    public void a(com.koushikdutta.async.http.server.b request, com.koushikdutta.async.http.server.d response) {
        service.handlePreviewRequest(request, response);
    }
}

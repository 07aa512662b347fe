package com.sina.app.comic.service;

/**
 * Routes each request and its response to WebService.handleFileRequest; it holds no state except
 * the service.
 */
final class FileRequestHandler implements com.koushikdutta.async.http.server.g {
    private final WebService service;

    private FileRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.g create(WebService service) {
        return new FileRequestHandler(service);
    }

    @Override
    public void a(com.koushikdutta.async.http.server.b request, com.koushikdutta.async.http.server.d response) {
        service.handleFileRequest(request, response);
    }
}

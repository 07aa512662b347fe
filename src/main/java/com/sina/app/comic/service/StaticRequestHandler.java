package com.sina.app.comic.service;

/**
 * Routes each request and its response to WebService.handleStaticRequest; it holds no state except
 * the service.
 */
final class StaticRequestHandler implements com.koushikdutta.async.http.server.g {
    private final WebService service;

    private StaticRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.g create(WebService service) {
        return new StaticRequestHandler(service);
    }

    @Override
    public void a(com.koushikdutta.async.http.server.b request, com.koushikdutta.async.http.server.d response) {
        service.handleStaticRequest(request, response);
    }
}

package com.sina.app.comic.service;

/**
 * Routes each request and its response to WebService.handleApiRequest; it holds no state except
 * the service.
 */
final class ApiRequestHandler implements com.koushikdutta.async.http.server.g {
    private final WebService service;

    private ApiRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.g create(WebService service) {
        return new ApiRequestHandler(service);
    }

    @Override
    public void a(com.koushikdutta.async.http.server.b request, com.koushikdutta.async.http.server.d response) {
        service.handleApiRequest(request, response);
    }
}

package com.sina.app.comic.service;

/**
 * Routes each request and its response to WebService.handleUserRequest; it holds no state except
 * the service.
 */
final class UserRequestHandler implements com.koushikdutta.async.http.server.g {
    private final WebService service;

    private UserRequestHandler(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.http.server.g create(WebService service) {
        return new UserRequestHandler(service);
    }

    @Override
    public void a(com.koushikdutta.async.http.server.b request, com.koushikdutta.async.http.server.d response) {
        service.handleUserRequest(request, response);
    }
}

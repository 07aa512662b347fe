package com.sina.app.comic.service;

/**
 * Passes the callback's exception to WebService.handleRequestEnd with the response captured at
 * creation, so use one instance per response.
 */
final class ErrorCallback implements com.koushikdutta.async.a.a_2 {
    private final WebService service;
    private final com.koushikdutta.async.http.server.d response;

    private ErrorCallback(WebService service, com.koushikdutta.async.http.server.d response) {
        this.service = service;
        this.response = response;
    }

    public static com.koushikdutta.async.a.a_2 create(WebService service,
            com.koushikdutta.async.http.server.d response) {
        return new ErrorCallback(service, response);
    }

    @Override
    public void a(Exception ex) {
        service.handleRequestEnd(response, ex);
    }
}

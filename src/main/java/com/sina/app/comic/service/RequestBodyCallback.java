package com.sina.app.comic.service;

/**
 * Forwards each callback to WebService.handleRequestBodyPart with the body captured at creation,
 * so one instance serves one body.
 */
final class RequestBodyCallback implements com.koushikdutta.async.http.body.d.a_2 {
    private final WebService service;
    private final com.koushikdutta.async.http.body.d body;

    private RequestBodyCallback(WebService service, com.koushikdutta.async.http.body.d body) {
        this.service = service;
        this.body = body;
    }

    public static com.koushikdutta.async.http.body.d.a_2 create(WebService service,
            com.koushikdutta.async.http.body.d body) {
        return new RequestBodyCallback(service, body);
    }

    @Override
    public void a(com.koushikdutta.async.http.body.e part) {
        service.handleRequestBodyPart(body, part);
    }
}

/*
 * Feeds each part the multipart parser yields to WebService, paired with the multipart body it
 * came from.
 */
package com.sina.app.comic.service;

final class RequestBodyCallback implements com.koushikdutta.async.http.body.MultipartFormDataBody.MultipartCallback {
    private final WebService service;
    /**
     * The part callback supplies only the Part, so the owning body is captured at creation and
     * must be the body this callback is registered on.
     */
    private final com.koushikdutta.async.http.body.MultipartFormDataBody body;

    private RequestBodyCallback(WebService service, com.koushikdutta.async.http.body.MultipartFormDataBody body) {
        this.service = service;
        this.body = body;
    }

    public static com.koushikdutta.async.http.body.MultipartFormDataBody.MultipartCallback create(WebService service,
            com.koushikdutta.async.http.body.MultipartFormDataBody body) {
        return new RequestBodyCallback(service, body);
    }

    @Override
    public void onPart(com.koushikdutta.async.http.body.Part part) {
        service.handleRequestBodyPart(body, part);
    }
}

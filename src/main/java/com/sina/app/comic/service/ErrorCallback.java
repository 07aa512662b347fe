/*
 * Reports the end of a request to WebService, with the exception the library passes (null when it
 * completed without one) and the response fixed at creation.
 */
package com.sina.app.comic.service;

final class ErrorCallback implements com.koushikdutta.async.callback.CompletedCallback {
    private final WebService service;
    /**
     * The completion callback receives only the exception, so the response is stored here to tell
     * the service which response finished.
     */
    private final com.koushikdutta.async.http.server.AsyncHttpServerResponse response;

    private ErrorCallback(WebService service, com.koushikdutta.async.http.server.AsyncHttpServerResponse response) {
        this.service = service;
        this.response = response;
    }

    public static com.koushikdutta.async.callback.CompletedCallback create(WebService service,
            com.koushikdutta.async.http.server.AsyncHttpServerResponse response) {
        return new ErrorCallback(service, response);
    }

    @Override
    public void onCompleted(Exception ex) {
        service.handleRequestEnd(response, ex);
    }
}

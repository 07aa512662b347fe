/*
 * Forwards each chunk of session data, with its emitting source, to the WebService's session-data
 * handler; the callback stores nothing but that service reference.
 */
package com.sina.app.comic.service;

final class SessionCallback implements com.koushikdutta.async.callback.DataCallback {
    private final WebService service;

    private SessionCallback(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.callback.DataCallback create(WebService service) {
        return new SessionCallback(service);
    }

    @Override
    public void onDataAvailable(com.koushikdutta.async.DataEmitter emitter, com.koushikdutta.async.ByteBufferList data) {
        service.handleSessionData(emitter, data);
    }
}

package com.sina.app.comic.service;

/**
 * Holds no state: every callback goes straight to WebService.handleSessionData with its emitter
 * and data.
 */
final class SessionCallback implements com.koushikdutta.async.a.c {
    private final WebService service;

    private SessionCallback(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.a.c create(WebService service) {
        return new SessionCallback(service);
    }

    @Override
    public void a(com.koushikdutta.async.h emitter, com.koushikdutta.async.f data) {
        service.handleSessionData(emitter, data);
    }
}

package com.sina.app.comic.service;

/**
 * Holds no state: every callback goes straight to WebService.handleConnectData with its emitter
 * and data.
 */
final class ConnectCallback implements com.koushikdutta.async.a.c {
    private final WebService service;

    private ConnectCallback(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.a.c create(WebService service) {
        return new ConnectCallback(service);
    }

    @Override
    public void a(com.koushikdutta.async.h emitter, com.koushikdutta.async.f data) {
        service.handleConnectData(emitter, data);
    }
}

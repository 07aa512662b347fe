/*
 * Forwards each chunk of incoming data, with the emitter that produced it, to the WebService's
 * connect-data handler; the callback holds only the service reference it was created with.
 */
package com.sina.app.comic.service;

final class ConnectCallback implements com.koushikdutta.async.callback.DataCallback {
    private final WebService service;

    private ConnectCallback(WebService service) {
        this.service = service;
    }

    public static com.koushikdutta.async.callback.DataCallback create(WebService service) {
        return new ConnectCallback(service);
    }

    @Override
    public void onDataAvailable(com.koushikdutta.async.DataEmitter emitter, com.koushikdutta.async.ByteBufferList data) {
        service.handleConnectData(emitter, data);
    }
}

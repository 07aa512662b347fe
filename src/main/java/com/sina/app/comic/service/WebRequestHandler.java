/*
 * Adapts the async HTTP server's request callback to WebService: each incoming request and its
 * response are forwarded unchanged to service.handleRequest, so all routing and replies happen
 * there.
 */
package com.sina.app.comic.service;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

final class WebRequestHandler implements HttpServerRequestCallback {

  private final WebService service;

  private WebRequestHandler(WebService service) {
    this.service = service;
  }

  /**
   * Instances come only from this factory, which exposes them as the plain callback interface.
   */
  public static HttpServerRequestCallback create(WebService service) {
    return new WebRequestHandler(service);
  }

  @Override public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
    service.handleRequest(request, response);
  }
}

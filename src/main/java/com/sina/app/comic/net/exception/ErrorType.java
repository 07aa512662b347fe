/*
 * Integer constants used as ApiException type and code values.
 */
package com.sina.app.comic.net.exception;

public interface ErrorType {
    int SUCCESS = 1;
    int ERROR = 0;

    int UNAUTHORIZED = 10;

    int UNKONW = 1000;
    int NETWORK_ERROR = 1002;
    int SERVER_ERROR = 1003;
    int PARSE_ERROR = 81818181;
}

package com.sina.app.comic.net.exception;

/**
 * A response whose code is not success, with the server's code and message.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}

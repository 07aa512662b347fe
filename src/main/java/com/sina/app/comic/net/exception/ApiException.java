/*
 * Runtime exception carrying an ErrorType category in type, an optional server or HTTP code, and a
 * user-facing message field.
 */
package com.sina.app.comic.net.exception;

public class ApiException extends RuntimeException {
    public int type;
    public int code;
    public String message;

    public ApiException(Throwable e, int type) {
        super(e);
        this.type = type;
    }

    public ApiException(Throwable e, int type, int code) {
        super(e);
        this.code = code;
        this.type = type;
    }

    /**
     * Returns the message field rather than the cause's text, so it is null unless a caller sets
     * it.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public boolean isHttpException(){
        return type == ErrorType.NETWORK_ERROR;
    }

    public boolean isServerException(){
        return type == ErrorType.SERVER_ERROR;
    }

    public boolean isParseException(){
        return type == ErrorType.PARSE_ERROR;
    }
}

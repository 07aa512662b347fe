package com.sina.app.comic.net.base;

/**
 * The envelope every API answer comes in: {"code":1,"message":"...","data":...}. code 1 is
 * success; any other code is turned into a ServerException by ErrorTransformer.
 */
public class BaseHttpResult<T> {
    public int code;
    public String message;
    public T data;
}

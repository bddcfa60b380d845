/*
 * Unchecked error that carries a numeric code next to its message, with a static helper that reads
 * that code from any exception.
 */
package com.talderex.ask.base;

/**
 * A call the server refused: its error code and message ({"code": N, "msg": "..."}), or the HTTP
 * status when the answer carries no code.
 */
public class BaseException extends RuntimeException {
    private final int mCode;

    public BaseException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * The server's error code of e, or -1 when e is not a BaseException.
     */
    public static int handle(Exception e) {
        return e instanceof BaseException ? ((BaseException) e).getCode() : -1;
    }
}

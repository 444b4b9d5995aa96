package com.norvevik.mobileaccesscore;

/**
 * Error of an OpenPath request: code ("2-101" ...), message and the exception text.
 */
public class OpenpathError {
    public final String code;
    public final String message;
    public final String exception;

    OpenpathError(String code, String message, String exception) {
        this.code = code;
        this.message = message;
        this.exception = exception;
    }
}

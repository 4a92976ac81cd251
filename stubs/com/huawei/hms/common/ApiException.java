package com.huawei.hms.common;

/**
 * Stand-in for HMS Core's error (the phone's push service): a status code and its message.
 */
public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}

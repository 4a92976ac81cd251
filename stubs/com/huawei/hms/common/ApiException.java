/*
 * Stand-in for HMS Core's error (the phone's push service): a status code and its message.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}

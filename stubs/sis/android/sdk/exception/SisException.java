/*
 * Stand-in for Huawei Cloud SIS's error (the cloud speech recogniser): an error code and message.
 */
package sis.android.sdk.exception;

public class SisException extends Exception {
    private final String errorCode;
    private final String errorMsg;

    public SisException(String errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

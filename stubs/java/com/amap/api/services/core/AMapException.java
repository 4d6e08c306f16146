/* Stand-in for AMap search's AMapException (search SDK not available here): an error with AMap's
   numeric code (this SDK generation: 0 = success, 24 = invalid parameter). */
package com.amap.api.services.core;

public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

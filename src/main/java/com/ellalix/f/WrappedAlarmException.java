package com.ellalix.f;

/**
 * @see ResponseResult
 */

public class WrappedAlarmException extends Exception {
    ResponseResult error;

    public WrappedAlarmException(ResponseResult error) {
        this(error, null);
    }

    public WrappedAlarmException(int response, String message) {
        this(new ResponseResult(response, message));
    }

    /**
     * The message comes from error, so error must be non-null. The cause may be null.
     */
    public WrappedAlarmException(ResponseResult error, Exception wrappedException) {
        super(error.getMessage(), wrappedException);
        this.error = error;
    }

    public WrappedAlarmException(int response, String message, Exception wrappedException) {
        this(new ResponseResult(response, message), wrappedException);
    }


    public ResponseResult getError() {
        return error;
    }
}

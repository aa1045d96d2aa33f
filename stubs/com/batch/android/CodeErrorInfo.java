// Stand-in for the Batch SDK's CodeErrorInfo: the error a code response carries, as read by
// com.batch.android.c.a.e. The project only checks whether there is one.
package com.batch.android;

public final class CodeErrorInfo {

    private final int code;
    private final String message;

    public CodeErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * A BaseException subtype that carries only a detail message and adds no fields.
 */
package com.ximalaya.ting.android.sdkdownloader.exception;

public class FileLockedException extends BaseException {

    private static final long serialVersionUID = 1L;

    public FileLockedException(String detailMessage) {
        super(detailMessage);
    }

    
}

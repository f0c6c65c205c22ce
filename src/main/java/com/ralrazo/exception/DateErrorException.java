/*
 * Checked throwable, extending Throwable directly, that carries a date error message.
 */
package com.ralrazo.exception;

public class DateErrorException extends Throwable {
    private static final long serialVersionUID = 1L;

    public DateErrorException(String detailMessage) {
        super(detailMessage);
    }
}

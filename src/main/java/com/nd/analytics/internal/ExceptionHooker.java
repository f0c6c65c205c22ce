package com.nd.analytics.internal;

import com.nd.analytics.internal.entity.ExceptionStack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;

public class ExceptionHooker {

    private UncaughtExceptionHandler hookHandler = new HookHandler();

    private UncaughtExceptionHandler defaultHandler;

    public ExceptionHooker() {
    }

    /**
     * Install the hook into default UncaughtExceptionHandler.
     */
    public void install() {
        // The previous default handler is captured only once, so repeated installs do not chain
        // the hook to itself.
        if (this.defaultHandler == null) {
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this.hookHandler);
        }
    }

    /**
     * Recover default UncaughtExceptionHandler and pass the exception to it.
     *
     * @param thread The thread throws the exception
     * @param throwable The exception object
     */
    private void restoreDefaultHandler(Thread thread, Throwable throwable) {
        // The handler is restored before forwarding the crash. The field is then cleared, so a
        // second crash is not forwarded twice and install() can hook again.
        if (this.defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
            this.defaultHandler.uncaughtException(thread, throwable);
            this.defaultHandler = null;
        }
    }

    /**
     * Save the stack trace in database.
     * 
     * @param thread The thread throws the exception
     * @param throwable The exception object
     */
    private void saveException(Thread thread, Throwable throwable) {
        // A null trace is stored as an empty string.
        String message = stackTraceToString(thread, throwable);
        ExceptionStack stack = new ExceptionStack();
        // The buffer keeps the trace in the exceptionName field and the app version in stackTrace.
        stack.exceptionName = message;
        if (stack.exceptionName == null) {
            stack.exceptionName = "";
        }
        stack.time = System.currentTimeMillis();
        stack.stackTrace = PhoneProperty.getAppVersion();
        NdBufferData.insertException(stack);
    }

    /**
     * Print the stack trace to string.
     * 
     * @param thread The thread throws the exception
     * @param throwable The exception object
     * @return The stack trace in string
     */
    private static String stackTraceToString(Thread thread, Throwable throwable) {
        // 256 bytes is only the initial capacity; the stream grows as the trace needs.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(256);
        PrintStream printStream = new PrintStream(byteStream, false);
        throwable.printStackTrace(printStream);
        printStream.flush();
        printStream.close();
        // Decodes the bytes with the platform default charset.
        return byteStream.toString();
    }

    /**
     * Implementation of {@link UncaughtExceptionHandler}.
     * 
     */
    final class HookHandler implements UncaughtExceptionHandler {

        public HookHandler() {

        }

        /**
         * Inherited uncaughtException implementation, do not call it directly.
         * 
         * @param thread
         *            The thread throws the exception
         * @param throwable
         *            The exception object
         */
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // The record is written before the previous handler runs, because that handler may end
            // the process.
            saveException(thread, throwable);
            restoreDefaultHandler(thread, throwable);
        }
    }
}

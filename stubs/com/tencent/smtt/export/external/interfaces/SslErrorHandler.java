// Stand-in for the X5 web view's SslErrorHandler: decides a load that hit a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /** Stops the load. */
    void cancel();
}

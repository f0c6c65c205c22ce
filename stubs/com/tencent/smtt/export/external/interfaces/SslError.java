// Stand-in for the X5 web view's SslError: a certificate error of a page load.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}

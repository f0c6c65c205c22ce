// Stand-in for the obfuscated image loader library's scale type (com.a.a.b.a.h): how a picture is scaled to its view.
package com.a.a.b.a;

public enum h {
    /** Decoded down to at most the view's size. */
    EXACTLY
}

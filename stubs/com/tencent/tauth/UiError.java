// Stand-in for the QQ connect SDK's UiError: why a QQ request failed (b is the message shown to the user).
package com.tencent.tauth;

public class UiError {
    public final String b;

    public UiError(String message) {
        this.b = message;
    }
}

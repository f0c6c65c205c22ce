package com.ralrazo.UI.tools;

/** The "android" object the mall page's scripts see; it offers them nothing beyond its presence. */
class MallJsInterface {
    private final UIHLiMallAty activity;

    MallJsInterface(UIHLiMallAty activity) {
        this.activity = activity;
    }
}

/*
 * Generic holder for one item of the type parameter NativeAdItem, set at construction.
 */
package com.jalveDex.bean;

public class AdWapper<NativeAdItem> {

    private NativeAdItem nativeAdItem;

    public AdWapper(NativeAdItem nativeAdItem) {
        this.nativeAdItem = nativeAdItem;
    }

    public NativeAdItem getNativeAdItem() {
        return nativeAdItem;
    }
}

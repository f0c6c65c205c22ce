package com.dalneno.adSdk.adListener;

public interface BannerAdListener extends AdListener {
}

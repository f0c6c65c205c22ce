package com.dalneno.share;

public final class BuildConfig {
}

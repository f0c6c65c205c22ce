package com.lornenor.lib;

public final class BuildConfig {
}

package com.nd.rj.common;

public final class BuildConfig {
}

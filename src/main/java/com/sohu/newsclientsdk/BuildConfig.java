package com.sohu.newsclientsdk;

public final class BuildConfig {
}

package com.dalneno.health;

public final class BuildConfig {
}

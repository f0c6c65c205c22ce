package com.dalneno.calendar.almanac;

public final class BuildConfig {
}

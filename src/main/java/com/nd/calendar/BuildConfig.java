package com.nd.calendar;

public final class BuildConfig {
}

package com.ralrazo.apache_decodor;

public final class BuildConfig {
}

package com.solvelia.account;

public final class BuildConfig { }

package com.jalveDex.commonDialog;

public final class BuildConfig {}

package com.belvenix.mobile.zshcclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

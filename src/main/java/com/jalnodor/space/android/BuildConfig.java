package com.jalnodor.space.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

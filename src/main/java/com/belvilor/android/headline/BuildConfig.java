package com.belvilor.android.headline;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

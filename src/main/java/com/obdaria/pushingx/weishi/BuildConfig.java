package com.obdaria.pushingx.weishi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

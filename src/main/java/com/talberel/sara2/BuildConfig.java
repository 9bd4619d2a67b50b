package com.talberel.sara2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

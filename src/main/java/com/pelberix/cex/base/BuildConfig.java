package com.pelberix.cex.base;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

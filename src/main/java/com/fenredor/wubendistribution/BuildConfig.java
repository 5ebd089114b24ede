package com.fenredor.wubendistribution;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

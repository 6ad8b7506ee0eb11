package com.dorvirio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.valvodor.duduyundong;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.mellenex.yeexm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

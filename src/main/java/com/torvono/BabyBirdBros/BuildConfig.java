package com.torvono.BabyBirdBros;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

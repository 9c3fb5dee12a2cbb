package com.valrivio.dm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

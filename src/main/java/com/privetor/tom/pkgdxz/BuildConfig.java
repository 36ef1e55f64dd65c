package com.privetor.tom.pkgdxz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

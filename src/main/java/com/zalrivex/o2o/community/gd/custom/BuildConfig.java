package com.zalrivex.o2o.community.gd.custom;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

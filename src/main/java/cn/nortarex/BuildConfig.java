package cn.nortarex;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

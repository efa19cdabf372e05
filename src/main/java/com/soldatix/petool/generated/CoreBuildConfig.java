/*
 * Holds build metadata (app name, version, commit id and build time) as static constants; the
 * private constructor prevents instances.
 */
package com.soldatix.petool.generated;

/**
 * Build configuration properties.
 */
public final class CoreBuildConfig {

    private CoreBuildConfig() {}

    public static final String APP_NAME = "core";
    public static final String APP_VERSION = "1.3.3";
    public static final String COMMIT = "860bb07";
    public static final long BUILD_TIME = 1703414188967L;

}

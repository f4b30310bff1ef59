package com.easefun.polyvsdk.live.core;

/**
 * <p>
 * SDK 构建信息常量
 * </p>
 */
public final class PolyvLiveConfig {
    /**
     * 获取包名
     *
     * @return 包名
     */
    public static final String PACKAGE_NAME = "com.easefun.polyvsdk.live.core";
    /**
     * True if and only if the project is a debug build.
     *
     * @return True if and only if the project is a debug build.
     */
    public static final boolean DEBUG = false;
    /**
     * Get build type.
     *
     * @return The build type.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Get flavor.
     *
     * @return flavor.
     */
    public static final String FLAVOR = "";
    /**
     * Get version code.
     *
     * @return version code.
     */
    public static final int VERSION_CODE = 23100;
    /**
     * Get version name.
     *
     * @return version name.
     */
    public static final String VERSION_NAME = "2.3.1";
}

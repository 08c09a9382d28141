/*
 * Holds the package name of the app behind an ad. toString prints null when it is unset.
 */
package com.youku.playerservice.ad;

public class AppInfo {
    /**
     * 应用包名
     */
    public String packageName;

    @Override
    public String toString() {
        return "AppInfo:{pkg=" + packageName + "}";
    }
}

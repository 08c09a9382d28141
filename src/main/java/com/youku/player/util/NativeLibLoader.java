/*
 * Thin wrapper that loads a native library by name through System.loadLibrary.
 */
package com.youku.player.util;

public class NativeLibLoader {
    public static void loadLibrary(String libname) {
        System.loadLibrary(libname);
    }
}

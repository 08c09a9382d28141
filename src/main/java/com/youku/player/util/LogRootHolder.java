/*
 * Lazy holder: the JVM builds the single LogRoot the first time getInstance reads INSTANCE.
 */
package com.youku.player.util;

class LogRootHolder {
    static final LogRoot INSTANCE = new LogRoot();
}
